/*
 * Runs each listed validator id against one value that must pass and, where given, one that must
 * fail. Each failing value is checked both as a boolean and in throwing mode, where the failure
 * must carry the ValueNotValid code.
 */
package com.renrilia.validator;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Settings;
import com.renrilia.util.CodeException;

import org.junit.jupiter.api.Test;

class ValidatorFactoryTest {

	@Test
	void shippedValidatorsCheckGoodAndBadValues() {
		DefaultProperties ctx = new DefaultProperties(Settings.get());
		// The bad values for pwd-contain and for the similarity ids contain this user name.
		ctx.setValue("username", "alice");
		String[][] cases = {
				// id, good value, bad value (null: none fails)
				{ "null", "anything", null },
				{ "length", "abcdefgh", "abc" },
				{ "regex", "abc_1", "a-b" },
				{ "matcher", "a@b", "ab" },
				{ "combo", "pa55word", "qwerty123" },
				{ "pwd-keyboard", "pa55word", "asdf" },
				{ "pwd-contain", "pa55word", "alice123" },
				{ "pwd-cos", "xyz", "alice" },
				{ "pwd-jaccard", "xyz", "alice" },
				{ "pwd-sorensen-dice", "xyz", "alice" } };
		for (String[] c : cases) {
			Validator v = ValidatorFactory.get().lookup(c[0]);
			assertNotNull(v, c[0]);
			assertTrue(v.check(c[1], ctx, false), c[0]);
			if (c[2] != null) {
				assertFalse(v.check(c[2], ctx, false), c[0]);
				// With true, a failing check throws instead of returning false.
				CodeException ex = assertThrows(CodeException.class, () -> v.check(c[2], ctx, true), c[0]);
				assertEquals("ValueNotValid", ex.getCode());
			}
		}
		assertNull(ValidatorFactory.get().lookup("no-such"));
	}

	@Test
	void keyboardRunOfShiftedDigits() {
		Validator v = ValidatorFactory.get().lookup("pwd-keyboard");
		// Shifted digits such as !@# count as a keyboard run too.
		assertFalse(v.check("x!@#y", new DefaultProperties(Settings.get()), false));
	}
}
