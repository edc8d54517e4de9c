/*
 * Interface for an array of objects that can create, append, count and fetch elements by index.
 */
package com.renrilia.xscript.dom;

/**
 * 
 * XsArray
 *
 */
public interface XsArray {

	public XsObject newObject();
	
	public void add(XsObject obj);
	
	public int getElementCount();
	
	public XsObject get(int index);
}
