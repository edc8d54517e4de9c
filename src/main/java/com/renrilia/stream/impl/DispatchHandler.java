package com.renrilia.stream.impl;

import com.renrilia.settings.Properties;
import com.renrilia.stream.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.w3c.dom.Element;

/**
 * <p>A handler that hands each item, off the caller's thread, to one of its child handlers
 * chosen by the hash of the item id. Each child has a worker thread of its own,
 * so the items it gets keep their order.</p>
 *
 */
public class DispatchHandler<D extends Flowable> extends HubHandler<D> {

	protected List<ExecutorService> workers = new ArrayList<>();

	@Override
	protected void onHandle(D data, long timestamp) {
		if (!this.handlers.isEmpty()) {
			int index = (String.valueOf(data.getId()).hashCode() & 0x7fffffff) % this.handlers.size();
			this.workers.get(index).execute(() -> this.handlers.get(index).handle(data, timestamp));
		}
	}

	@Override
	protected void onFlush(long timestamp) {
		for (int i = 0; i < this.handlers.size(); i++) {
			final int index = i;
			this.workers.get(index).execute(() -> this.handlers.get(index).flush(timestamp));
		}
	}

	@Override
	protected void onConfigure(Element e, Properties p) {
		super.onConfigure(e, p);
		for (int i = 0; i < this.handlers.size(); i++) {
			this.workers.add(Executors.newSingleThreadExecutor(r -> {
				Thread thread = new Thread(r, "dispatch-" + this.id);
				thread.setDaemon(true);
				return thread;
			}));
		}
	}
}
