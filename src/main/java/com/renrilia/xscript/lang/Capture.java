/*
 * Runs a regular expression over a value. For each match it stores every capture group in numbered
 * context variables and then runs the child statements once. A status variable ends true if any
 * match occurred, and false when the pattern is empty, invalid or finds nothing.
 */
package com.renrilia.xscript.lang;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Capture
 *
 */
@AsLogiclet(tag = "capture")
public class Capture extends Segment{

	
	/**
	 * Name of the context variable that receives the boolean match result.
	 */
	protected String status = "$status";
	
	/**
	 * The pattern is a regular expression.
	 */
	protected String $pattern = "";

	protected String $value = "";
				
	/**
	 * Format for the group variable names: group 1 goes to var1, group 2 to var2, and so on.
	 */
	protected String varId = "var%d";

	public Capture(String tag, Logiclet p) {
		super(tag, p);
	}

	@Override
	public void configure(Properties p) {
		super.configure(p);

		this.status = PropertiesConstants.getString(p, "status","$status",true);
		this.varId = PropertiesConstants.getString(p,"varId",this.varId,true);
		this.$pattern = PropertiesConstants.getRaw(p, "pattern",this.$pattern);
		this.$value = PropertiesConstants.getRaw(p, "value","");
	}

	@Override
	protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		String regex = PropertiesConstants.transform(ctx, this.$pattern,"");
		String value = PropertiesConstants.transform(ctx, this.$value,"");
		if(StringUtils.isNotEmpty(regex)) {
			boolean found = false;
			try {
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(value);
				while(matcher.find()) {
					found = true;
					// Groups are 1-based. With pattern (\w+)=(\d+) on "a=1 b=2", the first pass
					// sets var1=a and var2=1, the second var1=b and var2=2, and the children run
					// after each pass.
					for(int i= 1;i<matcher.groupCount()+1;i++) {
						PropertiesConstants.setString(ctx, String.format(varId, i), matcher.group(i));					
					}
					super.onExecute(root, current, ctx, watcher);
				}
			} catch (PatternSyntaxException e) {
				// An invalid pattern only logs a warning; the finally block still sets status to
				// false.
				LOG.warn("Failed to compile regex:{}",regex);
			}finally {
				PropertiesConstants.setBoolean(ctx, status, found);
			}
		}else {
			PropertiesConstants.setBoolean(ctx, status, false);
		}
	}
}
