package com.renrilia.tracing.reporter.handler;

import com.renrilia.stream.impl.DispatchHandler;
import com.renrilia.tracing.TraceSpan;

/**
 * <code>Dispatch</code>
 */
public class Dispatch extends DispatchHandler<TraceSpan> {

}
