/*
 * Creates cron matchers from pattern strings whose optional "(id)" prefix picks the matcher class
 * from a static, case-insensitive registry. The chosen class is instantiated reflectively with the
 * remaining expression and the given properties, and any failure on that path falls back to a
 * Crontab. The shared instance is obtained through the settings toolkit, and configure takes no
 * settings.
 */
package com.renrilia.cron;

import com.renrilia.cron.matcher.Crontab;
import com.renrilia.settings.Properties;
import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;
import com.google.re2j.Matcher;
import com.google.re2j.Pattern;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CronMatcherFactory implements Configurable{
	
	protected static final Logger LOG = LoggerFactory.getLogger(CronMatcherFactory.class);

	@Override
	public void configure(Properties p) {
		
		
	}
	
	public static CronMatcherFactory getInstance() {
		return Settings.getToolkit(CronMatcherFactory.class);
	}
	
	public CronMatcher getMatcher(String pattern,Properties p) {
		
		String matcherId = "cron";
		String expression = pattern;
		
		// For "(crontab)0 * * * *" the id is "crontab" and the expression "0 * * * *"; without a
		// prefix the whole pattern goes to the cron matcher, and "()x" gives an empty id that
		// falls back to the default.
		Matcher matcher = matcherAndExpr.matcher(pattern);
		if(matcher.find()) {
			matcherId = matcher.group(1);
			expression = matcher.group(2);
		}
		
		if(StringUtils.isEmpty(matcherId)) {
			matcherId = DFT_MATCHER;
		}
		matcherId = matcherId.toLowerCase();
		Class<? extends CronMatcher> clazz = getMatcher(matcherId);
		if(clazz != null) {
			try {
				// Registered classes need a public constructor taking String and Properties;
				// otherwise the warning is logged and a Crontab is built instead. Unregistered ids
				// also resolve to Crontab.
				Constructor<? extends CronMatcher> constructor = clazz.getConstructor(new Class<?>[] {String.class,Properties.class});
				return constructor.newInstance(new Object[] {expression,p});			
			}catch(Exception ex) {
				LOG.warn("Can not create cron matcher instance: {}",matcherId);
				return new Crontab(expression,p);
			}
		}else {
			return new Crontab(expression, p);
		}
	}
	
	protected Class<? extends CronMatcher> getMatcher(String id){
		return getMatcherClass(id);
	}
	
	protected static Class<? extends CronMatcher> getMatcherClass(String matcherId){
		Class<? extends CronMatcher> found = classMappings.get(matcherId);
		return found == null ? Crontab.class : found;
	}
	
	protected static Map<String,Class<? extends CronMatcher>> classMappings = new HashMap<String,Class<? extends CronMatcher>>();
	
	// pattern form: "(matcherId)expression", the prefix being optional
	protected static Pattern matcherAndExpr = Pattern.compile("^\\(([\\w]*)\\)(.*)$");
	
	protected static final String DFT_MATCHER = "cron";
	
	static {
		
		register(Crontab.class,"cron","crontab");
	}
	
	public static void register(Class<? extends CronMatcher> clazz,String...names) {
		for(String name:names) {
			if(StringUtils.isNotEmpty(name) && clazz != null) {
				classMappings.put(name.toLowerCase(), clazz);
			}
		}
	}
	
	public static void unregister(String name) {
		if(StringUtils.isNotEmpty(name)) {
			classMappings.remove(name.toLowerCase());
		}
	}
}
