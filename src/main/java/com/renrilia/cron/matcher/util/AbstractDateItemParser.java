package com.renrilia.cron.matcher.util;

import com.renrilia.util.BaseException;
import com.renrilia.util.TypeTools;

import java.util.Arrays;

/**
 * The date item parser driven by the range of its unit.
 *
 * <p>An item is a comma list of {@code *} (or {@code ?}), {@code n}, {@code a-b}, each optionally followed by
 * {@code /step}; {@code n/step} runs from n up to the max of the range.</p>
 */
public abstract class AbstractDateItemParser implements DateItemParser {

    /**
     * The range of the unit
     *
     * @return {count, min, max}
     */
    public abstract int[] getRange();

    @Override
    public int[] parseItem(String item) {
        int[] range = getRange();
        int min = range[1];
        int max = range[2];
        boolean[] selected = new boolean[range[0]];
        try {
            for (String part : item.trim().split(",")) {
                String[] baseAndStep = part.split("/", 2);
                String base = baseAndStep[0];
                int step = baseAndStep.length > 1 ? Integer.parseInt(baseAndStep[1]) : 1;
                int from = min;
                int to = max;
                if (!base.equals(ALL) && !base.equals("?")) {
                    int dash = base.indexOf('-');
                    from = Integer.parseInt(dash < 0 ? base : base.substring(0, dash));
                    to = dash < 0 ? (baseAndStep.length > 1 ? max : from) : Integer.parseInt(base.substring(dash + 1));
                }
                if (step < 1 || from < min || to > max || from > to) {
                    throw new BaseException(TypeTools.format("Date item is out of range [{}-{}]: {}", min, max, part));
                }
                for (int i = from; i <= to; i += step) {
                    selected[i - min] = true;
                }
            }
        } catch (NumberFormatException ex) {
            throw new BaseException(TypeTools.format("Date item is not valid: {}", item), ex);
        }
        int[] result = new int[range[0]];
        int count = 0;
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                result[count++] = i + min;
            }
        }
        return Arrays.copyOf(result, count);
    }
}
