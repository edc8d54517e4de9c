package com.renrilia.markdown.extensions.reattr;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Set value of specified key into the attribute map
 * <p>
 *     md-set-attr puts a value into the attribute map under the given key.
 * </p>
 *
 */
@AsLogiclet(tag = "md-set-attr")
public class SetAttr extends AbstractLogiclet {

    protected String $key;
    protected String $value;
    protected String $dft;

    /**
     * Read only in configure; when true, the value is fetched with getRaw instead of being passed
     * through transform.
     */
    protected boolean raw = false;

    public SetAttr(String tag, Logiclet parent) {
        super(tag, parent);
    }


    /**
     *
     * Init the logic unit with properties
     *
     * @param props
     *      The properties used to initialize current logic unit
     *
     */
    @Override
    public void configure(Properties props) {
        this.$key = PropertiesConstants.getRaw(props, "key", "");
        this.$value = PropertiesConstants.getRaw(props, "value", "");
        this.$dft = PropertiesConstants.getRaw(props, "dft", "");
        this.raw = PropertiesConstants.getBoolean(props,"raw", raw);
    }

    @Override
    protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {

        // get the attribute map needed
        Map<String, String> attrMap = (Map<String, String>)ctx.getObject("$md-attr-map");
        if(attrMap != null){

            String key = PropertiesConstants.transform(ctx, $key, "");
            String value = null;
            // An empty key after expansion makes the call a no-op, so the map never gets an empty
            // key from here.
            if(StringUtils.isNotEmpty(key)){

                if(raw) {
                    value = PropertiesConstants.getRaw(ctx, $value, "");
                }else{
                    value = PropertiesConstants.transform(ctx, $value, "");
                }
                // Both a missing and an empty value fall back to dft.
                if(StringUtils.isEmpty(value)){
                    value = PropertiesConstants.transform(ctx, $dft, "");
                }
                // An empty value is never stored, so an existing entry for the key is kept rather
                // than overwritten with an empty string.
                if(StringUtils.isNotEmpty(value)){
                    attrMap.put(key, value);
                }
            }
        }

    }
}
