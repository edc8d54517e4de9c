/*
 * Checks the two pool base kinds. Factory makes a fresh object for each borrow and closes it on
 * return. Singleton hands out one shared object until the pool itself is closed, and builds a new
 * one after that.
 */
package com.renrilia.pool.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.pool.Pooled;
import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.XmlTools;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class PoolTest {

	/**
	 * Records close calls, so the test can see whether the pool closed an object.
	 */
	static class Conn implements Pooled {
		final String name;
		boolean closed;

		Conn(String name) {
			this.name = name;
		}

		public void close() {
			closed = true;
		}
	}

	static class PerBorrow extends Factory<Conn> {
		String name;

		/**
		 * Ignores id and timeout, so every borrow gets a new Conn carrying the configured name.
		 */
		protected Conn createObject(int id, int timeout) {
			return new Conn(name);
		}

		public void configure(Properties p) {
			name = PropertiesConstants.getString(p, "name", "");
		}

		public void report(Map<String, Object> json) {
		}
	}

	/**
	 * created counts createObject calls, showing how often the shared object was built.
	 */
	static class Shared extends Singleton<Conn> {
		int created;

		protected Conn createObject() {
			created++;
			return new Conn("s");
		}

		public void configure(Properties p) {
		}

		public void report(Map<String, Object> json) {
		}
	}

	@Test
	public void factoryCreatesPerBorrowAndSingletonShares() throws Exception {
		PerBorrow f = new PerBorrow();
		DefaultProperties p = new DefaultProperties();
		p.setValue("x", "fromParent");
		// The name attribute is ${x}, resolved against the parent properties, so configure sees
		// "fromParent".
		f.configure(XmlTools.loadFromInputStream(new ByteArrayInputStream("<pool name=\"${x}\"/>".getBytes()))
				.getDocumentElement(), p);
		Conn c1 = f.borrowObject(0, 0);
		Conn c2 = f.borrowObject(0, 0);
		assertNotSame(c1, c2);
		assertEquals("fromParent", c1.name);
		// Returning a per-borrow object closes it.
		f.returnObject(c1, false);
		assertTrue(c1.closed);

		Shared s = new Shared();
		Conn s1 = s.borrowObject(0, 0);
		// A different id still gets the same object, so the singleton does not key on the borrow
		// arguments.
		assertSame(s1, s.borrowObject(1, 0));
		s.returnObject(s1, true);
		assertFalse(s1.closed);
		// Closing the pool closes the shared object, and the next borrow builds a second one, so
		// created becomes 2.
		s.close();
		assertTrue(s1.closed);
		assertNotSame(s1, s.borrowObject(0, 0));
		assertEquals(2, s.created);
	}
}
