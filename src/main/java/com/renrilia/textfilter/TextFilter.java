/*
 * Contract for loadable filters that turn text into filtered text, given a context.
 */
package com.renrilia.textfilter;

import com.renrilia.load.Loadable;
import com.renrilia.settings.Properties;

 public interface TextFilter extends Loadable {
    public String doFilter(String value,Properties ctx);
}
