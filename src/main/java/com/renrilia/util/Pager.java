/*
 * Holds the keyword, offset and limit of a scan as set at construction; nothing is checked or
 * changed afterwards.
 */
package com.renrilia.util;

/**
 * Keyword, offset and limit of a scan
 */
public class Pager {

	protected String keyword;

	protected int offset;

	protected int limit;

	public Pager(String keyword, int offset, int limit) {
		this.keyword = keyword;
		this.offset = offset;
		this.limit = limit;
	}

	public String getKeyword() {
		return keyword;
	}

	public int getOffset() {
		return offset;
	}

	public int getLimit() {
		return limit;
	}
}
