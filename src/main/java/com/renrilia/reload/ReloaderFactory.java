/*
 * Manages Reloader instances loaded from XML. configure reads the primary and fallback locations
 * from properties, both defaulting to the bundled renrilia.reload.xml, and builds the loader.
 * lookup then resolves reloaders by id. Shared access goes through Settings.getToolkit.
 */
package com.renrilia.reload;

import com.renrilia.load.Loader;
import com.renrilia.load.Manager;
import com.renrilia.reload.loader.Inner;
import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;
import com.renrilia.util.Routine;

public class ReloaderFactory extends Manager<Reloader> implements Configurable {

    public static final String DEFAULT_RELOADER = "default";

    protected static final String DEFAULT = ResourceFactory.getResourcePath("/renrilia.reload.xml");

    protected Loader<Reloader> loader = null;

    @Override
    public void configure(Properties p) {
        String srcFile = PropertiesConstants.getString(p, "reloader.master", DEFAULT);
        String secondaryFile = PropertiesConstants.getString(p, "reloader.secondary", DEFAULT);
        Routine.run("ReloaderLoading", () -> {
            loader = loadFrom(srcFile, secondaryFile);
        });
    }

    @Override
    protected String getDefaultClass() {
        return Inner.class.getName();
    }

    public Reloader lookup(String id) {
        // Returns null until configure has set the loader.
        return loader != null ? loader.load(id, true) : null;
    }

    public static ReloaderFactory get() {
        return Settings.getToolkit(ReloaderFactory.class);
    }


}
