/*
 * Fires by running an embedded script. Configuration reads the usual timer settings and then
 * compiles the first script child element. Each run gives the script a fresh empty JSON document
 * and a logic context built over the timer context.
 */
package com.renrilia.timer.impl;

import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.timer.RunnableTimer;
import com.renrilia.timer.Timer;
import com.renrilia.timer.TimerContext;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.Script;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * 执行脚本的定时器.
 * 
 */
public class ScriptTimer extends Timer.Abstract
						 implements RunnableTimer {

	protected Logger LOG = LoggerFactory.getLogger(ScriptTimer.class);
	
	protected Script script = null;

	
	@Override
	public void configure(Element e, Properties p) {
		
		XmlElementProperties props = new XmlElementProperties(e,p);
		
		// Runs the base configuration first, so id, async and matcher are set before the script is
		// built; without a script element, run does nothing.
		this.configure(props);

		Element e_script = XmlTools.getFirstElementByTagName(e, "script");
		if (e_script != null) {
			this.script = Script.create(e_script, props);
		}
	}

	
	
	@Override
	public void run(TimerContext timerContext) {
		if (this.script != null) {
			try {
				//1.创建入参
				Map<String,Object> root = new HashMap<>();
				// The same empty root document is passed as both the first and the second argument
				// of execute.
				XsObject doc = new JsonObject("root",root);
				//2.创建执行上下文
				LogicletContext ctx = new LogicletContext(timerContext);
				//3.执行脚本
				script.execute(doc, doc, ctx, null);
			}catch (Exception ex) {
				// Exceptions are logged and not rethrown, so a failing script does not break the
				// server's trigger pass.
				LOG.error("Failed to execute timer script",ex);
			}
		}
	}


}
