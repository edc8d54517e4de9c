package com.renrilia.tracing.propagation;

import com.renrilia.tracing.TraceContext;
import com.renrilia.tracing.TraceHelper;

/**
 * <code>Extractor</code>
 */
public interface Extractor<T> {

    /**
     *  Extracts the trace state from the associated carrier.
     *  @param carrier 负载
     *  @param helper  派发器
     *  @return TraceContext 追踪上下文
     */
    TraceContext extract(T carrier, TraceHelper helper);

}
