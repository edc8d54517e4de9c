package com.renrilia.stream;

/**
 * <p>A processing stage for a stream of items.</p>
 *
 */
public interface Handler<D extends Flowable> {

	/**
	 * Handle an item
	 *
	 * @param data the item
	 * @param timestamp the time when it is handled
	 */
	void handle(D data, long timestamp);

	/**
	 * Flush what has been buffered
	 *
	 * @param timestamp the time when it is flushed
	 */
	void flush(long timestamp);

	/**
	 * Get the id of the handler
	 *
	 * @return id
	 */
	String getId();
}
