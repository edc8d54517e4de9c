/*
 * Defines the sink for finished trace spans and a base class that wires XML configuration into the
 * properties-based configure.
 */
package com.renrilia.tracing;

import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;

import org.w3c.dom.Element;

/**
 * 追踪信息收集器.
 */
public interface Reporter {

	/**
	 * 收集一个已完成的追踪节点
	 */
	void report(TraceSpan span);

	public static abstract class Abstract
						  implements Reporter,Configurable,XMLConfigurable {

		@Override
		public void configure(Element e, Properties p) {
			// The attributes of e are layered over p, so they override it.
			Properties props = new XmlElementProperties(e,p);
			this.configure(props);
		}
	}
}
