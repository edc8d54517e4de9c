/*
 * Typed reads and writes of a json object held as a map, where a null map makes every setter a
 * no-op and every getter return its default.
 */
package com.renrilia.util;

import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Typed access to a json object held in a map
 */
public class JsonTools {

	private JsonTools() {
	}

	public static void setString(Map<String, Object> json, String key, String value) {
		// A null value is not stored, so an existing entry under the key stays as it was.
		if (json != null && value != null) {
			json.put(key, value);
		}
	}

	public static void setLong(Map<String, Object> json, String key, long value) {
		if (json != null) {
			json.put(key, value);
		}
	}

	public static void setBoolean(Map<String, Object> json, String key, boolean value) {
		if (json != null) {
			json.put(key, value);
		}
	}

	public static String getString(Map<String, Object> json, String key, String dft) {
		Object value = json == null ? null : json.get(key);
		return value == null ? dft : value.toString();
	}

	public static long getLong(Map<String, Object> json, String key, long dft) {
		Object value = json == null ? null : json.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		// A non-numeric value is parsed from its text, e.g. "42" gives 42, and the text rule in
		// TypeTools decides when dft is used.
		return value == null ? dft : TypeTools.getLong(value.toString(), dft);
	}

	public static boolean getBoolean(Map<String, Object> json, String key, boolean dft) {
		Object value = json == null ? null : json.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Text such as "yes", "on" or "true" maps to true, and "no", "off" or "false" to false;
		// text like "maybe" gives null, so dft is returned.
		Boolean result = value == null ? null : BooleanUtils.toBooleanObject(value.toString());
		return result == null ? dft : result;
	}
}
