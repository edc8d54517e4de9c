/*
 * Produces random identifiers: uuid strips the dashes from a random UUID, and the other two draw
 * each character independently from a fixed alphabet.
 */
package com.renrilia.util;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Random ids and keys
 */
public class KeyTools {

	/**
	 * One shared generator serves every call; SecureRandom can be used from several threads.
	 */
	protected static final SecureRandom random = new SecureRandom();

	protected static final String LOWERCASE = "abcdefghijklmnopqrstuvwxyz";

	protected static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private KeyTools() {
	}

	public static String uuid() {
		// A 36-character UUID string loses its four dashes, giving 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Random lowercase letters
	 */
	public static String lowercase(int length) {
		return random(LOWERCASE, length);
	}

	/**
	 * A random key of letters and digits
	 */
	public static String getKey(int length) {
		return random(CHARS, length);
	}

	private static String random(String chars, int length) {
		StringBuilder result = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each position picks a uniform index into the alphabet, e.g. one of 62 characters for
			// getKey; a length of zero or less gives an empty string.
			result.append(chars.charAt(random.nextInt(chars.length())));
		}
		return result.toString();
	}
}
