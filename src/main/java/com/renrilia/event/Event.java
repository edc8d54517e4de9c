package com.renrilia.event;

import com.renrilia.settings.Properties;
import com.renrilia.stream.Flowable;
import com.renrilia.util.JsonSerializer;

/**
 * <p>Event defines an entry in the event bus.</p>
 *
 */
public interface Event extends Comparable<Event>, Flowable, Properties, JsonSerializer {

	/**
	 * Default manageable event type.
	 */
	String TYPE_DEFAULT = "void";

	/**
	 * Gets the event type which can be used for grouping.
	 *
	 * @return event type string
	 */
	String getEventType();

	/**
	 * Gets the event creation timestamp, which is the number of milliseconds from 0, 1/1/1970
	 * to the calendar now.
	 *
	 * @return Timestamp in milliseconds
	 */
	long getCreateTime();

	/**
	 * Copy the current event, which must create a new object instance, but there may be sub
	 * object state sharing.
	 *
	 * @return New instance object
	 */
	Event copySelf();

	/**
	 * Copy properties to another event.
	 *
	 * @param another Target event
	 * @return Modified target event
	 */
	Event copyTo(Event another);
}
