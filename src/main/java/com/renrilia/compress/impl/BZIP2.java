/*
 * Provides bzip2 streams from commons-compress for the byte-array and stream-copy methods of
 * AbstractCompressor.
 */
package com.renrilia.compress.impl;

import com.renrilia.compress.AbstractCompressor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * bzip2 compressor (commons-compress)
 */
public class BZIP2 extends AbstractCompressor {

	@Override
	public OutputStream getOutputStream(OutputStream out) throws IOException {
		return new BZip2CompressorOutputStream(out);
	}

	@Override
	public InputStream getInputStream(InputStream in) throws IOException {
		return new BZip2CompressorInputStream(in);
	}

	/**
	 * The cast relies on out having come from getOutputStream; finish writes the end of the bzip2
	 * data without closing the caller's stream.
	 */
	@Override
	protected void finish(OutputStream out) throws IOException {
		((BZip2CompressorOutputStream) out).finish();
	}
}
