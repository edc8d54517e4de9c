package com.renrilia.load;

import com.renrilia.settings.Settings;
import com.renrilia.util.Constants;
import com.renrilia.util.Factory;

/**
 * Base of the factories that load their objects through a Loader read from
 * an XML resource. The root element is the Loader: its class is in the
 * attribute module, by default getDefaultClass()
 */
public abstract class Manager<O extends Loadable> {

	/**
	 * Create the Loader from the resource master, or secondary if master can
	 * not be loaded
	 */
	protected Loader<O> loadFrom(String master, String secondary) {
		Factory<Loader<O>> f = new Factory<Loader<O>>();
		return f.newInstanceFromPath(master, secondary, Settings.get(), Constants.ATTR_MODULE, getDefaultClass());
	}

	/**
	 * The Loader class used when the root element has no module
	 */
	protected abstract String getDefaultClass();
}
