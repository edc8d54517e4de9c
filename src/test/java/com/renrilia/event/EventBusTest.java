package com.renrilia.event;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.Settings;
import com.renrilia.stream.Collect;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class EventBusTest {

	@BeforeAll
	static void bus() {
		Settings.get().setValue("event.master", "java:///com/renrilia/event/bus.xml");
	}

	@Test
	void busHandsEventsToItsHandlers() throws Exception {
		Event evt = EventBus.newEvent("login", true);
		evt.setValue("user", "alice");
		// The handler configured in bus.xml hands the event on to where Collect.poll finds it by
		// its type.
		EventBus.getHandler().handle(evt, System.currentTimeMillis());
		assertSame(evt, Collect.poll("login")[0]);

		// An explicit id is kept as given; an empty id makes the bus generate one.
		assertEquals("e1", EventBus.newEvent("e1", "login", false).getId());
		Event generated = EventBus.newEvent("", "login", false);
		assertFalse(generated.getId().isEmpty());
		assertFalse(generated.isAsync());
		assertEquals("login", generated.getStatsDimension());
	}

	@Test
	void serializerRoundTripsAnEvent() {
		Event evt = EventBus.newEvent("login", false);
		evt.setValue("user", "alice");
		DefaultEventSerializer serializer = new DefaultEventSerializer();
		// The same key is used both ways; the round trip keeps id, type, create time, async flag
		// and values.
		Event back = serializer.deserialize("q", serializer.serialize("q", evt));
		assertEquals(evt.getId(), back.getId());
		assertEquals("login", back.getEventType());
		assertEquals(evt.getCreateTime(), back.getCreateTime());
		assertFalse(back.isAsync());
		assertEquals("alice", back.getValue("user", ""));
	}
}
