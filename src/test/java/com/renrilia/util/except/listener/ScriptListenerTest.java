/*
 * Points the shared ExceptionFactory at an XML script whose on-code and on-pattern blocks rewrite
 * an exception's id and message. It then configures the factory from Settings.get() again in
 * finally, so later tests start from the shared settings and not this script.
 */
package com.renrilia.util.except.listener;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Settings;
import com.renrilia.util.CodeException;
import com.renrilia.util.except.ExceptionFactory;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptListenerTest {

	@Test
	void scriptsTranslateCodeAndPattern(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("except.xml");
		// on-code maps only the exact code ParaNotFound to param.missing. on-pattern puts Missing:
		// in front of every pattern, and the pattern is then filled from the context.
		Files.writeString(file, "<except module='com.renrilia.util.except.listener.ScriptListener'>"
				+ "<on-code><match pattern='(exact)ParaNotFound' value='${$except.code}'>"
				+ "<var id='$except.code' value='param.missing'/></match></on-code>"
				+ "<on-pattern><var id='$except.pattern' value='Missing: ${$except.pattern}'/></on-pattern></except>");
		DefaultProperties p = new DefaultProperties(Settings.get());
		p.setValue("except.master", file.toString());
		ExceptionFactory factory = Settings.getToolkit(ExceptionFactory.class);
		factory.configure(p);
		try {
			DefaultProperties ctx = new DefaultProperties();
			ctx.setValue("name", "age");
			CodeException ex = ExceptionFactory.build("ParaNotFound", "No ${name}", ctx);
			assertEquals("param.missing", ex.getId());
			// getCode keeps the code as it was raised, while getId carries the translated one.
			assertEquals("ParaNotFound", ex.getCode());
			assertEquals("Missing: No age", ex.getMessage());
			// A code that the match does not cover keeps its own id.
			assertEquals("Other", ExceptionFactory.build("Other", "x", ctx).getId());
		} finally {
			factory.configure(Settings.get());
		}
	}
}
