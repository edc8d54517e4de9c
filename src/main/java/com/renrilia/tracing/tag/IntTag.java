/*
 * Typed tag that writes an Integer value under its fixed key onto a span. A null span is ignored.
 */
package com.renrilia.tracing.tag;

import com.renrilia.tracing.TraceSpan;

/**
 * <code>IntTag</code>
 */
public class IntTag extends Tag.Abstract<Integer> {

    public IntTag(String key) {
        super(key);
    }

    @Override
    public void set(TraceSpan span, Integer value) {
        if (span != null) { span.setTag(this.getKey(), value); }
    }

}
