package com.renrilia.xscript.dom;

/**
 * This interface is to represent the json primitive type,or xml element.
 *
 */
public interface XsPrimitive extends XsElement{

	/**
	 * JsonPrimitiveArray.get returns these, as a new wrapper on each call.
	 */
	public String getAsString();
	
	public boolean getAsBoolean(boolean d);
	
	public int getAsInt(int d);
	
	public long getAsLong(long d);
	
	public float getAsFloat(float d);
	
	public double getAsDouble(double d);
}
