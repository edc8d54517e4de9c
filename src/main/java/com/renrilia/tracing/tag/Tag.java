/*
 * Defines typed span tags: each tag has a fixed key and writes values of its type onto a span. The
 * abstract base stores the key given at construction, so subclasses only implement set.
 */
package com.renrilia.tracing.tag;

import com.renrilia.tracing.TraceSpan;

/**
 * <code>Tag</code>
 *
 * SpanContext是用于多个Span共享一些分布式追踪属性，如TraceId、SpanId、TheVeryFirstSpan、SamplingFlags
 * Tag是SpanContext的重要组件，通常我们会将一些通用的可复制的的数据放在Tag中
 */
public interface Tag<T> {

    /** 获取Key */
    String getKey();

    /**
     * 注入数据到TraceSpan的Context中
     * @param span 当前TraceSpan
     * @param value 需要传播的数据
     */
    void set(TraceSpan span, T value);

    public abstract static class Abstract<T> implements Tag<T> {
        private String key;

        @Override
        public String getKey() {
            return this.key;
        }

        protected Abstract(String key) {
            this.key = key;
        }
    }

}
