/*
 * Holds an in-memory cache object: an id plus named groups, each mapping keys to values. Lookups
 * read the group map directly; subclasses fill the groups, since this class only reads them.
 */
package com.renrilia.cache;

import com.renrilia.load.Loadable;
import com.renrilia.matcher.util.StringMatcher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 内存中的缓存对象。
 * 
 */
public class SimpleCacheObject extends Loadable.Abstract implements CacheObject
{

	protected String id;

	/**
	 * group -> (key -> value)
	 */
	protected Map<String, Map<String, String>> groups = new ConcurrentHashMap<String, Map<String, String>>();

	public SimpleCacheObject(String id)
	{
		this.id = id;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public boolean hExist(String group, String key)
	{
		Map<String, String> items = groups.get(group);
		// A missing group counts as a missing key rather than an error.
		return items != null && items.containsKey(key);
	}

	@Override
	public List<Pair<String, String>> hGetAll(List<Pair<String, String>> result, String group, String condition)
	{
		Map<String, String> items = groups.get(group);
		if (items != null)
		{
			// The condition is matched against keys only; matching pairs are appended to the
			// caller's list, in the map's unspecified order, and a missing group leaves the list
			// unchanged.
			StringMatcher matcher = new StringMatcher(condition);
			for (Map.Entry<String, String> entry : items.entrySet())
			{
				if (matcher.match(entry.getKey()))
				{
					result.add(Pair.of(entry.getKey(), entry.getValue()));
				}
			}
		}
		return result;
	}

}
