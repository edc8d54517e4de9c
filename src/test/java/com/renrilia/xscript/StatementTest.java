/*
 * Runs each statement inside a small script and checks the values it leaves in the context or in
 * the document. run builds the script from the given tags and starts a fresh context over the
 * global settings with x set to 1. It also keeps the document map in the static doc field, so the
 * yaml tests can read what was written. Since doc is replaced on every run, a test must read it
 * before calling run again.
 */
package com.renrilia.xscript;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.crypt.Cryptor;
import com.renrilia.crypt.CryptorFactory;
import com.renrilia.settings.Settings;
import com.renrilia.util.CodeException;
import com.renrilia.xscript.dom.json.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

import org.junit.jupiter.api.Test;

/**
 * The statements of xscript.lang, xscript.doc and xscript.util, each run in a script
 */
class StatementTest {

	/**
	 * Backing map of the last run's root document; every call to run replaces it.
	 */
	static Map<String, Object> doc;

	/** Build the script, run it in a context over Settings.get() with x=1, return the context */
	static LogicletContext run(String statements) throws Exception {
		Script script = Script.create(ScriptTest.xml("<script>" + statements + "</script>"), Settings.get());
		LogicletContext ctx = new LogicletContext(Settings.get());
		ctx.setValue("x", "1");
		doc = new HashMap<>();
		JsonObject root = new JsonObject("root", doc);
		script.execute(root, root, ctx, null);
		return ctx;
	}

	@Test
	void var() throws Exception {
		// raw keeps the ${} text unresolved, and ref reads the value from the named variable. dft
		// is used when the value comes out empty or the referenced variable is missing, so d
		// becomes 10 and f becomes z.
		LogicletContext ctx = run("<var id='a' value='${x}'/><var id='b' value='${x}' raw='true'/>"
				+ "<var id='c' value='x' ref='true'/><var id='d' value='${none}' dft='${x}0'/>"
				+ "<var id='e' value='b' ref='true' raw='true'/><var id='f' value='none' ref='true' dft='z'/>");
		assertEquals("1", ctx.getRawValue("a", null, true));
		assertEquals("${x}", ctx.getRawValue("b", null, true));
		assertEquals("1", ctx.getRawValue("c", null, true));
		assertEquals("10", ctx.getRawValue("d", null, true));
		// e reads b by reference, and raw keeps b's stored text ${x} as it is.
		assertEquals("${x}", ctx.getRawValue("e", null, true));
		assertEquals("z", ctx.getRawValue("f", null, true));
	}

	@Test
	void vars() throws Exception {
		LogicletContext ctx = run("<vars p='${x}2' q='q'/>");
		assertEquals("12", ctx.getRawValue("p", null, true));
		assertEquals("q", ctx.getRawValue("q", null, true));
	}

	@Test
	void check() throws Exception {
		LogicletContext ctx = run("<var id='v' value='abcdefgh'/><check id='v' validator='length'/><check id='w' dft='d${x}'/>");
		assertEquals("d1", ctx.getValue("w", null));
		// A missing id with no dft fails at once with ParaNotFound, and the message names the
		// parameter.
		CodeException ex = assertThrows(CodeException.class, () -> run("<check id='none'/><var id='after' value='1'/>"));
		assertEquals("ParaNotFound", ex.getCode());
		assertEquals("Can not find parameter:none", ex.getMessage());
		// abc fails where abcdefgh passed above, so check throws ValueNotValid.
		ex = assertThrows(CodeException.class, () -> run("<var id='v' value='abc'/><check id='v' validator='length'/>"));
		assertEquals("ValueNotValid", ex.getCode());
	}

	@Test
	void validator() throws Exception {
		// Unlike check, a failing validator does not throw: its result goes to r and its failure
		// code to r.code, while a passing one stores true.
		LogicletContext ctx = run("<validator id='r' type='combo' value='abc'><var id='all' value='${all}${r.result};'/></validator>"
				+ "<validator id='ok' type='length' value='abcdefgh'/>");
		assertEquals("false;true;", ctx.getValue("all", null));
		assertEquals("false", ctx.getValue("r", null));
		assertEquals("ValueNotValid", ctx.getValue("r.code", null));
		assertEquals("true", ctx.getValue("ok", null));
	}

	@Test
	void capture() throws Exception {
		// Each match runs the children with the groups in var1 and var2, so all collects one entry
		// per match. The status attribute names the variable that records whether anything
		// matched, and $status is used when it is not given.
		LogicletContext ctx = run("<capture pattern='(\\w+)@(\\w+)' value='a@b c@d'>"
				+ "<var id='all' value='${all}${var1}-${var2};'/></capture>"
				+ "<capture pattern='(\\d+)' value='none' status='found'/>");
		assertEquals("a-b;c-d;", ctx.getValue("all", null));
		assertEquals("true", ctx.getValue("$status", null));
		assertEquals("false", ctx.getValue("found", null));
		// a failing statement inside the capture reaches the caller
		CodeException ex = assertThrows(CodeException.class, () -> run("<capture pattern='(\\w+)' value='a'><check id='none'/></capture>"));
		assertEquals("ParaNotFound", ex.getCode());
	}

	@Test
	void yamlWrite() throws Exception {
		// &#10; puts a newline in the attribute, so the content is two YAML lines. The nested
		// extend writes into conf, and the last one, at top level, writes straight into the
		// document. Scalars come back as strings, as 1, 3 and 4 show.
		run("<yaml-write tag='conf' content='a: ${x}&#10;b: [p, q]'>"
				+ "<yaml-write extend='true' content='c: 3'/></yaml-write>"
				+ "<var id='yml' value='d: 4'/><yaml-write extend='true' ref='true' content='yml'/>");
		assertEquals(Map.of("a", "1", "b", List.of("p", "q"), "c", "3"), doc.get("conf"));
		assertEquals("4", doc.get("d"));
	}

	@Test
	void freemarker() throws Exception {
		// The first template sees the document built by its children, so name is Bob there, and
		// the unknown ${no.such} renders as empty text. The second template sees Ann written to
		// the root document.
		LogicletContext ctx = run("<util-fm id='hi' template='Hi ${name}, ${no.such}!'>"
				+ "<yaml-write extend='true' content='name: Bob'/></util-fm>"
				+ "<yaml-write extend='true' content='name: Ann'/><util-fm id='doc' template='${name}'/>");
		assertEquals("Hi Bob, !", ctx.getValue("hi", null));
		assertEquals("Ann", ctx.getValue("doc", null));
	}

	@Test
	void match() throws Exception {
		// A prefix in parentheses chooses the match kind, and a failed match skips the children
		// and writes false to its status variable. match-cron with last 0 runs its children for a
		// minute field of * but not for 60, which lies outside the minute range.
		LogicletContext ctx = run("<match pattern='(wildcard)a*' value='abc'><var id='m1' value='yes'/></match>"
				+ "<match pattern='(exact)x' value='y' status='s2'><var id='m2' value='yes'/></match>"
				+ "<match-cron pattern='* * * * *' last='0'><var id='c1' value='yes'/></match-cron>"
				+ "<match-cron pattern='60 * * * *' last='0' status='s4'><var id='c2' value='yes'/></match-cron>");
		assertEquals("yes", ctx.getValue("m1", null));
		assertEquals("true", ctx.getValue("$status", null));
		assertNull(ctx.getValue("m2", null));
		assertEquals("false", ctx.getValue("s2", null));
		assertEquals("yes", ctx.getValue("c1", null));
		assertNull(ctx.getValue("c2", null));
		assertEquals("false", ctx.getValue("s4", null));
	}

	@Test
	void decrypt() throws Exception {
		// data is the des3 ciphertext tagged (des3.md5), followed by a dot and the md5 of that
		// ciphertext under the same hex key.
		Cryptor des3 = CryptorFactory.newCryptor("des3");
		String hexKey = Hex.encodeHexString("k".getBytes());
		String enc = des3.encrypt("secret", hexKey, true, true);
		String data = "(des3.md5)" + enc + "." + CryptorFactory.newCryptor("md5").encrypt(enc, hexKey, true, true);
		LogicletContext ctx = run("<decrypt id='d1' in='" + des3.encrypt("plain", "key") + "' key='key'/>"
				+ "<var id='data' value='" + data + "'/><decrypt-data id='d2' in='data' ref='true' key='k'/>"
				+ "<decrypt-data id='d3' in='" + data + "0' key='k'/>");
		assertEquals("plain", ctx.getValue("d1", null));
		assertEquals("secret", ctx.getValue("d2", null));
		// Appending 0 breaks the digest check, so decrypt-data yields false instead of throwing.
		assertEquals("false", ctx.getValue("d3", null));
	}
}
