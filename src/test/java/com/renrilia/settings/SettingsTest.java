/*
 * Checks substitution and lookup through parent chains, properties backed by an XML element or a
 * data provider, and the toolkit registry in Settings. ${name} is filled from the chain, and
 * ${name:-default} falls back when the name is unset. PropertiesConstants wraps lookups with
 * defaults and typed parsing.
 */
package com.renrilia.settings;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.json.JsonFactory;
import com.renrilia.util.BaseException;
import com.renrilia.util.Configurable;
import com.renrilia.util.XmlTools;
import com.renrilia.yaml.YamlFactory;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

public class SettingsTest {

	@Test
	public void substitutesThroughTheParentChain() {
		DefaultProperties root = new DefaultProperties();
		DefaultProperties child = new DefaultProperties(root);
		root.setValue("a", "1");
		root.setValue("ref", "${a}");
		// b mixes the forms: ${a} from the parent, ${c:-d} with default d, ${zz} unset, and
		// ${ref}, whose own value refers to a.
		child.setValue("b", "${a}-${c:-d}-${zz}-${ref}");

		// Trace: a gives 1, c gives d, zz gives empty, and ref expands to ${a} and then to 1, so
		// the result is 1-d--1. Substitution is recursive.
		assertEquals("1-d--1", PropertiesConstants.getString(child, "b", "x"));
		// getRaw returns the stored text without substitution.
		assertEquals("${a}-${c:-d}-${zz}-${ref}", PropertiesConstants.getRaw(child, "b", "x"));
		assertEquals("1", PropertiesConstants.getString(child, "a", "x"));
		// this level only: the direct lookup stops here, ${...} in the value or default still reach the chain
		assertEquals("x", PropertiesConstants.getString(child, "a", "x", true));
		assertEquals("x", PropertiesConstants.getRaw(child, "a", "x", true));
		// none is not set at this level, so the default ${a:-2} is used, and it still resolves a
		// from root to 1.
		assertEquals("1", PropertiesConstants.getString(child, "none", "${a:-2}", true));
		// an unknown name gives "", an empty result gives the default, text without braces stays
		assertEquals("dft", PropertiesConstants.transform(child, "${zz}", "dft"));
		assertEquals("$status", PropertiesConstants.transform(child, "$status", "dft"));
		assertEquals("dft", PropertiesConstants.transform(child, null, "dft"));
		assertEquals("dft", PropertiesConstants.transform(null, "${a}", "dft"));
		assertEquals("dft", PropertiesConstants.getString(null, "a", "dft"));
		// typed forms parse and fall back to the default
		child.setValue("n", "12");
		child.setValue("bad", "1x");
		assertEquals(12, PropertiesConstants.getInt(child, "n", 5));
		assertEquals(5, PropertiesConstants.getInt(child, "bad", 5));
		// 1${zz:-0}3 becomes 103 and is then parsed as a long, because the default is a long.
		assertEquals(103L, PropertiesConstants.transform(child, "1${zz:-0}3", 0L));
		// ${t:-true} gives "true", which is parsed as a boolean because the default is a boolean.
		assertTrue(PropertiesConstants.transform(child, "${t:-true}", false));

		// a write stays at its level; asMap and list give that level only
		child.setValue("a", "2");
		assertEquals("1", root.getValue("a", null));
		// Setting null removes the value at this level, so the parent's 1 shows through.
		child.setValue("a", null);
		assertEquals("1", child.getValue("a", null));
		// child holds b, n and bad at its own level, since a was removed, giving 3 entries.
		assertEquals(3, child.asMap().size());
		List<Pair<String, String>> listed = new ArrayList<>();
		child.list(listed);
		assertEquals(3, listed.size());

		root.setValue("loop", "x${loop}");
		// A value that refers to itself stops after some rounds instead of looping forever; only
		// the xxx prefix is checked.
		assertTrue(root.transform("${loop}").startsWith("xxx"));
	}

	@Test
	public void xmlAndProviderProperties() throws Exception {
		Element e = XmlTools.loadFromInputStream(new ByteArrayInputStream(
				"<e id=\"${a}\" empty=\"\"/>".getBytes())).getDocumentElement();
		DefaultProperties root = new DefaultProperties();
		root.setValue("a", "1");
		root.setValue("empty", "fromParent");
		// The element's attributes act as the local level, with root as parent.
		XmlElementProperties p = new XmlElementProperties(e, root);
		// id="${a}" still resolves through the parent with the level-only flag, since only the
		// direct lookup is limited.
		assertEquals("1", PropertiesConstants.getString(p, "id", "", true));
		// An attribute that is present but empty gives "" and does not fall back to the parent's
		// value.
		assertEquals("", PropertiesConstants.getRaw(p, "empty", null));
		p.setValue("id", "local");
		assertEquals("local", PropertiesConstants.getRaw(p, "id", null));
		// setValue does not write the element's attribute.
		assertEquals("${a}", e.getAttribute("id"));
		// asMap still holds 2 entries, id and empty, so the override replaces id and adds nothing.
		assertEquals(2, p.asMap().size());

		// The lambda answers x itself and returns the given default for any other name, which lets
		// a resolve from root.
		DataProviderProperties dp = new DataProviderProperties((n, ctx, d) -> n.equals("x") ? "X" : d, root);
		assertEquals("X-1", dp.transform("${x}-${a}"));
	}

	/**
	 * A toolkit whose configure asks Settings for another toolkit, JsonFactory.
	 */
	public static class Outer implements Configurable {
		JsonFactory json;

		@Override
		public void configure(Properties p) {
			json = Settings.getToolkit(JsonFactory.class);
		}
	}

	/**
	 * A toolkit whose configure asks for itself; the test expects BaseException from this.
	 */
	public static class Self implements Configurable {
		@Override
		public void configure(Properties p) {
			Settings.getToolkit(Self.class);
		}
	}

	@Test
	public void toolkitIsOneConfiguredInstance() {
		JsonFactory json = Settings.getToolkit(JsonFactory.class);
		// getToolkit builds each class once and returns that same instance afterwards.
		assertSame(json, Settings.getToolkit(JsonFactory.class));
		assertSame(Settings.getToolkit(YamlFactory.class), Settings.getToolkit(YamlFactory.class));
		// a configure that asks for another toolkit works, one asking for itself fails
		assertSame(json, Settings.getToolkit(Outer.class).json);
		assertThrows(BaseException.class, () -> Settings.getToolkit(Self.class));

		// With no http.encoding set, the default is utf-8. Setting it on the global settings
		// changes the result at once.
		assertEquals("utf-8", Settings.getDefaultEncoding());
		Settings.get().setValue("http.encoding", "gbk");
		try {
			assertEquals("gbk", Settings.getDefaultEncoding());
		} finally {
			// Clears the override, so later tests see the default encoding again.
			Settings.get().setValue("http.encoding", null);
		}
	}
}
