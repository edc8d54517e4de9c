package com.renrilia.settings;

/**
 * A provider of named values
 */
public interface DataProvider {

	/**
	 * Get the value of a variable
	 * 
	 * @param varName the name of the variable
	 * @param context the context object
	 * @param defaultValue the default value
	 * @return the value, or the default value if not found
	 */
	public String getValue(String varName, Object context, String defaultValue);
}
