/*
 * Gives the shared date-item parser its day-of-month bounds, where 31 is the count of values 1
 * through 31.
 */
package com.renrilia.cron.matcher.util.parser;

import com.renrilia.cron.matcher.util.AbstractDateItemParser;

/**
 * DayOfMonth parser
 */
public class DayOfMonth extends AbstractDateItemParser {

    /**
     * A single static array shared by every instance, and getRange hands out that same array
     * object.
     */
    protected static int[] range = new int[]{31, 1, 31};

    @Override
    public int[] getRange() {
        return range;
    }
}
