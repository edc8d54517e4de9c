/*
 * Loads a Naming registry of EventServers from master and secondary XML files and registers a JVM
 * shutdown hook that calls stop(). start() runs each server's start on its own pool thread. All
 * servers share one CountDownLatch sized to the server count. Each server counts the latch down
 * when it stops, or when its start throws. join() waits on that latch, so configure must run
 * before start, and start before join is meaningful.
 */
package com.renrilia.daemon;

import com.renrilia.daemon.naming.Inner;
import com.renrilia.event.EventServer;
import com.renrilia.naming.Naming;
import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;
import com.renrilia.util.Routine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>The daemon server is a collection of multiple event handlers.</p>
 *
 */
public class DaemonServer implements Configurable {

	/**
	 * The same resource is used for both master and secondary when their keys are absent.
	 */
	protected final static String DEFAULT =
			ResourceFactory.getResourcePath("/renrilia.daemon.xml");

	protected final static Logger LOG = LoggerFactory.getLogger(DaemonServer.class);
	protected CountDownLatch latch;

	protected Naming<EventServer> naming = null;
	protected volatile boolean stopped = false;

	private Thread shutdownHook = null;

	@Override
	public void configure(Properties p) {
		String srcFile = PropertiesConstants.getString(p,
				"daemon.master", DEFAULT);
		String secondaryFile = PropertiesConstants.getString(p,
				"daemon.secondary", DEFAULT);
		// If this does not assign naming, it stays null, and get, start and stop then act as if
		// there were no servers.
		Routine.run("DaemonServerLoading",
				() -> naming = Naming.configure(
						new Naming<EventServer>(Inner.class.getName()),
						p, srcFile, secondaryFile));
		final DaemonServer self = this;
		// 注册关闭事件.
		this.shutdownHook = new Thread() {
			@Override
			public void run() {
				self.shutdownHook = null;
				self.stop();
			}
		};
		Runtime.getRuntime().addShutdownHook(this.shutdownHook);
	}

	public EventServer get(String id) {
		return this.naming == null ? null : this.naming.lookup(id);
	}

	public static DaemonServer get() {
		return Settings.getToolkit(DaemonServer.class);
	}

	public static EventServer getEventServer(String id) {
		return get().get(id);
	}

	public void start() {
		Routine.run("DaemonServerStarting", () -> {
			if (this.naming != null) {
				// Start all event server
				List<EventServer> result = this.naming.list(new ArrayList<EventServer>());

				// There is one core thread per server, so each blocking start call gets its own
				// thread. With zero servers the latch count is 0 and join returns at once.
				ScheduledThreadPoolExecutor executor =
						new ScheduledThreadPoolExecutor(result.size());

				this.latch = new CountDownLatch(result.size());

				for (EventServer es : result) {
					executor.execute(() -> {
						try {
							es.start(this.latch);
						} catch (Exception e) {
							LOG.error("Failed to start event server:{}",
									es.getId(), e);
							// This keeps join from waiting on a server that never started. With 3
							// servers and one failing, the count drops 3→2, and the other two
							// count down in their stop().
							latch.countDown();
						}
					});
				}
				// Already queued start tasks still run, but no further tasks are accepted.
				executor.shutdown();
			}
		});
	}

	public void stop() {
		if (!this.stopped) {
			Routine.run("DaemonServerStopping", () -> {
				if (this.naming != null) {
					// Stop all event server
					List<EventServer> result = this.naming.list(new ArrayList<EventServer>());

					for (EventServer es : result) {
						es.stop();
					}
				}

				// This is set only after every server's stop() has returned, so later calls skip
				// the loop.
				this.stopped = true;
			});
		}
	}

	public void join() {
		try {
			if (this.latch != null) {
				this.latch.await();
			}
		} catch (InterruptedException e) {
			// Restore interrupted state...
			Thread.currentThread().interrupt();
		}
	}

	public boolean join(long timeout, TimeUnit unit) {
		try {
			// A null latch means start has not created one, and that counts as finished (true).
			return this.latch == null || this.latch.await(timeout, unit);
		} catch (InterruptedException e) {
			// Restore interrupted state...
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
