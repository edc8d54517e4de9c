/*
 * Tests a timestamp read from the input against a TimeBucketGroup built from the pattern text,
 * inverting the result when negative is set.
 */
package com.renrilia.matcher.impl;

import com.renrilia.matcher.CommonMatcher;
import com.renrilia.matcher.util.TimeBucketGroup;
import com.renrilia.settings.Properties;
import com.renrilia.util.TypeTools;

/**
 * The Time Bucket Matcher
 *
 */
public class TimeBucketMatcher implements CommonMatcher {

    protected TimeBucketGroup group = null;
    protected boolean negative = false;


    public TimeBucketMatcher(String regex, Properties props) {
        this(regex, props, false);
    }

    public TimeBucketMatcher(String regex, Properties props, boolean negative) {
        group = new TimeBucketGroup(regex);
        this.negative = negative;
    }

    @Override
    public boolean match(String data, Properties ctx) {

        // The current time in milliseconds is passed as the fallback to TypeTools.getLong, so the
        // check can run against now when data gives no number.
        long timestamp = TypeTools.getLong(data, System.currentTimeMillis());

        return negative!= ( group!=null && group.match(timestamp));

    }

}
