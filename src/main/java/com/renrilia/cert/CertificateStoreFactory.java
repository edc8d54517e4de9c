/*
 * Chooses and holds the certificate store the program uses. configure reads cert.master and
 * cert.secondary from the properties, both defaulting to the bundled renrilia.ca.xml resource
 * path, and asks the inherited newInstanceFromPath to build a store, with ScriptBasedCAStore as
 * the default class. If that throws, a ScriptBasedCAStore configured with the same properties is
 * used instead. getDefault reaches the store through the factory instance that Settings provides
 * for this class.
 */
package com.renrilia.cert;

import com.renrilia.cert.bc.ScriptBasedCAStore;
import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;
import com.renrilia.util.Factory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CA store register, using setting properties cert.master/cert.secondary to load ca store
 */
public class CertificateStoreFactory extends Factory<CertificateStore> implements Configurable {

    protected static final Logger LOG = LoggerFactory.getLogger(CertificateStoreFactory.class);

    protected static final String DEFAULT = ResourceFactory.getResourcePath("/renrilia.ca.xml");

    /**
     * Stays null until configure has run on this instance.
     */
    protected CertificateStore certificateStore = null;

    /**
     * Default ca store
     * @return
     */
    protected String getDftClass() {
        return ScriptBasedCAStore.class.getName();
    }

    @Override
    public void configure(Properties props) {

        String master = PropertiesConstants.getString(props, "cert.master", DEFAULT);
        String secondary = PropertiesConstants.getString(props, "cert.secondary", DEFAULT);

        try {
            this.certificateStore = this.newInstanceFromPath(master,
                    secondary,
                    props,
                    "module",
                    getDftClass());
        } catch (Exception ex) {
            // The error is only logged; the fallback store still receives the same properties, so
            // its settings match those given for the failed load.
            LOG.error("Failed to load ca store, using default", ex);
            this.certificateStore = new ScriptBasedCAStore();
            this.certificateStore.configure(props);
        }
    }

    public CertificateStore getCertificateStore() {
        return this.certificateStore;
    }

    /**
     * Get default ca store
     * @return
     */
    public static CertificateStore getDefault() {
        return Settings.getToolkit(CertificateStoreFactory.class).getCertificateStore();
    }
}
