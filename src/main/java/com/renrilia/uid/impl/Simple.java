package com.renrilia.uid.impl;

import com.renrilia.settings.Properties;
import com.renrilia.util.TypeTools;

/**
 * <p> The IDs created by this generator ordered by established date.</p>
 */
public class Simple extends com.renrilia.uid.IdGenerator.Abstract {

	public Simple() {
	}

	public String nextId() {
		return TypeTools.hex(nextLong());
	}

	/**
	 * Epoch milliseconds scaled to nanoseconds, plus the sub-millisecond remainder of nanoTime.
	 */
	public long nextLong() {
		return (System.currentTimeMillis() * 1000000)
				+ (System.nanoTime() % 1000000);
	}

	public void configure(Properties p) {
	}

}
