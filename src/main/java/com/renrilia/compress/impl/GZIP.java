/*
 * Provides gzip streams from java.util.zip for the byte-array and stream-copy methods of
 * AbstractCompressor.
 */
package com.renrilia.compress.impl;

import com.renrilia.compress.AbstractCompressor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip compressor (java.util.zip)
 */
public class GZIP extends AbstractCompressor {

	@Override
	public OutputStream getOutputStream(OutputStream out) throws IOException {
		return new GZIPOutputStream(out);
	}

	@Override
	public InputStream getInputStream(InputStream in) throws IOException {
		return new GZIPInputStream(in);
	}

	/**
	 * finish writes the gzip trailer while leaving the caller's stream open; the cast requires a
	 * stream from getOutputStream.
	 */
	@Override
	protected void finish(OutputStream out) throws IOException {
		((GZIPOutputStream) out).finish();
	}
}
