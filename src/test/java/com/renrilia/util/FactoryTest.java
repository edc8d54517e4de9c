/*
 * Checks that Factory builds objects from a class name, from properties, and from an XML element
 * whose module attribute names the class. It also checks the fallback to a secondary path when the
 * master path is missing. The two nested classes record which configure call reached them, so each
 * assertion shows whether the properties or the element were used.
 */
package com.renrilia.util;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

public class FactoryTest {

	/**
	 * Takes its name from the name property, or none when the property is absent, so a test can
	 * tell that the properties route reached it.
	 */
	public static class Plain implements Configurable {
		String name;

		@Override
		public void configure(Properties p) {
			name = PropertiesConstants.getString(p, "name", "none");
		}
	}

	/**
	 * Overrides the element route: it keeps the element so the test can check that the same
	 * instance arrived, and it reads its name from the attribute instead of the properties.
	 */
	public static class FromXml extends Plain implements XMLConfigurable {
		Element element;

		@Override
		public void configure(Element e, Properties p) {
			element = e;
			name = e.getAttribute("name");
		}
	}

	@Test
	public void createsByClassNameAndFromXml(@TempDir File dir) throws Exception {
		assertTrue(new Factory<Object>().newInstance(Plain.class.getName()) instanceof Plain);
		assertThrows(BaseException.class, () -> new Factory<Object>().newInstance("no.such.Class"));

		DefaultProperties p = new DefaultProperties();
		p.setValue("name", "fromProps");
		// pkg holds this test class's name, so the module attribute ${pkg}$FromXml below resolves
		// to the binary name of the nested FromXml class.
		p.setValue("pkg", FactoryTest.class.getName());
		Plain plain = (Plain) new Factory<Object>().newInstance(Plain.class.getName(), p);
		assertEquals("fromProps", plain.name);

		Element e = XmlTools.loadFromInputStream(new ByteArrayInputStream(
				"<x module=\"${pkg}$FromXml\" impl=\"\" name=\"fromXml\"/>".getBytes())).getDocumentElement();
		FromXml fromXml = (FromXml) new Factory<Object>().newInstance(e, p);
		assertEquals("fromXml", fromXml.name);
		assertSame(e, fromXml.element);
		// an empty attribute takes the default class; a Configurable gets the properties
		assertEquals("fromProps", ((Plain) new Factory<Object>().newInstance(e, p, "impl", Plain.class.getName())).name);
		// With no default class given, an empty impl attribute leaves nothing to load, so the call
		// throws.
		assertThrows(BaseException.class, () -> new Factory<Object>().newInstance(e, p, "impl"));

		// a missing master falls back to the secondary
		File secondary = new File(dir, "x.xml");
		Files.writeString(secondary.toPath(), "<x module=\"" + Plain.class.getName() + "\"/>");
		// The master path names a resource that does not exist, so the module is read from the
		// secondary file and a Plain configured from p comes back.
		Object o = new Factory<Object>().newInstanceFromPath("java:///missing.xml", secondary.getPath(), p);
		assertEquals("fromProps", ((Plain) o).name);
		// A missing master with an empty secondary path leaves no source to read, so a
		// BaseException is raised.
		assertThrows(BaseException.class,
				() -> new Factory<Object>().newInstanceFromPath(new File(dir, "none").getPath(), "", p));
	}
}
