/*
 * Fans each item and each flush out to the child handlers in element order, on the caller's
 * thread. onConfigure builds the children with HandlerFactory and passes each through add, the
 * hook SwitchHandler overrides to index children by case.
 */
package com.renrilia.stream.impl;

import com.renrilia.settings.Properties;
import com.renrilia.stream.AbstractHandler;
import com.renrilia.stream.Flowable;
import com.renrilia.stream.Handler;
import com.renrilia.stream.HandlerFactory;
import com.renrilia.util.XmlTools;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>A handler that hands every item to each of its child handlers,
 * configured by the child elements {@code <handler module=...>}.</p>
 *
 */
public class HubHandler<D extends Flowable> extends AbstractHandler<D> {

	protected List<Handler<D>> handlers = new ArrayList<>();

	@Override
	protected void onHandle(D data, long timestamp) {
		// An exception from one child is not caught, so later children miss that item.
		for (Handler<D> handler : this.handlers) {
			handler.handle(data, timestamp);
		}
	}

	@Override
	protected void onFlush(long timestamp) {
		for (Handler<D> handler : this.handlers) {
			handler.flush(timestamp);
		}
	}

	@Override
	protected void onConfigure(Element e, Properties p) {
		NodeList nodeList = XmlTools.getNodeListByPath(e, "handler");
		HandlerFactory<D> f = new HandlerFactory<>();
		for (int i = 0; nodeList != null && i < nodeList.getLength(); i++) {
			Node n = nodeList.item(i);
			// Non-element nodes are skipped, and a child that fails to build is logged and left
			// out while the rest are still added.
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				try {
					add((Element) n, f.newInstance((Element) n, p));
				} catch (Exception ex) {
					LOG.error("Failed to create handler:{}", XmlTools.node2String(n), ex);
				}
			}
		}
	}

	/**
	 * Add a child handler made from its element
	 */
	protected void add(Element e, Handler<D> handler) {
		// Children are appended, so configuring twice adds them twice.
		this.handlers.add(handler);
	}
}
