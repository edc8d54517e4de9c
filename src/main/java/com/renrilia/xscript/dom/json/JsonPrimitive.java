/*
 * Wraps a single value and converts it on request, returning the caller's default when there is no
 * value or it cannot be converted.
 */
package com.renrilia.xscript.dom.json;

import com.renrilia.xscript.dom.XsPrimitive;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 
 * JsonPrimitive: a Number, Boolean or String value
 */
public class JsonPrimitive implements XsPrimitive {

	protected Object content = null;

	public JsonPrimitive(Object content) {
		this.content = content;
	}

	@Override
	public Object getContent() {
		return content;
	}

	@Override
	public String getAsString() {
		// Null content stays null here rather than becoming the default text.
		return content == null ? null : content.toString();
	}

	@Override
	public boolean getAsBoolean(boolean d) {
		if (content instanceof Boolean) {
			return (Boolean) content;
		}
		// Text such as "yes", "on" or "true" maps to true; text that matches no rule gives d.
		Boolean found = content == null ? null : BooleanUtils.toBooleanObject(content.toString());
		return found == null ? d : found;
	}

	@Override
	public int getAsInt(int d) {
		// Numbers are narrowed directly, e.g. 1.9 gives 1; text is parsed, so "12" gives 12 but
		// "1.5" or null gives d.
		return content instanceof Number ? ((Number) content).intValue() : NumberUtils.toInt(getAsString(), d);
	}

	@Override
	public long getAsLong(long d) {
		return content instanceof Number ? ((Number) content).longValue() : NumberUtils.toLong(getAsString(), d);
	}

	@Override
	public float getAsFloat(float d) {
		// Same rule in floating point: "1.5" gives 1.5, and unparsable text gives d.
		return content instanceof Number ? ((Number) content).floatValue() : NumberUtils.toFloat(getAsString(), d);
	}

	@Override
	public double getAsDouble(double d) {
		return content instanceof Number ? ((Number) content).doubleValue() : NumberUtils.toDouble(getAsString(), d);
	}
}
