/*
 * Presents a live map as an XsObject: properties are map entries, and child objects and arrays are
 * nested maps and lists wrapped on each request.
 */
package com.renrilia.xscript.dom.json;

import com.renrilia.xscript.dom.XsArray;
import com.renrilia.xscript.dom.XsObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * JsonObject: an XsObject over a live map
 */
public class JsonObject implements XsObject {

	protected String tag;

	protected Map<String, Object> content = null;

	public JsonObject(String tag, Map<String, Object> content) {
		this.tag = tag;
		this.content = content;
	}

	@Override
	public Object getContent() {
		return content;
	}

	@Override
	public void addProperty(String name, String value) {
		// A property with the same name is replaced, whatever its earlier type.
		content.put(name, value);
	}

	@Override
	public void addProperty(String name, Number value) {
		content.put(name, value);
	}

	@Override
	public void addProperty(String name, boolean value) {
		content.put(name, value);
	}

	@Override
	public String getProperty(String name, String dft) {
		Object found = content.get(name);
		// Non-string values are rendered as text, e.g. 3 gives "3" and true gives "true".
		return found == null ? dft : String.valueOf(found);
	}

	@SuppressWarnings("unchecked")
	@Override
	public XsObject getObjectChild(String name, boolean create) {
		Object found = content.get(name);
		// An entry of another type under name counts as absent; with create set it is replaced by
		// an empty map.
		if (!(found instanceof Map)) {
			if (!create) {
				return null;
			}
			found = new HashMap<String, Object>();
			content.put(name, found);
		}
		// The wrapper shares the nested map, so writes through it show up in this object.
		return new JsonObject(name, (Map<String, Object>) found);
	}

	@SuppressWarnings("unchecked")
	@Override
	public XsArray getArrayChild(String name, boolean create) {
		Object found = content.get(name);
		// Same rule as object children: a value that is not a list is replaced only when create is
		// set.
		if (!(found instanceof List)) {
			if (!create) {
				return null;
			}
			found = new ArrayList<Object>();
			content.put(name, found);
		}
		return new JsonArray((List<Object>) found);
	}
}
