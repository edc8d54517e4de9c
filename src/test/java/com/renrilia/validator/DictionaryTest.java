/*
 * Looks up the shipped password dictionary validator and checks that a common digit run fails
 * while a mixed phrase passes; the false argument asks for a boolean result instead of an
 * exception.
 */
package com.renrilia.validator;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.Settings;

import org.junit.jupiter.api.Test;

class DictionaryTest {

	@Test
	void weakWords() {
		Validator dictionary = ValidatorFactory.get().lookup("pwd-dictionary");
		assertFalse(dictionary.check("123456", Settings.get(), false));
		assertTrue(dictionary.check("Qz7-lanterns", Settings.get(), false));
	}
}
