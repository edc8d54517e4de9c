/*
 * Reads and writes typed values on Properties. The typed getters resolve text through getString or
 * transform and then parse it, falling back to the given default when p is null or the text is
 * empty. The setters store string forms.
 */
package com.renrilia.settings;

import com.renrilia.util.TypeTools;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Typed access to Properties
 */
public class PropertiesConstants {

	private PropertiesConstants() {
	}

	/**
	 * The stored text, as it is
	 */
	public static String getRaw(Properties p, String name, String dft) {
		return getRaw(p, name, dft, false);
	}

	public static String getRaw(Properties p, String name, String dft, boolean noParent) {
		// No ${} expansion here; a null p yields dft.
		return p == null ? dft : p.getRawValue(name, dft, noParent);
	}

	/**
	 * The stored text, or the default, with ${name} replaced through the whole chain
	 */
	public static String getString(Properties p, String name, String dft) {
		return getString(p, name, dft, false);
	}

	public static String getString(Properties p, String name, String dft, boolean noParent) {
		if (p == null) {
			return dft;
		}
		// noParent limits only the lookup of name; ${} references inside the value still resolve
		// through the whole chain.
		String value = p.transform(p.getRawValue(name, null, noParent));
		// The default is expanded too: with path unset and home=/h, getString(p, "path",
		// "${home}/x") returns "/h/x".
		return StringUtils.isEmpty(value) ? p.transform(dft) : value;
	}

	public static String transform(Properties p, String pattern, String dft) {
		if (p == null || pattern == null) {
			return dft;
		}
		String value = p.transform(pattern);
		return StringUtils.isEmpty(value) ? dft : value;
	}

	public static boolean transform(Properties p, String pattern, boolean dft) {
		return toBoolean(transform(p, pattern, ""), dft);
	}

	public static int transform(Properties p, String pattern, int dft) {
		return TypeTools.getInt(transform(p, pattern, ""), dft);
	}

	public static long transform(Properties p, String pattern, long dft) {
		return TypeTools.getLong(transform(p, pattern, ""), dft);
	}

	public static boolean getBoolean(Properties p, String name, boolean dft) {
		return getBoolean(p, name, dft, false);
	}

	public static boolean getBoolean(Properties p, String name, boolean dft, boolean noParent) {
		// BooleanUtils accepts forms such as true, yes or on in any case; text it cannot read,
		// like "maybe", or an unset name gives dft.
		return toBoolean(getString(p, name, "", noParent), dft);
	}

	public static int getInt(Properties p, String name, int dft) {
		return getInt(p, name, dft, false);
	}

	public static int getInt(Properties p, String name, int dft, boolean noParent) {
		// When the name is unset, an empty string goes to TypeTools along with dft.
		return TypeTools.getInt(getString(p, name, "", noParent), dft);
	}

	public static long getLong(Properties p, String name, long dft) {
		return getLong(p, name, dft, false);
	}

	public static long getLong(Properties p, String name, long dft, boolean noParent) {
		return TypeTools.getLong(getString(p, name, "", noParent), dft);
	}

	public static double getDouble(Properties p, String name, double dft, boolean noParent) {
		return TypeTools.getDouble(getString(p, name, "", noParent), dft);
	}

	public static void setString(Properties p, String name, String value) {
		// p must not be null here, unlike in the getters.
		p.setValue(name, value);
	}

	public static void setBoolean(Properties p, String name, boolean value) {
		// Written as "true" or "false", which getBoolean reads back.
		p.setValue(name, BooleanUtils.toStringTrueFalse(value));
	}

	public static void setLong(Properties p, String name, long value) {
		p.setValue(name, String.valueOf(value));
	}

	private static boolean toBoolean(String value, boolean dft) {
		Boolean result = BooleanUtils.toBooleanObject(value);
		return result == null ? dft : result;
	}
}
