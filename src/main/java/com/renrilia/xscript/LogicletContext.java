package com.renrilia.xscript;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Properties;

import java.util.HashMap;
import java.util.Map;

/**
 * The variables of a script run. Values set here stay here and never reach the parent;
 * objects are kept apart and are not inherited.
 */
public class LogicletContext extends DefaultProperties {

	protected Map<String, Object> objects = new HashMap<String, Object>();

	public LogicletContext(Properties parent) {
		super(parent);
	}

	public Object getObject(String id) {
		return objects.get(id);
	}

	public void setObject(String id, Object value) {
		objects.put(id, value);
	}

	public void removeObject(String id) {
		objects.remove(id);
	}
}
