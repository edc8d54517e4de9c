/*
 * Builds the process-wide tracer from configuration and hands it out through the shared toolkit
 * instance. configure reads the master and secondary paths, both defaulting to the bundled tracer
 * XML, and creates the "module" object from them, using DefaultTracer when no class is given.
 */
package com.renrilia.tracing;

import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.tracing.impl.DefaultTracer;
import com.renrilia.util.Configurable;
import com.renrilia.util.Factory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 追踪器工厂.
 * 
 */
public class TracerFactory extends Factory<Tracer>
						   implements Configurable{

	protected Logger LOG = LoggerFactory.getLogger(TracerFactory.class);
	protected static final String DEFAULT = ResourceFactory.getResourcePath("/renrilia.tracer.xml");
	
	protected Tracer tracer = null;
	
	@Override
	public void configure(Properties p) {
		String srcFile = PropertiesConstants.getString(p, "tracing.master",DEFAULT );
		String secondaryFile = PropertiesConstants.getString(p, "tracing.secondary",DEFAULT);
        try {
        	this.tracer = newInstanceFromPath(srcFile,secondaryFile,p,"module", DefaultTracer.class.getName());
        }catch (Exception ex) {
        	// Failure is logged and tracer stays null, so getTracer and getDefaultTracer then
        	// return null.
        	LOG.error("Failed to create tracer:{}",srcFile,ex);
        }
	}


	public Tracer getTracer() {
		return tracer;
	}

	
	public static Tracer getDefaultTracer() {
		return get().getTracer();
	}
	
	/**
	 * Returns the TracerFactory instance registered in the Settings toolkit.
	 */
	public static TracerFactory get() {
		return Settings.getToolkit(TracerFactory.class);
	} 
	

}
