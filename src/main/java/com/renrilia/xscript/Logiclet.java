package com.renrilia.xscript;

import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;
import com.renrilia.xscript.dom.XsObject;

/**
 * A statement of a script, bound to an xml tag
 */
public interface Logiclet extends XMLConfigurable, Configurable {

	/**
	 * Execute the statement
	 *
	 * @param root    the output document
	 * @param current the node that statements write into
	 * @param ctx     the variables of this run
	 * @param watcher process watcher, may be null
	 */
	public void execute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher);
}
