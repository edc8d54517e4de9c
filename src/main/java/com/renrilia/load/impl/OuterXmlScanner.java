package com.renrilia.load.impl;

import com.renrilia.load.ScanListener;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Like InnerXmlScanner, but the objects are the child elements of the root of
 * an external XML resource (attribute xrc, or secondary if xrc can not be
 * loaded), read again on each scan
 */
public abstract class OuterXmlScanner<O> extends InnerXmlScanner<O> {

	protected static final Logger LOG = LoggerFactory.getLogger(OuterXmlScanner.class);

	protected String xrc = "";

	protected String secondary = "";

	@Override
	public void configure(Element e, Properties p) {
		super.configure(e, p);
		Properties props = new XmlElementProperties(e, p);
		xrc = PropertiesConstants.getString(props, "xrc", xrc, true);
		secondary = PropertiesConstants.getString(props, "secondary", secondary, true);
	}

	@Override
	public void scan(ScanListener<O> listener) {
		Element root;
		try {
			root = XmlObjects.load(xrc, secondary);
		} catch (Exception ex) {
			LOG.error("Can not load objects from {}", xrc, ex);
			return;
		}
		scan(root, listener);
	}
}
