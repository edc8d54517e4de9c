/*
 * Builds the event Handler from master and secondary XML files through newInstanceFromPath, and
 * falls back to a Quiet handler if loading throws. The static helpers reach the configured bus
 * through the Settings toolkit, and create DefaultEvents with uuid ids.
 */
package com.renrilia.event;

import com.renrilia.event.handler.Quiet;
import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.stream.Handler;
import com.renrilia.stream.HandlerFactory;
import com.renrilia.util.Configurable;
import com.renrilia.util.KeyTools;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Internal event publish-subscribe system.</p>
 *
 */
public class EventBus extends HandlerFactory<Event> implements Configurable {

	protected final static Logger LOG = LoggerFactory.getLogger(EventBus.class);
	protected static final String DEFAULT =
			ResourceFactory.getResourcePath("/renrilia.event.xml");

	protected Handler<Event> handler = null;

	@Override
	public void configure(Properties p) {
		String srcFile = PropertiesConstants.getString(p,
				"event.master", DEFAULT);
		String secondaryFile = PropertiesConstants.getString(p,
				"event.secondary", DEFAULT);

		try {
			// Any exception during loading is logged and leaves a Quiet handler in place of the
			// configured one.
			this.handler = newInstanceFromPath(srcFile,
					secondaryFile, p, "module", this.getDftClass());
		} catch (Exception ex) {
			LOG.error("Failed to load event bus from {}, Using Quiet()",
					srcFile, ex);
			this.handler = new Quiet();
		}
	}

	public Handler<Event> get() {
		return this.handler;
	}

	/**
	 * This is used only as the default class for XML loading. The failure path in configure
	 * constructs Quiet directly, so overriding this does not change that fallback.
	 */
	protected String getDftClass() {
		return Quiet.class.getName();
	}

	public static Handler<Event> getHandler() {
		// Returns null until configure has set the handler on the toolkit instance.
		EventBus bus = Settings.getToolkit(EventBus.class);
		return bus.get();
	}

	public static Event newEvent(String id, String type, boolean async){
		// A null or empty id is replaced by a uuid, so newEvent("", "login", true) gets a fresh
		// id.
		return new DefaultEvent(StringUtils.isEmpty(id) ? newId() : id, type, async);
	}

	public static Event newEvent(String type, boolean async){
		return new DefaultEvent(newId(), type, async);
	}

	public static String newId(){
		return KeyTools.uuid();
	}
}
