/*
 * Builds on Snowflake by letting an "on-init" script choose pId after the usual configuration.
 * configure(props) runs first. The script then runs against an empty JSON root, in a context built
 * over the element properties, and "$pid" replaces pId when the script sets it.
 */
package com.renrilia.uid.impl;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.Script;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.util.HashMap;

import org.w3c.dom.Element;

public class SnowflakeExt extends Snowflake {

	public SnowflakeExt() {
	}

	public void configure(Element e, Properties p) {
		Properties props = new XmlElementProperties(e, p);
		configure(props);
		Element elem = XmlTools.getFirstElementByPath(e, "on-init");
		if (elem != null) {
			Logiclet onInit = Script.create(elem, props);
			if (onInit != null) {
				LogicletContext logicletContext = new LogicletContext(
						props);
				try {
					XsObject doc = new JsonObject("root", new HashMap<>());
					onInit.execute(doc, doc, logicletContext, null);
					// If the script never sets "$pid", the default keeps the pId already set by
					// configure(props).
					pId = PropertiesConstants.getLong(logicletContext,
							"$pid", pId);
				} catch (Exception ex) {
					// A script failure is only logged, so configuration still completes and pId
					// keeps its earlier value.
					LOG.error("Failed to execute onInit script.", ex);
				}
			} // end if
		}
	}

}
