/*
 * Tests a value against a matcher obtained from the matcher factory. The outcome goes into a
 * status variable, and the child statements run only on a match. An empty pattern, a null matcher
 * or a failed match all set status to false.
 */
package com.renrilia.xscript.lang;

import com.renrilia.matcher.CommonMatcher;
import com.renrilia.matcher.MatcherFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * CommonMatch
 */
@AsLogiclet(tag = "match")
public class CommonMatch extends Segment{

	/**
	 * Name of the context variable that receives the match result; it is written on every run.
	 */
	protected String status = "$status";
	
	/**
	 * The matcher pattern, resolved by {@link MatcherFactory}.
	 */
	protected String $pattern = "";

	protected String $value = "";
	
	public CommonMatch(String tag, Logiclet p) {
		super(tag, p);
	}

	@Override
	public void configure(Properties p) {
		super.configure(p);
		
		this.status = PropertiesConstants.getString(p, "status", "$status",true);
		
		this.$pattern = PropertiesConstants.getRaw(p, "pattern", this.$pattern);
		this.$value = PropertiesConstants.getRaw(p, "value", "");
	}

	@Override
	protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		String pattern = PropertiesConstants.transform(ctx, this.$pattern, "");
		String value = PropertiesConstants.transform(ctx, this.$value, "");
		if(StringUtils.isNotEmpty(pattern)){
			MatcherFactory factory = MatcherFactory.getInstance();
			CommonMatcher matcher = factory.getMatcher(pattern, ctx);
			// A null matcher from the factory is treated as no match, not as an error.
			if(matcher != null && matcher.match(value,ctx)) {
				// Status is written before the children run, so they can read it.
				PropertiesConstants.setBoolean(ctx, status, true);
				super.onExecute(root, current, ctx, watcher);
			}
			else {
				PropertiesConstants.setBoolean(ctx, status, false);
			}
		}else{
			PropertiesConstants.setBoolean(ctx, status, false);
		}
	}
	
}
