/*
 * A node of the output document that takes named string, number and boolean properties, and gives
 * access to nested object and array children, creating them when asked.
 */
package com.renrilia.xscript.dom;

/**
 * 
 * XsObject: a node of the output document
 *
 */
public interface XsObject extends XsElement {

	public void addProperty(String name, String value);

	public void addProperty(String name, Number value);

	public void addProperty(String name, boolean value);

	public String getProperty(String name, String dft);

	public XsObject getObjectChild(String name, boolean create);

	public XsArray getArrayChild(String name, boolean create);
}
