package com.renrilia.resource;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.Settings;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ResourceFactoryTest {

	/**
	 * Reads the whole stream as text in the platform default charset and closes it.
	 */
	private static String read(InputStream in) throws Exception {
		try (InputStream i = in) {
			return new String(i.readAllBytes());
		}
	}

	@Test
	public void loadsBySchemeWithFallback(@TempDir File dir) throws Exception {
		ResourceFactory rf = Settings.getResourceFactory();
		String java = ResourceFactory.getResourcePath("/renrilia.except.xml");
		assertEquals("java:///com/renrilia/conf/renrilia.except.xml", java);
		assertTrue(read(rf.load(java, null)).contains("<except"));

		File f = new File(dir, "a.txt");
		Files.writeString(f.toPath(), "hello");
		assertEquals("hello", read(rf.load("file://" + f.getAbsolutePath(), null)));
		// A plain file path is not a URI path, yet it still loads as a file.
		assertEquals("hello", read(rf.load(f.getPath(), null)));
		assertFalse(ResourceFactory.isUriPath(f.getPath()));

		assertNull(rf.load("java:///missing.txt", null));
		// The three-argument load tries the first location and, when that gives null, the second.
		assertEquals("hello", read(rf.load("java:///missing.txt", f.getPath(), null)));
		assertEquals("hello", read(rf.load(new File(dir, "none").getPath(), "file://" + f.getAbsolutePath(), null)));
		// An empty second location also gives null.
		assertNull(rf.load(new File(dir, "none").getPath(), "", null));
	}
}
