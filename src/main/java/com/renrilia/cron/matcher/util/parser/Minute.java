/*
 * Gives the shared date-item parser its minute bounds, where 60 is the count of values 0 through
 * 59.
 */
package com.renrilia.cron.matcher.util.parser;

import com.renrilia.cron.matcher.util.AbstractDateItemParser;

/**
 * Minute parser
 */
public class Minute extends AbstractDateItemParser {

    /**
     * A single static array shared by every instance, and getRange hands out that same array
     * object.
     */
    protected static int[] range = new int[]{60, 0, 59};

    @Override
    public int[] getRange() {
        return range;
    }
}
