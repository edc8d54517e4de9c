package com.renrilia.cache;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.cache.naming.Inner;
import com.renrilia.load.Store;
import com.renrilia.naming.Naming;
import com.renrilia.settings.Settings;
import com.renrilia.util.Pager;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.Script;
import com.renrilia.xscript.dom.json.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Cache stores from the test renrilia.cache.xml (cache/test.cache.xml), their loaders, naming contexts and statements
 */
class CacheTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void setUp() throws Exception {
		Files.createDirectories(dir.resolve("local"));
		Files.createDirectories(dir.resolve("hot"));
		Files.writeString(dir.resolve("local/lp.xml"), "<cache/>");
		Files.writeString(dir.resolve("hot/hp.xml"), "<cache/>");
		hotFile("<object id='h'><group><item key='v' value='1'/></group></object>");
		Settings.get().setValue("test.dir", dir.toString());
		Settings.get().setValue("cache.master", "java:///cache/test.cache.xml");
	}

	static void hotFile(String objects) throws Exception {
		Files.writeString(dir.resolve("hot.xml"), "<objects>" + objects + "</objects>");
	}

	static Store<CacheObject> store(String id) {
		return CacheStoreFactory.get().lookup(id);
	}

	/** Run the statements in a script over Settings.get(); return the context */
	static LogicletContext run(String statements) throws Exception {
		String xml = "<script>" + statements + "</script>";
		Script script = Script.create(XmlTools.loadFromInputStream(
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement(), Settings.get());
		LogicletContext ctx = new LogicletContext(Settings.get());
		JsonObject root = new JsonObject("root", new HashMap<>());
		script.execute(root, root, ctx, null);
		return ctx;
	}

	static List<String> scan(Store<CacheObject> store, String keyword, int offset, int limit) {
		List<String> ids = new ArrayList<>();
		store.scan(ids, new Pager(keyword, offset, limit));
		return ids;
	}

	@Test
	void store() {
		Store<CacheObject> store = store("local");
		assertNull(store.load("s1", true));
		CacheObject obj = store.newObject("s1");
		assertNull(store.load("s1", true), "a new object is not saved yet");
		store.save("s1", obj, true);
		store.save("s1", store.newObject("s1"), false);
		assertSame(obj, store.load("s1", true), "no overwrite keeps the saved one");
		store.save("s2", store.newObject("s2"), true);
		store.save("t3", store.newObject("t3"), true);
		assertEquals(List.of("s2"), scan(store, "s", 1, 10));
		assertEquals(1, scan(store, "", 0, 1).size());
		store.del("s1");
		assertNull(store.load("s1", true));
		assertNull(store("none"));
	}

	@Test
	void loaders() throws Exception {
		assertNotNull(store("inner").load("a", true));
		assertNull(store("inner").load("b", true));
		assertNotNull(store("outer").load("c1", true));
		assertEquals(List.of("c1"), scan(store("outer"), "", 0, 10));
		assertEquals(List.of("b0"), scan(store("batch"), "", 0, 10), "on-load ran once with $lastScanTime 0");
		assertNotNull(store("batch").load("b0", true));
		// hot file: a change is seen by the loader; the store keeps its copy unless refreshed
		assertNotNull(store("hot").load("h", true));
		hotFile("<object id='h'><group><item key='v' value='2'/></group></object><object id='h2'/>");
		for (int i = 0; i < 100 && store("hot").load("h2", true) == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull(store("hot").load("h2", true));
		String get = "<cache-hgetall key='k' value='v'><var id='got' value='${got}${v};'/></cache-hgetall>";
		LogicletContext ctx = run("<cache-locate cacheId='hot' id='h'>" + get + "</cache-locate>"
				+ "<cache-locate cacheId='hot' id='h' refresh='true'>" + get + "</cache-locate>"
				+ "<cache-locate cacheId='hot' id='h'>" + get + "</cache-locate>");
		assertEquals("1;2;2;", ctx.getValue("got", null));
	}

	@Test
	void naming() {
		assertNotNull(store("local"));
		assertNotNull(store("cp").load("c1", true), "FromClasspath configures the store with its file");
		assertNotNull(store("lp"));
		assertNotNull(store("hp"));
		assertNull(store("hp2"));
		assertNotNull(Naming.configure(new Naming<Store<CacheObject>>(Inner.class.getName()), Settings.get(),
				CacheStoreFactory.DEFAULT, null).lookup("default"), "the shipped renrilia.cache.xml");
	}

	@Test
	void statements() throws Exception {
		LogicletContext ctx = run(
				"<cache-locate cacheId='inner' id='a' status='found'>"
				+ "<cache-hexist key='k1' status='e1'/><cache-hexist key='k2' status='e2'/>"
				+ "<cache-hexist group='g' key='k2' status='e3'/>"
				+ "<cache-hgetall condition='k*'><var id='all' value='${all}${$key}=${$value};'/></cache-hgetall>"
				+ "</cache-locate>"
				+ "<cache-locate cacheId='inner' id='zz' status='missing'/>"
				+ "<cache-new cacheId='local' id='n1' status='new1'/><cache-new cacheId='local' id='n1' status='new2'/>"
				+ "<cache-scan cacheId='local' keyword='n'><var id='ids' value='${ids}${$id};'/></cache-scan>"
				+ "<cache-locate cacheId='local' id='n1'><cache-expire/></cache-locate>"
				+ "<cache-locate cacheId='local' id='n1' status='expired'/>");
		assertEquals("true", ctx.getValue("found", null));
		assertEquals("true", ctx.getValue("e1", null));
		assertEquals("false", ctx.getValue("e2", null));
		assertEquals("true", ctx.getValue("e3", null));
		assertEquals("k1=v1;", ctx.getValue("all", null));
		assertEquals("false", ctx.getValue("missing", null));
		assertEquals("true", ctx.getValue("new1", null));
		assertEquals("false", ctx.getValue("new2", null));
		assertEquals("n1;", ctx.getValue("ids", null));
		assertEquals("false", ctx.getValue("expired", null));
	}
}
