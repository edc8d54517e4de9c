/*
 * Supplies the XmlInner settings for event servers: the object name "daemon" and a default class,
 * which starts as Quiet's class name and is replaced by the dftClass property when configure runs.
 */
package com.renrilia.daemon.naming;

import com.renrilia.daemon.Quiet;
import com.renrilia.event.EventServer;
import com.renrilia.naming.impl.XmlInner;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

/**
 * <p>Provides inner event server routing configuration.</p>
 *
 */
public class Inner extends XmlInner<EventServer> {
	protected String dftClass = Quiet.class.getName();

	@Override
	public String getObjectName() {
		return "daemon";
	}

	@Override
	public String getDefaultClass() {
		return this.dftClass;
	}

	@Override
	public void configure(Properties p) {
		dftClass = PropertiesConstants.getString(p, "dftClass", dftClass, true);
	}

}
