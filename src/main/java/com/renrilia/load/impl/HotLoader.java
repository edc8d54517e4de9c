package com.renrilia.load.impl;

import com.renrilia.load.Loadable;
import com.renrilia.load.Loader;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.Pager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps its objects by id and loads them again on a schedule: doLoad(true)
 * when configured, then doLoad(false) every interval (ms, attribute
 * interval; 0 or less for never)
 */
public abstract class HotLoader<O extends Loadable> extends Loader.Abstract<O> {

	protected static final ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "HotLoader");
		t.setDaemon(true);
		return t;
	});

	protected volatile Map<String, O> objects = new ConcurrentHashMap<String, O>();

	protected long interval = 10000;

	@Override
	public void configure(Properties p) {
		interval = PropertiesConstants.getLong(p, "interval", interval, true);
		doLoad(true);
		if (interval > 0) {
			exec.scheduleWithFixedDelay(() -> {
				try {
					doLoad(false);
				} catch (Exception ex) {
					LOG.error("Failed to load objects.", ex);
				}
			}, interval, interval, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Load the objects, and add them with add()
	 * 
	 * @param first true for the load when configured
	 */
	protected abstract void doLoad(boolean first);

	/**
	 * Insert or replace the object of an id
	 */
	public void add(String id, O obj) {
		objects.put(id, obj);
	}

	@Override
	public O load(String id, boolean cacheAllowed) {
		return objects.get(id);
	}

	@Override
	public void scan(List<String> result, Pager pager) {
		page(objects.keySet(), result, pager);
	}
}
