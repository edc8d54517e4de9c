/*
 * Gives reloaders a shared id read from the reloader element. The XML configure layers the
 * element's attributes over the given properties and passes them to the properties-based
 * configure.
 */
package com.renrilia.reload;

import com.renrilia.load.Loadable;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;

import org.w3c.dom.Element;

/**
 * Base of the reloaders: configured from a reloader element, it reads id.
 */
public abstract class AbstractReloader extends Loadable.Abstract implements Reloader, XMLConfigurable, Configurable {

    protected String id = "";

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void configure(Properties p) {
        // Looked up at this level only (noParent), so an id set on a parent is not picked up; an
        // absent or empty id gives "".
        this.id = PropertiesConstants.getString(p, "id", "", true);
    }

    @Override
    public void configure(Element e, Properties p) {
        configure(new XmlElementProperties(e, p));
    }

}
