package com.renrilia.naming.impl;

import com.renrilia.naming.Context;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Configurable;
import com.renrilia.util.Constants;
import com.renrilia.util.Factory;
import com.renrilia.util.IOTools;
import com.renrilia.util.XMLConfigurable;
import com.renrilia.util.XmlTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * A context with one XML file per object, {id}.xml in a local folder
 * (attribute path). The root element of the file configures the object, its
 * class in module, by default getDefaultClass(). An object is read on its
 * first lookup (logged as getLogActivity()) and kept; list gives the objects
 * read so far.
 */
public abstract class LocalPath<O> implements Context<O>, XMLConfigurable, Configurable {

	protected static final Logger LOG = LoggerFactory.getLogger(LocalPath.class);

	protected String path = "";

	protected Properties props = null;

	protected Map<String, O> objects = new ConcurrentHashMap<String, O>();

	@Override
	public void configure(Properties p) {
	}

	@Override
	public void configure(Element e, Properties p) {
		Properties self = new XmlElementProperties(e, p);
		configure(self);
		path = PropertiesConstants.getString(self, "path", path, true);
		props = p;
	}

	@Override
	public synchronized O lookup(String id) {
		O found = objects.get(id);
		if (found == null) {
			found = load(id);
			if (found != null) {
				objects.put(id, found);
			}
		}
		return found;
	}

	@Override
	public List<O> list(List<O> result) {
		result.addAll(objects.values());
		return result;
	}

	/**
	 * Read the object of an id
	 * 
	 * @return the object, or null if there is no file for it
	 */
	protected O load(String id) {
		InputStream in = null;
		try {
			in = open(id);
			if (in == null) {
				return null;
			}
			LOG.info("{}: {} from {}", getLogActivity(), id, path);
			Element root = XmlTools.loadFromInputStream(in).getDocumentElement();
			return new Factory<O>().newInstance(root, props, Constants.ATTR_MODULE, getDefaultClass());
		} catch (Exception ex) {
			LOG.error("{}: can not load {} from {}", getLogActivity(), id, path, ex);
			return null;
		} finally {
			IOTools.close(in);
		}
	}

	/**
	 * @return the stream of the file of an id, or null if there is none
	 */
	protected InputStream open(String id) throws Exception {
		File file = getFile(id);
		return file.isFile() ? new FileInputStream(file) : null;
	}

	protected File getFile(String id) {
		return new File(path, id + ".xml");
	}

	public abstract String getDefaultClass();

	/**
	 * The name under which the loading of an object is logged
	 */
	protected abstract String getLogActivity();
}
