/*
 * Builds compressors by name from a static, case-insensitive registry that starts with BZIP2 under
 * "bzip" and GZIP under "gzip". Each factory keeps its own properties built on the global
 * settings, which setProperty adds to and the one-argument getCompressor passes on to instance
 * creation.
 */
package com.renrilia.compress;

import com.renrilia.compress.impl.BZIP2;
import com.renrilia.compress.impl.GZIP;
import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.BaseException;
import com.renrilia.util.Factory;
import com.renrilia.util.TypeTools;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CompressorFactory extends Factory<Compressor>{
	
	protected DefaultProperties props = new DefaultProperties(Settings.get());
	
	public CompressorFactory setProperty(String id,String value) {
		PropertiesConstants.setString(props, id, value);
		return this;
	}
	
	public Compressor getCompressor(String name) {
		return getCompressor(name,props);
	}

	public Compressor getCompressor(String name,Properties props) {
		
		Class<? extends Compressor> clazz = getCompressorClass(name);
		if(clazz != null) {
			return newInstance(clazz,props);
		}
		else {
			// Unknown and null names both end here, since a null lowercased name finds no mapping.
			throw new BaseException(TypeTools.format("Can not find compressor :{}", name));
		}
		
	}
	
	protected Class<? extends Compressor> getCompressorClass(String name){
		return mappings.get(StringUtils.lowerCase(name));		
	}

	
	/**
	 * Declared above the static block so the map exists when register runs; registering a name
	 * again replaces its class.
	 */
	protected static Map<String,Class<? extends Compressor>> mappings = new HashMap<String,Class<? extends Compressor>>();
		
	static {
		
		register(BZIP2.class,"bzip");
		
		register(GZIP.class,"gzip");

	}
	
	public static void register(Class<? extends Compressor> clazz,String...names) {
		for(String name:names) {
			mappings.put(name.toLowerCase(), clazz);
		}
	}
	
	public static void unregister(String name) {
		mappings.remove(StringUtils.lowerCase(name));
	}

}
