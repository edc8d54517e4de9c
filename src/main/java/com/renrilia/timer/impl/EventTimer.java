/*
 * On each firing, builds an event of the configured type and hands it to the timer executor, both
 * steps using the timer's async flag.
 */
package com.renrilia.timer.impl;

import com.renrilia.event.Event;
import com.renrilia.event.EventBus;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.timer.Timer;
import com.renrilia.timer.TimerContext;
import com.renrilia.timer.TimerExecutor;

/**
 * 发送事件的定时器.
 * 
 * 触发时创建类型为type的事件,交给执行器发送到事件总线.
 */
public class EventTimer extends Timer.Abstract {

	protected String type = Event.TYPE_DEFAULT;

	@Override
	public void configure(Properties p) {
		super.configure(p);
		// Read at this level only; an unset or empty type keeps Event.TYPE_DEFAULT.
		this.type = PropertiesConstants.getString(p, "type", this.type, true);
	}

	@Override
	protected void execute(TimerExecutor executor, TimerContext ctx) {
		Event event = EventBus.newEvent(this.type, this.isAsync());
		executor.execute(event, ctx, this.isAsync());
	}

}
