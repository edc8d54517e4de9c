/*
 * Supplies trace and span ids, new contexts, the reporter for trace output, and whether MDC is on.
 */
package com.renrilia.tracing;

/**
 * Trace
 * 
 */
public interface TraceHelper {
	
	String newTraceId();
	
	String newSpanId(String traceId,String parentSpanId);
	
	/**
	 * 获取Trace日志输出
	 */
	Reporter getReporter();
	
	/**
	 * 是否启用MDC
	 */
	boolean mdcEnable();
	
	/**
	 * 新建上下文
	 */
	TraceContext newTraceContext(String traceId,String rootSpanId,boolean sampled);
	
	/**
	 * 创建新的上下文
	 */
	TraceContext newContext();

}
