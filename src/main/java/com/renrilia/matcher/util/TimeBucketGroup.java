package com.renrilia.matcher.util;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A group of time-of-day windows in the default time zone, such as {@code 08:00-12:00,14:00-18:30:00}.
 *
 * <p>Windows are separated by ',' or ';', each is HH:mm[:ss]-HH:mm[:ss], the start included and the end not.
 * A window whose end is before its start runs over midnight (22:00-06:00). An invalid window matches nothing.</p>
 */
public class TimeBucketGroup {

    protected static final Logger LOG = LoggerFactory.getLogger(TimeBucketGroup.class);

    /**
     * the windows as {start, end} seconds of day
     */
    protected List<int[]> buckets = new ArrayList<>();

    public TimeBucketGroup(String expression) {
        for (String item : StringUtils.split(StringUtils.defaultString(expression), ",;")) {
            String[] times = item.trim().split("-", 2);
            try {
                buckets.add(new int[]{LocalTime.parse(times[0].trim()).toSecondOfDay(),
                        LocalTime.parse(times[1].trim()).toSecondOfDay()});
            } catch (Exception ex) {
                LOG.warn("Time bucket is not valid: {}", item);
            }
        }
    }

    /**
     * whether the time of day of the timestamp is in one of the windows
     *
     * @param timestamp epoch milliseconds
     * @return true if matched
     */
    public boolean match(long timestamp) {
        int t = Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalTime().toSecondOfDay();
        for (int[] bucket : buckets) {
            boolean in = bucket[0] <= bucket[1] ? t >= bucket[0] && t < bucket[1] : t >= bucket[0] || t < bucket[1];
            if (in) {
                return true;
            }
        }
        return false;
    }
}
