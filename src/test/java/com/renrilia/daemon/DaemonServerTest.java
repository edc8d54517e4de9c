package com.renrilia.daemon;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.cache.CacheObject;
import com.renrilia.cache.CacheStoreFactory;
import com.renrilia.event.Event;
import com.renrilia.load.Store;
import com.renrilia.settings.Settings;
import com.renrilia.stream.Collect;
import com.renrilia.timer.Timer;
import com.renrilia.timer.TimerContext;
import com.renrilia.timer.TimerExecutor;
import com.renrilia.timer.TimerServer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class DaemonServerTest {

	/** Counts how often its timer server polls it */
	public static class Counted extends Timer.Abstract {
		/**
		 * Static so the count can be read without holding a reference to any instance.
		 */
		static final AtomicInteger polls = new AtomicInteger();

		@Override
		public TimerContext scheduleOnce(TimerExecutor executor, TimerContext ctx) {
			polls.incrementAndGet();
			return super.scheduleOnce(executor, ctx);
		}
	}

	@BeforeAll
	static void config() {
		// Set before any test runs so both masters are in place before the first server lookup.
		Settings.get().setValue("event.master", "java:///com/renrilia/event/bus.xml");
		Settings.get().setValue("daemon.master", "java:///com/renrilia/daemon/daemon.xml");
	}

	@Test
	void daemonsRunTheirTimers() throws Exception {
		DaemonServer daemons = DaemonServer.get();
		assertTrue(DaemonServer.getEventServer("inner") instanceof TimerServer);
		assertNull(daemons.get("none"));
		daemons.start();

		// event timers of the inner and the outer scanner reach the bus
		Event tick = (Event) Collect.poll("tick")[0];
		assertFalse(tick.isAsync());
		assertFalse(tick.getId().isEmpty());
		assertEquals("outer-tick", ((Event) Collect.poll("outer-tick")[0]).getEventType());
		// the script timer, scheduled before the event timer, has run its script
		Store<CacheObject> cache = CacheStoreFactory.get().lookup("default");
		assertNotNull(cache.load("script-timer", true));

		// Shows polling ran before the stop, so equal counts below mean it halted rather than
		// never began.
		assertTrue(Counted.polls.get() > 0);

		daemons.stop();
		// Waits at most one second; true means the daemons ended within it.
		assertTrue(daemons.join(1, TimeUnit.SECONDS));
		// after the stop the timer server polls its timers no more
		Thread.sleep(200);
		int polls = Counted.polls.get();
		Thread.sleep(500);
		assertEquals(polls, Counted.polls.get());
	}
}
