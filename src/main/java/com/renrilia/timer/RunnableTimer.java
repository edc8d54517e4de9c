/*
 * Marks a timer whose work runs directly through run with the timer context.
 */
package com.renrilia.timer;

/**
 * 可直接执行的定时器.
 * 
 */
public interface RunnableTimer extends Timer {

	void run(TimerContext ctx);
	
}
