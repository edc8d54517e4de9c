/*
 * Parses month items over 1..12, seven values counted.
 */
package com.renrilia.cron.matcher.util.parser;

import com.renrilia.cron.matcher.util.AbstractDateItemParser;

/**
 * Month parser
 */
public class Month extends AbstractDateItemParser {

    protected static int[] range = new int[]{12, 1, 12};

    @Override
    public int[] getRange() {
        return range;
    }
}
