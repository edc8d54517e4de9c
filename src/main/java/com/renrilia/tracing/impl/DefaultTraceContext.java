/*
 * Keeps a stack of open spans for one trace. Each new span takes the innermost open span as its
 * parent, or the root span id when the stack is empty. start pushes a span and, when the helper
 * enables it, writes the slf4j MDC keys. end pops the span, restores the parent's MDC keys or
 * clears them, and asks the tracer to drop this context once the stack is empty. It then passes
 * the span to the helper's reporter. Baggage holds string key/value pairs carried with the
 * context.
 */
package com.renrilia.tracing.impl;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.tracing.Reporter;
import com.renrilia.tracing.TraceContext;
import com.renrilia.tracing.TraceHelper;
import com.renrilia.tracing.TraceSpan;
import com.renrilia.tracing.Tracer;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.MDC;

/**
 * 缺省跟踪上下文接口实现
 * <p>
 *
 */
public class DefaultTraceContext implements TraceContext{
	
	/**
	 * 根执行跟踪ID
	 */
	protected String traceId;
	
	/**
	 * 根执行跟踪Span ID
	 */
	protected String rootSpanId;

	/**
	 * Tracer的ID生成策略
	 */
	protected TraceHelper helper = null;
	
	/**
	 * 执行Span链中的Tracer实例。
	 */
	protected Tracer tracer = null;
	
	/**
	 * 执行Span链
	 */
	protected Deque<TraceSpan> spans = new LinkedList<TraceSpan>();
	/**
	 * 携带上下文信息
	 */
	protected Properties baggage = new DefaultProperties();
	
	protected boolean sampled = true;
	
	/**
	 * 构造函数，前端建立跟踪上下文
	 * 
	 */
	protected DefaultTraceContext(Tracer tracer,TraceHelper helper,String traceId,String rootSpanId,boolean sampled)
	{
		this.traceId = traceId;
		this.helper = helper;
		this.rootSpanId = rootSpanId;
		this.sampled = sampled;
		this.tracer = tracer;

	}
	
	/**
	 * 获取跟踪ID
	 * 
	 * @return
	 */
	public String getTraceId()
	{
		return this.traceId;
	}
	
	/**
	 * 开始一个新的执行跟踪
	 * 
	 * @param operation 执行跟踪名
	 * @return
	 */
	public TraceSpan start(String operation)
	{
		// Example: with rootSpanId "r" and an empty stack, the first span's parent is "r". A
		// second span started before the first ends gets the first span's id as its parent.
		String parentSpanId = this.rootSpanId;
		TraceSpan parent = this.spans.peek();
		if(parent != null)
			parentSpanId = parent.getSpanId();
		
		String spanId = this.helper.newSpanId(this.getTraceId(), parentSpanId);
		TraceSpan newSpan = new DefaultTraceSpan(operation,this, spanId, parentSpanId);
		spans.push(newSpan);
		
		if(this.helper.mdcEnable())
		{
			// For slf4j MDC support
			MDC.put("X-B3-TraceId", newSpan.getTraceId());
			MDC.put("X-B3-SpanId", newSpan.getSpanId());
			MDC.put("X-B3-ParentSpanId", newSpan.getParentSpanId());
		}
		
		return newSpan;
	}
	
	/**
	 * 完成一次执行跟踪，将数据发送到执行跟踪处理管道中。
	 */
	@Override
	public void end(TraceSpan span)
	{
		TraceSpan current = this.spans.peek();
		// This is an identity check, so only the top span is popped. Ending a span out of order
		// leaves the stack unchanged, yet that span is still reported below.
		if(current == span)
			spans.pop();
		
		if(this.helper.mdcEnable())
		{
			// 恢复上级Span的MDC，仅清除本跟踪写入的键
			TraceSpan parent = this.spans.peek();
			if(parent != null)
			{
				MDC.put("X-B3-TraceId", parent.getTraceId());
				MDC.put("X-B3-SpanId", parent.getSpanId());
				MDC.put("X-B3-ParentSpanId", parent.getParentSpanId());
			}
			else
			{
				MDC.remove("X-B3-TraceId");
				MDC.remove("X-B3-SpanId");
				MDC.remove("X-B3-ParentSpanId");
			}
		}
		
		// Once the last span ends, the context is detached from the tracer's thread. The next
		// start on that thread with no context then begins a new trace.
		if(spans.isEmpty() && tracer != null)
		{
			this.tracer.cleanContext(this);
		}
		
		Reporter reporter = this.helper.getReporter();
		if(reporter != null)
			reporter.report(span);
		
	}

	/**
	 * 获取当前正在执行的TraceSpan
	 */
	@Override
	public TraceSpan active() {
		return this.spans.peek();
	}

	/**
	 * 测试是否采样
	 */
	@Override
	public boolean isSampled() {
		return this.sampled;
	}

	@Override
	public void setSampled(boolean sampled) {
		this.sampled = sampled;
	}

	@Override
	public void setBaggageItem(String key, String value) {
		PropertiesConstants.setString(this.baggage, key, value);
	}

	@Override
	public void setBaggage(Properties props) {
		Map<String,Object> map = props.asMap();
		// Only String values are copied; values of any other type in props are skipped.
		map.forEach((k,v) -> {
			if(v instanceof String)
				baggage.setValue(k, (String)v);
		});
		
	}

	@Override
	public String getBaggageItem(String key, String dft) {
		return PropertiesConstants.getString(this.baggage, key, dft);
	}

	@Override
	public void listBaggageItems(List<Pair<String, String>> map) {
		this.baggage.list(map);
		
	}

	
	
}
