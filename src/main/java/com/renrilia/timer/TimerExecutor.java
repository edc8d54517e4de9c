/*
 * Runs a fired timer or event, either synchronously or asynchronously.
 */
package com.renrilia.timer;

import com.renrilia.event.Event;

/**
 * 定时器的执行器.
 * 
 */
public interface TimerExecutor {
	
	void execute(RunnableTimer timer,TimerContext ctx,boolean async);
	void execute(Event event,TimerContext ctx,boolean async);
}
