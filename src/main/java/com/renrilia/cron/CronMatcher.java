/*
 * Contract for cron matchers: match tests a last/now pair of longs.
 */
package com.renrilia.cron;

public interface CronMatcher {
	
	boolean match(long last,long now);

}
