/*
 * Forwards each finished trace span to an optional handler, along with the current wall-clock time
 * in milliseconds. The handler is built only by the XML configure method, from the element's first
 * child named handler. Until a handler is built, or if building it fails, reports are dropped
 * without error.
 */
package com.renrilia.tracing.impl;

import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.stream.Handler;
import com.renrilia.tracing.Reporter;
import com.renrilia.tracing.TraceSpan;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * 跟踪日志收集接口缺省实现
 * 
 *
 */
public class DefaultReporter extends Reporter.Abstract{

	/**
	* 日志处理器
	*/
	protected Handler<TraceSpan> handler = null;
	
	protected static final Logger LOG = LoggerFactory.getLogger(DefaultReporter.class);
	
	/**
	 * 收集跟踪日志结构
	 */
	@Override
	public void report(TraceSpan span) {
		// A null handler means no handler element was configured or creating it failed, so the
		// span is discarded quietly.
		if(this.handler != null)
			this.handler.handle(span, System.currentTimeMillis());

	}

	/*
	* 兼容性接口定义，不允许单独使用。
	* 
	* @see com.renrilia.util.Configurable#configure(com.renrilia.settings.Properties)
	*/
	public void configure(Properties p) {
		
	}
	
	
	/**
	 * 配置跟踪日志收集。当前可配置收集处理器
	 */
	public void configure(Element e,Properties p) {
		// The same combined properties go to the plain configure and to the handler factory.
		Properties props = new XmlElementProperties(e,p);
		this.configure(props);
		
		Element elem = XmlTools.getFirstElementByPath(e, "handler");
		if(elem != null)
		{
			try{
				Factory<Handler<TraceSpan>> f = new Factory<Handler<TraceSpan>>();
				// If creation throws, the field keeps its previous value, which is null on the
				// first configuration.
				this.handler = f.newInstance(elem,props); 
			}catch(Exception ex)
			{
				LOG.error("Failed to create trace span handler:{}", XmlTools.node2String(elem),ex);
			}
		}
	}

}
