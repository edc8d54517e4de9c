package com.renrilia.stream;

import com.renrilia.settings.Properties;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

/**
 * Test stand-in: a handler that keeps what it gets, with the name of the thread, by its id.
 */
public class Collect extends AbstractHandler<Flowable> {

	/**
	 * Queues are kept by handler id and shared across tests and threads. Dispatched handlers add
	 * to them from other threads.
	 */
	public static final Map<String, BlockingQueue<Object[]>> GOT = new ConcurrentHashMap<>();

	@Override
	protected void onHandle(Flowable data, long timestamp) {
		// The thread name lets a test check which thread handled the item.
		queue(id).add(new Object[] { data, Thread.currentThread().getName() });
	}

	@Override
	protected void onFlush(long timestamp) {}

	@Override
	protected void onConfigure(Element e, Properties p) {}

	private static BlockingQueue<Object[]> queue(String id) {
		// computeIfAbsent gives a poll that comes before any handle the same queue that handle
		// later fills.
		return GOT.computeIfAbsent(id, k -> new LinkedBlockingQueue<>());
	}

	/** The next item and its thread that the handler of this id got, null after 5 seconds */
	public static Object[] poll(String id) throws InterruptedException {
		return queue(id).poll(5, TimeUnit.SECONDS);
	}
}
