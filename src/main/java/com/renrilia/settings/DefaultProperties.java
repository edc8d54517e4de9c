/*
 * Stores one level of properties in a concurrent map, inheriting parent fallback and ${} expansion
 * from AbstractProperties.
 */
package com.renrilia.settings;

import com.renrilia.matcher.CommonMatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Properties held in a local map
 */
public class DefaultProperties extends AbstractProperties {

	protected Map<String, String> values = new ConcurrentHashMap<String, String>();

	public DefaultProperties() {
		super();
	}

	public DefaultProperties(Properties parent) {
		super(parent);
	}

	@Override
	protected void set(String name, String value) {
		// ConcurrentHashMap rejects null keys and values, so a null name is ignored and a null
		// value removes the entry.
		if (name == null) {
			return;
		}
		if (value == null) {
			values.remove(name);
		} else {
			values.put(name, value);
		}
	}

	@Override
	protected String get(String name) {
		return name == null ? null : values.get(name);
	}

	@Override
	public void list(List<Pair<String, String>> result, CommonMatcher excludes) {
		// Lists only this level's entries, not the parent's; excludes, when given, drops the
		// matching names.
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (excludes == null || !excludes.match(entry.getKey(), this)) {
				result.add(Pair.of(entry.getKey(), entry.getValue()));
			}
		}
	}

	@Override
	public void clear() {
		values.clear();
	}

	@Override
	public Map<String, Object> asMap() {
		// A copy of this level alone, so changes to it do not reach the store.
		return new HashMap<String, Object>(values);
	}
}
