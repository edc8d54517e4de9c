/*
 * Keeps cache objects in a concurrent map keyed by id and falls back to an optional loader when an
 * entry is missing, expired or the caller refuses cached copies. Whatever the loader returns is
 * stored locally, so later loads are served from memory. scan merges local ids with the loader's
 * ids. The loader exists only after configure has read a "loader" attribute; without one the store
 * is purely in memory.
 */
package com.renrilia.cache;

import com.renrilia.load.Loader;
import com.renrilia.load.Store;
import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Factory;
import com.renrilia.util.Pager;
import com.renrilia.util.XmlTools;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;

/**
 * 本地存储：对象保存在本地内存中，本地没有(或已过期，或不允许缓存)时从loader装入。
 * 
 */
public class LocalCacheStore extends Loader.Abstract<CacheObject> implements Store<CacheObject> 
{

	/**
	 * ConcurrentHashMap rejects null keys and values, so saving with a null id or object throws.
	 */
	protected Map<String, CacheObject> objects = new ConcurrentHashMap<String, CacheObject>();
	
	/**
	 * Null means no fallback: misses return null and cacheAllowed has no effect.
	 */
	protected Loader<CacheObject> loader = null;
	
	@Override
	public void save(String id, CacheObject cacheObject, boolean overwrite) 
	{
		// With overwrite false an existing entry is kept and the new object is dropped.
		if (overwrite)
		{
			objects.put(id, cacheObject);
		}else
		{
			objects.putIfAbsent(id, cacheObject);
		}
	}

	@Override
	public CacheObject newObject(String id)
	{
		return new SimpleCacheObject( id );
	}

	@Override
	public void del(String id) 
	{
		objects.remove(id);
	}

	@Override
	public CacheObject load(String id, boolean cacheAllowed) 
	{
		CacheObject found = objects.get(id);
		if (found != null && found.isExpired(System.currentTimeMillis()))
		{
			// The two-argument remove deletes only if the id still maps to this expired object, so
			// a fresh object saved concurrently is not lost.
			objects.remove(id, found);
			found = null;
		}
		// With cacheAllowed false the loader is asked even for a fresh local entry; if it returns
		// null, that local entry is still returned.
		if ((found == null || !cacheAllowed) && loader != null)
		{
			CacheObject loaded = loader.load(id, cacheAllowed);
			if (loaded != null)
			{
				objects.put(id, loaded);
				found = loaded;
			}
		}
		return found;
	}

	@Override
	public void scan(List<String> result, Pager pager) 
	{
		List<String> all = new ArrayList<String>(objects.keySet());
		// The loader is asked for all its matches (offset 0, no size limit) so that paging can be
		// done once over the merged list.
		if( loader != null ) loader.scan(all, new Pager(pager.getKeyword(), 0, Integer.MAX_VALUE));
		// LinkedHashSet drops ids present both locally and in the loader, keeping local ids first.
		page(new LinkedHashSet<String>(all), result, pager);
	}

	@Override
	public void configure(Element e, Properties p) 
	{
		Properties props = new XmlElementProperties(e, p);
		configure( props );
		
		if (StringUtils.isNotEmpty(e.getAttribute("loader")))
		{
			try
			{
				Factory<Loader<CacheObject>> f = new Factory<>();
				this.loader = f.newInstance(e, p, "loader");
			}catch(Exception ex)
			{
				// A loader that cannot be created is only logged, so the store keeps working as a
				// plain memory store.
				LOG.error( "Can not create loader from element:{}" , XmlTools.node2String(e) , ex );
			}
		}
	}

}
