/*
 * Creates and tracks trace contexts, one per thread through a ThreadLocal, and acts as their
 * helper for ids, the reporter and the MDC switch. A context made here starts unsampled with no
 * root span id and passes through the sampler when one is configured. start reuses the thread's
 * context or installs the one given, and DefaultTraceContext calls cleanContext when its last span
 * ends. The XML configure sets the MDC flag and falls back to a default id generator. It then
 * builds the optional id generator, reporter and sampler from child elements.
 */
package com.renrilia.tracing.impl;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.tracing.Reporter;
import com.renrilia.tracing.Sampler;
import com.renrilia.tracing.TraceContext;
import com.renrilia.tracing.TraceHelper;
import com.renrilia.tracing.TraceSpan;
import com.renrilia.tracing.Tracer;
import com.renrilia.tracing.propagation.Extractor;
import com.renrilia.tracing.propagation.Injector;
import com.renrilia.uid.IdGenerator;
import com.renrilia.uid.impl.Simple;
import com.renrilia.util.Factory;
import com.renrilia.util.KeyTools;
import com.renrilia.util.XmlTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * 执行跟踪接口缺省实现
 * <p>
 *
 */

public class DefaultTracer extends Tracer.Abstract implements TraceHelper{
	
	protected static final Logger LOG = LoggerFactory.getLogger(DefaultTracer.class);
	
	/**
	 * 线程相关上下文
	 */
	private final ThreadLocal<TraceContext> threadLocal = new ThreadLocal<TraceContext>();
	
	/**
	 * ID生成器
	 */
	private IdGenerator idGenerator = null;
	
	/**
	 * 跟踪信息收集器
	 */
	private Reporter reporter = null;
	
	/**
	 * 采样打分器
	 */
	private Sampler sampler = null;
	
	/**
	 * 是否使用slf4j mdc
	 */
	private boolean mdcEnable = true;
	
	/*
	 * Trace ID生成器
	 * 
	 * @see com.renrilia.tracing.TraceHelper#newTraceId()
	 */
	public String newTraceId() {
		// idGenerator stays null until configure runs, so trace ids can only be made after
		// configuration.
		return this.idGenerator.nextId();
	}

	/*
	 * SpanID生成器。Span ID要求在同一次调用中唯一。
	 * 
	 * @see com.renrilia.tracing.TraceHelper#newSpanId(java.lang.String, java.lang.String)
	 */
	public String newSpanId(String traceId, String parentId) {
		// The trace and parent ids are ignored, so uniqueness within a trace rests entirely on
		// KeyTools.lowercase(8).
		return KeyTools.lowercase(8);
	}
	
	/* (non-Javadoc)
	 * @see com.renrilia.tracing.TraceHelper#getReporter()
	 */
	@Override
	public Reporter getReporter() {
		return this.reporter;
	}

	/* (non-Javadoc)
	 * @see com.renrilia.tracing.TraceHelper#mdcEnable()
	 */
	@Override
	public boolean mdcEnable() {
		return this.mdcEnable;
	}
	
	
	/* (non-Javadoc)
	 * @see com.renrilia.tracing.TraceHelper#newTraceContext(java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public TraceContext newTraceContext(String traceId, String rootSpanId, boolean sampled) {
		TraceContext ctx = new DefaultTraceContext(this,this,traceId,rootSpanId,sampled);
		// The sampler may return ctx or a different context, and callers receive whatever it
		// returns.
		return this.sampler == null ? ctx : this.sampler.accept(ctx);

	}

	/* (non-Javadoc)
	 * @see com.renrilia.tracing.Tracer#newContext()
	 */
	@Override
	public TraceContext newContext() {
		// The sampled flag starts false; only the sampler, when set, may change it before the
		// context is returned.
		return this.newTraceContext(this.newTraceId(), null, false);
	}
	
	/* (non-Javadoc)
	 * @see com.renrilia.tracing.Tracer#activeContext()
	 */
	@Override
	public TraceContext activeContext() {
		return this.threadLocal.get();
	}
	
	/* (non-Javadoc)
	 * @see com.renrilia.tracing.Tracer#activeSpan()
	 */
	@Override
	public TraceSpan activeSpan() {
		TraceContext active = this.activeContext();
		return active == null ? null : active.active();
	}


	/* (non-Javadoc)
	 * @see com.renrilia.tracing.Tracer#start(com.renrilia.tracing.TraceContext, java.lang.String)
	 */
	@Override
	public TraceSpan start(TraceContext exist,String operation) {
		if(exist == null)
		{
			TraceContext current = this.threadLocal.get();
			if(current == null)
			{
				current = this.newContext();
				this.threadLocal.set(current);
			}
			return current.start(operation);
		}
		
		// A given context replaces whatever the thread held, without ending that context's open
		// spans.
		this.threadLocal.set(exist);
		return exist.start(operation);
	}

	/* (non-Javadoc)
	 * @see com.renrilia.tracing.Tracer#cleanContext(com.renrilia.tracing.TraceContext)
	 */
	@Override
	public void cleanContext(TraceContext ctx) {
		TraceContext current = this.threadLocal.get();
		// The entry is removed only when ctx is this thread's current context. A context ended on
		// another thread, or already replaced by start, leaves this thread's entry alone.
		if(current == ctx)
			this.threadLocal.remove();

	}
	
	/* (non-Javadoc)
	 * @see com.renrilia.tracing.Tracer#inject(com.renrilia.tracing.TraceContext, com.renrilia.tracing.propagation.Injector, C)
	 */
	@Override
	public <C> void inject(TraceContext traceContext,Injector<C> injector,C carrier)
	{
		if(injector != null)
			injector.inject(traceContext,carrier,this);
	}
	
	/* (non-Javadoc)
	 * @see com.renrilia.tracing.Tracer#extract(com.renrilia.tracing.propagation.Extractor, C)
	 */
	@Override
	public <C> TraceContext extract(Extractor<C> extractor,C carrier)
	{
		if(extractor != null)
			return extractor.extract(carrier,this);
		
		// Without an extractor, the carrier is ignored and a fresh unsampled trace begins.
		return this.newContext();
	}
	
	/* (non-Javadoc)
	 * @see com.renrilia.util.Configurable#configure(com.renrilia.settings.Properties)
	 */
	@Override
	public void configure(Properties p) {
		this.mdcEnable = PropertiesConstants.getBoolean(p, 
											"tracing.mdcEnable", this.mdcEnable);
		// A generator set by an earlier call is kept, and the XML configure may still replace it
		// from its id element.
		if(this.idGenerator == null)
			this.idGenerator = new Simple();
										
		
	}

	/* (non-Javadoc)
	 * @see com.renrilia.util.XMLConfigurable#configure(org.w3c.dom.Element, com.renrilia.settings.Properties)
	 */
	@Override
	public void configure(Element e,Properties p) {
		Properties props = new XmlElementProperties(e,p);
		this.configure(props);
		
		Element elem = XmlTools.getFirstElementByPath(e, "id");
		if(elem != null)
		{
			Factory<IdGenerator> f = new Factory<IdGenerator>();
			try{
				// If creation fails, the default generator set by configure(props) stays in place,
				// so trace ids can still be made.
				this.idGenerator = f.newInstance(elem, props);
			}catch(Exception ex)
			{
				LOG.error("Failed to create id generator to generate traceId: {}",
						XmlTools.node2String(elem),ex);
			}
		}
		
		elem = XmlTools.getFirstElementByPath(e, "reporter");
		if(elem != null)
		{
			Factory<Reporter> f = new Factory<Reporter>();
			try{
				// The reporter and sampler stay null when their element is missing or creation
				// fails. Spans are then not reported, and contexts keep their initial sampled
				// flag.
				this.reporter = f.newInstance(elem, props);
			}catch(Exception ex)
			{
				LOG.error("Failed to create reporter: {}",
						XmlTools.node2String(elem),ex);
			}			
		}
		
		elem = XmlTools.getFirstElementByPath(e, "sampler");
		if(elem != null)
		{
			Factory<Sampler> f = new Factory<Sampler>();
			try{
				this.sampler = f.newInstance(elem, props);
			}catch(Exception ex)
			{
				LOG.error("Failed to create sampler: {}",
						XmlTools.node2String(elem),ex);
			}			
		}
		
	}

}
