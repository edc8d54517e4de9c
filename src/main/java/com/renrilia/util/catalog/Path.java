/*
 * Holds a slash-separated path that is never null; append and getId work on text only, and append
 * returns a new Path instead of changing this one.
 */
package com.renrilia.util.catalog;

/**
 * An immutable slash path
 */
public class Path {

	protected final String path;

	public Path(String path) {
		// Null becomes the empty path, which isRoot treats like "/".
		this.path = path == null ? "" : path;
	}

	public Path append(String name) {
		// A single slash is kept between parts: "/a" plus "b" and "/a/" plus "b" both give "/a/b".
		return new Path(path.endsWith("/") ? path + name : path + "/" + name);
	}

	/**
	 * The last segment
	 */
	public String getId() {
		// A trailing slash is dropped first, so "/a/b/" gives "b"; a path with no slash is
		// returned whole.
		String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		return p.substring(p.lastIndexOf('/') + 1);
	}

	public String getPath() {
		return path;
	}

	public boolean isRoot() {
		return path.isEmpty() || path.equals("/");
	}

	@Override
	public String toString() {
		return path;
	}
}
