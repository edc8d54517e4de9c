/*
 * Sets up the outer XML loader for text filters: entries are filter elements, and Default is the
 * fallback class.
 */
package com.renrilia.textfilter.loader;

import com.renrilia.load.impl.OuterXmlLoader;
import com.renrilia.textfilter.TextFilter;
import com.renrilia.textfilter.impl.Default;

public class Outer extends OuterXmlLoader<TextFilter> {
    protected String getObjectXmlTag() {
        return "filter";
    }
    protected String getObjectDftClass(){
        return Default.class.getName();
    }
}
