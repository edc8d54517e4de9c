package com.renrilia.naming.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Like LocalPath, but an object is read again when its file has changed since
 * it was read
 */
public abstract class HotPath<O> extends LocalPath<O> {

	/**
	 * id -> last modified time of the file when it was read
	 */
	protected Map<String, Long> modified = new ConcurrentHashMap<String, Long>();

	@Override
	public synchronized O lookup(String id) {
		Long read = modified.get(id);
		if (read != null && read != getFile(id).lastModified()) {
			objects.remove(id);
		}
		return super.lookup(id);
	}

	@Override
	protected O load(String id) {
		modified.put(id, getFile(id).lastModified());
		return super.load(id);
	}
}
