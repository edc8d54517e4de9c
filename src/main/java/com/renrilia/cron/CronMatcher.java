package com.renrilia.cron;

public interface CronMatcher {
	
	boolean match(long ts,long delay);

}
