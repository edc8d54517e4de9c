/*
 * Holds one root properties instance with no parent, which other property chains use as their top,
 * and caches one toolkit object per class behind a single reentrant lock. It also supplies the
 * shared resource factory and picks a class loader.
 */
package com.renrilia.settings;

import com.renrilia.resource.ResourceFactory;
import com.renrilia.util.BaseException;
import com.renrilia.util.Constants;
import com.renrilia.util.Factory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The process-wide root settings, and the registry of toolkits
 */
public class Settings extends DefaultProperties {

	protected static final Logger LOG = LoggerFactory.getLogger(Settings.class);

	protected static final Settings instance = new Settings();

	protected static final Map<Class<?>, Object> toolkits = new HashMap<Class<?>, Object>();

	protected static final Set<Class<?>> creating = new HashSet<Class<?>>();

	protected static final ReentrantLock lock = new ReentrantLock();

	protected static final ResourceFactory resourceFactory = new ResourceFactory();

	/**
	 * When null, getClassLoader falls back to the thread context loader, then to this class's own
	 * loader.
	 */
	protected static ClassLoader classLoader = null;

	protected Settings() {
		super();
	}

	public static Settings get() {
		return instance;
	}

	/**
	 * Get the toolkit of a class: one instance per class, created with its
	 * no-arg constructor and configured with the settings
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getToolkit(Class<T> clazz) {
		lock.lock();
		try {
			T found = (T) toolkits.get(clazz);
			if (found == null) {
				// The lock is reentrant, so a toolkit being built may fetch other toolkits on the
				// same thread; asking for its own class again would recurse, and is refused
				// instead.
				if (!creating.add(clazz)) {
					throw new BaseException("Toolkit " + clazz.getName() + " is asked for while it is being created");
				}
				try {
					found = new Factory<T>().newInstance(clazz, instance);
					toolkits.put(clazz, found);
				} finally {
					// Cleared even on failure, so a toolkit whose construction threw is not cached
					// and can be tried again.
					creating.remove(clazz);
				}
			}
			return found;
		} finally {
			lock.unlock();
		}
	}

	public static ClassLoader getClassLoader() {
		ClassLoader cl = classLoader;
		if (cl == null) {
			cl = Thread.currentThread().getContextClassLoader();
		}
		return cl == null ? Settings.class.getClassLoader() : cl;
	}

	public static void setClassLoader(ClassLoader cl) {
		classLoader = cl;
	}

	public static ResourceFactory getResourceFactory() {
		return resourceFactory;
	}

	public static String getDefaultEncoding() {
		// An empty or unset http.encoding gives Constants.ENCODING.
		return instance.getValue("http.encoding", Constants.ENCODING);
	}
}
