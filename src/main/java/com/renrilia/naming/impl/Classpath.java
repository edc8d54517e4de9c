package com.renrilia.naming.impl;

import com.renrilia.settings.Settings;

import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Like LocalPath, but the folder (attribute path, as /com/x/y) is on the
 * classpath
 */
public abstract class Classpath<O> extends LocalPath<O> {

	@Override
	protected InputStream open(String id) throws Exception {
		String folder = StringUtils.strip(path, "/");
		return Settings.getClassLoader().getResourceAsStream(folder + "/" + id + ".xml");
	}
}
