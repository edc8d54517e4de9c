/*
 * Shared string constants for boolean text, delimiters, XML tag and attribute names, and script
 * property keys. As interface fields they are implicitly public, static and final, so implementing
 * classes or imports can use them directly.
 */
package com.renrilia.util;

public interface Constants {

	String BOOL_TRUE = "true";
	String BOOL_FALSE = "false";
	String ZERO = "0";
	String NEWLINE = "\n";
	String ENCODING = "utf-8";
	String EMPTY = "";
	String NULL = "";
	String ASYNC = "async";
	String DFT = "default";

	String DELIMITER = ",";
	String SEPARATOR = ";";

	// elements
	String TAG_PARAMETER = "parameter";
	String TAG_INCLUDE = "include";
	String TAG_SWITCH = "switch";
	String TAG_IF_TRUE = "if-true";
	String TAG_IF_FALSE = "if-false";
	String TAG_DEFAULT = "default";

	// properties name
	String ID_CODE = "$code";
	String ID_REASON = "$reason";

	// attributes
	String ATTR_ID = "id";
	String ATTR_KEY = "key";
	String ATTR_NAME = "name";
	String ATTR_TAG = "tag";
	String ATTR_VALUE = "value";
	String ATTR_CASE = "case";
	String ATTR_SRC = "src";
	String ATTR_DFT = "dft";
	String ATTR_FINAL = "final";
	String ATTR_FROM_ENV = "fromEnv";
	String ATTR_FROM_PROPERTIES = "fromProperties";
	String ATTR_SYSTEM = "system";
	String ATTR_SECURITY = "security";
	/**
	 * Factory uses this as the default attribute whose value names the class to instantiate.
	 */
	String ATTR_MODULE = "module";

}
