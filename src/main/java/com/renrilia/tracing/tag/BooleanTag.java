/*
 * Typed tag that writes a Boolean value under its fixed key onto a span. A null span is ignored.
 */
package com.renrilia.tracing.tag;

import com.renrilia.tracing.TraceSpan;

/**
 * <code>BooleanTag</code>
 */
public class BooleanTag extends Tag.Abstract<Boolean> {

    public BooleanTag(String key) {
        super(key);
    }

    @Override
    public void set(TraceSpan span, Boolean value) {
        if (span != null) { span.setTag(this.getKey(), value); }
    }

}
