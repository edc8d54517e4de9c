/*
 * Gives handlers an id and a configure step. The element's attributes are layered over the given
 * properties, the id is read, and the same layered properties go to onConfigure; handle and flush
 * delegate straight to the abstract hooks.
 */
package com.renrilia.stream;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.XMLConfigurable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * <p>The base of handlers, configured by an XML element.</p>
 *
 */
public abstract class AbstractHandler<D extends Flowable> implements Handler<D>, XMLConfigurable {

	/**
	 * Named after the runtime class, so subclasses log under their own names.
	 */
	protected final Logger LOG = LoggerFactory.getLogger(getClass());

	protected String id = "";

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public void handle(D data, long timestamp) {
		onHandle(data, timestamp);
	}

	@Override
	public void flush(long timestamp) {
		onFlush(timestamp);
	}

	/**
	 * Hands onConfigure the attributes of the element over the given properties.
	 */
	@Override
	public void configure(Element e, Properties p) {
		Properties props = new XmlElementProperties(e, p);
		// Read at the element level only; if it is absent or empty, the current id stays.
		this.id = PropertiesConstants.getString(props, "id", this.id, true);
		onConfigure(e, props);
	}

	protected abstract void onHandle(D data, long timestamp);

	protected abstract void onFlush(long timestamp);

	protected abstract void onConfigure(Element e, Properties p);
}
