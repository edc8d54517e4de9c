/*
 * Exercises the static helpers for dates, numbers and bytes, the URL parameter builder and the
 * file digest helpers, each through a round trip or a fixed expected value.
 */
package com.renrilia.util;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.Settings;

import java.io.File;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ToolsTest {

	@Test
	public void dateTools() {
		ZonedDateTime t = DateTools.of(2024, 1, 2, 3, 4, 5);
		// With no pattern given, the text is read as year, month, day, hour, minute and second
		// digits with no separators.
		assertEquals(t, DateTools.parseDate("20240102030405"));
		assertEquals(DateTools.of(2024, 1, 2), DateTools.parseDate("2024-01-02", "yyyy-MM-dd"));
		assertEquals("2024-01-02 03:04", DateTools.transform("20240102030405", DateTools.DFT_PATTERN, "yyyy-MM-dd HH:mm"));
		assertEquals(t, DateTools.ofMilli(DateTools.toMilli(t)));
		assertEquals(TimeUnit.MINUTES, DateTools.fromName("MINUTES"));
		// An unknown unit name falls back to SECONDS instead of throwing.
		assertEquals(TimeUnit.SECONDS, DateTools.fromName("bogus"));
	}

	@Test
	public void typeTools() {
		assertEquals(7, TypeTools.getInt("7", 1));
		// A decimal text is not an int, so the default 1 is returned.
		assertEquals(1, TypeTools.getInt("7.5", 1));
		assertTrue(TypeTools.isLong("-12") && !TypeTools.isLong("1.2"));
		// A leading or trailing dot and an exponent are accepted, but an exponent needs a mantissa
		// in front of it.
		assertTrue(TypeTools.isDouble("1.") && TypeTools.isDouble(".5") && TypeTools.isDouble("1.5e3") && !TypeTools.isDouble("e3"));
		// The hex output is padded to eight lower-case digits, so 255 gives 000000ff.
		assertEquals("000000ff", TypeTools.hex(255));
		byte[] data = { 0, (byte) 0xfb, (byte) 0xff };
		// Each encode and decode pair, with matching flags, must give back the input bytes,
		// including the bytes above 0x7f.
		assertArrayEquals(data, TypeTools.string2byte(TypeTools.byte2string(data, true, false), true));
		assertEquals("APv_", TypeTools.byte2string(data, false, true));
		assertArrayEquals(data, TypeTools.string2byte(TypeTools.byte2string(data, false, false), false));
		// Placeholders are filled only as far as there are arguments, so the second {} stays as
		// literal text.
		assertEquals("a=1, b={}", TypeTools.format("a={}, b={}", 1));
	}

	@Test
	public void urlBuilder() {
		// A new parameter goes in front of the existing query and before the fragment. Values are
		// form-encoded, so a space becomes + and & becomes %26, and a parameter with an empty
		// value is dropped.
		assertEquals("http://h/p?b=x+y%26&a=1#f",
				new UrlBuilder("http://h/p?a=1#f").addParameter("b", "x y&").addParameter("c", "").build());
		assertEquals("http://h/p?b=2&c=3", new UrlBuilder("http://h/p").addParameter("b", "2").addParameter("c", "3").build());
		// With build(true), the query inside the fragment route is the one that is extended.
		assertEquals("http://h/#/r?b=2&c=1", new UrlBuilder("http://h/#/r?c=1").addParameter("b", "2").build(true));
	}

	@Test
	public void fileDigest(@TempDir File dir) throws Exception {
		String md5 = "900150983cd24fb0d6963f7d28e17f72";
		File f = new File(dir, "abc.txt");
		Files.writeString(f.toPath(), "abc");
		assertEquals(md5, FileTools.getFileDigestFromContent("abc"));
		assertEquals(md5, FileTools.getFileDigest(f));
		assertEquals(md5, FileTools.getFileDigest(f.getPath()));
		assertEquals(md5, FileTools.getFileDigest(Settings.getResourceFactory(), "file://" + f.getAbsolutePath()));
		// A missing file gives null instead of throwing, both by plain path and through the
		// resource factory.
		assertNull(FileTools.getFileDigest(new File(dir, "none").getPath()));
		assertNull(FileTools.getFileDigest(Settings.getResourceFactory(), "java:///none"));
	}
}
