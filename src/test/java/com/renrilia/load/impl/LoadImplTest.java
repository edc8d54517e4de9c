package com.renrilia.load.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.load.Loader;
import com.renrilia.load.ScanListener;
import com.renrilia.reload.Reloader;
import com.renrilia.reload.impl.Default;
import com.renrilia.reload.impl.TimeToLive;
import com.renrilia.reload.loader.Inner;
import com.renrilia.reload.loader.Outer;
import com.renrilia.reload.loader.Sinkable;
import com.renrilia.settings.Settings;
import com.renrilia.util.Pager;
import com.renrilia.util.XmlTools;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

public class LoadImplTest {

	/**
	 * Five entries: a, b with TimeToLive, bad with an unknown class, one without id, and ac.
	 */
	static final String ABC = "<reloader id=\"a\"/><reloader id=\"b\" module=\"" + TimeToLive.class.getName()
			+ "\"/><reloader module=\"no.such.Class\" id=\"bad\"/><reloader/><reloader id=\"ac\"/>";

	@TempDir
	Path dir;

	/**
	 * getBytes uses the platform charset; the test XML is plain ASCII.
	 */
	static Element xml(String s) throws Exception {
		return XmlTools.loadFromInputStream(new ByteArrayInputStream(s.getBytes())).getDocumentElement();
	}

	static <L extends Loader<Reloader>> L configure(L loader, String s) throws Exception {
		loader.configure(xml(s), Settings.get());
		return loader;
	}

	/**
	 * Offset and limit count only ids that contain the keyword: "a" with offset 1 skips "a" and
	 * gives "ac".
	 */
	static List<String> scan(Loader<Reloader> loader, String keyword, int offset, int limit) {
		List<String> result = new ArrayList<>();
		loader.scan(result, new Pager(keyword, offset, limit));
		return result;
	}

	Path write(String name, String s) throws Exception {
		return Files.writeString(dir.resolve(name), s);
	}

	/**
	 * These subclasses only name the element tag and the default class.
	 */
	public static class HotReloaders extends HotFileLoader<Reloader> {
		protected String getObjectXmlTag() {
			return "reloader";
		}

		protected String getObjectDftClass() {
			return Default.class.getName();
		}
	}

	public static class InnerScanner extends InnerXmlScanner<Reloader> {
		protected String getObjectXmlTag() {
			return "reloader";
		}

		protected String getObjectDftClass() {
			return Default.class.getName();
		}
	}

	public static class OuterScanner extends OuterXmlScanner<Reloader> {
		protected String getObjectXmlTag() {
			return "reloader";
		}

		protected String getObjectDftClass() {
			return Default.class.getName();
		}
	}

	@Test
	public void innerLoader() throws Exception {
		Inner loader = configure(new Inner(), "<r>" + ABC + "<x><reloader id=\"deep\"/></x></r>");
		assertInstanceOf(Default.class, loader.load("a", true));
		assertInstanceOf(TimeToLive.class, loader.load("b", true));
		// bad class, no id and nested elements are left out
		assertNull(loader.load("bad", true));
		assertNull(loader.load("deep", true));
		// Scan keeps document order and matches the keyword anywhere in the id.
		assertEquals(Arrays.asList("a", "b", "ac"), scan(loader, "", 0, 10));
		assertEquals(Arrays.asList("b"), scan(loader, "", 1, 1));
		assertEquals(Arrays.asList("ac"), scan(loader, "a", 1, 10));
		assertEquals(Arrays.asList(), scan(loader, "z", 0, 10));
	}

	@Test
	public void outerLoader() throws Exception {
		Path file = write("r.xml", "<r>" + ABC + "</r>");
		// The xrc file does not exist, so the secondary file is read; a limit of 2 cuts the list
		// after a and b.
		Outer loader = configure(new Outer(), "<l xrc=\"" + dir.resolve("none.xml") + "\" secondary=\"" + file + "\"/>");
		assertInstanceOf(TimeToLive.class, loader.load("b", true));
		assertEquals(Arrays.asList("a", "b"), scan(loader, "", 0, 2));
		// no resource: an empty loader
		assertEquals(Arrays.asList(), scan(configure(new Outer(), "<l xrc=\"" + dir.resolve("none.xml") + "\"/>"), "", 0, 9));
	}

	@Test
	public void sinkableLoader() throws Exception {
		String inner = Inner.class.getName();
		// The second child also defines a and c; the third has no module and adds nothing.
		Sinkable loader = configure(new Sinkable(), "<l><loader module=\"" + inner + "\">" + ABC
				+ "</loader><loader module=\"" + inner + "\"><reloader id=\"c\"/><reloader id=\"a\" module=\""
				+ TimeToLive.class.getName() + "\"/></loader><loader/></l>");
		// the first child loader that has it wins
		assertInstanceOf(Default.class, loader.load("a", true));
		assertNotNull(loader.load("c", true));
		assertNull(loader.load("z", true));
		// The second child's a is not listed again, only its c.
		assertEquals(Arrays.asList("a", "b", "ac", "c"), scan(loader, "", 0, 10));
		// Matches are a and ac, so offset 1 and limit 1 give ac.
		assertEquals(Arrays.asList("ac"), scan(loader, "a", 1, 1));
	}

	@Test
	public void hotFileLoader() throws Exception {
		Path file = write("hot.xml", "<r>" + ABC + "</r>");
		// The file is checked every 50 ms.
		HotReloaders loader = configure(new HotReloaders(), "<l path=\"" + file + "\" interval=\"50\"/>");
		assertNotNull(loader.load("a", true));
		assertEquals(3, scan(loader, "", 0, 10).size());
		write("hot.xml", "<r><reloader id=\"c\"/></r>");
		// Polls for up to 100 x 50 ms = 5 s instead of sleeping a fixed time.
		for (int i = 0; i < 100 && loader.load("c", true) == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull(loader.load("c", true));
		assertNull(loader.load("a", true));
		assertEquals(Arrays.asList("c"), scan(loader, "", 0, 10));
		// added objects are kept until the file changes
		loader.add("d", new Default());
		assertNotNull(loader.load("d", true));
	}

	static List<String> scanAll(InnerXmlScanner<Reloader> scanner) {
		List<String> events = new ArrayList<>();
		// The cookie returned by begin must reach found and end unchanged.
		scanner.scan(new ScanListener<Reloader>() {
			public Object begin(String scannerId) {
				events.add("begin " + scannerId);
				return events;
			}

			public void found(Object cookie, Reloader data) {
				assertSame(events, cookie);
				events.add(data.getId());
			}

			public void end(Object cookie, String scannerId) {
				assertSame(events, cookie);
				events.add("end " + scannerId);
			}
		});
		return events;
	}

	@Test
	public void scanners() throws Exception {
		// Unlike the loaders, a scanner reports the element without id, as an empty id, and skips
		// only the bad class.
		List<String> expected = Arrays.asList("begin s", "a", "b", "", "ac", "end s");
		assertEquals(expected, scanAll(configure(new InnerScanner(), "<s id=\"s\">" + ABC + "</s>")));
		Path file = write("s.xml", "<r>" + ABC + "</r>");
		OuterScanner outer = configure(new OuterScanner(), "<s id=\"s\" xrc=\"" + file + "\"/>");
		assertEquals(expected, scanAll(outer));
		// the resource is read again on each scan
		write("s.xml", "<r><reloader id=\"c\"/></r>");
		assertEquals(Arrays.asList("begin s", "c", "end s"), scanAll(outer));
	}

	/**
	 * Overload for scanners, which are configured the same way but are not loaders.
	 */
	static <S extends InnerXmlScanner<Reloader>> S configure(S scanner, String s) throws Exception {
		scanner.configure(xml(s), Settings.get());
		return scanner;
	}
}
