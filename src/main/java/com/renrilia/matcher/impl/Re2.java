/*
 * Wraps a compiled RE2 pattern, and matches() requires the whole input to match, not a substring;
 * negative inverts the result.
 */
package com.renrilia.matcher.impl;

import com.renrilia.matcher.CommonMatcher;
import com.renrilia.settings.Properties;
import com.google.re2j.Pattern;

/**
 * The RE2 regular expression matcher implements.
 *
 */
public class Re2 implements CommonMatcher {

    protected Pattern pattern = null;
    protected boolean negative = false;

    public Re2(String regex, Properties props) {
        this(regex, props, false);
    }

    public Re2(String regex, Properties props, boolean negative) {
        // Compiled once here, so a bad expression fails construction, which the factory's catch
        // turns into a wildcard matcher.
        pattern = Pattern.compile(regex);
        this.negative = negative;
    }

    @Override
    public boolean match(String data, Properties ctx) {
        return negative!= (pattern!= null && pattern.matcher(data).matches());
    }
}
