package com.renrilia.cache.naming;

import com.renrilia.cache.CacheObject;
import com.renrilia.cache.LocalCacheStore;
import com.renrilia.load.Store;
import com.renrilia.naming.impl.XmlInner;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

/**
 * Names cache stores under the object name "cache" and reports LocalCacheStore as the default
 * class, which the "dftClass" property can replace at configure time.
 */
public class Inner extends XmlInner<Store<CacheObject>> {

  protected String dftClass = LocalCacheStore.class.getName();

  public String getObjectName() {
    return "cache";
  }

  public String getDefaultClass() {
    return dftClass;
  }

  public void configure(Properties p) {
    this.dftClass = PropertiesConstants.getString(p, "dftClass", this.dftClass, true);
  }

}
