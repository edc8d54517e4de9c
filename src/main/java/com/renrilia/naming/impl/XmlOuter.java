package com.renrilia.naming.impl;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.IOTools;
import com.renrilia.util.XmlTools;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * Like XmlInner, but the objects are the child elements of the root of an
 * external XML resource: attribute xrc (by default getDefaultXrc()), or
 * secondary if xrc can not be loaded
 */
public abstract class XmlOuter<O> extends XmlInner<O> {

	@Override
	public void configure(Element e, Properties p) {
		Properties props = new XmlElementProperties(e, p);
		configure(props);
		String xrc = PropertiesConstants.getString(props, "xrc", getDefaultXrc(), true);
		String secondary = PropertiesConstants.getString(props, "secondary", "", true);
		InputStream in = null;
		try {
			in = Settings.getResourceFactory().load(xrc, secondary, null);
			loadFrom(XmlTools.loadFromInputStream(in).getDocumentElement(), p);
		} catch (Exception ex) {
			LOG.error("Can not load objects from {}", xrc, ex);
		} finally {
			IOTools.close(in);
		}
	}

	public abstract String getDefaultXrc();
}
