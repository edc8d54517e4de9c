package com.renrilia.util;

import java.util.Map;

/**
 * <p> This interface makes serialize and deserialize from json.
 * </p>
 */
public interface JsonSerializer {

	/**
	 * Serialize object to json.
	 * @param json
	 */
	void toJson(Map<String, Object> json);

	/**
	 * Deserialize object from json.
	 * @param json
	 */
	void fromJson(Map<String, Object> json);

}
