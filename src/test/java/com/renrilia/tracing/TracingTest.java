/*
 * Checks tracing in four parts: the default tracer from TracerFactory, and a tracer built from a
 * test configuration whose handlers put finished spans into Collect queues by id. It also checks a
 * rate sampler, and carrying a context across a map with a custom Codec. A span started while
 * another is active becomes its child. Finishing the last span leaves no active context.
 */
package com.renrilia.tracing;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Settings;
import com.renrilia.stream.Collect;
import com.renrilia.tracing.impl.DefaultTracer;
import com.renrilia.tracing.propagation.Codec;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class TracingTest {

	/**
	 * Configures a new TracerFactory from a child of the global settings whose tracing.master
	 * points at the given configuration.
	 */
	private static Tracer load(String path) {
		DefaultProperties p = new DefaultProperties(Settings.get());
		p.setValue("tracing.master", path);
		TracerFactory f = new TracerFactory();
		f.configure(p);
		return f.getTracer();
	}

	@Test
	void defaultTracerReportsWhatItSamples() {
		Tracer tracer = TracerFactory.getDefaultTracer();
		assertTrue(tracer instanceof DefaultTracer);
		assertNotNull(((DefaultTracer) tracer).getReporter());
		TraceSpan span = tracer.start("op");
		// start makes the new span the active one.
		assertSame(span, tracer.activeSpan());
		span.finish();
		assertNull(tracer.activeContext());
	}

	@Test
	void spansFlowThroughTheHandlers() throws Exception {
		Tracer tracer = load("java:///com/renrilia/tracing/tracer.xml");
		TraceSpan login = tracer.start("login");
		TraceSpan query = tracer.start("query");
		// query started while login was active, so login is its parent.
		assertEquals(login.getSpanId(), query.getParentSpanId());
		query.finish();
		login.finish();

		// AddTags -> Hub -> Switch by operation
		Object[] got = Collect.poll("login");
		// Each entry pairs the span with the name of the thread that handled it.
		assertSame(login, got[0]);
		// The AddTags step has set app to app-login on the login span.
		assertEquals("app-login", login.getTag("app", ""));
		assertSame(query, Collect.poll("other")[0]);
		// Only login went to the login queue, while query went to other.
		assertNull(Collect.GOT.get("login").poll());
		// Hub -> Dispatch, off the caller's thread
		got = Collect.poll("dispatched");
		assertSame(query, got[0]);
		// Dispatch ran on a thread named dispatch-d and delivered query first, because query
		// finished first.
		assertEquals("dispatch-d", got[1]);
		assertSame(login, Collect.poll("dispatched")[0]);
	}

	@Test
	void rateSamplerKeepsSomeTraces() {
		Tracer tracer = load("java:///com/renrilia/tracing/tracer.xml");
		int sampled = 0;
		for (int i = 0; i < 2000; i++) {
			TraceContext ctx = tracer.newContext();
			// A trace is kept when the hash of its id, masked to non-negative, divides by 100, so
			// about 1 in 100 are kept.
			assertEquals((ctx.getTraceId().hashCode() & 0x7fffffff) % 100 == 0, ctx.isSampled());
			sampled += ctx.isSampled() ? 1 : 0;
		}
		// Of 2000 contexts, some but not all are sampled.
		assertTrue(sampled > 0 && sampled < 2000);
	}

	@Test
	void injectAndExtractCarryTheContext() {
		Tracer tracer = TracerFactory.getDefaultTracer();
		// Writes the trace id, the active span id and the user baggage item into the map, and on
		// the way back builds a sampled context from them.
		Codec<Map<String, String>> codec = new Codec<>() {
			@Override
			public void inject(TraceContext ctx, Map<String, String> carrier, TraceHelper helper) {
				carrier.put("traceId", ctx.getTraceId());
				carrier.put("spanId", ctx.active().getSpanId());
				carrier.put("user", ctx.getBaggageItem("user", ""));
			}

			@Override
			public TraceContext extract(Map<String, String> carrier, TraceHelper helper) {
				TraceContext ctx = helper.newTraceContext(carrier.get("traceId"), carrier.get("spanId"), true);
				ctx.setBaggageItem("user", carrier.get("user"));
				return ctx;
			}
		};
		TraceSpan span = tracer.start("client");
		span.getTraceContext().setBaggageItem("user", "alice");
		Map<String, String> carrier = new HashMap<>();
		tracer.inject(span.getTraceContext(), codec, carrier);
		span.finish();

		TraceContext ctx = tracer.extract(codec, carrier);
		// The server span joins the client's trace, with the client span as its parent.
		TraceSpan server = tracer.start(ctx, "server");
		assertEquals(span.getTraceId(), server.getTraceId());
		assertEquals(span.getSpanId(), server.getParentSpanId());
		assertEquals("alice", ctx.getBaggageItem("user", ""));
		server.finish();
		// Without a codec, extract gives a new trace unrelated to the carrier.
		assertNotEquals(span.getTraceId(), tracer.extract(null, carrier).getTraceId());
	}
}
