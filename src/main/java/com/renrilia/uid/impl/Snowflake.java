package com.renrilia.uid.impl;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

/**
 * <p> Time-ordered ids: 41 bits of milliseconds since 2020-01-01, 10 bits of
 * process id (pid) and a 12-bit sequence within the millisecond.</p>
 */
public class Snowflake extends com.renrilia.uid.IdGenerator.Abstract {

	protected static final long EPOCH = 1577836800000L;

	protected static final long MAX_SEQUENCE = 0xFFFL;

	protected long pId = 0L;

	protected long sequence = 0L;

	protected long lastTime = -1L;

	public Snowflake() {
	}

	public void configure(Properties p) {
		pId = PropertiesConstants.getLong(p, "pid", pId);
	}

	public synchronized long nextLong() {
		// never go back in time: a clock set back keeps the last millisecond
		long now = Math.max(System.currentTimeMillis(), lastTime);
		if (now == lastTime) {
			sequence = (sequence + 1) & MAX_SEQUENCE;
			if (sequence == 0) {
				// the sequence is used up: take the next millisecond
				now++;
			}
		} else {
			sequence = 0;
		}
		lastTime = now;
		return ((now - EPOCH) << 22) | ((pId & 0x3FFL) << 12) | sequence;
	}

}
