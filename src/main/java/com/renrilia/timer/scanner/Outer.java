/*
 * Tells the OuterXmlScanner base to look for "timer" elements, with EventTimer as the default
 * implementation class name.
 */
package com.renrilia.timer.scanner;

import com.renrilia.load.impl.OuterXmlScanner;
import com.renrilia.timer.Timer;
import com.renrilia.timer.impl.EventTimer;

/**
 * 从外部XML中扫描定时器.
 * 
 */
public class Outer extends OuterXmlScanner<Timer> {

	

	@Override
	protected String getObjectXmlTag() {
		return "timer";
	}
	
	@Override
	protected String getObjectDftClass() {
		return EventTimer.class.getName();	
	}

}
