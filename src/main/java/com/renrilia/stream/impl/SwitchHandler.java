package com.renrilia.stream.impl;

import com.renrilia.stream.Flowable;
import com.renrilia.stream.Handler;
import com.renrilia.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * <p>A handler that hands an item to the one child handler whose {@code case}
 * attribute equals the stats dimension of the item (the event type, the span operation),
 * else to the child whose case is {@code default}.</p>
 *
 */
public class SwitchHandler<D extends Flowable> extends HubHandler<D> {

	protected Map<String, Handler<D>> cases = new HashMap<>();

	@Override
	protected void onHandle(D data, long timestamp) {
		Handler<D> handler = this.cases.get(data.getStatsDimension());
		if (handler == null) {
			handler = this.cases.get(Constants.DFT);
		}
		if (handler != null) {
			handler.handle(data, timestamp);
		}
	}

	@Override
	protected void add(Element e, Handler<D> handler) {
		super.add(e, handler);
		this.cases.put(e.getAttribute(Constants.ATTR_CASE), handler);
	}
}
