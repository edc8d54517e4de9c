/*
 * Stream handler that logs each span's trace id, span id, operation and duration at info level,
 * unless the "quiet" property switches logging off.
 */
package com.renrilia.tracing.reporter.handler;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.stream.AbstractHandler;
import com.renrilia.tracing.TraceSpan;

import org.w3c.dom.Element;

/**
 * <code>Debug</code>
 */
public class Debug extends AbstractHandler<TraceSpan> {

    protected boolean quiet = false;

    @Override
    protected void onHandle(TraceSpan span, long timestamp) {
        if (!quiet) {
            LOG.info(
                "[{}-{}]-{}-{}",
                span.getTraceId(),
                span.getSpanId(),
                span.getOperation(),
                span.getDuration()
            );
        }
    }

    @Override
    protected void onFlush(long timestamp) {}

    @Override
    protected void onConfigure(Element e, Properties p) {
        // Read from the handler's properties. When "quiet" is missing, the current value is kept.
        this.quiet = PropertiesConstants.getBoolean(p, "quiet", this.quiet);
    }

}
