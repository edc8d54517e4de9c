/*
 * Script statement tagged cache-hexist that checks whether a key exists in a group of the supplied
 * cache object. It writes the boolean answer into the context variable named by status. Group and
 * key are kept raw at configure time and resolved against the context on each execution.
 */
package com.renrilia.cache.xscript;

import com.renrilia.cache.CacheObject;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import org.apache.commons.lang3.StringUtils;

@AsLogiclet(tag="cache-hexist")
public class CacheHashExist extends CacheObjectOperation {

  protected String $group = "$default";
  protected String status = "$status";
  protected String $key;

  public CacheHashExist(String tag, Logiclet p) {
    super(tag, p);
  }

  @Override
  public void configure(Properties p) {
    super.configure(p);

    status = PropertiesConstants.getString(p, "status", status, true);
    // Stored unresolved so that any expression is evaluated per execution rather than once.
    $key = PropertiesConstants.getRaw(p, "key", $key);
    $group = PropertiesConstants.getRaw(p, "group", $group);
  }

  protected void onExecute(CacheObject cache, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
    String group = PropertiesConstants.transform(ctx, $group, "$default");
    String key = PropertiesConstants.transform(ctx, $key, "");
    // An empty resolved key skips the lookup and leaves status unchanged.
    if (StringUtils.isNotEmpty(key)) {
      PropertiesConstants.setBoolean(ctx, status, cache.hExist(group, key));
    } else {
      LOG.warn("[{}]-Statement is ignored because key is empty.", getXmlTag());
    }
  }

}
