/*
 * Presents a live list as an XsArray: adds write into the list and reads wrap its elements, so
 * changes go straight to the underlying content.
 */
package com.renrilia.xscript.dom.json;

import com.renrilia.xscript.dom.XsArray;
import com.renrilia.xscript.dom.XsObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * JsonArray: an XsArray over a live list
 */
public class JsonArray implements XsArray {

	protected List<Object> content = null;

	public JsonArray(List<Object> content) {
		this.content = content;
	}

	@Override
	public XsObject newObject() {
		// The new object is detached and is not in the list until add is called with it.
		return new JsonObject("item", new HashMap<String, Object>());
	}

	@Override
	public void add(XsObject obj) {
		// The object's raw content is stored, not the wrapper, so the list holds plain maps.
		this.content.add(obj.getContent());
	}

	@Override
	public int getElementCount() {
		return this.content.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public XsObject get(int index) {
		// Assumes the element at index is a map; a new wrapper is made on each call over the same
		// map.
		return new JsonObject("item", (Map<String, Object>) content.get(index));
	}
}
