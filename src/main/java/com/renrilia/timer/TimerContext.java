/*
 * Holds the per-timer properties plus the time of its last firing, which the timer's match check
 * reads and its firing updates.
 */
package com.renrilia.timer;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Properties;

/**
 * 定时器上下文.
 * 
 */
public interface TimerContext extends Properties {

	/* 
	 * 获取最后一次执行的时间
	 */
	long getLastTime();
	
	/* 
	 * 更新最后一次执行时间
	 */
	void updateLastTime();
	
	public static class Default extends DefaultProperties 
								implements TimerContext{
		
		/**
		 * Starts at 0, so the first match sees a last time of the epoch.
		 */
		protected long lastTime = 0;
		
		@Override
		public long getLastTime() {
			return this.lastTime;
		}

		@Override
		public void updateLastTime() {
			this.lastTime = System.currentTimeMillis();
		}
		
	}
	
}
