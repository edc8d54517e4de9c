/*
 * Reloads objects from one local XML file whenever its digest changes, replacing the whole map
 * only after a successful parse.
 */
package com.renrilia.load.impl;

import com.renrilia.load.Loadable;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.FileTools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A HotLoader of the child elements getObjectXmlTag() of the root of a local
 * XML file (attribute path), read again when the file changes
 */
public abstract class HotFileLoader<O extends Loadable> extends HotLoader<O> {

	protected String path = "";

	protected String digest = null;

	protected Properties props = null;

	@Override
	public void configure(Properties p) {
		path = PropertiesConstants.getString(p, "path", path, true);
		// props must be set before super.configure, because that call runs doLoad(true), which
		// reads props.
		props = p;
		super.configure(p);
	}

	@Override
	protected synchronized void doLoad(boolean first) {
		String current = FileTools.getFileDigest(path);
		// An unreadable file (null digest) or an unchanged one keeps the current objects.
		if (current == null || current.equals(digest)) {
			return;
		}
		try {
			Map<String, O> found = new ConcurrentHashMap<String, O>();
			XmlObjects.create(XmlObjects.load(path, null), props, getObjectXmlTag(), getObjectDftClass(), found);
			objects = found;
			// The digest is stored only after success, so a file that failed to parse is tried
			// again on the next run.
			digest = current;
			LOG.info("Loaded {} objects from {}", found.size(), path);
		} catch (Exception ex) {
			LOG.error("Can not load objects from {}", path, ex);
		}
	}

	protected abstract String getObjectXmlTag();

	protected abstract String getObjectDftClass();
}
