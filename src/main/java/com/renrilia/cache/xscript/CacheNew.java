/*
 * Script block tagged cache-new that loads an object by id from a named cache store, or creates
 * one with newObject when none is found. In both cases the object is exposed to child statements
 * under cid. Status is false for an existing object and true for a new one. Only a newly created
 * object is saved back after the children finish.
 */
package com.renrilia.cache.xscript;

import com.renrilia.cache.CacheObject;
import com.renrilia.cache.CacheStoreFactory;
import com.renrilia.load.Store;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;

import org.apache.commons.lang3.StringUtils;

@AsLogiclet(tag="cache-new")
public class CacheNew extends Segment {

  protected String $id = "";
  protected String cid = "$cache-object";
  protected String cacheId = "";
  protected String status = "$status";

  public CacheNew(String tag, Logiclet p) {
    super(tag, p);
  }

  @Override
  public void configure(Properties p) {
    super.configure(p);

    $id = PropertiesConstants.getRaw(p, "id", $id);
    cid = PropertiesConstants.getString(p, "cid", cid, true);
    status = PropertiesConstants.getString(p, "status", status, true);
    cacheId = PropertiesConstants.getString(p, "cacheId", "", true);
  }

  protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
    String id = PropertiesConstants.transform(ctx, $id, "");
    // Unlike cache-locate, these early returns leave status as it was.
    if (StringUtils.isEmpty(id)) {
      LOG.warn("[{}]-Statement is ignored because object id is empty.", getXmlTag());
      return;
    }
    if (StringUtils.isEmpty(cacheId)) {
      LOG.warn("[{}]-Statement is ignored because cache id is empty.", getXmlTag());
      return;
    }
    Store<CacheObject> cache = CacheStoreFactory.get().lookup(cacheId);
    if (cache == null) {
      LOG.warn("[{}]-Statement is ignored because cache {} is not found.", getXmlTag(), cacheId);
      return;
    }
    // Passes true, the same value cache-locate passes when refresh is false.
    CacheObject found = cache.load(id, true);
    if(found != null) {
      try {
        // Status is set before the children run, so it is already visible to them.
        PropertiesConstants.setBoolean(ctx, status, false);
        ctx.setObject(cid, found);
        super.onExecute(root, current, ctx, watcher);
      } finally {
        ctx.removeObject(cid);
      }
    }else {
      found = cache.newObject(id);
      try {
        PropertiesConstants.setBoolean(ctx, status, true);
        ctx.setObject(cid, found);
        super.onExecute(root, current, ctx, watcher);
        // Saving after the children includes their changes. If a child throws, the save is
        // skipped, but the object is still removed from the context.
        cache.save(id, found, true);
      } finally {
        ctx.removeObject(cid);
      }
    }
  }

}
