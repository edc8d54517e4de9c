/*
 * Provides a classpath-based loader of cache stores whose fallback implementation class name
 * starts as LocalCacheStore and can be replaced through configuration.
 */
package com.renrilia.cache.naming;

import com.renrilia.cache.CacheObject;
import com.renrilia.cache.LocalCacheStore;
import com.renrilia.load.Store;
import com.renrilia.naming.impl.Classpath;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

public class FromClasspath extends Classpath<Store<CacheObject>> {

  protected String dftClass = LocalCacheStore.class.getName();

  public String getDefaultClass() {
    return dftClass;
  }

  protected String getLogActivity() {
    return "CacheStoreLoading";
  }

  public void configure(Properties p) {
    // A "dftClass" property replaces the fallback class name; without it, the current value is
    // passed as the default.
    this.dftClass = PropertiesConstants.getString(p, "dftClass", this.dftClass, true);
  }

}
