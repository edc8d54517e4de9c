/*
 * Implements property lookup over a parent chain: subclasses supply get and set for one level,
 * getRawValue walks up the parents, and transform expands ${name} and ${name:-default} against the
 * whole chain. It recurses into names, values and defaults up to MAX_DEPTH levels.
 */
package com.renrilia.settings;

import com.renrilia.matcher.CommonMatcher;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * The base of properties: lookups fall back to the parent chain.
 */
public abstract class AbstractProperties implements Properties {

	/**
	 * The max depth of nested substitution
	 */
	protected static final int MAX_DEPTH = 16;

	protected Properties parent = null;

	public AbstractProperties() {
		this(null);
	}

	public AbstractProperties(Properties parent) {
		this.parent = parent;
	}

	/**
	 * Set a value at this level
	 */
	protected abstract void set(String name, String value);

	/**
	 * Get a value at this level, null if absent
	 */
	protected abstract String get(String name);

	@Override
	public Properties getParent() {
		return parent;
	}

	@Override
	public void setValue(String name, String value) {
		set(name, value);
	}

	@Override
	public String getRawValue(String name, String dft, boolean noParent) {
		String value = get(name);
		// Only a null at this level asks the parent, so an empty string stops the walk; the parent
		// gets a null default so that dft is applied once, here.
		if (value == null && !noParent && parent != null) {
			value = parent.getRawValue(name, null, false);
		}
		return value == null ? dft : value;
	}

	@Override
	public String getValue(String name, String dft) {
		String value = transform(getRawValue(name, null, false));
		return StringUtils.isEmpty(value) ? dft : value;
	}

	@Override
	public String getValue(String varName, Object context, String defaultValue) {
		return getValue(varName, defaultValue);
	}

	@Override
	public String transform(String pattern) {
		return transform(pattern, 0);
	}

	/**
	 * Replace ${name} and ${name:-default}; an unknown name becomes empty.
	 */
	protected String transform(String pattern, int depth) {
		if (pattern == null || pattern.indexOf("${") < 0) {
			return pattern;
		}
		StringBuilder result = new StringBuilder();
		int pos = 0;
		while (pos < pattern.length()) {
			// For "a${x:-b}c" with x unset: start=1, end=7, name x with default b; x is null, so b
			// is appended, then the tail c, giving "abc".
			int start = pattern.indexOf("${", pos);
			int end = start < 0 ? -1 : findEnd(pattern, start + 2);
			// A ${ with no closing brace is copied as text, along with the rest of the pattern.
			if (start < 0 || end < 0) {
				result.append(pattern, pos, pattern.length());
				break;
			}
			result.append(pattern, pos, start);
			String expr = pattern.substring(start + 2, end);
			String dft = "";
			int sep = expr.indexOf(":-");
			if (sep >= 0) {
				dft = expr.substring(sep + 2);
				expr = expr.substring(0, sep);
			}
			// The name is expanded first, so ${a${b}} with b=1 reads a1; at MAX_DEPTH, names,
			// values and defaults are used as they are, which stops a value that refers to itself.
			String name = depth < MAX_DEPTH ? transform(expr, depth + 1) : expr;
			String value = getRawValue(name, null, false);
			if (value != null && depth < MAX_DEPTH) {
				value = transform(value, depth + 1);
			}
			if (StringUtils.isEmpty(value)) {
				value = depth < MAX_DEPTH ? transform(dft, depth + 1) : dft;
			}
			result.append(value);
			pos = end + 1;
		}
		return result.toString();
	}

	private static int findEnd(String pattern, int from) {
		int level = 1;
		for (int i = from; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// Counts each nested ${ so the match is the brace closing the outer reference; a { not
			// preceded by $ is not counted.
			if (c == '{' && i > 0 && pattern.charAt(i - 1) == '$') {
				level++;
			} else if (c == '}') {
				level--;
				if (level == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void list(List<Pair<String, String>> result) {
		list(result, null);
	}
}
