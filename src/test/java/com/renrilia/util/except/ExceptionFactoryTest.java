/*
 * Checks how ExceptionFactory turns a code, a message pattern and properties into a CodeException.
 * It does this first through the shared toolkit and then with a listener that rewrites both the
 * code and the pattern.
 */
package com.renrilia.util.except;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Properties;
import com.renrilia.settings.Settings;
import com.renrilia.util.CodeException;
import com.renrilia.util.except.listener.Default;

import org.junit.jupiter.api.Test;

public class ExceptionFactoryTest {

	@Test
	public void buildsThroughTheShippedListener() {
		DefaultProperties p = new DefaultProperties();
		p.setValue("name", "x");
		// ${none} is not set and resolves to empty text, so the message reads bad x.
		CodeException ex = ExceptionFactory.build("E1", "bad ${name}${none}", p);
		assertEquals("E1", ex.getId());
		assertEquals("bad x", ex.getMessage());
		assertTrue(Settings.getToolkit(ExceptionFactory.class).listener instanceof Default);

		// the message comes from the translated pattern
		ExceptionFactory f = new ExceptionFactory();
		f.setExceptionListener(new ExceptionListener() {
			public String translateCode(String code, String pattern, Properties ctx) {
				return "T" + code;
			}

			public String translatePattern(String code, String pattern, Properties ctx) {
				return "[" + pattern + "]";
			}
		});
		// The listener wraps the pattern in brackets and ${name} is filled from p, giving [x],
		// while the id carries the translated code TE2.
		ex = f.createException("E2", "${name}", p);
		assertEquals("TE2", ex.getId());
		assertEquals("[x]", ex.getMessage());
		// The positional arguments fill the {} placeholders in order, and the listener's brackets
		// enclose the result.
		assertEquals("[a-b]", f.createException(p, "E3", "{}-{}", "a", "b").getMessage());
	}
}
