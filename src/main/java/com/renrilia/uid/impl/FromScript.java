/*
 * Prepares a block of ids by running an "on-prepare" script. configure(Element, Properties)
 * compiles the script from the child element, then reads "client" and "id". onPrepare gives a new
 * script context the current value, capacity, id and client, and runs the script against an empty
 * JSON root. It then reads "$current" and "$capacity" back and passes the start and the start plus
 * the capacity to doPrepare. With no script, the block runs from the current value up to
 * Long.MAX_VALUE.
 */
package com.renrilia.uid.impl;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.uid.IdGenerator;
import com.renrilia.util.BaseException;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.Script;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.util.HashMap;

import org.w3c.dom.Element;

public class FromScript extends IdGenerator.Prepare {

	protected String client = "unknown";
	protected String id = "default";
	protected Logiclet onEvent = null;

	@Override
	public void configure(Properties p) {
		client = PropertiesConstants.getString(p, "client", client);
		id = PropertiesConstants.getString(p, "id", id);
		super.configure(p);
	}

	@Override
	public void configure(Element e, Properties p) {
		Properties props = new XmlElementProperties(e, p);
		Element elem = XmlTools.getFirstElementByPath(e, "on-prepare");
		if (elem != null) {
			onEvent = Script.create(elem, props);
		} // end if
		configure(props);
	}

	@Override
	public void onPrepare(long current, long capacity) {
		if (onEvent == null) {
			LOG.warn("event onPrepare is not found, return 0");
			doPrepare(current, Long.MAX_VALUE);
			return;
		}
		LogicletContext logicletContext = new LogicletContext(
				Settings.get());
		try {
			// The script reads its inputs from these $-prefixed variables and may overwrite
			// "$current" and "$capacity" to move or resize the block.
			PropertiesConstants.setLong(logicletContext, "$current", current);
			PropertiesConstants.setLong(logicletContext, "$capacity", capacity);
			PropertiesConstants.setString(logicletContext, "$id", id);
			PropertiesConstants.setString(logicletContext, "$client", client);
			XsObject doc = new JsonObject("root", new HashMap<>());
			onEvent.execute(doc, doc, logicletContext, null);
			// Each getter falls back to the original argument, so a script that leaves the
			// variables alone yields the plain block. For example, current 1000 and capacity 500
			// give doPrepare(1000, 1500).
			long newCurrent = PropertiesConstants.getLong(logicletContext,
					"$current", current);
			long newCapacity = PropertiesConstants.getLong(logicletContext,
					"$capacity", capacity);
			doPrepare(newCurrent, newCurrent + newCapacity);
		} catch (Exception ex) {
			// Every failure in the try block is rethrown as BaseException, including one raised by
			// doPrepare itself.
			throw new BaseException("Failed to execute prepare script.", ex);
		}
	}

}
