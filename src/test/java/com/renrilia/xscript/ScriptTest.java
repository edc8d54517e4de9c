/*
 * Checks how xscript scripts are built and run. Values set while running land in a
 * LogicletContext, not in the global settings, and tags are resolved through the scope that
 * registered them. It also checks that registerPackage finds annotated nested classes in a jar
 * loaded at runtime. xml parses a string into an element, and run executes a script over an empty
 * JSON document.
 */
package com.renrilia.xscript;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.Settings;
import com.renrilia.util.BaseException;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class ScriptTest {

	static Element xml(String s) throws Exception {
		return XmlTools.loadFromInputStream(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	static void run(Script script, LogicletContext ctx) {
		// The same object serves as both root and current node, and no watcher is passed.
		XsObject doc = new JsonObject("root", new HashMap<>());
		script.execute(doc, doc, ctx, null);
	}

	@AsLogiclet(tag = "boom")
	public static class Boom extends AbstractLogiclet {
		public Boom(String tag, Logiclet p) {
			super(tag, p);
		}

		@Override
		protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
			throw new BaseException("boom");
		}
	}

	/** A block that registers boom in its own scope */
	@AsLogiclet(tag = "block")
	public static class Block extends Segment {
		public Block(String tag, Logiclet p) {
			super(tag, p);
			// Registering boom here makes it known only inside block, not at the script level.
			registerModule(Boom.class);
		}
	}

	@Test
	void scriptRunsInItsOwnContext() throws Exception {
		Settings.get().setValue("xs.name", "world");
		Script script = Script.create(xml("<script><var id='greeting' value='hello ${xs.name}'/></script>"), Settings.get());
		LogicletContext ctx = new LogicletContext(Settings.get());
		run(script, ctx);
		assertEquals("hello world", ctx.getValue("greeting", null));
		// The context is built over the settings, yet the new value stays in the context and never
		// reaches the settings.
		assertNull(Settings.get().getRawValue("greeting", null, false));
	}

	@Test
	void tagsResolveByScope() throws Exception {
		// outer boom is unknown here (skipped); block is registered on the script; inside it boom is its own,
		// var comes from the global table and the nested block from the script two levels up
		Script script = Script.create(xml("<script><var id='a' value='1'/><boom/>"
				+ "<block><var id='b' value='2'/><block><boom/></block><var id='c' value='3'/></block></script>"),
				Settings.get(), s -> s.registerModule(Block.class));
		LogicletContext ctx = new LogicletContext(Settings.get());
		// The outer boom is skipped as unknown and a is set before it. The inner boom throws after
		// b is set, so c is never reached.
		assertThrows(BaseException.class, () -> run(script, ctx));
		assertEquals("1", ctx.getValue("a", null));
		assertEquals("2", ctx.getValue("b", null));
		assertNull(ctx.getValue("c", null));
	}

	@Test
	void registerPackageFindsNestedClassesInJars(@TempDir Path dir) throws Exception {
		Path src = dir.resolve("jarpkg/Hello.java");
		Files.createDirectories(src.getParent());
		// The source holds a nested annotated logiclet that sets said when it runs.
		Files.writeString(src, "package jarpkg; import com.renrilia.xscript.*; import com.renrilia.xscript.dom.XsObject;"
				+ "public class Hello { @com.renrilia.xscript.annotation.AsLogiclet(tag = \"hello\")"
				+ "public static class Say extends AbstractLogiclet { public Say(String t, Logiclet p) { super(t, p); }"
				+ "protected void onExecute(XsObject r, XsObject c, LogicletContext ctx, ExecuteWatcher w) {"
				+ "ctx.setValue(\"said\", \"hello\"); } } }");
		// The compiler's classpath is the location that Logiclet was loaded from.
		String cp = Path.of(Logiclet.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		// The system compiler returns 0 on success and writes the class files under dir, from
		// where the jar loop copies them.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, "-d", dir.toString(), src.toString()));
		Path jar = dir.resolve("hello.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
			// The package directory entry is written with no content; both the outer and the
			// nested class files are added.
			for (String name : new String[] { "jarpkg/", "jarpkg/Hello.class", "jarpkg/Hello$Say.class" }) {
				out.putNextEntry(new JarEntry(name));
				if (name.endsWith(".class")) {
					out.write(Files.readAllBytes(dir.resolve(name)));
				}
			}
		}
		// The loader's parent is the test loader, so the compiled class can link to the framework
		// classes.
		try (URLClassLoader cl = new URLClassLoader(new URL[] { jar.toUri().toURL() }, getClass().getClassLoader())) {
			// Settings uses this loader for the lookup, and the finally block clears it again so
			// it does not carry into other tests.
			Settings.setClassLoader(cl);
			Script script = Script.create(xml("<script><hello/></script>"), Settings.get(), s -> s.registerPackage("jarpkg"));
			LogicletContext ctx = new LogicletContext(Settings.get());
			run(script, ctx);
			// said being set shows that the hello tag was found in the jar and run.
			assertEquals("hello", ctx.getValue("said", null));
		} finally {
			Settings.setClassLoader(null);
		}
	}
}
