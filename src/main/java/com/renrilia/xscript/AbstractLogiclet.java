/*
 * Base for script statements: holds the tag and parent, turns XML configuration into
 * property-based configuration, and routes execute to the onExecute that each subclass supplies.
 */
package com.renrilia.xscript;

import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.xscript.dom.XsObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * The base of statements
 */
public abstract class AbstractLogiclet implements Logiclet {

	protected static final Logger LOG = LoggerFactory.getLogger(AbstractLogiclet.class);

	/**
	 * The xml tag of this statement
	 */
	protected String xmlTag;

	/**
	 * The parent statement, null for the root
	 */
	protected Logiclet parent;

	/**
	 * Segment builds children through this two-argument constructor shape, so subclasses are
	 * expected to offer it too.
	 */
	public AbstractLogiclet(String tag, Logiclet parent) {
		this.xmlTag = tag;
		this.parent = parent;
	}

	public String getXmlTag() {
		return xmlTag;
	}

	/**
	 * Does nothing by default; subclasses read their attributes here.
	 */
	@Override
	public void configure(Properties p) {
	}

	@Override
	public void configure(Element e, Properties p) {
		// The element's values are layered over p before the property form runs.
		configure(new XmlElementProperties(e, p));
	}

	@Override
	public void execute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		// Subclasses implement onExecute and leave execute to this base class.
		onExecute(root, current, ctx, watcher);
	}

	protected abstract void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher);
}
