/*
 * An event server whose start, stop, handle and configure hooks all do nothing. It only takes part
 * through the base class, which counts down the latch on stop.
 */
package com.renrilia.daemon;

import com.renrilia.event.Event;
import com.renrilia.event.EventServer;
import com.renrilia.settings.Properties;

/**
 * <p>Quiet process event handler.</p>
 */
public class Quiet extends EventServer.Abstract {

	@Override
	protected void onStart() {}

	@Override
	protected void onStop() {}

	@Override
	protected void onHandle(Event data, long timestamp) {}

	@Override
	public void configure(Properties p) {}
}
