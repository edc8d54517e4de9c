/*
 * Script block tagged cache-locate that loads an object by id from a named cache store. If the
 * object is found, it is exposed to child statements under the cid name while they run. Status is
 * written on every path, including early returns. It becomes true once the object is found.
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

@AsLogiclet(tag="cache-locate")
public class CacheLocate extends Segment {

  protected String $id = "";
  protected String cid = "$cache-object";
  protected String cacheId = "";
  protected String status = "$status";
  protected String $refresh = "false";

  public CacheLocate(String tag, Logiclet p) {
    super(tag, p);
  }

  @Override
  public void configure(Properties p) {
    super.configure(p);

    $id = PropertiesConstants.getRaw(p, "id", $id);
    cid = PropertiesConstants.getString(p, "cid", cid, true);
    status = PropertiesConstants.getString(p, "status", status, true);
    $refresh = PropertiesConstants.getRaw(p, "refresh", $refresh);
    // Unlike id and refresh, cacheId is resolved once at configure time, with an empty default.
    cacheId = PropertiesConstants.getString(p, "cacheId", "", true);
  }

  protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
    boolean isOk = false;
    try {
      String id = PropertiesConstants.transform(ctx, $id, "");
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

      // The refresh flag is inverted before it is passed to load, so refresh="true" passes false
      // as the second argument.
      CacheObject found = cache.load(id, !PropertiesConstants.transform(ctx, $refresh, false));
      if (found != null) {
        try {
          // Set before the children run, so status stays true even if a child throws.
          isOk = true;
          ctx.setObject(cid, found);
          super.onExecute(root, current, ctx, watcher);
        } finally {
          // Removing the object in finally keeps it out of later statements even when a child
          // throws.
          ctx.removeObject(cid);
        }
      } else {
        LOG.debug("[{}]-Statement is ignored because object {} is not found.", getXmlTag(), id);
      }
    } finally {
      // Runs on every exit path, so empty ids, unknown caches and misses all leave status false.
      PropertiesConstants.setBoolean(ctx, status, isOk);
    }
  }

}
