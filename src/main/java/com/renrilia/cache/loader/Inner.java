/*
 * Adapts InnerXmlLoader to cache objects, reading "object" elements and naming XmlCacheObject as
 * the default class.
 */
package com.renrilia.cache.loader;

import com.renrilia.cache.CacheObject;
import com.renrilia.cache.XmlCacheObject;
import com.renrilia.load.impl.InnerXmlLoader;

public class Inner extends InnerXmlLoader<CacheObject> {

	@Override
	protected String getObjectXmlTag()
	{
		return "object";
	}

	@Override
	protected String getObjectDftClass()
	{
		return XmlCacheObject.class.getName();
	}

}
