/*
 * A read-only cache store: save and del do nothing, and load and scan are passed to a loader
 * created from the "loader" setting of its XML element. newObject creates a SimpleCacheObject with
 * the given id.
 */
package com.renrilia.cache;

import com.renrilia.load.Loader;
import com.renrilia.load.Store;
import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Factory;
import com.renrilia.util.Pager;
import com.renrilia.util.XmlTools;

import java.util.List;

import org.w3c.dom.Element;

/**
 * 只读存储。
 * 
 */
public class ReadonlyDataStore extends Loader.Abstract<CacheObject> implements Store<CacheObject> 
{

	
	
	protected Loader<CacheObject> loader = null;
	
	
	@Override
	public void save(String id, CacheObject cacheObject, boolean overwrite) 
	{
		
	}
	

	@Override
	public CacheObject newObject(String id)
	{
		return new SimpleCacheObject( id );
	}
	

	@Override
	public void del(String id) {

		
	}

	@Override
	public CacheObject load(String id, boolean cacheAllowed) 
	{
		// With no loader configured, every id loads as null.
		return loader == null ? null : loader.load(id, cacheAllowed);
	}

	@Override
	public void scan(List<String> result, Pager pager) {

		if( loader != null ) loader.scan(result, pager); 
		
	}

	@Override
	public void configure(Element e, Properties p) 
	{
		
		Properties props = new XmlElementProperties(e, p);
		// Store settings are applied from the element-backed properties before the loader is
		// created.
		configure( props );
		
		try
		{
			Factory<Loader<CacheObject>> f = new Factory<>();
			this.loader = f.newInstance(e, p, "loader");
			
		}catch(Exception ex)
		{
			// A failed loader creation is only logged, so the loader keeps its earlier value,
			// which is null on the first call.
			LOG.error( "Can not create loader from element:{}" , XmlTools.node2String(e) , ex );
		}
		
	}

}
