/*
 * Identity filter that returns the text unchanged; the base class's caching still applies.
 */
package com.renrilia.textfilter.impl;

import com.renrilia.settings.Properties;
import com.renrilia.textfilter.AbstractTextFilter;

public class Default extends AbstractTextFilter{
    public String onFilter(String text,Properties p){
        return text;
    }
}
