/*
 * Script step whitelist-tags: on each run it finds the WhiteList under pid in the logiclet context
 * and adds the allowed tag names. The raw tags text is resolved against the context at execution,
 * then split by the delimiter characters.
 */
package com.renrilia.jsoup.whitelist;

import com.renrilia.jsoup.WhiteList;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 向白名单中添加允许的HTML Tag.
 * 
 * <p>
 * 配置项 :
 * </p>
 * <ul>
 * <li><b>pid</b> : 白名单对象ID. 默认值为 $whitelist</li>
 * <li><b>tags</b> : Tag列表</li>
 * <li><b>delimiter</b> : 列表分隔符. 默认值为 ,</li>
 * </ul>
 * 
 * <pre>
 * &lt;whitelist-tags tags="p,a,b" /&gt;
 * </pre>
 *
 */
@AsLogiclet(tag = "whitelist-tags")
public class AddTags extends AbstractLogiclet {

    protected String pid = WhiteList.OBJECT_ID;

    protected String $tags = "";

    protected String delimiter = ",";

    public AddTags(String tag, Logiclet p) {
        super(tag, p);
    }

    @Override
    public void configure(Properties p) {
        super.configure(p);
        pid = PropertiesConstants.getString(p, "pid", pid, true);
        $tags = PropertiesConstants.getRaw(p, "tags", $tags);
        delimiter = PropertiesConstants.getString(p, "delimiter", delimiter, true);
    }

    @Override
    protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
        WhiteList wl = (WhiteList) ctx.getObject(pid);
        if (wl != null) {
            // There is no empty check here, so an empty tags value passes an empty array; split
            // also drops empty tokens, so "p,,a" adds only p and a.
            wl.addTags(StringUtils.split(PropertiesConstants.transform(ctx, $tags, ""), delimiter));
        }
    }

}
