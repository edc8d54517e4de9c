/*
 * Interface for an array of primitives: numbers, strings and booleans can be appended, and
 * elements are read back as XsPrimitive wrappers.
 */
package com.renrilia.xscript.dom;

/**
 * 
 * XsPrimitiveArray
 */
public interface XsPrimitiveArray {
	
	public void add(Number n);
	
	public void add(String n);
	
	public void add(Boolean n);

	public int getElementCount();
	
	public XsPrimitive get(int index);
}
