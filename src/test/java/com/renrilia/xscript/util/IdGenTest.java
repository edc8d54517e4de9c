/*
 * Checks that each util-uid statement draws its id from the generator of its domain. The sized
 * variants use fixed domains, and a domain given as an expression is resolved from the context.
 * last reads a domain's next id and subtracts one, so the test relies on each generator stepping
 * by one.
 */
package com.renrilia.xscript.util;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.uid.IdFactory;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.Script;
import com.renrilia.xscript.dom.json.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class IdGenTest {

	/** the id the generator of the domain gave just before its next one */
	static long last(String domain) {
		return IdFactory.getIdGenerator(domain).nextLong() - 1;
	}

	@Test
	void eachStatementUsesItsDomain() throws Exception {
		Script script = Script.create(XmlTools.loadFromInputStream(new ByteArrayInputStream((
				"<script><util-uid id='a' domain='${dm}'/><util-uid-small id='s'/><util-uid-middle id='m'/>"
				+ "<util-uid-large id='l'/><util-uid-big id='b'/><util-uid id='d'/></script>")
				.getBytes(StandardCharsets.UTF_8))).getDocumentElement(), Settings.get());
		LogicletContext ctx = new LogicletContext(Settings.get());
		ctx.setValue("dm", "int8");
		JsonObject doc = new JsonObject("root", new HashMap<>());
		// before is drawn from the default domain, so b and d can be placed between it and a later
		// draw.
		long before = IdFactory.getIdGenerator("default").nextLong();
		script.execute(doc, doc, ctx, null);

		assertEquals(last("int6"), PropertiesConstants.getLong(ctx, "s", -1));
		long m = PropertiesConstants.getLong(ctx, "m", -1);
		assertEquals(last("int8"), m);
		// a drew from int8 through ${dm} just before m drew from int8 directly, hence m - 1.
		assertEquals(m - 1, PropertiesConstants.getLong(ctx, "a", -1));
		assertEquals(last("int10"), PropertiesConstants.getLong(ctx, "l", -1));
		long b = PropertiesConstants.getLong(ctx, "b", -1);
		long d = PropertiesConstants.getLong(ctx, "d", -1);
		// The big variant and the statement without a domain both draw from default, giving the
		// order before, b, d, then the next draw.
		assertTrue(before < b && b < d && d < IdFactory.getIdGenerator("default").nextLong());
	}
}
