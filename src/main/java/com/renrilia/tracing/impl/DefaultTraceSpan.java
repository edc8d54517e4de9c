/*
 * Holds one timed unit of work: trace id, span id, parent span id, operation name, start and end
 * times in nanoseconds, and typed tags. finish records the end time and hands the span back to its
 * context, which reports it. report writes the fixed fields and the tags into a JSON map. getValue
 * lets callers read any field declared here, or else a tag, by name.
 */
package com.renrilia.tracing.impl;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.tracing.TraceContext;
import com.renrilia.tracing.TraceSpan;
import com.renrilia.util.DateTools;
import com.renrilia.util.JsonTools;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 执行跟踪数据结构缺省实现
 * <p>
 * 
 */

public class DefaultTraceSpan implements TraceSpan{

	
	protected static final Logger LOG = LoggerFactory.getLogger(DefaultTraceSpan.class);
	
	/**
	 * 所属的跟踪上下文
	 */
	protected TraceContext traceContext = null;
	
	/**
	 * 执行内容名称
	 */
	protected String operation;
	
	/**
	 * 所属的Trace ID
	 */
	protected String traceId;

	/**
	 * 父SpanId
	 */
	protected String parentSpanId;
	
	/**
	 * 当前Span Id
	 */
	protected String spanId;
	
	/**
	 * 启动时间(纳秒)
	 */
	protected long startTime = DateTools.getCurrentNanos();
	
	/**
	 * 结束时间(纳秒)
	 * 
	 */
	protected long endTime = 0;
	
	/**
	 * 跟踪数据
	 */
	protected DefaultProperties tags = new DefaultProperties();
	
	/**
	 * The trace id is copied from the context here, so traceContext must not be null at
	 * construction, even though finish tolerates a null context.
	 */
	protected DefaultTraceSpan(String operation,TraceContext traceContext,String spanId,String parentSpanId)
	{
		this.traceContext = traceContext;
		this.operation = operation;
		this.traceId = traceContext.getTraceId();
		this.spanId = spanId;
		this.parentSpanId = parentSpanId;
		
	}
	
	public TraceContext getTraceContext()
	{
		return this.traceContext;
	}
	
	/**
	 * 获得所属的跟踪ID
	 * 
	 * @return
	 */
	public String getTraceId()
	{
		return this.traceId;
	}
	
	/**
	 * 获得唯一ID
	 */
	public String getSpanId()
	{
		return this.spanId;
	}
	
	/**
	 * 获得父跟踪SpanId
	 * 
	 * @return
	 */
	public String getParentSpanId()
	{
		return this.parentSpanId;
	}
	
	
	/**
	 * 获得启动时间
	 * 
	 * @return
	 */
	public long getStartTime()
	{
		return this.startTime;
	}
	
	
	/**
	 * 获得结束时间
	 * 
	 * @return 返回0表示尚未结束,否则返回结束时间(纳秒)。
	 */
	public long getEndTime()
	{
		return this.endTime;
	}
	
	/**
	 * 获得持续时间(纳秒)，尚未结束时返回0
	 * @return
	 */
	public long getDuration()
	{
		// Example: start 1000 and end 4500 give 3500. endTime stays 0 until finish, so an
		// unfinished span reports 0.
		return endTime <= 0 ? 0 : endTime - startTime;
	}

	/**
	 * 
	 * 获得当前Span的执行内容标识
	 * 
	 * @return
	 */
	public String getOperation()
	{
		return this.operation;
	}

	/**
	 * 设置Tag扩展数据
	 */
	public TraceSpan setTag(String key,String value)
	{
		PropertiesConstants.setString(this.tags, key, value);
		return this;
	}
	public TraceSpan setTag(String key,long value)
	{
		PropertiesConstants.setLong(this.tags, key, value);
		return this;
	}
	public TraceSpan setTag(String key,boolean value)
	{
		PropertiesConstants.setBoolean(this.tags, key, value);
		return this;
	}

	/**
	 * 获得Tag参数
	 */
	public String getTag(String key,String dft)
	{
		return PropertiesConstants.getString(this.tags, key, dft);
	}
	public long getTag(String key,long dft)
	{
		return PropertiesConstants.getLong(this.tags, key, dft);
	}
	public boolean getTag(String key,boolean dft)
	{
		return PropertiesConstants.getBoolean(this.tags, key, dft);
	}
	public void listTags(List<Pair<String,String>> map)
	{
		this.tags.list(map);
	}

	
	/**
	 * 完成执行跟踪
	 */
	public void finish()
	{
		// The end time is set before the context is told, so the reporter sees the final duration.
		this.endTime = DateTools.getCurrentNanos();
		if(this.traceContext != null)
			this.traceContext.end(this);
	}
	
	
	/**
	 * 获得统计指标使用的维度数据
	 */
	@Override
	public String getStatsDimension() {
		return this.getOperation();
	}

	// MeterValue 接口实现
	
	
	@Override
	public String getId() {
		return this.getSpanId();
	}

	@Override
	public boolean isAsync() {
		return true;
	}

	/**
	 * 按名称获取字段值，字段不存在或为空时从Tag中获取
	 */
	@Override
	public String getValue(String varName, Object context, String defaultValue) {
		Class<?> clazz = this.getClass();
		try
		{
			// getDeclaredField only searches the runtime class itself. In a subclass, the fields
			// declared here are not found, and the lookup falls through to the tags.
			Field field = clazz.getDeclaredField(varName);
			field.setAccessible(true);
			Object found = field.get(this);
			// Example: "operation" returns the operation name. A null field value, or an unknown
			// name that makes the lookup throw, is read from the tags instead.
			if(found == null)
				return this.tags.getValue(varName, defaultValue);
			
			return found.toString();
			
		}catch(Exception ex)
		{
			return this.tags.getValue(varName, defaultValue);
		}
	}


	/**
	 * 获取当前跟踪数据
	 */
	@Override
	public void report(Map<String, Object> json) {
		if(json == null) return ;
		
		JsonTools.setString(json,"traceId", this.getTraceId());
		JsonTools.setString(json,"spanId", this.getSpanId());
		JsonTools.setString(json,"parentId", this.getParentSpanId());
		JsonTools.setLong(json,"start", this.getStartTime());
		JsonTools.setLong(json,"duration", this.getDuration());
		JsonTools.setString(json,"operation", this.getOperation());
		
		// Tags are added last, so a tag whose key matches a fixed name such as start overwrites
		// that entry.
		json.putAll(tags.asMap());
		
	}

}
