package com.renrilia.tracing.reporter.handler;

import com.renrilia.stream.impl.SwitchHandler;
import com.renrilia.tracing.TraceSpan;

/**
 * <code>Switch</code>
 */
public class Switch extends SwitchHandler<TraceSpan> {

}
