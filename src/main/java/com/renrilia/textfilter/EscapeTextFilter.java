/*
 * Filters that convert text in one of two directions. The escape property, true unless set, picks
 * whether onFilter calls the subclass's escape or its unescape.
 */
package com.renrilia.textfilter;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

public abstract class EscapeTextFilter extends AbstractTextFilter {
    protected boolean toEscape=true;

    public void configure(Properties p){
        super.configure(p);
        this.toEscape=PropertiesConstants.getBoolean(p,"escape",this.toEscape);
    }

    public String onFilter(String value, Properties ctx){
        return toEscape?escape(value):unescape(value);
    }
    protected abstract String escape(String value);
    protected abstract String unescape(String value);
}
