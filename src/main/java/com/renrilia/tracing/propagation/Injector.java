package com.renrilia.tracing.propagation;

import com.renrilia.tracing.TraceContext;
import com.renrilia.tracing.TraceHelper;

/**
 * <code>Injector</code>
 */
public interface Injector<T> {

    /**
     * @param ctx     追踪上下文
     * @param carrier 负载
     * @param helper  派发器
     */
    void inject(TraceContext ctx, T carrier, TraceHelper helper);

}
