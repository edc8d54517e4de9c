package com.renrilia.util;

import com.renrilia.settings.Properties;

/**
* <p> This interface ensures that the implementing class can read configuration 
* parameters from Properties.</p>
* 
*/
public interface Configurable {

	/**
	 * Configuration parameters.
	 * @param p
	 */
	void configure(Properties p);

}
