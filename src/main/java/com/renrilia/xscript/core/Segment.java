/*
 * Builds a tree of statements from XML and runs it: configure reads this block's own settings,
 * then turns each child element into a logiclet by looking up its tag, constructing the class by
 * reflection and configuring it; execute runs those children in document order with the same root,
 * current object, context and watcher. Tags resolve first in this block's modules, then up the
 * chain of Segment parents, then in a global table built once from a fixed package list. Package
 * scans are cached per package name in a static map, so modules must be registered before
 * configure is called.
 */
package com.renrilia.xscript.core;

import com.renrilia.settings.Properties;
import com.renrilia.settings.Settings;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.BaseException;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A block of statements: its child elements, run in order.
 * A tag is looked up in its own table, then in the parents', then in the global table.
 */
public class Segment extends AbstractLogiclet {

	/**
	 * The packages of the global table, one line each
	 */
	protected static final List<String> GLOBAL_PACKAGES = Arrays.asList(
			"com.renrilia.xscript.lang",
			"com.renrilia.xscript.util",
			"com.renrilia.xscript.doc",
			"com.renrilia.markdown.extensions.reattr",
			"com.renrilia.cert.xscript",
			"com.renrilia.cert.bc.builder",
			"com.renrilia.cache.xscript"
	);

	/**
	 * The found modules of each scanned package
	 */
	protected static final Map<String, Map<String, Class<? extends Logiclet>>> packages = new ConcurrentHashMap<>();

	/**
	 * Built lazily by getGlobalModules; a reader that sees null builds the table from the package
	 * list and stores it here.
	 */
	protected static volatile Map<String, Class<? extends Logiclet>> globalModules = null;

	/**
	 * The modules registered in this block
	 */
	protected Map<String, Class<? extends Logiclet>> modules = new HashMap<>();

	/**
	 * Filled by configure in document order and run in that order.
	 */
	protected List<Logiclet> children = new ArrayList<>();

	public Segment(String tag, Logiclet parent) {
		super(tag, parent);
	}

	@Override
	public void configure(Element e, Properties p) {
		// 先加载自己的配置
		XmlElementProperties props = new XmlElementProperties(e, p);
		// The same props are later the parent of every child, so children can read this block's
		// values.
		configure(props);

		// 再加载子标签的配置
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// Text, comment and other non-element nodes between statements are skipped.
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element elem = (Element) n;
			String tag = elem.getNodeName();
			Class<? extends Logiclet> clazz = getModule(tag);
			if (clazz == null) {
				// An unknown tag is logged and dropped; configuration goes on with the next
				// element.
				LOG.warn("[{}]-Can not find logiclet for tag {}, ignored.", getXmlTag(), tag);
				continue;
			}
			Logiclet child;
			try {
				// Needs a public (String, Logiclet) constructor; without one, configuration stops
				// with BaseException.
				child = clazz.getConstructor(String.class, Logiclet.class).newInstance(tag, this);
			} catch (ReflectiveOperationException ex) {
				throw new BaseException("Can not create logiclet " + clazz.getName() + " for tag " + tag, ex);
			}
			// Child configuration happens before it is added, so a child that is itself a Segment
			// builds its own subtree first.
			child.configure(elem, props);
			children.add(child);
		}
	}

	@Override
	protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		// Children run one by one; an exception from one stops the rest.
		for (Logiclet child : children) {
			child.execute(root, current, ctx, watcher);
		}
	}

	public void registerModule(Class<? extends Logiclet> clazz) {
		AsLogiclet annotation = clazz.getAnnotation(AsLogiclet.class);
		if (annotation == null) {
			LOG.warn("Class {} has no AsLogiclet annotation, ignored.", clazz.getName());
			return;
		}
		// A second class with the same tag replaces the first in this block.
		modules.put(annotation.tag(), clazz);
	}

	public void registerPackage(String packageName) {
		// The whole scan result is merged, and classes found here win over earlier entries with
		// the same tag.
		modules.putAll(scan(packageName));
	}

	/**
	 * Find the class of a tag: in this block, its parents, then the global table
	 */
	protected Class<? extends Logiclet> getModule(String tag) {
		Class<? extends Logiclet> found = modules.get(tag);
		if (found != null) {
			return found;
		}
		// A parent that is not a Segment, or a null parent as for a Script root, goes straight to
		// the global table.
		if (parent instanceof Segment) {
			return ((Segment) parent).getModule(tag);
		}
		return getGlobalModules().get(tag);
	}

	protected static Map<String, Class<? extends Logiclet>> getGlobalModules() {
		// Read once into a local so the check and the return see the same table.
		Map<String, Class<? extends Logiclet>> found = globalModules;
		if (found == null) {
			found = new HashMap<>();
			for (String pkg : GLOBAL_PACKAGES) {
				found.putAll(scan(pkg));
			}
			globalModules = found;
		}
		return found;
	}

	/**
	 * Find the annotated logiclet classes of a package on the class path,
	 * in folders and in jars, nested classes included
	 */
	protected static Map<String, Class<? extends Logiclet>> scan(String packageName) {
		// The result, even an empty one after a scan error, is cached per package and never
		// rescanned.
		return packages.computeIfAbsent(packageName, pkg -> {
			Map<String, Class<? extends Logiclet>> found = new HashMap<>();
			ClassLoader cl = Settings.getClassLoader();
			String path = pkg.replace('.', '/');
			List<String> classNames = new ArrayList<>();
			try {
				Enumeration<URL> urls = cl.getResources(path);
				while (urls.hasMoreElements()) {
					URL url = urls.nextElement();
					if ("file".equals(url.getProtocol())) {
						// Only the directory's own files are listed, so subpackages are not
						// scanned; a nested class file such as Outer$Inner.class gives
						// pkg.Outer$Inner.
						File[] files = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8)).listFiles();
						for (File f : files == null ? new File[0] : files) {
							if (f.getName().endsWith(".class")) {
								// Six is the length of ".class".
								classNames.add(pkg + "." + f.getName().substring(0, f.getName().length() - 6));
							}
						}
					} else if ("jar".equals(url.getProtocol())) {
						JarURLConnection conn = (JarURLConnection) url.openConnection();
						// Caching is off so the jar is opened fresh and can be closed by the try
						// block.
						conn.setUseCaches(false);
						try (JarFile jar = conn.getJarFile()) {
							Enumeration<JarEntry> entries = jar.entries();
							while (entries.hasMoreElements()) {
								String name = entries.nextElement().getName();
								// Keeps only entries directly in the package: for path com/x,
								// com/x/A.class passes but com/x/sub/B.class fails because another
								// slash follows the prefix.
								if (name.startsWith(path + "/") && name.endsWith(".class")
										&& name.indexOf('/', path.length() + 1) < 0) {
									classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
								}
							}
						}
					}
				}
			} catch (IOException ex) {
				LOG.error("Can not scan package {}", pkg, ex);
			}
			for (String className : classNames) {
				try {
					// Loaded without running static initializers, so checking a class has no side
					// effects.
					Class<?> clazz = Class.forName(className, false, cl);
					AsLogiclet annotation = clazz.getAnnotation(AsLogiclet.class);
					// An annotated abstract class or a class that is not a Logiclet is skipped.
					if (annotation != null && Logiclet.class.isAssignableFrom(clazz)
							&& !Modifier.isAbstract(clazz.getModifiers())) {
						found.put(annotation.tag(), clazz.asSubclass(Logiclet.class));
					}
				} catch (ClassNotFoundException | LinkageError ex) {
					// A class that cannot be loaded is logged and left out; the scan goes on.
					LOG.warn("Can not load class {}: {}", className, ex.getMessage());
				}
			}
			return found;
		});
	}
}
