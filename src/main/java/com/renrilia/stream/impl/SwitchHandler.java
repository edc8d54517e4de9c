package com.renrilia.stream.impl;

import com.renrilia.settings.Properties;
import com.renrilia.stream.AbstractHandler;
import com.renrilia.stream.Flowable;
import com.renrilia.stream.Handler;
import com.renrilia.stream.HandlerFactory;
import com.renrilia.util.Constants;
import com.renrilia.util.XmlTools;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>A handler that hands an item to the one child handler whose {@code case}
 * attribute equals the stats dimension of the item (the event type, the span operation),
 * else to the child whose case is {@code default}.</p>
 *
 */
public class SwitchHandler<D extends Flowable> extends AbstractHandler<D> {

	protected Map<String, Handler<D>> handlers = new HashMap<>();

	@Override
	protected void onHandle(D data, long timestamp) {
		Handler<D> handler = this.handlers.get(data.getStatsDimension());
		if (handler == null) {
			handler = this.handlers.get(Constants.DFT);
		}
		if (handler != null) {
			handler.handle(data, timestamp);
		}
	}

	@Override
	protected void onFlush(long timestamp) {
		for (Handler<D> handler : this.handlers.values()) {
			handler.flush(timestamp);
		}
	}

	@Override
	protected void onConfigure(Element e, Properties p) {
		NodeList nodeList = XmlTools.getNodeListByPath(e, "handler");
		HandlerFactory<D> f = new HandlerFactory<>();
		for (int i = 0; nodeList != null && i < nodeList.getLength(); i++) {
			Node n = nodeList.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) n;
				try {
					this.handlers.put(elem.getAttribute(Constants.ATTR_CASE), f.newInstance(elem, p));
				} catch (Exception ex) {
					LOG.error("Failed to create handler:{}", XmlTools.node2String(elem), ex);
				}
			}
		}
	}
}
