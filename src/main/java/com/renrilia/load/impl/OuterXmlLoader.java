package com.renrilia.load.impl;

import com.renrilia.load.Loadable;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;

import org.w3c.dom.Element;

/**
 * Like InnerXmlLoader, but the objects are the child elements of the root of
 * an external XML resource: attribute xrc, or secondary if xrc can not be
 * loaded
 */
public abstract class OuterXmlLoader<O extends Loadable> extends InnerXmlLoader<O> {

	@Override
	public void configure(Element e, Properties p) {
		Properties props = new XmlElementProperties(e, p);
		configure(props);
		String xrc = PropertiesConstants.getString(props, "xrc", "", true);
		String secondary = PropertiesConstants.getString(props, "secondary", "", true);
		try {
			loadFrom(XmlObjects.load(xrc, secondary), p);
		} catch (Exception ex) {
			LOG.error("Can not load objects from {}", xrc, ex);
		}
	}
}
