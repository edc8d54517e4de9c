package com.renrilia.load.impl;

import com.renrilia.load.Loadable;
import com.renrilia.settings.Properties;
import com.renrilia.settings.Settings;
import com.renrilia.util.Constants;
import com.renrilia.util.Factory;
import com.renrilia.util.IOTools;
import com.renrilia.util.XmlTools;

import java.io.InputStream;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What the XML loaders and scanners share
 */
final class XmlObjects {

	private static final Logger LOG = LoggerFactory.getLogger(XmlObjects.class);

	private XmlObjects() {
	}

	/**
	 * The root element of an XML resource, read through the ResourceFactory
	 */
	static Element load(String master, String secondary) throws Exception {
		InputStream in = null;
		try {
			in = Settings.getResourceFactory().load(master, secondary, null);
			return XmlTools.loadFromInputStream(in).getDocumentElement();
		} finally {
			IOTools.close(in);
		}
	}

	/**
	 * Put the objects of create() in result by their ids; those without id are
	 * left out
	 */
	static <O extends Loadable> void create(Element root, Properties p, String tag, String dftClass, Map<String, O> result) {
		XmlObjects.<O>create(root, p, tag, dftClass, (O o) -> {
			if (StringUtils.isEmpty(o.getId())) {
				LOG.warn("The object of class {} has no id, ignored.", o.getClass().getName());
			} else {
				result.put(o.getId(), o);
			}
		});
	}

	/**
	 * Create an object from each child element tag of root (class in module,
	 * by default dftClass) and hand it to found
	 */
	@SuppressWarnings("unchecked")
	static <O> void create(Element root, Properties p, String tag, String dftClass, Consumer<O> found) {
		NodeList nodes = XmlTools.getNodeListByPath(root, tag);
		if (nodes == null) {
			return;
		}
		Factory<O> factory = new Factory<O>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			try {
				found.accept(factory.newInstance(e, p, Constants.ATTR_MODULE, dftClass));
			} catch (Exception ex) {
				LOG.error("Can not create object from element:{}", XmlTools.node2String(e), ex);
			}
		}
	}
}
