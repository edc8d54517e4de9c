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
 * Get value of specified key from the attribute map and set it into context
 * <p>
 *     md-get-attr reads a value from the attribute map and stores it in the context under the given id.
 * </p>
 *
 */
@AsLogiclet(tag = "md-get-attr")
public class GetAttr extends AbstractLogiclet {

    /**
     * Context variable name that receives the value; also used as the lookup key when key is not
     * set.
     */
    protected String $id;
    protected String $key;
    protected String $dft;

    protected boolean raw = false;

    public GetAttr(String tag, Logiclet parent) {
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
        this.$id = PropertiesConstants.getRaw(props, "id", "");
        this.$key = PropertiesConstants.getRaw(props, "key", "");
        this.$dft = PropertiesConstants.getRaw(props, "dft", "");
    }

    @Override
    protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {

        // get the attribute map needed
        Map<String, String> attrMap = (Map<String, String>)ctx.getObject("$md-attr-map");
        if(attrMap != null){

            String id = PropertiesConstants.transform(ctx, $id, "");
            String value = null;
            // An empty id makes the whole call a no-op: nothing is read and no context variable is
            // written.
            if(StringUtils.isNotEmpty(id)){
                String key = PropertiesConstants.transform(ctx, $key, "");

                // The unexpanded key decides whether to fall back to id, so a key whose expansion
                // is empty does not revert to id.
                if(StringUtils.isEmpty($key)){
                    value = attrMap.get(id);
                }else{
                    value = attrMap.get(key);
                }
                if(StringUtils.isEmpty(value)){
                    value = PropertiesConstants.transform(ctx, $dft, "");
                }
                // An empty result, even after the default, leaves any existing context value
                // untouched rather than clearing it.
                if(StringUtils.isNotEmpty(value)){
                    ctx.setValue(id, value);
                }
            }
        }

    }
}
