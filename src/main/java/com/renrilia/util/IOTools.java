/*
 * Closes any number of resources in turn, skipping nulls and logging instead of throwing any close
 * failure, so later resources are still closed.
 */
package com.renrilia.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IO utilities
 */
public class IOTools {

	protected static final Logger LOG = LoggerFactory.getLogger(IOTools.class);

	private IOTools() {
	}

	/**
	 * Close quietly, null is allowed
	 */
	public static void close(AutoCloseable... closeables) {
		for (AutoCloseable c : closeables) {
			if (c != null) {
				try {
					c.close();
				} catch (Exception ex) {
					LOG.warn("Can not close {}", c, ex);
				}
			}
		}
	}
}
