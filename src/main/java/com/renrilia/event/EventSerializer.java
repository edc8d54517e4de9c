package com.renrilia.event;

import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;

import org.w3c.dom.Element;

/**
 * <p>Turns events into bytes and back, for queue transports.</p>
 *
 */
public interface EventSerializer {

	/**
	 * Serialize an event
	 *
	 * @param queue the queue the event goes to
	 * @param evt the event
	 * @return bytes
	 */
	byte[] serialize(String queue, Event evt);

	/**
	 * Deserialize an event
	 *
	 * @param queue the queue the bytes come from
	 * @param data bytes
	 * @return the event
	 */
	Event deserialize(String queue, byte[] data);

	/**
	 * Abstract serializer implementation.
	 *
	 */
	abstract class Abstract implements EventSerializer, Configurable, XMLConfigurable {

		@Override
		public void configure(Element e, Properties p) {
			Properties props = new XmlElementProperties(e, p);
			this.configure(props);
		}
	}
}
