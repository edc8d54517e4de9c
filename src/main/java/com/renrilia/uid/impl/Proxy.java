package com.renrilia.uid.impl;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.uid.IdFactory;
import com.renrilia.uid.IdGenerator;
import com.renrilia.util.TypeTools;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * <p> Delegates to the generator named by the "target" setting; falls back to
 * a time-based id if no such generator is found.
 * </p>
 * 
 */
public class Proxy extends com.renrilia.uid.IdGenerator.Abstract {

	protected String targetId = null;

	public Proxy() {
	}

	public String nextId() {
		return TypeTools.hex(nextLong());
	}

	/**
	 * The target is looked up on every call, so a generator registered later is picked up.
	 */
	public long nextLong() {
		IdGenerator proxied = null;
		if (StringUtils.isNotEmpty(targetId)) {
			proxied = IdFactory.getIdGenerator(targetId);
		} // end if
		if (proxied != null) {
			return proxied.nextLong();
		} else {
			return (System.currentTimeMillis() * 1000000)
					+ (System.nanoTime() % 1000000);
		} // end if
	}

	public void configure(Properties p) {
		targetId = PropertiesConstants.getString(p, "target", targetId);
	}

}
