/*
 * Parses day-of-week items over 0..6, with Sunday as 0.
 */
package com.renrilia.cron.matcher.util.parser;

import com.renrilia.cron.matcher.util.AbstractDateItemParser;

/**
 * DayOfWeek parser (0 = Sunday)
 */
public class DayOfWeek extends AbstractDateItemParser {

    protected static int[] range = new int[]{7, 0, 6};

    @Override
    public int[] getRange() {
        return range;
    }
}
