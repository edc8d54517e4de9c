/*
 * Backs one property level with a DataProvider, under the root settings by default.
 */
package com.renrilia.settings;

/**
 * Properties over a DataProvider: a lookup asks the provider first.
 */
public class DataProviderProperties extends DefaultProperties {

	protected DataProvider provider = null;

	public DataProviderProperties(DataProvider provider) {
		this(provider, Settings.get());
	}

	public DataProviderProperties(DataProvider provider, Properties parent) {
		super(parent);
		this.provider = provider;
	}

	@Override
	protected String get(String name) {
		// Locally set values win; the provider answers only for names missing here, and the parent
		// chain is asked only after both.
		String value = super.get(name);
		if (value == null && name != null && provider != null) {
			value = provider.getValue(name, provider, null);
		}
		return value;
	}
}
