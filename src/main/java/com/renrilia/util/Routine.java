package com.renrilia.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Runs a named task and logs its start, outcome and duration.
 * </p>
 * 
 */
public class Routine {

	protected static final Logger LOG = LoggerFactory
			.getLogger(Routine.class);

	protected Routine() {
	}

	/**
	 * Exceptions from the task are logged and never reach the caller. Duration is logged, in
	 * nanoseconds, only for runs that succeed.
	 */
	public static void run(String task, Runnable runnable) {

		LOG.info("{} start...", task);

		try {
			long now = System.nanoTime();
			runnable.run();
			long duration = System.nanoTime() - now;
			LOG.info("{} finished...OK. It took {}ns", task, duration);
		} catch (Exception ex) {
			LOG.info("{} finished...Failed.", task, ex);
		}

	}
}
