/*
 * Adds tags to each span, with each tag value taken from a template resolved against the span
 * itself, then passes the span on to the next handler in the chain. Configuration collects key and
 * template pairs from child property elements, and handling applies them in that same order.
 */
package com.renrilia.tracing.reporter.handler;

import com.renrilia.settings.DataProviderProperties;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.stream.Handler;
import com.renrilia.stream.impl.SlideHandler;
import com.renrilia.tracing.TraceSpan;
import com.renrilia.util.XmlTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>AddTags</code>
 */
public class AddTags extends SlideHandler<TraceSpan> {

    protected List<Pair<String,String>> properties = new ArrayList<>();

    @Override
    protected void onHandle(TraceSpan span, long timestamp) {
        // Templates are resolved against this property view of the span.
        DataProviderProperties props = new DataProviderProperties(span);
        for(Pair<String,String> pair : this.properties) {
            String value = PropertiesConstants.transform(props, pair.getValue(), "");
            // If a template resolves to empty, using the "" default when it has no match, the span
            // gets no tag for that key instead of a blank one.
            if(StringUtils.isNotEmpty(value)) {
                span.setTag(pair.getKey(), value);
            }
        }
        Handler<TraceSpan> handler = this.getSlidingHandler();
        // When there is no sliding handler, the span stops here.
        if(handler != null) { handler.handle(span, timestamp); }
    }

    @Override
    protected void onConfigure(Element e, Properties p) {
        super.onConfigure(e, p);
        NodeList nodeList = XmlTools.getNodeListByPath(e, "property");
        if(nodeList != null) {
            for(int i=0;i<nodeList.getLength();i++) {
                Node n = nodeList.item(i);
                if(n.getNodeType() == Node.ELEMENT_NODE) {
                    Element elem = (Element)n;
                    String key   = elem.getAttribute("key");
                    String value = elem.getAttribute("value");
                    // Pairs missing either attribute are dropped. Configuring again appends to the
                    // list and does not replace it.
                    if(StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
                        this.properties.add(Pair.of(key, value));
                    }
                }
            }
        }
    }

}
