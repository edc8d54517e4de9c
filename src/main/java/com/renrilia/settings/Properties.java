package com.renrilia.settings;

import com.renrilia.matcher.CommonMatcher;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Hierarchical properties: a lookup falls back to the parent,
 * a write goes to this level only.
 */
public interface Properties extends DataProvider {

	/**
	 * Get the parent properties
	 * @return the parent, or null
	 */
	public Properties getParent();

	/**
	 * Set a value at this level
	 * @param name the name
	 * @param value the value; null removes it
	 */
	public void setValue(String name, String value);

	/**
	 * Get the stored text of a value, without substitution
	 * @param name the name
	 * @param dft the default value
	 * @param noParent look at this level only
	 * @return the stored text, or dft
	 */
	public String getRawValue(String name, String dft, boolean noParent);

	/**
	 * Get a value, with ${var} substituted
	 * @param name the name
	 * @param dft the default value
	 * @return the value
	 */
	public String getValue(String name, String dft);

	/**
	 * Substitute every ${var} of the pattern
	 * @param pattern the pattern
	 * @return the result
	 */
	public String transform(String pattern);

	/**
	 * List the values of this level
	 * @param result the result
	 */
	public void list(List<Pair<String, String>> result);

	/**
	 * List the values of this level, except those whose name matches excludes
	 * @param result the result
	 * @param excludes the names to exclude, may be null
	 */
	public void list(List<Pair<String, String>> result, CommonMatcher excludes);

	/**
	 * Remove all values of this level
	 */
	public void clear();

	/**
	 * The values of this level as a map
	 * @return the map
	 */
	public Map<String, Object> asMap();
}
