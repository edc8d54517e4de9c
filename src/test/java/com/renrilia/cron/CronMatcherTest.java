package com.renrilia.cron;

import com.renrilia.cron.matcher.util.parser.DayOfWeek;
import com.renrilia.cron.matcher.util.parser.HourOfDay;
import com.renrilia.cron.matcher.util.parser.Minute;
import com.renrilia.cron.matcher.util.parser.Month;
import com.renrilia.settings.Settings;
import com.renrilia.util.BaseException;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CronMatcherTest {

    static CronMatcher cron(String pattern) {
        return CronMatcherFactory.getInstance().getMatcher(pattern, Settings.get());
    }

    static long at(int month, int day, int hour, int minute, int second) {
        return LocalDateTime.of(2024, month, day, hour, minute, second).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    void firesOnceInAMatchingMinute() {
        CronMatcher m = cron("(cron)30 2 * * 1-5");
        // 2024-01-01 is a Monday
        long now = at(1, 1, 2, 30, 15);
        assertTrue(m.match(0, now));
        assertTrue(m.match(at(1, 1, 2, 29, 59), at(1, 1, 2, 30, 0)));
        assertFalse(m.match(now, now + 1000));
        assertFalse(m.match(at(1, 1, 2, 30, 0), at(1, 1, 2, 30, 59)));
        assertFalse(m.match(0, at(1, 1, 2, 31, 0)));
        assertFalse(m.match(0, at(1, 1, 3, 30, 0)));
        assertFalse(m.match(0, at(1, 6, 2, 30, 0)));
        assertTrue(m.match(0, at(1, 5, 2, 30, 0)));
        assertTrue(cron("(crontab)*/20 * * 1 *").match(0, at(1, 6, 7, 40, 0)));
        assertFalse(cron("*/20 * * 2-12 *").match(0, at(1, 6, 7, 40, 0)));
    }

    @Test
    void dayOfMonthOrDayOfWeek() {
        // both restricted: either one
        CronMatcher either = cron("0 0 1 * 1");
        assertTrue(either.match(0, at(1, 8, 0, 0, 0)));
        assertTrue(either.match(0, at(2, 1, 0, 0, 0)));
        assertFalse(either.match(0, at(1, 9, 0, 0, 0)));
        // day of week unrestricted: day of month only
        assertFalse(cron("0 0 1 * *").match(0, at(1, 8, 0, 0, 0)));
        assertTrue(cron("0 0 * * 0").match(0, at(1, 7, 0, 0, 0)));
    }

    @Test
    void invalidOrEmptyNeverMatches() {
        for (String expr : new String[]{"", "(cron)", "* * * *", "* * * * * *", "60 * * * *", "* * 0 * *", "* * * * 7", "a * * * *"}) {
            assertFalse(cron(expr).match(0, at(1, 1, 0, 0, 0)), expr);
        }
    }

    @Test
    void listsRangesAndSteps() {
        assertArrayEquals(new int[]{0, 15, 30, 45}, new Minute().parseItem("*/15"));
        assertArrayEquals(new int[]{1, 5, 6, 7, 50, 55}, new Minute().parseItem("55,5-7,1,50/5,6"));
        assertArrayEquals(new int[]{9, 11, 13}, new HourOfDay().parseItem("9-14/2"));
        assertEquals(24, new HourOfDay().parseItem("?").length);
        assertArrayEquals(new int[]{1, 12}, new Month().parseItem("1,12"));
        assertArrayEquals(new int[]{0, 6}, new DayOfWeek().parseItem("0,6"));
        for (String bad : new String[]{"", "60", "5-1", "*/0", "1,,2", "x", "0-13"}) {
            assertThrows(BaseException.class, () -> new Month().parseItem(bad), bad);
        }
    }
}
