/*
 * Defines the lifecycle of an event server: start receives a latch shared with the daemon, and
 * stop must count it down. Abstract stores the latch, calls onStart and onStop around it, ignores
 * flushes, and sends XML configuration to the Properties-based configure.
 */
package com.renrilia.event;

import com.renrilia.settings.Properties;
import com.renrilia.stream.AbstractHandler;
import com.renrilia.stream.Handler;
import com.renrilia.util.Configurable;

import java.util.concurrent.CountDownLatch;

import org.w3c.dom.Element;

/**
 * <p>Event server, basic processing interface.</p>
 *
 */
public interface EventServer extends Handler<Event>, Configurable {

	void start(CountDownLatch latch);

	void stop();

	/**
	 * Abstract handler implementation.
	 *
	 */
	abstract class Abstract extends AbstractHandler<Event> implements EventServer {

		protected CountDownLatch latch;

		@Override
		public void start(CountDownLatch latch) {
			// The latch is stored before onStart, so a stop() during onStart can already count it
			// down.
			this.latch = latch;
			onStart();
		}

		@Override
		public void stop() {
			onStop();
			// If stop() runs before start(), latch is null and nothing is counted down.
			if (latch != null) {
				latch.countDown();
			}
		}

		/**
		 * Invokes when start.
		 */
		protected abstract void onStart();

		/**
		 * Invokes when send true signal to stop.
		 */
		protected abstract void onStop();

		@Override
		protected void onFlush(long timestamp) {
		}

		@Override
		protected void onConfigure(Element e, Properties p) {
			configure(p);
		}
	}
}
