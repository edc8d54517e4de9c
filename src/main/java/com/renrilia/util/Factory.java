/*
 * Creates objects by class name through a class loader and then configures them. The name comes
 * from a module string, from an XML attribute resolved against properties, or from the root
 * element of an XML document loaded through the resource factory. An XMLConfigurable gets both the
 * element and the properties; otherwise a Configurable gets the properties. On the Properties
 * path, a public constructor that takes Properties is preferred over the no-argument one.
 * getClassName is the hook that maps a module string to a class name.
 */
package com.renrilia.util;

import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;

import java.io.InputStream;
import java.lang.reflect.Constructor;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Factory<O> {

	protected ClassLoader classLoader = null;

	public Factory() {
	}

	public Factory(ClassLoader cl) {
		classLoader = cl;
	}

	public O newInstance(String module) {
		String className = getClassName(module);
		try {
			if (classLoader == null) {
				// The loader is taken from Settings on first use and then kept, so later calls
				// keep using it.
				classLoader = Settings.getClassLoader();
			} // end
			Class<?> clazz = classLoader.loadClass(className);
			// The cast to O is unchecked under erasure, so an object of the wrong type fails only
			// where the caller uses it.
			return (O) clazz.getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			throw new BaseException(
					TypeTools.format("Can not create instance of {}", className),
					ex);
		} // end try
	}

	public O newInstance(Element xml, Properties props) {
		return newInstance(xml, props, Constants.ATTR_MODULE);
	}

	public O newInstance(Element xml, Properties props, String moduleAttr) {
		return newInstance(xml, props, moduleAttr, "");
	}

	public O newInstance(Element xml, Properties props, String moduleAttr,
			String dftClass) {
		// The attribute text is resolved against props with dftClass as the fallback. A missing
		// attribute reads as an empty string under DOM rules, and an empty result is rejected just
		// below.
		String module = PropertiesConstants.transform(props,
				xml.getAttribute(moduleAttr), dftClass);
		if (StringUtils.isEmpty(module)) {
			throw new BaseException(TypeTools
					.format("Can not get class module because xml attribute {} is empty",
							moduleAttr));
		}
		O instance = newInstance(module);
		// XMLConfigurable is checked first, so a class that implements both interfaces gets only
		// configure(xml, props).
		if (instance instanceof XMLConfigurable) {
			((XMLConfigurable) instance).configure(xml, props);
		} else if (instance instanceof Configurable) {
			((Configurable) instance).configure(props);
		} // end if
		return instance;
	}

	public O newInstance(String module, Properties props) {
		String className = getClassName(module);
		if (classLoader == null) {
			classLoader = Settings.getClassLoader();
		}
		// Only ClassNotFoundException is handled here; construction and configuration failures
		// arrive already wrapped by newInstance(Class, Properties).
		try {
			Class<? extends O> clazz = (Class<? extends O>) classLoader
					.loadClass(className);
			return newInstance(clazz, props);
		} catch (ClassNotFoundException ex) {
			throw new BaseException(
					TypeTools.format(
							"Can not create instance of {},Class not found.",
							className), ex);
		}
	}

	public O newInstance(Class<? extends O> clazz, Properties props) {
		try {
			Constructor<?> constructor = getConstructor(clazz);
			// When a Properties constructor exists, it receives props and configure is not called
			// as well; otherwise the no-argument constructor runs and Configurable.configure
			// follows.
			if (constructor != null) {
				return (O) constructor.newInstance(props);
			}
			O instance = clazz.getDeclaredConstructor().newInstance();
			if (instance instanceof Configurable) {
				((Configurable) instance).configure(props);
			}
			return instance;
		} catch (Exception ex) {
			throw new BaseException(
					TypeTools.format("Can not create instance of {}",
							clazz.getName()), ex);
		}
	}

	private Constructor<?> getConstructor(Class<?> clazz) {
		try {
			// Class.getConstructor finds only public constructors, so a non-public Properties
			// constructor is skipped and the no-argument path is used.
			return clazz.getConstructor(Properties.class);
		} catch (NoSuchMethodException ex) {
		}
		return null;
	}

	public String getClassName(String module) {
		// Identity mapping: the module string is used as the fully qualified class name unless a
		// subclass overrides this.
		return module;
	}

	/**
	 * Create an instance from an xml config file.
	 * 
	 * 
	 * @param secondary
	 *            The secondary file for this instance.
	 * @param p
	 *            The support properties for this instance.
	 * @param moduleAttr
	 *            The tag name that contains the implementation class of this
	 *            instance.
	 * @param dftClass
	 *            The default implementation class if not specify class in the
	 *            xml config file.
	 * @return
	 */
	public O newInstanceFromPath(String path, String secondary, Properties p,
			String moduleAttr, String dftClass) {
		ResourceFactory rf = Settings.getResourceFactory();
		InputStream in = null;
		try {
			in = rf.load(path, secondary, null);
			Document doc = XmlTools.loadFromInputStream(in);
			// The root element of the loaded document must carry the class attribute, unless
			// dftClass supplies one.
			return newInstance(doc.getDocumentElement(), p, moduleAttr,
					dftClass);
		} catch (Exception ex) {
			// Any failure in loading, parsing, class lookup or configuration is rethrown with the
			// path in the message.
			throw new BaseException(
					TypeTools.format("Can not create instance from path {}",
							path), ex);
		} finally {
			// Runs whether creation succeeded or failed, and only after the instance has been
			// built and configured.
			IOTools.close(in);
		}
	}

	public O newInstanceFromPath(String path, String secondary, Properties p,
			String moduleAttr) {
		return newInstanceFromPath(path, secondary, p, moduleAttr, "");
	}

	public O newInstanceFromPath(String path, String secondary, Properties p) {
		return newInstanceFromPath(path, secondary, p, Constants.ATTR_MODULE,
				"");
	}

}
