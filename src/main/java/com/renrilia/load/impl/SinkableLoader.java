package com.renrilia.load.impl;

import com.renrilia.load.Loadable;
import com.renrilia.load.Loader;
import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Factory;
import com.renrilia.util.Pager;
import com.renrilia.util.XmlTools;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads an object by loadFromSelf, else from its child loaders in order: the
 * child elements loader, each with its class in module
 */
public abstract class SinkableLoader<O extends Loadable> extends Loader.Abstract<O> {

	protected List<Loader<O>> loaders = new ArrayList<Loader<O>>();

	@Override
	public void configure(Element e, Properties p) {
		configure(new XmlElementProperties(e, p));
		NodeList nodes = XmlTools.getNodeListByPath(e, "loader");
		Factory<Loader<O>> f = new Factory<Loader<O>>();
		for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
			Element elem = (Element) nodes.item(i);
			try {
				loaders.add(f.newInstance(elem, p));
			} catch (Exception ex) {
				LOG.error("Can not create loader from element:{}", XmlTools.node2String(elem), ex);
			}
		}
	}

	@Override
	public O load(String id, boolean cacheAllowed) {
		O found = loadFromSelf(id, cacheAllowed);
		for (int i = 0; found == null && i < loaders.size(); i++) {
			found = loaders.get(i).load(id, cacheAllowed);
		}
		return found;
	}

	@Override
	public void scan(List<String> result, Pager pager) {
		List<String> all = new ArrayList<String>();
		Pager pagerAll = new Pager(pager.getKeyword(), 0, Integer.MAX_VALUE);
		for (Loader<O> loader : loaders) {
			loader.scan(all, pagerAll);
		}
		page(new LinkedHashSet<String>(all), result, pager);
	}

	/**
	 * Load the object of an id from this loader itself
	 * 
	 * @return the object, or null to ask the child loaders
	 */
	protected abstract O loadFromSelf(String id, boolean cacheAllowed);
}
