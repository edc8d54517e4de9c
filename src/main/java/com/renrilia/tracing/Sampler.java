package com.renrilia.tracing;

/**
 * 采样器.
 * 
 */
public interface Sampler {

	/**
	 * 判断是否要采样.
	 * 通过设置TraceContext 的sampled来控制是否采样
	 */
	TraceContext accept(TraceContext ctx);
	
}
