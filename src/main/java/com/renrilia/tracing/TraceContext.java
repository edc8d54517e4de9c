/*
 * Carries one trace: its id, a stack of started spans, a sampling flag, and string baggage items
 * that can be set singly or from properties.
 */
package com.renrilia.tracing;

import com.renrilia.settings.Properties;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 追踪上下文.
 * 
 */
public interface TraceContext {

	String getTraceId();
	
	TraceSpan start(String operation);
	
	
	void end(TraceSpan span);
	
	TraceSpan active();
	
	boolean isSampled();
	
	void setSampled(boolean sampled);
	
	void setBaggageItem(String key,String value);
	
	void setBaggage(Properties baggage);
	
	String getBaggageItem(String key,String dft);
	
	/**
	 * Appends the key-value pairs to the list supplied by the caller.
	 */
	void listBaggageItems(List<Pair<String,String>> items);
	
}
