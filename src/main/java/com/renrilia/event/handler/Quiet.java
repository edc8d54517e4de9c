package com.renrilia.event.handler;

import com.renrilia.event.Event;
import com.renrilia.settings.Properties;
import com.renrilia.stream.AbstractHandler;

import org.w3c.dom.Element;

/**
 * <p>Quiet event handler: the default handler of the event bus, it drops events.</p>
 */
public class Quiet extends AbstractHandler<Event> {

	@Override
	protected void onHandle(Event data, long timestamp) {}

	@Override
	protected void onFlush(long timestamp) {}

	@Override
	protected void onConfigure(Element e, Properties p) {}
}
