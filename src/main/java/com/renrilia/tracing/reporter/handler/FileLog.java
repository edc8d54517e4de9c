/*
 * Writes each sampled span as one JSON line to the logger named "traceLog", so logging
 * configuration can route trace records to their own destination.
 */
package com.renrilia.tracing.reporter.handler;

import com.renrilia.json.JsonFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.Settings;
import com.renrilia.stream.AbstractHandler;
import com.renrilia.tracing.TraceSpan;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * <code>FileLog</code>
 */
public class FileLog extends AbstractHandler<TraceSpan> {

    protected Logger LOG = LoggerFactory.getLogger("traceLog");
    protected JsonFactory jsonFactory = Settings.getToolkit(JsonFactory.class);

    @Override
    protected void onHandle(TraceSpan span, long timestamp) {
        // Unsampled spans are dropped without any output.
        if (span.getTraceContext().isSampled()) {
            Map<String,Object> map = new HashMap<>();
            // The span fills a fresh map with its fields, which is then serialized, so records
            // from different spans never share state.
            span.report(map);
            LOG.info(jsonFactory.toJsonString(map, false));
        }
    }

    @Override
    protected void onFlush(long timestamp) {}

    @Override
    protected void onConfigure(Element e, Properties p) {}

}
