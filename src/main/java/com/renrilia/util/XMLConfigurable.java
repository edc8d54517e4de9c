/*
 * Lets an object set itself up from a DOM element together with a settings object.
 */
package com.renrilia.util;

import com.renrilia.settings.Properties;

import org.w3c.dom.Element;

public interface XMLConfigurable {

    void configure(Element element, Properties settings);
}
