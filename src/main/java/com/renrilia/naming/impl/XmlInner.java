package com.renrilia.naming.impl;

import com.renrilia.naming.Context;
import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Configurable;
import com.renrilia.util.Constants;
import com.renrilia.util.Factory;
import com.renrilia.util.XMLConfigurable;
import com.renrilia.util.XmlTools;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A context whose objects are the child elements getObjectName() of its own
 * element, named by their attribute id, each with its class in module, by
 * default getDefaultClass()
 */
public abstract class XmlInner<O> implements Context<O>, XMLConfigurable, Configurable {

	protected static final Logger LOG = LoggerFactory.getLogger(XmlInner.class);

	protected Map<String, O> objects = new LinkedHashMap<String, O>();

	@Override
	public void configure(Properties p) {
	}

	@Override
	public void configure(Element e, Properties p) {
		configure(new XmlElementProperties(e, p));
		loadFrom(e, p);
	}

	/**
	 * Add the objects of the child elements of root
	 */
	protected void loadFrom(Element root, Properties p) {
		NodeList nodes = XmlTools.getNodeListByPath(root, getObjectName());
		Factory<O> f = new Factory<O>();
		for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			String id = e.getAttribute(Constants.ATTR_ID);
			if (StringUtils.isEmpty(id)) {
				LOG.warn("The element has no id, ignored:{}", XmlTools.node2String(e));
				continue;
			}
			try {
				objects.put(id, f.newInstance(e, p, Constants.ATTR_MODULE, getDefaultClass()));
			} catch (Exception ex) {
				LOG.error("Can not create object from element:{}", XmlTools.node2String(e), ex);
			}
		}
	}

	@Override
	public O lookup(String id) {
		return objects.get(id);
	}

	@Override
	public List<O> list(List<O> result) {
		result.addAll(objects.values());
		return result;
	}

	/**
	 * The tag of the object elements
	 */
	public abstract String getObjectName();

	public abstract String getDefaultClass();
}
