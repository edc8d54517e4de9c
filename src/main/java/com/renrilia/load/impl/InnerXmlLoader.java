package com.renrilia.load.impl;

import com.renrilia.load.Loadable;
import com.renrilia.load.Loader;
import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Pager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Loads the objects from the child elements getObjectXmlTag() of the element
 * that configures it. The class of each is in its attribute module, by
 * default getObjectDftClass(); the objects are kept by their ids.
 */
public abstract class InnerXmlLoader<O extends Loadable> extends Loader.Abstract<O> {

	protected Map<String, O> objects = new LinkedHashMap<String, O>();

	@Override
	public void configure(Element e, Properties p) {
		configure(new XmlElementProperties(e, p));
		loadFrom(e, p);
	}

	/**
	 * Add the objects of the child elements of root
	 */
	protected void loadFrom(Element root, Properties p) {
		XmlObjects.create(root, p, getObjectXmlTag(), getObjectDftClass(), objects);
	}

	@Override
	public O load(String id, boolean cacheAllowed) {
		return objects.get(id);
	}

	@Override
	public void scan(List<String> result, Pager pager) {
		page(objects.keySet(), result, pager);
	}

	protected abstract String getObjectXmlTag();

	protected abstract String getObjectDftClass();
}
