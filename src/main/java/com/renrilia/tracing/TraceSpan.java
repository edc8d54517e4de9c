/*
 * Describes one timed operation within a trace, with its ids, parent, start and end times,
 * duration, and tags of string, long and boolean type. Tags are read back with a default value
 * when the key is missing.
 */
package com.renrilia.tracing;

import com.renrilia.stream.Flowable;
import com.renrilia.util.Reportable;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 追踪节点.
 *
 *  
 */
public interface TraceSpan extends Flowable,Reportable {

	TraceContext getTraceContext();
	
	String getTraceId();
	
	String getSpanId();
	
	String getParentSpanId();
	
	long getStartTime();
	
	long getEndTime();
	
	long getDuration();
	
	String getOperation();
	
	/**
	 * 在当前Span上记录标签信息，这部分信息数据将被输出或发送到Server端
	 */
	TraceSpan setTag(String key,String value);
	
	TraceSpan setTag(String key,long value);
	
	TraceSpan setTag(String key,boolean value);
	
	String getTag(String key,String dft);
	
	long getTag(String key,long dft);
	
	boolean getTag(String key,boolean dft);
	
	/**
	 * Appends the tags as string pairs to the list supplied by the caller.
	 */
	void listTags(List<Pair<String,String>> tags);

	void finish();
	
}
