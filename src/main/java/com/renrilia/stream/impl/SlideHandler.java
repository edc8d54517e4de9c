/*
 * Holds a single downstream handler built from the first handler child element. Subclasses
 * implement onHandle and decide what reaches it, while flushes are passed down as they are.
 */
package com.renrilia.stream.impl;

import com.renrilia.settings.Properties;
import com.renrilia.stream.AbstractHandler;
import com.renrilia.stream.Flowable;
import com.renrilia.stream.Handler;
import com.renrilia.stream.HandlerFactory;
import com.renrilia.util.XmlTools;

import org.w3c.dom.Element;

/**
 * <p>A handler that passes items on to one downstream handler,
 * configured by the child element {@code <handler module=...>}.</p>
 *
 */
public abstract class SlideHandler<D extends Flowable> extends AbstractHandler<D> {

	protected Handler<D> slidingHandler = null;

	/**
	 * Null when the element had no handler child or its creation failed.
	 */
	protected Handler<D> getSlidingHandler() {
		return this.slidingHandler;
	}

	@Override
	protected void onFlush(long timestamp) {
		if (this.slidingHandler != null) {
			this.slidingHandler.flush(timestamp);
		}
	}

	@Override
	protected void onConfigure(Element e, Properties p) {
		// Only the first handler child is used; any others are ignored.
		Element elem = XmlTools.getFirstElementByPath(e, "handler");
		if (elem != null) {
			try {
				this.slidingHandler = new HandlerFactory<D>().newInstance(elem, p);
			} catch (Exception ex) {
				LOG.error("Failed to create handler:{}", XmlTools.node2String(elem), ex);
			}
		}
	}
}
