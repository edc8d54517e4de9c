package com.renrilia.cron.matcher.util;

/**
 * Date item parser interface
 */
public interface DateItemParser {

    /**
     * The token that stands for every value of the unit in a cron item.
     */
    String ALL = "*";

    /**
     * Parse the date section item
     *
     * @param item Date time format uses different units of quartz cron
     * @return parsed int array
     */
    int[] parseItem(String item);
}
