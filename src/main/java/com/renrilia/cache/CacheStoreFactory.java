/*
 * Builds a registry of named cache stores from a master and a secondary configuration file, each
 * falling back to the bundled default path, and answers lookups by name. configure sets up the
 * registry inside Routine.run under the label "CachesLoading", and get returns the shared instance
 * held by Settings.
 */
package com.renrilia.cache;

import com.renrilia.cache.naming.Inner;
import com.renrilia.load.Store;
import com.renrilia.naming.Naming;
import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;
import com.renrilia.util.Routine;

public class CacheStoreFactory implements Configurable
{

	
	//默认的cache配置文件
	protected final static String DEFAULT = ResourceFactory.getResourcePath("/renrilia.cache.xml");
	
	protected Naming<Store<CacheObject>> naming  = null;
	
	@Override
	public void configure(Properties p)
	{
		
		String srcFile = PropertiesConstants.getString( p , "cache.master" , DEFAULT);
		String secondaryFile = PropertiesConstants.getString( p , "cache.secondary" , DEFAULT );
		
		Routine.run( "CachesLoading" , ()->{
			
			this.naming = Naming.configure( new Naming<>(Inner.class.getName()) , p , srcFile , secondaryFile );
			
		});
			
	}
	
	
	public Store<CacheObject> lookup( String name )
	{
		// Depends on configure having set naming; while it is still null this call throws a
		// NullPointerException.
		return naming.lookup( name );
	}
	
	
	public static CacheStoreFactory get()
	{
		return Settings.getToolkit( CacheStoreFactory.class );
	}
	
}
