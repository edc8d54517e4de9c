/*
 * Lets a listener turn an exception's code and message pattern into translated forms, given the
 * context properties; the nested base class supplies XML configuration by reading the element's
 * attributes as properties.
 */
package com.renrilia.util.except;

import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Translates the code and the pattern of an exception
 */
public interface ExceptionListener {

	String translateCode(String code, String pattern, Properties ctx);

	String translatePattern(String code, String pattern, Properties ctx);

	public abstract static class Abstract implements ExceptionListener, XMLConfigurable, Configurable {

		protected static final Logger LOG = LoggerFactory.getLogger(Abstract.class.getName());

		@Override
		public void configure(Element e, Properties p) {
			// The element's values are layered over p, and subclasses handle only the plain
			// properties form.
			Properties props = new XmlElementProperties(e, p);
			this.configure(props);
		}
	}
}
