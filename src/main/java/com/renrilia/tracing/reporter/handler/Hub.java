package com.renrilia.tracing.reporter.handler;

import com.renrilia.stream.impl.HubHandler;
import com.renrilia.tracing.TraceSpan;

/**
 * <code>Hub</code>
 */
public class Hub extends HubHandler<TraceSpan> {

}
