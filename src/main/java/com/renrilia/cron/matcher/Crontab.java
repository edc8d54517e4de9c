package com.renrilia.cron.matcher;

import com.renrilia.cron.CronMatcher;
import com.renrilia.cron.matcher.util.DateItemParser;
import com.renrilia.cron.matcher.util.parser.DayOfMonth;
import com.renrilia.cron.matcher.util.parser.DayOfWeek;
import com.renrilia.cron.matcher.util.parser.HourOfDay;
import com.renrilia.cron.matcher.util.parser.Minute;
import com.renrilia.cron.matcher.util.parser.Month;
import com.renrilia.settings.Properties;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Crontab matcher: minute, hour, day of month, month and day of week (0 = Sunday), in the default time zone.
 *
 * <p>match(last, now) is true once in each matching minute: when the minute of now matches and last is
 * before that minute. When both day of month and day of week are restricted, either one matching is enough.
 * An empty or invalid expression never matches.</p>
 */
public class Crontab implements CronMatcher {

	protected static final Logger LOG = LoggerFactory.getLogger(Crontab.class);

	protected static final DateItemParser[] parsers = new DateItemParser[] {
			new Minute(), new HourOfDay(), new DayOfMonth(), new Month(), new DayOfWeek() };

	/**
	 * the selected values of each field, null if the expression is not valid
	 */
	protected int[][] items = null;

	protected boolean dayOr = false;

	public Crontab(String expression, Properties p) {
		String[] fields = StringUtils.split(StringUtils.trimToEmpty(expression));
		if (fields.length != parsers.length) {
			LOG.warn("Crontab expression must have 5 fields: {}", expression);
			return;
		}
		try {
			int[][] parsed = new int[parsers.length][];
			for (int i = 0; i < parsers.length; i++) {
				parsed[i] = parsers[i].parseItem(fields[i]);
			}
			items = parsed;
			dayOr = isRestricted(fields[2]) && isRestricted(fields[4]);
		} catch (Exception ex) {
			LOG.warn("Crontab expression is not valid: {}", expression, ex);
		}
	}

	protected static boolean isRestricted(String field) {
		return !field.startsWith(DateItemParser.ALL) && !field.startsWith("?");
	}

	@Override
	public boolean match(long last, long now) {
		long minuteStart = now - Math.floorMod(now, 60000L);
		if (items == null || last >= minuteStart) {
			return false;
		}
		ZonedDateTime time = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault());
		boolean dom = has(2, time.getDayOfMonth());
		boolean dow = has(4, time.getDayOfWeek().getValue() % 7);
		return has(0, time.getMinute()) && has(1, time.getHour()) && has(3, time.getMonthValue())
				&& (dayOr ? dom || dow : dom && dow);
	}

	protected boolean has(int field, int value) {
		return Arrays.binarySearch(items[field], value) >= 0;
	}
}
