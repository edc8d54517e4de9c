/*
 * Defines a timer that is asked once per tick whether to fire, with a base class that holds its
 * id, async flag and cron matcher. The caller passes a context, which may be null, and keeps the
 * returned one for the next tick. Firing asks the matcher about the last fire time and the current
 * time, stamps the context, then hands the timer to the executor. The settings come from
 * properties, or from an XML element wrapped as properties.
 */
package com.renrilia.timer;

import com.renrilia.cron.CronMatcher;
import com.renrilia.cron.CronMatcherFactory;
import com.renrilia.load.Loadable;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;

import org.w3c.dom.Element;

/**
 * 定时器.
 * 
 */
public interface Timer extends Loadable {

	/* 
	 * 对定时器进行一次判断，按需触发定时任务.
	 * 该接口在实现时，务必需要调用abstract的execute方法.
	 */
	TimerContext scheduleOnce(TimerExecutor executor,TimerContext ctx);
	
	public abstract static class Abstract extends Loadable.Abstract 
										  implements Timer,XMLConfigurable,Configurable {

		protected String id;
		boolean async = false;
		protected CronMatcher matcher = null;
		
		public boolean isAsync() {
			return async;
		}

		@Override
		public String getId() {
			return id;
		}
		
		/**
		 * Updates the last time before execute, so async work queued on another thread does not
		 * leave the next tick comparing against the old time.
		 */
		@Override
		public TimerContext scheduleOnce(TimerExecutor executor,TimerContext ctx) {
			if (ctx == null) {
				ctx = new TimerContext.Default();
			}
			long lastTime = ctx.getLastTime();
			long now = System.currentTimeMillis();
			if (executor != null && this.match(lastTime,now)) {
				ctx.updateLastTime();
				this.execute(executor,ctx);
			}
			return ctx;
		}
		
		/**
		 * The base only dispatches RunnableTimer instances; other subclasses must override this to
		 * do anything.
		 */
		protected void execute(TimerExecutor executor,TimerContext ctx) {
			if (this instanceof RunnableTimer) {
				executor.execute((RunnableTimer)this, ctx, this.isAsync());
			}
		}
		
		/**
		 * With no matcher configured this is always false, so the timer never fires.
		 */
		protected boolean match(long lastDate,long now) {
			return (matcher != null && matcher.match(lastDate,now));
		}
		
		/**
		 * The id defaults to an empty string, async keeps its current value (false unless already
		 * set), and the "matcher" text goes to the cron factory along with all properties.
		 */
		@Override
		public void configure(Properties p) {
			this.id = PropertiesConstants.getString(p, "id","" );
			this.async = PropertiesConstants.getBoolean(p, "async",this.async);
			//创建cronMatcher
			CronMatcherFactory cronMatcherFactory = CronMatcherFactory.getInstance();
	        String crontab = PropertiesConstants.getString(p,"matcher","");
	        this.matcher = cronMatcherFactory.getMatcher(crontab, p);
		}

		@Override
		public void configure(Element e, Properties p) {
			XmlElementProperties props = new XmlElementProperties(e,p);
			this.configure(props);
		}
		
	}
}
