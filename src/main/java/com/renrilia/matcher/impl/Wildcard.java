/*
 * Delegates matching to a StringMatcher built from the pattern text; the factory also uses this
 * class for unknown ids and for matchers it fails to construct.
 */
package com.renrilia.matcher.impl;

import com.renrilia.matcher.CommonMatcher;
import com.renrilia.matcher.util.StringMatcher;
import com.renrilia.settings.Properties;

/**
 * The wildcard implements for matching
 *
 */
public class Wildcard implements CommonMatcher {

    protected StringMatcher matcher = null;
    protected boolean negative = false;

    public Wildcard(String regex, Properties props) {
        this(regex, props, false);
    }

    public Wildcard(String regex, Properties props, boolean negative) {
        matcher = new StringMatcher(regex);
        this.negative = negative;
    }

    @Override
    public boolean match(String data, Properties ctx) {
        // XOR with negative; ctx is ignored.
        return negative!= (matcher!= null && matcher.match(data));
    }


}
