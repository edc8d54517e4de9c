/*
 * Fills the cache by running an optional on-load script. Each doLoad puts this loader and the
 * previous scan time into a new script context. Inside the script, every cache-found step with a
 * non-empty id builds a SimpleCacheObject, lets its child steps fill it in, and then passes it to
 * add. Without an on-load element, doLoad does nothing.
 */
package com.renrilia.cache.loader;

import com.renrilia.cache.CacheObject;
import com.renrilia.cache.SimpleCacheObject;
import com.renrilia.load.impl.HotLoader;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.Script;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;

public class ScriptBatch extends HotLoader<CacheObject>
{

	
	protected Logiclet onLoad = null;
	
	protected static final String ID_LOADER = "$cache-loader";
	/**
	 * lastScanTime starts at 0, so the first script run sees "0" under this key.
	 */
	protected static final String ID_LAST_SCAN_TIME = "$lastScanTime";
	
	protected long lastScanTime = 0;
	
	@Override
	public void configure(Element e, Properties p)
	{
		Properties props = new XmlElementProperties( e , p );
		
		Element onLoadElem = XmlTools.getFirstElementByPath(e, "on-load");
		if( onLoadElem != null )
		{
			onLoad = Script.create( onLoadElem , props,  (logiclet)->{
				// Registering CacheFound is what allows the on-load script to use the cache-found
				// tag.
				logiclet.registerModule( CacheFound.class );
				
			} );
		}
		
		configure(props);
		
	}

	@AsLogiclet(tag="cache-found")
	public static class CacheFound extends Segment
	{

		protected String $id = "";
		protected String cid = "$cache-object";
		
		public CacheFound(String tag, Logiclet p)
		{
			super(tag, p);
		}
		
		@Override
		public void configure(Properties p)
		{
			super.configure(p);
			
			// The id is kept raw here and resolved against the context on each run.
			$id = PropertiesConstants.getRaw( p , "id" , "" );
			cid = PropertiesConstants.getString( p , "cid" , cid, true );
		}
		
		@Override
		protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher)
		{
			
			ScriptBatch loader = (ScriptBatch)ctx.getObject( ID_LOADER );
			if( loader != null )
			{
				String id = PropertiesConstants.transform( ctx , $id , "" );
				
				//过滤空id
				if( !StringUtils.isEmpty( id ) )
				{
					CacheObject obj = new SimpleCacheObject( id );
					try
					{
						// The new object is visible under cid, "$cache-object" by default, only
						// while the child steps run. The finally block removes it even if they
						// throw.
						ctx.setObject( cid , obj );
						super.onExecute(root, current, ctx, watcher);
						
						// The object is added only after its child steps have finished without
						// throwing.
						loader.add( id , obj );
						
					}finally
					{
						ctx.removeObject(cid);
					}
				}
			}
			
		}
		
	}

	
	@Override
	protected synchronized void doLoad( boolean first )
	{
		
		if( onLoad != null )
		{
			LogicletContext ctx = new LogicletContext( Settings.get() );
			try
			{
				ctx.setObject( ID_LOADER , this );
				ctx.setValue( ID_LAST_SCAN_TIME , String.valueOf( this.lastScanTime ) );
				
				XsObject doc = new JsonObject("root" , new HashMap<>() );
				
				onLoad.execute( doc , doc , ctx , null );
				
				// The time is recorded only when the script completes. A run that throws leaves
				// the old value in place, so the next run receives the same previous scan time
				// again.
				this.lastScanTime = System.currentTimeMillis();
				
			}finally
			{
				ctx.removeObject( ID_LOADER );
			}
		}
		
	}


}
