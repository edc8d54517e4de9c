package com.renrilia.load.impl;

import com.renrilia.load.ScanListener;
import com.renrilia.load.Scanner;
import com.renrilia.settings.Properties;
import com.renrilia.util.XMLConfigurable;

import org.w3c.dom.Element;

/**
 * Hands an object of each child element getObjectXmlTag() of the element
 * that configures it (class in module, by default getObjectDftClass()) to
 * the listener; the objects are created anew on each scan. The scanner id is
 * the attribute id of that element.
 */
public abstract class InnerXmlScanner<O> implements Scanner<O>, XMLConfigurable {

	protected String id = "";

	protected Element element = null;

	protected Properties props = null;

	@Override
	public void configure(Element e, Properties p) {
		element = e;
		props = p;
		id = e.getAttribute("id");
	}

	@Override
	public void scan(ScanListener<O> listener) {
		scan(element, listener);
	}

	protected void scan(Element root, ScanListener<O> listener) {
		Object cookie = listener.begin(id);
		try {
			XmlObjects.<O>create(root, props, getObjectXmlTag(), getObjectDftClass(), (O o) -> listener.found(cookie, o));
		} finally {
			listener.end(cookie, id);
		}
	}

	protected abstract String getObjectXmlTag();

	protected abstract String getObjectDftClass();
}
