/*
 * Typed tag that writes a Long value under its fixed key onto a span. A null span is ignored.
 */
package com.renrilia.tracing.tag;

import com.renrilia.tracing.TraceSpan;

/**
 * <code>LongTag</code>
 */
public class LongTag extends Tag.Abstract<Long> {

    public LongTag(String key) {
        super(key);
    }

    @Override
    public void set(TraceSpan span, Long value) {
        if (span != null) { span.setTag(this.getKey(), value); }
    }

}
