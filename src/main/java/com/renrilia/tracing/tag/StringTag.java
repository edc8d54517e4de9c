/*
 * Typed tag that writes a String value under its fixed key onto a span. A null span is ignored.
 */
package com.renrilia.tracing.tag;

import com.renrilia.tracing.TraceSpan;

/**
 * <code>StringTag</code>
 */
public class StringTag extends Tag.Abstract<String> {

    public StringTag(String key) {
        super(key);
    }

    @Override
    public void set(TraceSpan span, String value) {
        if (span != null) { span.setTag(this.getKey(), value); }
    }

}
