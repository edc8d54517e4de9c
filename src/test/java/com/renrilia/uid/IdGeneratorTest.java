/*
 * Checks id generators taken from IdFactory domains and built from inline XML through Factory.
 * Simple and Snowflake must give unique, increasing ids, and Proxy forwards to a named domain.
 * FromScript fills blocks of capacity ids by running its on-prepare script. Several tests pass
 * values to those scripts through keys in the global settings.
 */
package com.renrilia.uid;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.Settings;
import com.renrilia.uid.impl.FromScript;
import com.renrilia.uid.impl.Snowflake;
import com.renrilia.util.BaseException;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class IdGeneratorTest {

	/**
	 * Parses the XML and lets Factory create and configure the generator named by its module
	 * attribute.
	 */
	static IdGenerator create(String xml) throws Exception {
		return new Factory<IdGenerator>().newInstance(XmlTools.loadFromInputStream(
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement(), Settings.get());
	}

	/** 10000 ids, more than the 4096 of a snowflake millisecond; each one above the last at the given scale */
	static void assertIncreasing(IdGenerator g, long scale) {
		// For scale 1, last is raised by one, so each id must be strictly above the previous one.
		// For larger scales, id / scale must only not decrease.
		Set<Long> seen = new HashSet<>();
		long last = -1;
		for (int i = 0; i < 10000; i++) {
			long id = g.nextLong();
			assertTrue(seen.add(id), "repeated " + id);
			assertTrue(id / scale >= last, id + " after " + last);
			last = id / scale + (scale == 1 ? 1 : 0);
		}
	}

	@Test
	void shippedDomains() throws Exception {
		assertInstanceOf(Snowflake.class, IdFactory.getIdGenerator("default"));
		for (String domain : new String[] { "int6", "int8", "int10" }) {
			IdGenerator g = IdFactory.getIdGenerator(domain);
			assertInstanceOf(FromScript.class, g);
			long id = g.nextLong();
			// Each of these domains hands out consecutive values.
			assertEquals(id + 1, g.nextLong());
		}
		// An unknown domain gives null, not a generator.
		assertNull(IdFactory.getIdGenerator("nowhere"));

		IdGenerator proxy = create("<id module='com.renrilia.uid.impl.Proxy' target='int8'/>");
		// The proxy and the int8 domain draw from one sequence, so the proxy gets the next value
		// and the domain the one after that.
		long id = IdFactory.getIdGenerator("int8").nextLong();
		assertEquals(id + 1, proxy.nextLong());
		assertEquals(id + 2, IdFactory.getIdGenerator("int8").nextLong());
		long time = System.currentTimeMillis() * 1000000;
		// With an unknown target, the proxy still returns an id no smaller than the current
		// milliseconds times 1000000.
		assertTrue(create("<id module='com.renrilia.uid.impl.Proxy' target='nowhere'/>").nextLong() >= time);
	}

	@Test
	void increasingAndUnique() throws Exception {
		// Simple is ordered by its millisecond only (the nanos within it may wrap)
		assertIncreasing(create("<id module='com.renrilia.uid.impl.Simple'/>"), 1000000);
		IdGenerator snowflake = create("<id module='com.renrilia.uid.impl.Snowflake' pid='5'/>");
		assertIncreasing(snowflake, 1);
		// Shifting off the 12 sequence bits and keeping 10 bits reads the pid, which gives 5.
		assertEquals(5, (snowflake.nextLong() >> 12) & 0x3FF);
	}

	@Test
	void snowflakeExtTakesPidFromOnInit() throws Exception {
		IdGenerator g = create("<id module='com.renrilia.uid.impl.SnowflakeExt' pid='5'>"
				+ "<on-init><var id='$pid' value='7'/></on-init></id>");
		// The on-init script sets $pid to 7, which wins over the pid attribute 5.
		assertEquals(7, (g.nextLong() >> 12) & 0x3FF);
	}

	@Test
	void fromScriptPreparesOncePerBlock() throws Exception {
		// The on-prepare script reads this value through ${test.uid.start}.
		Settings.get().setValue("test.uid.start", "100");
		IdGenerator g = create("<id module='com.renrilia.uid.impl.FromScript' capacity='3'>"
				+ "<on-prepare><var id='$current' value='${test.uid.start}'/></on-prepare></id>");
		// the script has run for the first block: a new start only shows in the next block
		Settings.get().setValue("test.uid.start", "200");
		long[] ids = new long[6];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = g.nextLong();
		}
		// 100 to 102 fill the first block of capacity 3. The fourth id makes the script run again,
		// and it now reads 200.
		assertArrayEquals(new long[] { 100, 101, 102, 200, 201, 202 }, ids);
	}

	@Test
	void fromScriptClaimsNoRangeWhenItFails() throws Exception {
		Settings.get().setValue("test.uid.store", "up");
		IdGenerator g = create("<id module='com.renrilia.uid.impl.FromScript' capacity='2'>"
				+ "<on-prepare><check id='test.uid.store'/><var id='$current' value='300'/></on-prepare></id>");
		assertEquals(300, g.nextLong());
		assertEquals(301, g.nextLong());
		// the store is gone: no id out of a range nobody claimed
		Settings.get().setValue("test.uid.store", "");
		// The check fails on the empty value, so the script stops and nextLong throws.
		assertThrows(BaseException.class, g::nextLong);
		Settings.get().setValue("test.uid.store", "up");
		// The failed run claimed nothing, so once the check passes again the block starts over at
		// 300.
		assertEquals(300, g.nextLong());
	}
}
