/*
 * Script block tagged cache-hgetall that finds a cache object in the context under the pid name.
 * It lists the key/value pairs of one group that match a condition. Its child statements run once
 * per pair, with the key and value written to context variables. No matching pairs means the
 * children never run.
 */
package com.renrilia.cache.xscript;

import com.renrilia.cache.CacheObject;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

@AsLogiclet(tag="cache-hgetall")
public class CacheHashGetAll extends Segment {

  protected String pid = "$cache-object";
  protected String $group = "$default";
  protected String key = "$key";
  protected String value = "$value";
  protected String $condition = "*";

  public CacheHashGetAll(String tag, Logiclet p) {
    super(tag, p);
  }

  @Override
  public void configure(Properties p) {
    super.configure(p);

    pid = PropertiesConstants.getString(p, "pid", pid, true);
    key = PropertiesConstants.getString(p, "key", key, true);
    value = PropertiesConstants.getString(p, "value", value, true);
    $group = PropertiesConstants.getRaw(p, "group", $group);
    $condition = PropertiesConstants.getRaw(p, "condition", $condition);
  }

  protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
    // The pid default matches the cid default of cache-locate and cache-new, which place the
    // object in the context while their children run.
    CacheObject cache = (CacheObject) ctx.getObject(pid);
    if(null == cache){
      LOG.warn("[{}]-Statement is ignored because cached object is null. Please check pid", getXmlTag());
      return;
    }
    // Group and condition are resolved per execution, with "$default" and "*" as the fallbacks
    // passed in.
    String group = PropertiesConstants.transform(ctx, $group, "$default");
    String condition = PropertiesConstants.transform(ctx, $condition, "*");

    List<Pair<String, String>> result = cache.hGetAll(new ArrayList<>(), group, condition);
    // Each pass overwrites the same two variables, so after the loop they hold the last pair.
    for(Pair<String, String> pair : result){
      PropertiesConstants.setString(ctx, this.key, pair.getKey());
      PropertiesConstants.setString(ctx, this.value, pair.getValue());

      super.onExecute(root, current, ctx, watcher);
    }
  }

}
