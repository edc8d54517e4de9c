/*
 * Configures OuterXmlLoader for Reloaders: entries come from reloader elements, and Default is the
 * fallback object class.
 */
package com.renrilia.reload.loader;

import com.renrilia.load.impl.OuterXmlLoader;
import com.renrilia.reload.Reloader;
import com.renrilia.reload.impl.Default;

public class Outer extends OuterXmlLoader<Reloader> {

    @Override
    protected String getObjectXmlTag() {
        return "reloader";
    }

    @Override
    protected String getObjectDftClass() {
        return Default.class.getName();
    }
}
