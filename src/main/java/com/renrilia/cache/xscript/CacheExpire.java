/*
 * Script statement tagged cache-expire that takes the cache object supplied by the
 * CacheObjectOperation base and marks it expired.
 */
package com.renrilia.cache.xscript;

import com.renrilia.cache.CacheObject;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

@AsLogiclet(tag="cache-expire")
public class CacheExpire extends CacheObjectOperation {

  public CacheExpire(String tag, Logiclet p) {
    super(tag, p);
  }

  protected void onExecute(CacheObject cache, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
    // The current wall-clock time in milliseconds is passed as the expiry moment.
    cache.expire(System.currentTimeMillis());
  }

}
