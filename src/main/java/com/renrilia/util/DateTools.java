/*
 * Converts between strings, epoch milliseconds and ZonedDateTime using one zone for the whole
 * process. That zone starts as the system default and can be replaced with setZoneId. Parsing
 * accepts patterns that yield a zoned date-time, a local date-time, a date alone or a time alone,
 * and fills in the missing parts. It also builds nanosecond-scale timestamps from wall-clock
 * milliseconds plus the low six digits of System.nanoTime.
 */
package com.renrilia.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.concurrent.TimeUnit;

/**
 * This tool help to convert string to Date and Date to string.
 */
public class DateTools {

        /**
         * Fourteen digits in order from year down to second, with no separators and no zone.
         */
        public static final String DFT_PATTERN = "yyyyMMddHHmmss";

        /**
         * Static and shared: setZoneId changes the zone for every later call that does not take an
         * explicit zone.
         */
        private static ZoneId zoneId = ZoneId.systemDefault();

        private DateTools() {
        }

        /**
         * Transforms a string to TimeUnit type. if there is no match,
         * TimeUnit.SECONDS will be return.<br/>
         * 
         * @param name
         * @return
         */
        public static TimeUnit fromName(String name) {
                // valueOf is case-sensitive and throws on an unknown name or null; both are
                // caught, so "MINUTES" gives MINUTES while "minutes" or null gives SECONDS.
                try {
                        return TimeUnit.valueOf(name);
                } catch (Exception ex) {
                        return TimeUnit.SECONDS;
                }
        }

        public static void setZoneId(ZoneId zoneId) {
                DateTools.zoneId = zoneId;
        }

        public static ZonedDateTime parseDate(String value, String pattern) {
                DateTimeFormatter dateTimeFormatter = DateTimeFormatter
                                .ofPattern(pattern);
                // parseBest tries the queries in the listed order and keeps the first that
                // succeeds, so the richest type the pattern supports wins. If the text does not
                // match the pattern, a DateTimeParseException propagates.
                TemporalAccessor temporalAccessor = dateTimeFormatter.parseBest(
                                value, ZonedDateTime::from, LocalDateTime::from,
                                LocalDate::from, LocalTime::from);
                if (temporalAccessor instanceof ZonedDateTime) {
                        return (ZonedDateTime) temporalAccessor;
                } else if (temporalAccessor instanceof LocalDateTime) {
                        return ZonedDateTime.of(
                                        LocalDateTime.from(temporalAccessor),
                                        zoneId);
                } else {
                        LocalDateTime localDateTime;
                        if (temporalAccessor instanceof LocalDate) {
                                // A date alone is placed at midnight in the shared zone.
                                localDateTime = LocalDateTime.of(LocalDate
                                                .from(temporalAccessor),
                                                LocalTime.MIDNIGHT);
                        } else {
                                // A time alone is placed on today's date from LocalDate.now(),
                                // which reads the system default zone rather than zoneId.
                                localDateTime = LocalDateTime.of(LocalDate.now(),
                                                LocalTime.from(temporalAccessor));
                        }
                        return ZonedDateTime.of(localDateTime, zoneId);
                }
        }

        public static ZonedDateTime parseDate(String value) {
                return parseDate(value, DFT_PATTERN);
        }

        public static long getCurrentNanos() {
                // Milliseconds times one million, plus nanoTime modulo one million. For example,
                // 1700 ms and a remainder of 123456 give 1700123456. Java's % keeps the sign of
                // nanoTime, so the added part lies between -999999 and 999999.
                return (System.currentTimeMillis() * 1000000)
                                + (System.nanoTime() % 1000000);
        }

        public static long getNanos(long millisecond) {
                return (millisecond * 1000000) + (System.nanoTime() % 1000000);
        }

        public static long getMillis(long nanos) {
                // Integer division truncates toward zero, so getMillis(getNanos(m)) returns m
                // whenever the added remainder is non-negative.
                return nanos / 1000000;
        }

        /**
         * The instant is shown in the shared zone, while toMilli below ignores the zone, so a
         * round trip keeps the same millisecond.
         */
        public static ZonedDateTime ofMilli(long milli) {
                Instant instant = Instant.ofEpochMilli(milli);
                return ZonedDateTime.ofInstant(instant, zoneId);
        }

        public static long toMilli(ZonedDateTime time) {
                return time.toInstant().toEpochMilli();
        }

        public static ZonedDateTime now() {
                return ZonedDateTime.now(zoneId);
        }

        public static ZonedDateTime of(int year, int month, int day, int hour,
                        int minute, int second) {
                return ZonedDateTime.of(year, month, day, hour, minute, second,
                                0, zoneId);
        }

        public static ZonedDateTime of(int year, int month, int day) {
                return ZonedDateTime.of(year, month, day, 0, 0, 0, 0, zoneId);
        }

        public static String formatDate(ZonedDateTime date, String pattern) {
                // A new formatter is built on each call; an invalid pattern throws
                // IllegalArgumentException.
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
                return formatter.format(date);
        }

        public static String transform(String value, String inFormat,
                        String outFormat) {
                // For example, with inFormat "yyyyMMdd" the value is read as midnight, so an
                // outFormat with "HH:mm" prints "00:00".
                ZonedDateTime date = parseDate(value, inFormat);
                return formatDate(date, outFormat);
        }

}
