/*
 * Builds a Naming from a master XML file that lists six contexts: an inline one, an outer XML
 * resource, a local directory, a hot directory, a classpath folder, and a module that cannot be
 * loaded. The nested subclasses bind each generic context kind to Reloader, with Default as the
 * class for elements that name no module. The test then checks lookup order, listing, and how each
 * kind treats a changed file.
 */
package com.renrilia.naming;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.naming.impl.Classpath;
import com.renrilia.naming.impl.HotPath;
import com.renrilia.naming.impl.LocalPath;
import com.renrilia.naming.impl.XmlInner;
import com.renrilia.naming.impl.XmlOuter;
import com.renrilia.reload.Reloader;
import com.renrilia.reload.impl.Default;
import com.renrilia.reload.impl.TimeToLive;
import com.renrilia.settings.Settings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class NamingTest {

	/**
	 * Context class given to the Naming constructor, used for the <context> element without a
	 * module whose reloader elements sit inline; getObjectName gives their tag.
	 */
	public static class Inline extends XmlInner<Reloader> {
		public String getObjectName() {
			return "reloader";
		}

		public String getDefaultClass() {
			return Default.class.getName();
		}
	}

	/**
	 * Takes its objects from the resource at getDefaultXrc. Judging by the listing below, that
	 * resource holds b and a second x.
	 */
	public static class Outer extends XmlOuter<Reloader> {
		public String getObjectName() {
			return "reloader";
		}

		public String getDefaultClass() {
			return Default.class.getName();
		}

		public String getDefaultXrc() {
			return "java:///com/renrilia/naming/outer.xml";
		}
	}

	/**
	 * Reads an object from <id>.xml under the context's path attribute, as c comes from
	 * local/c.xml. The test shows it keeps that first object even after the file changes.
	 */
	public static class Local extends LocalPath<Reloader> {
		public String getDefaultClass() {
			return Default.class.getName();
		}

		protected String getLogActivity() {
			return "Local";
		}
	}

	/**
	 * Reads hot/d.xml like Local does, but the test shows that a newer modification time makes it
	 * read the file again.
	 */
	public static class Hot extends HotPath<Reloader> {
		public String getDefaultClass() {
			return Default.class.getName();
		}

		protected String getLogActivity() {
			return "Hot";
		}
	}

	/**
	 * Resolves ids under a classpath folder. e is found there, since no file for it is written to
	 * disk.
	 */
	public static class Cp extends Classpath<Reloader> {
		public String getDefaultClass() {
			return Default.class.getName();
		}

		protected String getLogActivity() {
			return "Cp";
		}
	}

	/**
	 * JUnit creates a fresh temporary directory for each test and removes it afterwards.
	 */
	@TempDir
	Path dir;

	@Test
	public void contexts() throws Exception {
		Path local = Files.createDirectory(dir.resolve("local"));
		Path hot = Files.createDirectory(dir.resolve("hot"));
		Files.writeString(local.resolve("c.xml"), "<reloader id=\"c\"/>");
		Path d = Files.writeString(hot.resolve("d.xml"), "<reloader id=\"d\"/>");
		Path master = Files.writeString(dir.resolve("naming.xml"), "<naming>"
				+ "<context><reloader id=\"a\"/><reloader id=\"x\"/></context>"
				+ "<context module=\"" + Outer.class.getName() + "\"/>"
				+ "<context module=\"" + Local.class.getName() + "\" path=\"" + local + "\"/>"
				+ "<context module=\"" + Hot.class.getName() + "\" path=\"" + hot + "\"/>"
				+ "<context module=\"" + Cp.class.getName() + "\" path=\"/com/renrilia/naming/\"/>"
				+ "<context module=\"no.such.Context\"/></naming>");
		// The first path names a file that does not exist, so the master file given second
		// supplies the contexts.
		Naming<Reloader> naming = Naming.configure(new Naming<>(Inline.class.getName()), Settings.get(),
				dir.resolve("none.xml").toString(), master.toString());

		// the path contexts list only what was looked up
		assertEquals(4, naming.list(new ArrayList<>()).size());
		// a comes from the inline context, b from outer, c from local, d from hot and e from the
		// classpath, one per context kind.
		for (String id : new String[] { "a", "b", "c", "d", "e" }) {
			assertEquals(id, naming.lookup(id).getId());
		}
		// the first context that has it wins
		assertEquals("x", naming.lookup("x").getId());
		// z is in no context, and the context with the unloadable module adds nothing and throws
		// nothing.
		assertNull(naming.lookup("z"));
		List<String> ids = new ArrayList<>();
		naming.list(new ArrayList<>()).forEach(r -> ids.add(r.getId()));
		// Both x entries appear in context order, though lookup returns only the first. c, d and e
		// are listed because they were looked up above.
		assertEquals(List.of("a", "x", "b", "x", "c", "d", "e"), ids);

		// a local path object is kept, a hot path one is read again when changed
		Files.writeString(local.resolve("c.xml"), "<reloader id=\"c2\"/>");
		Files.writeString(d, "<reloader id=\"d2\" module=\"" + TimeToLive.class.getName() + "\"/>");
		// Rewriting d.xml alone does not yet give a new object. The next line moves its
		// modification time two seconds ahead.
		assertSame(naming.lookup("d"), naming.lookup("d"));
		d.toFile().setLastModified(d.toFile().lastModified() + 2000);
		// c.xml changed, but the local context still returns the object it loaded first.
		assertEquals("c", naming.lookup("c").getId());
		// d is read again, and its new content names TimeToLive as the module.
		assertInstanceOf(TimeToLive.class, naming.lookup("d"));
	}

	@Test
	public void missingResource() {
		// With a missing first path and no second one there are no contexts, so lookup gives null
		// and the list is empty instead of failing.
		Naming<Reloader> naming = Naming.configure(new Naming<>(Inline.class.getName()), Settings.get(),
				dir.resolve("none.xml").toString(), null);
		assertNull(naming.lookup("a"));
		assertTrue(naming.list(new ArrayList<>()).isEmpty());
	}
}
