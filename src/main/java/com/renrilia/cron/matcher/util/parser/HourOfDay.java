/*
 * Gives the shared date-item parser its hour bounds, where 24 is the count of values 0 through 23.
 */
package com.renrilia.cron.matcher.util.parser;

import com.renrilia.cron.matcher.util.AbstractDateItemParser;

/**
 * HourOfDay parser
 */
public class HourOfDay extends AbstractDateItemParser {

    /**
     * A single static array shared by every instance, and getRange hands out that same array
     * object.
     */
    protected static int[] range = new int[]{24, 0, 23};

    @Override
    public int[] getRange() {
        return range;
    }
}
