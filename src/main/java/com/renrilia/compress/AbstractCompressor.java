package com.renrilia.compress;

import com.renrilia.util.BaseException;
import com.renrilia.util.TypeTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The byte[] and copy methods of a compressor, on top of its two stream methods.
 * The caller's streams are left open.
 */
public abstract class AbstractCompressor implements Compressor {

	/**
	 * Finish the compressed data of a stream from getOutputStream, without closing the wrapped stream
	 * 
	 * @param out the stream from getOutputStream
	 * @throws IOException
	 */
	protected abstract void finish(OutputStream out) throws IOException;

	@Override
	public byte[] compress(byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		compress(new ByteArrayInputStream(content), out);
		return out.toByteArray();
	}

	@Override
	public byte[] decompress(byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		decompress(new ByteArrayInputStream(content), out);
		return out.toByteArray();
	}

	@Override
	public void compress(InputStream in, OutputStream out) {
		try {
			OutputStream zip = getOutputStream(out);
			in.transferTo(zip);
			finish(zip);
		} catch (IOException ex) {
			throw new BaseException(TypeTools.format("Failed to compress data:{}", getClass().getSimpleName()), ex);
		}
	}

	@Override
	public void decompress(InputStream in, OutputStream out) {
		try {
			getInputStream(in).transferTo(out);
		} catch (IOException ex) {
			throw new BaseException(TypeTools.format("Failed to decompress data:{}", getClass().getSimpleName()), ex);
		}
	}
}
