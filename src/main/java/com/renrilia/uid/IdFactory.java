/*
 * Reads generator definitions from an XML resource once, when configure is called, and keeps them
 * in a map keyed by each element's id attribute; getIdGenerator then serves lookups from the
 * instance the settings toolkit returns for this class. Both resource locations fall back to the
 * bundled default path when the properties do not set them.
 */
package com.renrilia.uid;

import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;
import com.renrilia.util.Factory;
import com.renrilia.util.IOTools;
import com.renrilia.util.XmlTools;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Id generators by domain, read once from renrilia.uid.xml (settings uid.master / uid.secondary).
 */
public class IdFactory extends Factory<IdGenerator> implements Configurable {

	protected static final Logger LOG = LoggerFactory.getLogger(IdFactory.class);

	protected static final String DEFAULT = ResourceFactory.getResourcePath("/renrilia.uid.xml");

	/**
	 * Filled only by configure; a later generator element with the same id replaces an earlier
	 * one.
	 */
	protected Map<String, IdGenerator> generators = new HashMap<String, IdGenerator>();

	@Override
	public void configure(Properties p) {
		String master = PropertiesConstants.getString(p, "uid.master", DEFAULT);
		String secondary = PropertiesConstants.getString(p, "uid.secondary", DEFAULT);
		InputStream in = null;
		try {
			in = Settings.getResourceFactory().load(master, secondary, null);
			Document doc = XmlTools.loadFromInputStream(in);
			NodeList nodes = XmlTools.getNodeListByPath(doc.getDocumentElement(), "generator");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				// Each generator is built by the inherited newInstance from its element and the
				// same properties passed to configure.
				generators.put(e.getAttribute("id"), newInstance(e, p));
			}
		} catch (Exception ex) {
			// Any failure, including a parse error, is logged with the master path and leaves the
			// generators already added in place; nothing is thrown to the caller.
			LOG.error("Failed to load id generators:{}", master, ex);
		} finally {
			// The stream may still be null here if loading failed; close accepts that.
			IOTools.close(in);
		}
	}

	/**
	 * The generator of a domain, or null if the domain is unknown
	 */
	public static IdGenerator getIdGenerator(String domain) {
		// HashMap lookup, so an unknown or null domain gives null rather than an exception.
		return Settings.getToolkit(IdFactory.class).generators.get(domain);
	}
}
