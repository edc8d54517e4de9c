/*
 * Adapts an XsObject as a property set. Set and get forward by name to the object's properties.
 * Listing, clearing and the map view expose nothing.
 */
package com.renrilia.xscript.dom;

import com.renrilia.matcher.CommonMatcher;
import com.renrilia.settings.AbstractProperties;
import com.renrilia.settings.Properties;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * XsObjectProperties
 */
public class XsObjectProperties extends AbstractProperties{

	/**
	 * May be null; then writes are ignored and every get returns null.
	 */
	protected XsObject xsObj = null;
	
	public XsObjectProperties(XsObject xsObj, Properties parent) {
		super(parent);
		this.xsObj = xsObj;
	}
	
	@Override
	protected void set(String name, String value) {
		if(this.xsObj!=null) {
			this.xsObj.addProperty(name, value);
		}
	}

	@Override
	protected String get(String name) {
		if(this.xsObj != null) {
			return this.xsObj.getProperty(name, null);
		}else {
			return null;
		}
	}

	@Override
	public void list(List<Pair<String, String>> result, CommonMatcher excludes) {
	}

	@Override
	public void clear() {
	}

	@Override
	public Map<String,Object> asMap(){
		return Collections.emptyMap();
	}
}
