/*
 * Reports each finished span as one info log line of trace id, span id, operation and duration,
 * unless the quiet flag read from the "quiet" property turns the output off.
 */
package com.renrilia.tracing.reporter;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.tracing.Reporter;
import com.renrilia.tracing.TraceSpan;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>Debug</code>
 */
public class Debug extends Reporter.Abstract {

    protected static final Logger LOG = LoggerFactory.getLogger(Debug.class);

    protected boolean quiet = false;

    @Override
    public void report(TraceSpan span) {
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
    public void configure(Properties prop) {
        // When "quiet" is absent, the current value is kept, which is false by default.
        this.quiet = PropertiesConstants.getBoolean(prop, "quiet", this.quiet);
    }

}
