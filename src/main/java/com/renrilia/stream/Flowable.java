package com.renrilia.stream;

import com.renrilia.settings.DataProvider;

/**
 * <p>An item that flows through a stream of handlers (events, trace spans).</p>
 *
 */
public interface Flowable extends DataProvider {

	/**
	 * Get the id of the item
	 *
	 * @return id
	 */
	String getId();

	/**
	 * Whether the item may be processed asynchronously
	 *
	 * @return true if asynchronous
	 */
	boolean isAsync();

	/**
	 * Get the dimension used for statistics and routing
	 *
	 * @return dimension
	 */
	String getStatsDimension();
}
