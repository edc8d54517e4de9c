package com.renrilia.event;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Settings;
import com.renrilia.util.JsonTools;
import com.renrilia.util.KeyTools;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Provide a default event implementation.</p>
 *
 */
public class DefaultEvent extends DefaultProperties
		implements Event {

	/**
	 * Event id
	 */
	protected String id;

	/**
	 * Event type
	 */
	protected String eventType;

	/**
	 * Whether to process asynchronously
	 */
	protected boolean async = true;

	/**
	 * Event creation time, millisecond timestamp.
	 */
	protected long createTime = System.currentTimeMillis();

	public DefaultEvent(String id, String type, boolean async) {
		super(Settings.get());
		this.id = id;
		this.eventType = type;
		this.async = async;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public void setEventType(String type) {
		this.eventType = type;
	}

	public void setCreateTime(long t) {
		this.createTime = t;
	}

	@Override
	public String getEventType() {
		return this.eventType;
	}

	@Override
	public long getCreateTime() {
		return this.createTime;
	}

	@Override
	public Event copySelf() {
		// The copy keeps id, type and async flag. The creation time set below replaces the new
		// instance's own clock value.
		DefaultEvent copied =
				new DefaultEvent(this.getId(), this.getEventType(),
						this.isAsync());
		copied.setCreateTime(this.getCreateTime());
		return this.copyTo(copied);
	}

	/**
	 * Copy to another event.
	 *
	 * @param another Target event
	 * @return Return an event
	 */
	@Override
	public Event copyTo(Event another) {
		// Copy all properties.
		if (another != null) {
			Map<String, Object> map = this.asMap();
			if (map != null) {
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					// Each property value is stored as its toString() form, so copies hold string
					// values only.
					another.setValue(entry.getKey(), entry.getValue().toString());
				}
			}
		}
		return another;
	}

	@Override
	public String getStatsDimension() {
		return this.getEventType();
	}

	/**
	 * Get event identity.
	 *
	 * @return event id
	 */
	@Override
	public String getId() {
		return this.id;
	}

	/**
	 * Whether to process asynchronously
	 *
	 * @return If true is asynchronous event processing
	 */
	@Override
	public boolean isAsync() {
		return this.async;
	}

	/**
	 * Convert the current form object to a map, and the exchange data
	 * form can be used with Json
	 *
	 * @param json Returned Map data
	 */
	@Override
	public void toJson(Map<String, Object> json) {
		if (json != null) {
			JsonTools.setString(json, "id", this.getId());
			JsonTools.setString(json, "type", this.getEventType());
			// Writes the keys id, type, t (creation millis), async and property (a nested map of
			// strings). fromJson reads the same keys.
			JsonTools.setLong(json, "t", this.getCreateTime());
			JsonTools.setBoolean(json, "async", this.isAsync());
			Map<String, Object> map = this.asMap();
			if (map != null) {
				Map<String, Object> propertiesMap = new HashMap<String, Object>();
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					JsonTools.setString(propertiesMap, entry.getKey(),
							entry.getValue().toString());
				}
				json.put("property", propertiesMap);
			}
		}
	}

	/**
	 * Restore data from Map to object
	 *
	 * @param json Map data containing form data
	 */
	@Override
	public void fromJson(Map<String, Object> json) {
		if (json != null) {
			// Missing fields get defaults: a new UUID id, type "void" (Event.TYPE_DEFAULT), the
			// current time, and the current async flag.
			this.setId(JsonTools.getString(json, "id", KeyTools.uuid()));
			this.setEventType(JsonTools.getString(json, "type",
					"void"));
			this.setCreateTime(JsonTools.getLong(json, "t",
					System.currentTimeMillis()));
			this.setAsync(JsonTools.getBoolean(json, "async", this.isAsync()));

			Object found = json.get("property");
			// A property value that is not a map is ignored. Existing properties are kept and
			// replaced only key by key.
			if (found instanceof Map) {
				Map<String, Object> map = (Map<String, Object>) found;
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					this.setValue(entry.getKey(), entry.getValue().toString());
				}
			}
		}
	}

	@Override
	public int compareTo(Event o) {
		// Events are ordered by id alone, so equal ids compare as equal whatever their type or
		// time.
		return this.id.compareTo(o.getId());
	}
}
