/*
 * Script block tagged cache-scan that collects object ids from a named cache store through a Pager
 * built from keyword, offset and limit. It then runs its child statements once per id, writing
 * each id to the context variable named by id. An empty result means the children never run.
 */
package com.renrilia.cache.xscript;

import com.renrilia.cache.CacheObject;
import com.renrilia.cache.CacheStoreFactory;
import com.renrilia.load.Store;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.Pager;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@AsLogiclet(tag="cache-scan")
public class CacheScan extends Segment {

  protected String cacheId = "";
  protected String id = "$id";
  protected String $limit = "";
  protected String $offset = "";
  protected String $keyword = "";

  public CacheScan(String tag, Logiclet p) {
    super(tag, p);
  }

  @Override
  public void configure(Properties p) {
    super.configure(p);

    // Resolved once at configure time; an empty value makes every execution skip with a warning.
    cacheId = PropertiesConstants.getString(p, "cacheId", "", true);
    id = PropertiesConstants.getString(p, "id", id, true);
    $limit = PropertiesConstants.getRaw(p, "limit", $limit);
    $offset = PropertiesConstants.getRaw(p, "offset", $offset);
    $keyword = PropertiesConstants.getRaw(p, "keyword", $keyword);
  }

  protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
    if (StringUtils.isEmpty(cacheId)) {
      LOG.warn("[{}]-Statement is ignored because cache id is empty.", getXmlTag());
      return;
    }
    Store<CacheObject> cache = CacheStoreFactory.get().lookup(cacheId);
    if (cache == null) {
      LOG.warn("[{}]-Statement is ignored because cache {} is not found.", getXmlTag(), cacheId);
      return;
    }

    List<String> result = new ArrayList<String>();
    // Keyword, offset and limit are resolved per execution, with "", 0 and 50 passed as fallbacks.
    Pager pager = new Pager(
      PropertiesConstants.transform(ctx, $keyword, ""),
      PropertiesConstants.transform(ctx, $offset, 0),
      PropertiesConstants.transform(ctx, $limit, 50)
    );
    // The store fills result, and the ids are handled in the order it adds them.
    cache.scan(result, pager);
    for (String objectId : result) {
      // Each id overwrites the same variable, so after the loop it holds the last id.
      PropertiesConstants.setString(ctx, this.id, objectId);
      super.onExecute(root, current, ctx, watcher);
    }
  }

}
