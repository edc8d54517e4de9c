/*
 * Base for script statements that act on a cache object found in the execution context. onExecute
 * looks up the object under the configured pid (default "$cache-object") and passes it to the
 * subclass hook. A missing object skips the statement with a warning rather than failing, so an
 * earlier statement must have put the object in the context.
 */
package com.renrilia.cache.xscript;

import com.renrilia.cache.CacheObject;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.dom.XsObject;

/**
 * The base of the statements on the cache object pid of the context
 */
public abstract class CacheObjectOperation extends AbstractLogiclet {

  protected String pid = "$cache-object";

  public CacheObjectOperation(String tag, Logiclet p) {
    super(tag, p);
  }

  @Override
  public void configure(Properties p) {
    super.configure(p);

    pid = PropertiesConstants.getString(p, "pid", pid, true);
  }

  protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
    // The cast throws ClassCastException if something other than a CacheObject is stored under
    // pid.
    CacheObject cache = (CacheObject) ctx.getObject(pid);
    if(null == cache){
      // The subclass hook is not called, and the script goes on with the next statement.
      LOG.warn("[{}]-Statement is ignored because cached object is null. Please check pid", getXmlTag());
      return;
    }
    onExecute(cache, root, current, ctx, watcher);
  }

  protected abstract void onExecute(CacheObject cache, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher);

}
