package com.renrilia.naming;

import com.renrilia.settings.Properties;
import com.renrilia.settings.Settings;
import com.renrilia.util.Constants;
import com.renrilia.util.Factory;
import com.renrilia.util.IOTools;
import com.renrilia.util.XMLConfigurable;
import com.renrilia.util.XmlTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A registry of named objects, kept in naming contexts. The contexts are the
 * child elements context of the root element, each with its class in module,
 * by default the class given to the constructor; lookup asks them in order.
 */
public class Naming<O> implements XMLConfigurable {

	protected static final Logger LOG = LoggerFactory.getLogger(Naming.class);

	protected String dftClass;

	protected List<Context<O>> contexts = new ArrayList<Context<O>>();

	/**
	 * @param dftClass the default class of the contexts
	 */
	public Naming(String dftClass) {
		this.dftClass = dftClass;
	}

	/**
	 * Configure the naming from the XML resource master, or secondary if
	 * master can not be loaded
	 * 
	 * @return naming
	 */
	public static <O> Naming<O> configure(Naming<O> naming, Properties p, String master, String secondary) {
		InputStream in = null;
		try {
			in = Settings.getResourceFactory().load(master, secondary, null);
			naming.configure(XmlTools.loadFromInputStream(in).getDocumentElement(), p);
		} catch (Exception ex) {
			LOG.error("Can not load naming from {}", master, ex);
		} finally {
			IOTools.close(in);
		}
		return naming;
	}

	@Override
	public void configure(Element root, Properties p) {
		NodeList nodes = XmlTools.getNodeListByPath(root, "context");
		Factory<Context<O>> f = new Factory<Context<O>>();
		for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			try {
				contexts.add(f.newInstance(e, p, Constants.ATTR_MODULE, dftClass));
			} catch (Exception ex) {
				LOG.error("Can not create naming context from element:{}", XmlTools.node2String(e), ex);
			}
		}
	}

	/**
	 * @return the object of the id from the first context that has it, or
	 *         null
	 */
	public O lookup(String id) {
		for (Context<O> context : contexts) {
			O found = context.lookup(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Add the objects of every context to result
	 * 
	 * @return result
	 */
	public List<O> list(List<O> result) {
		for (Context<O> context : contexts) {
			context.list(result);
		}
		return result;
	}
}
