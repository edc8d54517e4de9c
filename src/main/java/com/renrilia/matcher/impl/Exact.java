/*
 * Matches input only when it equals the configured string, ignoring case if the props flag
 * matcher.exact.ignoreCase is true, and inverts the outcome when negative is set.
 */
package com.renrilia.matcher.impl;

import com.renrilia.matcher.CommonMatcher;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

/**
 * The exact matcher
 *
 */
public class Exact implements CommonMatcher {

    protected String value;
    protected boolean ignoreCase = false;
    protected boolean negative = false;


    public Exact(String regex, Properties props) {
        this.value = regex;
        ignoreCase = PropertiesConstants.getBoolean(props, "matcher.exact.ignoreCase", false);
        negative = false;
    }

    public Exact(String regex, Properties props, boolean negative) {
        this.value = regex;
        ignoreCase = PropertiesConstants.getBoolean(props, "matcher.exact.ignoreCase", false);
        this.negative = negative;
    }

    @Override
    public boolean match(String data, Properties ctx) {
        // XOR with negative, so a negative matcher returns true exactly when the plain comparison
        // fails; ctx is not consulted.
        return negative!= match(data);
    }

    protected boolean match(String data) {
        // A null data gives false here rather than an exception, since the call runs on value.
        return ignoreCase?value.equalsIgnoreCase(data):value.equals(data);
    }


}
