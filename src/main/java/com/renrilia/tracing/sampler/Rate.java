/*
 * Samples about one trace in every rate (100 by default) by hashing the trace id. Contexts that
 * are already sampled stay sampled.
 */
package com.renrilia.tracing.sampler;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.tracing.Sampler;
import com.renrilia.tracing.TraceContext;
import com.renrilia.util.Configurable;

/**
 * <code>Rate</code>
 */
public class Rate implements Sampler, Configurable {

    protected int rate = 100;

    @Override
    public TraceContext accept(TraceContext ctx) {
        // 1.计算TraceId对于Rate的hash
        String id = ctx.getTraceId();
        if (!ctx.isSampled()) {
            // Masking the sign bit keeps the remainder non-negative, so only 0 passes. With rate
            // 100, a masked hash of 1200 gives 0 and is sampled, while 1234 gives 34 and is not.
            ctx.setSampled(((id.hashCode() & 0x7fffffff) % this.rate) <= 0);
        }
        return ctx;
    }

    @Override
    public void configure(Properties p) {
        this.rate = PropertiesConstants.getInt(p, "rate", this.rate);
        if (this.rate <= 0) {
            // Non-positive rates become 1, which samples every trace.
            this.rate = 1;
        }
    }

}
