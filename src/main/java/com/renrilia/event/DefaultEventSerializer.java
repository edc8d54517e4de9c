/*
 * Turns events into JSON bytes and back. It uses one JsonFactory taken from Settings for all
 * instances, with the configured encoding ("utf-8" by default). serialize fills a map through
 * Event.toJson. deserialize builds a DefaultEvent and fills it through fromJson.
 */
package com.renrilia.event;

import com.renrilia.json.JsonFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class DefaultEventSerializer extends EventSerializer.Abstract {

	protected String encoding = "utf-8";
	protected static JsonFactory jsonFactory = null;

	static {
		jsonFactory = Settings.getToolkit(JsonFactory.class);
	}

	@Override
	public byte[] serialize(String queue, Event evt) {
		Map<String, Object> map = new HashMap<String, Object>();
		evt.toJson(map);
		String result = jsonFactory.toJsonString(map, false);
		try {
			return result.getBytes(this.encoding);
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name yields an empty array rather than an exception.
			return new byte[0];
		}
	}

	@Override
	public Event deserialize(String queue, byte[] data) {
		try {
			String buf = new String(data, this.encoding);
			Object map = jsonFactory.fromJsonString(buf);
			// The "0" id and type are placeholders that fromJson overwrites. A missing id becomes
			// a new uuid, a missing type becomes "void", and async stays true.
			Event evt = new DefaultEvent("0", "0", true);
			evt.fromJson((Map<String, Object>) map);
			return evt;
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding yields null instead of an event.
			return null;
		}
	}

	@Override
	public void configure(Properties p) {
		this.encoding = PropertiesConstants.getString(p, "encoding",
				this.encoding);
	}
}
