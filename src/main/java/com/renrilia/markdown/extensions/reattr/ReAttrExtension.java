package com.renrilia.markdown.extensions.reattr;

import com.renrilia.settings.Properties;
import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.Script;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.commonmark.node.Node;
import org.commonmark.renderer.html.HtmlRenderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Re-attribute extension
 * <p>
 *     For each node rendered, runs the script of its extension element, with the attribute map of the node
 *     in the context as {@code $md-attr-map}, which md-get-attr and md-set-attr read and write.
 *     The context is a LogicletContext over the context passed to {@link com.renrilia.markdown.HtmlRenderer#render}.
 * </p>
 *
 * <pre>
 * &lt;extension module="com.renrilia.markdown.extensions.reattr.ReAttrExtension"&gt;
 *     &lt;md-get-attr id="alt"/&gt;
 *     &lt;md-set-attr key="title" value="${alt}"/&gt;
 * &lt;/extension&gt;
 * </pre>
 */
public class ReAttrExtension implements HtmlRenderer.HtmlRendererExtension, XMLConfigurable, Configurable {

    protected static final Logger LOG = LoggerFactory.getLogger(ReAttrExtension.class);

    public static final String ATTR_MAP_ID = "$md-attr-map";

    protected Logiclet script = null;

    @Override
    public void configure(Properties p) {
        // nothing to do
    }

    @Override
    public void configure(Element e, Properties p) {
        script = Script.create(e, p);
    }

    @Override
    public void extend(HtmlRenderer.Builder builder) {
        builder.attributeProviderFactory(context -> this::setAttributes);
    }

    protected void setAttributes(Node node, String tagName, Map<String, String> attributes) {
        if (script == null) {
            return;
        }
        Properties p = com.renrilia.markdown.HtmlRenderer.getContext();
        LogicletContext ctx = new LogicletContext(p == null ? Settings.get() : p);
        try {
            ctx.setObject(ATTR_MAP_ID, attributes);
            XsObject doc = new JsonObject("root", new HashMap<>());
            script.execute(doc, doc, ctx, null);
        } catch (Exception ex) {
            LOG.info("Failed to execute reattr script:{}", ExceptionUtils.getStackTrace(ex));
        } finally {
            ctx.removeObject(ATTR_MAP_ID);
        }
    }
}
