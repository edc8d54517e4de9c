package com.renrilia.json;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Settings;
import com.renrilia.util.JsonTools;

import java.util.Map;

import org.junit.jupiter.api.Test;

public class JsonFactoryTest {

	@SuppressWarnings("unchecked")
	@Test
	public void parsesWritesReadsPathAndWrapsJsonp() {
		JsonFactory json = Settings.getToolkit(JsonFactory.class);
		Map<String, Object> obj = (Map<String, Object>) json.fromJsonString("{\"a\":3,\"b\":[\"x\",\"y\"]}");
		// Numbers come back as long values, so 3 reads as 3L.
		assertEquals(3L, JsonTools.getLong(obj, "a", 0));
		assertEquals("y", json.readJsonPath(obj, "$.b[1]"));
		// An empty path yields null, not the whole object.
		assertNull(json.readJsonPath(obj, ""));
		assertEquals("{\"b\":[\"x\",\"y\"]}", json.toJsonString(Map.of("b", obj.get("b"))));
		assertTrue(json.toJsonString(obj.get("b"), true).contains("\n"));

		DefaultProperties ctx = new DefaultProperties();
		ctx.setValue("jsonp", "cb");
		// The toolkit factory does not wrap, even with a callback in the context; wrapping needs
		// http.jsonp.
		assertEquals("{}", json.wrapJsonp(ctx, "{}"));
		DefaultProperties p = new DefaultProperties();
		p.setValue("http.jsonp", "true");
		// An unknown provider class does not stop configure; parsing still works below.
		p.setValue("http.json.provider", "no.such.Provider");
		JsonFactory jsonp = new JsonFactory();
		jsonp.configure(p);
		assertEquals("cb({})", jsonp.wrapJsonp(ctx, "{}"));
		// With no jsonp value in the context the callback name is "jsonp".
		assertEquals("jsonp({})", jsonp.wrapJsonp(new DefaultProperties(), "{}"));
		// a callback that is not a script name is not written into the script
		ctx.setValue("jsonp", "my callback");
		assertEquals("{}", jsonp.wrapJsonp(ctx, "{}"));
		assertEquals("[]", jsonp.toJsonString(jsonp.fromJsonString("[]")));
	}
}
