/*
 * Contract for a compression codec, offered on whole byte arrays, by copying one stream to
 * another, and as wrappers around existing streams.
 */
package com.renrilia.compress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Compressor {
	
	byte[] compress(byte[] content);
	
	byte[] decompress(byte[] content);
	
	void compress(InputStream in,OutputStream out);
	
	void decompress(InputStream in,OutputStream out);
	
	OutputStream getOutputStream(OutputStream out) throws IOException;
	
	InputStream getInputStream(InputStream in) throws IOException;

}
