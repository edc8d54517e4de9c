/*
 * Starts spans, manages the active context, and moves contexts into and out of carriers through
 * injectors and extractors.
 */
package com.renrilia.tracing;

import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.tracing.propagation.Extractor;
import com.renrilia.tracing.propagation.Injector;
import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;

import org.w3c.dom.Element;

/**
 * 追踪器.
 */
public interface Tracer {

	/**
	 * Passing a null context leaves the choice of context to the implementation's two-argument
	 * start.
	 */
	default TraceSpan start(String operation) {
		return this.start(null,operation);
	}
	
	/**
	 * 启动某个节点
	 */
	TraceSpan start(TraceContext ctx,String operation);
	
	/**
	 * 清理上下文
	 */
	void cleanContext(TraceContext ctx);
	
	
	<C> void inject(TraceContext ctx,Injector<C> injector,C carrier);

	
	<C> TraceContext extract(Extractor<C> extractor,C carrier);
	
	/**
	 * 获取新的Context
	 */
	TraceContext newContext();
	
	TraceContext activeContext();
	
	TraceSpan activeSpan();
	
	public static abstract class Abstract 
						  implements Tracer,Configurable,XMLConfigurable {
	
		/**
		 * Wraps the element and its parent properties as one property set, so subclasses only need
		 * to implement configure(Properties).
		 */
		@Override
		public void configure(Element e, Properties p) {
			Properties props = new XmlElementProperties(e,p);
			this.configure(props);
		}
	}
}
