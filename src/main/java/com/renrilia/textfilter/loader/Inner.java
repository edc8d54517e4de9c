/*
 * Sets up the inner XML loader for text filters: entries are filter elements, and Default is the
 * fallback class.
 */
package com.renrilia.textfilter.loader;

import com.renrilia.load.impl.InnerXmlLoader;
import com.renrilia.textfilter.TextFilter;
import com.renrilia.textfilter.impl.Default;

public class Inner extends InnerXmlLoader<TextFilter> {
    protected String getObjectXmlTag() {
        return "filter";
    }
    protected String getObjectDftClass(){
        return Default.class.getName();
    }
}
