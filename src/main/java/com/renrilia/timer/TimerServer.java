/*
 * Loads timers from a scanner and polls them on one scheduled thread pool, which it also uses for
 * async work. The pool is created in configure(Properties), so that must run before onStart. One
 * task rebuilds the timer list. Another walks the current list each interval, passing each timer
 * its stored context and saving the returned one under the timer's id.
 */
package com.renrilia.timer;

import com.renrilia.event.Event;
import com.renrilia.event.EventBus;
import com.renrilia.event.EventServer;
import com.renrilia.load.ScanListener;
import com.renrilia.load.Scanner;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.stream.Handler;
import com.renrilia.timer.scanner.Inner;
import com.renrilia.util.DateTools;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

/**
 * 定时器服务.
 * 
 */
public class TimerServer extends EventServer.Abstract 
						 implements TimerExecutor {
	
	protected Scanner<Timer> scanner=null;
	protected ScheduledThreadPoolExecutor exec = null;
	/**
	 * Keyed by timer id, so timers sharing an id share one context and last time.
	 */
	protected Map<String,TimerContext> contexts = new ConcurrentHashMap<>();
	
	protected long interval = 1000;	//间隔数值，单位由timeUnit决定
	protected TimeUnit timeUnit = TimeUnit.MILLISECONDS;
	
	protected volatile List<Timer> workingList = new ArrayList<>();
	protected volatile List<Timer> loadingList = new ArrayList<>();
	
	@Override
	protected void onStart() {
		//1.加载所有定时器
		this.exec.scheduleWithFixedDelay(() -> {
			//新建集合，不清空触发任务可能仍在遍历的旧集合
			this.loadingList = new ArrayList<>();
			if (scanner != null) {
				scanner.scan(new ScanListener<Timer>() {
					@Override
					public Object begin(String scannerId) {
						return this;
					}
					@Override
					public void found(Object cookie, Timer data) {
						TimerServer.this.loadingList.add(data);
					}
					@Override
					public void end(Object cookie, String scannerId) {
					}
					
				});
			}
			//交换集合
			List<Timer> tmp = this.workingList;
			this.workingList = this.loadingList;
			this.loadingList = tmp;
			
		}, 0, this.interval*10,this.timeUnit);
		
		//2.启动定时器状态的定时任务
		this.exec.scheduleWithFixedDelay(() -> {
			for (Timer timer : this.workingList) {
				try {
					TimerContext ctx = this.contexts.get(timer.getId());
					ctx = timer.scheduleOnce(this, ctx);
					if (ctx != null) {
						this.contexts.put(timer.getId(), ctx);
					}
				}catch (Exception ex) {
					LOG.warn("Failed to trigger timer:{}",timer.getId(),ex);
				}
			}
		}, this.interval*5,this.interval,this.timeUnit);
		
	}
	

	@Override
	protected void onStop() {
		this.exec.shutdown();
	}
	


	@Override
	protected void onHandle(Event data, long timestamp) {
	}

	@Override
	protected void onConfigure(Element e, Properties p) {
		super.onConfigure(e, p);	//调用上级的
		try {
			//配置扫描器
			Factory<Scanner<Timer>> f = new Factory<>();
			// If creation throws, scanner stays null and every rescan swaps in an empty list, so
			// no timers fire.
			this.scanner = f.newInstance(e, p, "scanner", Inner.class.getName());
			
		}catch (Exception ex) {
			LOG.error("Failed to create scanner:{}",XmlTools.node2String(e),ex);
		}
		
	}

	
	/**
	 * Async runs go onto the same pool as the scan and trigger tasks; sync runs block the current
	 * pass until run returns.
	 */
	@Override
	public void execute(RunnableTimer timer, TimerContext ctx, boolean async) {
		if (async) {
			this.exec.execute(() -> {
				timer.run(ctx);
			});
		}else {
			timer.run(ctx);
		}

	}

	@Override
	public void execute(Event event, TimerContext ctx, boolean async) {
		Handler<Event> handler = EventBus.getHandler();
		handler.handle(event, System.currentTimeMillis());
	}


	@Override
	public void configure(Properties p) {
		this.interval = PropertiesConstants.getLong(p, "interval", this.interval);
		this.timeUnit = DateTools.fromName(PropertiesConstants.getString(p, "timeUnit", this.timeUnit.name()));
		// The pool size defaults to 100 threads.
		int threadPools = PropertiesConstants.getInt(p, "threadPools",100,true);
		this.exec = new ScheduledThreadPoolExecutor(threadPools);
	}
	
	
}
