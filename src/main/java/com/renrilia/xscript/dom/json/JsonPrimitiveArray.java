/*
 * Backs XsPrimitiveArray with a caller-supplied list. Values are appended directly, and each
 * element read is wrapped in a new JsonPrimitive.
 */
package com.renrilia.xscript.dom.json;

import com.renrilia.xscript.dom.XsPrimitive;
import com.renrilia.xscript.dom.XsPrimitiveArray;

import java.util.List;

/**
 * 
 * JsonPrimitiveArray
 */
public class JsonPrimitiveArray implements XsPrimitiveArray {

	/**
	 * Held by reference, so additions here show up in the caller's list. A null list makes every
	 * method throw NullPointerException.
	 */
	protected List<Object> content = null;

	public JsonPrimitiveArray(List<Object> content) {
		this.content = content;
	}

	@Override
	public int getElementCount() {
		return this.content.size();
	}

	@Override
	public XsPrimitive get(int index) {
		// A new wrapper is built on each call. An index outside 0..size-1 throws
		// IndexOutOfBoundsException from the list.
		return new JsonPrimitive(content.get(index));
	}

	@Override
	public void add(Number n) {
		this.content.add(n);
	}

	@Override
	public void add(String n) {
		this.content.add(n);
	}

	@Override
	public void add(Boolean n) {
		this.content.add(n);
	}
}
