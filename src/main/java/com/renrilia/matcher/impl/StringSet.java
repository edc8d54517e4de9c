/*
 * Matches when the input equals one member of a comma-separated list, compared exactly and
 * case-sensitively; negative inverts the result.
 */
package com.renrilia.matcher.impl;

import com.renrilia.matcher.CommonMatcher;
import com.renrilia.settings.Properties;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * StringSet: matched by string
 *
 */
public class StringSet  implements CommonMatcher {

    protected boolean negative = false;
    protected String delimiter = ",";
    protected Set<String> set;

    public StringSet(String expr, Properties props) {
        this(expr, props, false);
    }

    public StringSet(String expr, Properties props, boolean negative) {
        this.negative = negative;
        // split treats the delimiter as a regex and drops trailing empty strings, so "a,b," yields
        // {a, b}; surrounding spaces stay, so " b" never matches "b".
        String[] parts = expr.split(delimiter);
        this.set = new HashSet<>(Arrays.asList(parts));

    }

    @Override
    public boolean match(String data, Properties ctx) {
        return negative!= (set!= null && set.contains(data));
    }
}
