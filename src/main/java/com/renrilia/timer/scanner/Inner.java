/*
 * Tells the InnerXmlScanner base to look for "timer" elements, with EventTimer as the default
 * implementation class name.
 */
package com.renrilia.timer.scanner;

import com.renrilia.load.impl.InnerXmlScanner;
import com.renrilia.timer.Timer;
import com.renrilia.timer.impl.EventTimer;

/**
 * 从内嵌XML中扫描定时器.
 * 
 */
public class Inner extends InnerXmlScanner<Timer>{

	

	@Override
	protected String getObjectXmlTag() {
		return "timer";
	}
	
	@Override
	protected String getObjectDftClass() {
		return EventTimer.class.getName();	
	}

}
