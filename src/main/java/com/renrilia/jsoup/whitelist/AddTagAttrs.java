/*
 * Script step whitelist-tag-attrs: on each run it finds the WhiteList stored in the logiclet
 * context under pid and adds the allowed attribute names for one tag. The tag and attribute list
 * are kept raw by configure and resolved against the context on every execution, so they can
 * depend on variables set earlier in the script.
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
 * 向白名单中添加某Tag允许的属性.
 * 
 * <p>
 * 配置项 :
 * </p>
 * <ul>
 * <li><b>pid</b> : 白名单对象ID. 默认值为 $whitelist</li>
 * <li><b>tag</b> : Tag名，:all 表示所有Tag</li>
 * <li><b>attrs</b> : 属性列表</li>
 * <li><b>delimiter</b> : 列表分隔符. 默认值为 ,</li>
 * </ul>
 * 
 * <pre>
 * &lt;whitelist-tag-attrs tag="a" attrs="href,title" /&gt;
 * </pre>
 *
 */
@AsLogiclet(tag = "whitelist-tag-attrs")
public class AddTagAttrs extends AbstractLogiclet {

    protected String pid = WhiteList.OBJECT_ID;

    protected String $tag = "";

    protected String $attrs = "";

    protected String delimiter = ",";

    public AddTagAttrs(String tag, Logiclet p) {
        super(tag, p);
    }

    @Override
    public void configure(Properties p) {
        super.configure(p);
        pid = PropertiesConstants.getString(p, "pid", pid, true);
        // getRaw keeps the text untransformed; transform in onExecute resolves it per run.
        $tag = PropertiesConstants.getRaw(p, "tag", $tag);
        $attrs = PropertiesConstants.getRaw(p, "attrs", $attrs);
        delimiter = PropertiesConstants.getString(p, "delimiter", delimiter, true);
    }

    @Override
    protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
        WhiteList wl = (WhiteList) ctx.getObject(pid);
        String tag = PropertiesConstants.transform(ctx, $tag, "");
        // A missing whitelist or a tag that resolves to empty makes the step do nothing, with no
        // error.
        if (wl != null && StringUtils.isNotEmpty(tag)) {
            // StringUtils.split treats delimiter as a set of characters and drops empty tokens, so
            // "href,,title" gives ["href","title"] and an empty list gives an empty array.
            wl.addTagAttrs(tag, StringUtils.split(PropertiesConstants.transform(ctx, $attrs, ""), delimiter));
        }
    }

}
