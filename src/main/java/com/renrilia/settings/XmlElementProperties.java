/*
 * Exposes an XML element's attributes as one property level over a parent chain, with a local
 * overlay for values set at runtime.
 */
package com.renrilia.settings;

import com.renrilia.matcher.CommonMatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Properties over the attributes of an XML element.
 * Values set here stay in a local overlay and never change the element.
 */
public class XmlElementProperties extends DefaultProperties {

	protected Element element = null;

	public XmlElementProperties(Element e, Properties parent) {
		super(parent);
		this.element = e;
	}

	@Override
	protected String get(String name) {
		String value = super.get(name);
		// DOM getAttribute returns "" for a missing attribute, so hasAttribute is checked to
		// return null and let the parent chain answer; a present but empty attribute stops the
		// walk, and getValue then falls to its default.
		if (value == null && name != null && element != null && element.hasAttribute(name)) {
			value = element.getAttribute(name);
		}
		return value;
	}

	@Override
	public void list(List<Pair<String, String>> result, CommonMatcher excludes) {
		Map<String, Object> map = asMap();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (excludes == null || !excludes.match(entry.getKey(), this)) {
				result.add(Pair.of(entry.getKey(), entry.getValue().toString()));
			}
		}
	}

	@Override
	public Map<String, Object> asMap() {
		Map<String, Object> result = new HashMap<String, Object>();
		if (element != null) {
			NamedNodeMap attrs = element.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Attr attr = (Attr) attrs.item(i);
				result.put(attr.getName(), attr.getValue());
			}
		}
		// Overlay values are put last, so they replace attributes of the same name.
		result.putAll(values);
		return result;
	}
}
