/*
 * Script step whitelist-tag-ext-attr: on each run it finds the WhiteList under pid in the logiclet
 * context and registers an extra attribute to add to one tag during cleaning. The tag and name are
 * resolved against the context at execution. The value is handed over exactly as configured, so
 * its variables are filled in later by the whitelist while cleaning, not here.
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
 * 向白名单中添加某Tag的扩展属性，清洗时该属性会被加到该Tag上.
 * 
 * <p>
 * 配置项 :
 * </p>
 * <ul>
 * <li><b>pid</b> : 白名单对象ID. 默认值为 $whitelist</li>
 * <li><b>tag</b> : Tag名</li>
 * <li><b>name</b> : 属性名</li>
 * <li><b>value</b> : 属性值，原样保存，清洗时再做变量替换（可引用 $attr.属性名、$tag，以及on-tag脚本设置的变量）</li>
 * </ul>
 * 
 * <pre>
 * &lt;whitelist-tag-ext-attr tag="a" name="rel" value="nofollow" /&gt;
 * </pre>
 *
 */
@AsLogiclet(tag = "whitelist-tag-ext-attr")
public class AddTagExtAttr extends AbstractLogiclet {

    protected String pid = WhiteList.OBJECT_ID;

    protected String $tag = "";

    protected String $name = "";

    protected String value = "";

    public AddTagExtAttr(String tag, Logiclet p) {
        super(tag, p);
    }

    @Override
    public void configure(Properties p) {
        super.configure(p);
        pid = PropertiesConstants.getString(p, "pid", pid, true);
        $tag = PropertiesConstants.getRaw(p, "tag", $tag);
        $name = PropertiesConstants.getRaw(p, "name", $name);
        // Unlike tag and name, value is never passed through transform in this class.
        value = PropertiesConstants.getRaw(p, "value", value);
    }

    @Override
    protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
        WhiteList wl = (WhiteList) ctx.getObject(pid);
        String tag = PropertiesConstants.transform(ctx, $tag, "");
        String name = PropertiesConstants.transform(ctx, $name, "");
        // Both tag and name must resolve to non-empty strings and the whitelist must exist;
        // otherwise the step is skipped silently.
        if (wl != null && StringUtils.isNotEmpty(tag) && StringUtils.isNotEmpty(name)) {
            wl.addTagExtendAttr(tag, name, value);
        }
    }

}
