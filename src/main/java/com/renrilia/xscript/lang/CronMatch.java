/*
 * Decides whether a cron pattern matches between two timestamps, records the result in a status
 * variable, and runs the children only on a match. The current time defaults to the system clock
 * in milliseconds and the last time to 0. An empty pattern or a null matcher sets status to false.
 */
package com.renrilia.xscript.lang;

import com.renrilia.cron.CronMatcher;
import com.renrilia.cron.CronMatcherFactory;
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
 * CronMatch
 */
@AsLogiclet(tag="match-cron")
public class CronMatch extends Segment{

	protected String status = "$status";
	
	/**
	 * The cron pattern, resolved by {@link CronMatcherFactory}.
	 */
	protected String $pattern = "";

	/**
	 * Template for the earlier timestamp, which is passed first to the matcher.
	 */
	protected String $last = "";
	
	protected String $now = "";
	
	public CronMatch(String tag, Logiclet p) {
		super(tag, p);
	}

	@Override
	public void configure(Properties p) {
		super.configure(p);
		
		this.status = PropertiesConstants.getString(p, "status", "$status",true);
		this.$pattern = PropertiesConstants.getRaw(p, "pattern", this.$pattern);
		this.$last = PropertiesConstants.getRaw(p, "last",this.$last);
		this.$now = PropertiesConstants.getRaw(p, "now",this.$now);
	}

	@Override
	protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		String pattern = PropertiesConstants.transform(ctx, this.$pattern, "");
		// Both timestamps are read as longs. System.currentTimeMillis() is the fallback, so
		// leaving now unset matches against the real clock.
		long now = PropertiesConstants.transform(ctx, this.$now,System.currentTimeMillis());
		long last = PropertiesConstants.transform(ctx, this.$last,0L);
		if(StringUtils.isNotEmpty(pattern)){
			CronMatcherFactory factory = CronMatcherFactory.getInstance();
			CronMatcher matcher = factory.getMatcher(pattern, ctx);
			// The matcher receives (last, now) in that order; a null matcher counts as not
			// matched.
			if(matcher != null && matcher.match(last,now)) {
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
