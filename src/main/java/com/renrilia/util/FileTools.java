/*
 * Computes MD5 hex digests of files, resource-factory sources, streams and strings through
 * commons-codec. The overloads that open a source themselves log any failure and return null
 * instead of throwing. The InputStream overload passes IOException to its caller. getFile wraps
 * the plain File constructors.
 */
package com.renrilia.util;

import com.renrilia.resource.ResourceFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines the utility of file.
 * 
 */
public class FileTools {

	protected static final Logger LOG = LoggerFactory
			.getLogger(FileTools.class);

	private FileTools() {
	}

	public static String getFileDigest(ResourceFactory rf, String src) {
		InputStream in = null;
		try {
			in = rf.load(src, null);
			return DigestUtils.md5Hex(in);
		} catch (Exception ex) {
			LOG.error("The config file is not a valid file, url = {}", src, ex);
			// A null digest signals a failed load or read, so callers must check for it.
			return null;
		} finally {
			IOTools.close(in);
		}
	}

	public static String getFileDigest(File file) {
		InputStream in = null;
		try {
			in = Files.newInputStream(file.toPath());
			return getFileDigest(in);
		} catch (Exception e) {
			LOG.error("Can not open file:{}", file.getPath());
			LOG.error(ExceptionUtils.getStackTrace(e));
		} finally {
			IOTools.close(in);
		}
		return null;
	}

	public static String getFileDigest(InputStream in) throws IOException {
		// Reads the stream to its end but does not close it; closing is left to the caller.
		return DigestUtils.md5Hex(in);
	}

	public static String getFileDigest(String filePath) {
		File file = new File(filePath);
		// A missing path or a directory returns null without logging, unlike a file that exists
		// but cannot be opened.
		if (file.exists() && file.isFile()) {
			return getFileDigest(file);
		} else {
			return null;
		}
	}

	public static File getFile(String path) {
		return new File(path);
	}

	public static File getFile(File parent, String child) {
		return new File(parent, child);
	}

	public static String getFileDigestFromContent(String content) {
		// commons-codec encodes the string as UTF-8 before hashing, so equal text always gives the
		// same digest whatever the platform charset.
		return DigestUtils.md5Hex(content);
	}

}
