package com.renrilia.xscript;

import com.renrilia.settings.Properties;
import com.renrilia.xscript.core.Segment;

import java.util.function.Consumer;

import org.w3c.dom.Element;

/**
 * The root of a script: the child elements of the given element are its statements
 */
public class Script extends Segment {

	public Script(String tag, Logiclet parent) {
		super(tag, parent);
	}

	public static Script create(Element e, Properties p) {
		return create(e, p, null);
	}

	/**
	 * Create a script
	 *
	 * @param e        the host element
	 * @param p        the properties
	 * @param callback runs before the statements are built, e.g. to register modules
	 * @return the script
	 */
	public static Script create(Element e, Properties p, Consumer<Script> callback) {
		Script script = new Script(e.getNodeName(), null);
		if (callback != null) {
			callback.accept(script);
		}
		script.configure(e, p);
		return script;
	}
}
