/*
 * Exercises the MatcherFactory pattern syntax: an optional leading + or -, an optional (id) that
 * picks the matcher kind, then that kind's own expression. The assertions show that - inverts the
 * result and that an unknown id gives wildcard matching. They cover the regex, exact, ip/cidr, set
 * and time-bucket kinds, each matched with the global settings as context.
 */
package com.renrilia.matcher;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Settings;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MatcherTest {

    /**
     * Builds a matcher from the pattern and matches with Settings.get() as context, so options
     * such as ignoreCase come from the global settings.
     */
    static boolean match(String pattern, String data) {
        return MatcherFactory.create(pattern).match(data, Settings.get());
    }

    /**
     * Epoch milliseconds for a fixed day at the given local time in the system zone, so the bucket
     * checks depend only on the time of day.
     */
    static String at(int hour, int minute) {
        return String.valueOf(LocalDateTime.of(2024, 1, 1, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    @Test
    void wildcard() {
        assertTrue(match("(wildcard)*", ""));
        assertTrue(match("(wildcard)*", "anything at all"));
        assertTrue(match("*.html", "a/b/index.html"));
        // A leading + leaves the result as it is. ? takes exactly one character and * any run, so
        // abcxxd splits as a, b, c, xx, d.
        assertTrue(match("+(wildcard)a?c*d", "abcxxd"));
        assertTrue(match("a*b*c", "aXbYbZc"));
        // Empty parentheses are accepted as a kind prefix, and a?c then matches abc as a wildcard.
        assertTrue(match("()a?c", "abc"));
        // ? cannot match an empty run, so ac is one character short.
        assertFalse(match("a?c", "ac"));
        assertFalse(match("a*b*c", "aXbYbZ"));
        assertFalse(match("abc", "ABC"));
        assertFalse(match("*.html", "index.htm"));
        // A null input does not match even *, and a null context is accepted.
        assertFalse(MatcherFactory.create("*").match(null, null));
        assertFalse(match("-(wildcard)*.html", "index.html"));
        assertTrue(match("-(wildcard)*.html", "index.htm"));
        // unknown id falls back to wildcard
        assertTrue(match("(nosuch)a*", "abc"));
    }

    @Test
    void regexExactIpAndSet() {
        assertTrue(match("(regex)\\d{3}", "123"));
        // The expression must cover the whole input: \d{3} rejects 1234, so this is no substring
        // search.
        assertFalse(match("(re2)\\d{3}", "1234"));
        assertTrue(match("-(re2)\\d{3}", "12a"));
        assertTrue(match("(exact)Abc", "Abc"));
        assertFalse(match("(exact)Abc", "abc"));
        assertTrue(match("-(exact)Abc", "abc"));
        DefaultProperties p = new DefaultProperties();
        // matcher.exact.ignoreCase is read from the properties passed to create, and the same
        // object serves as the match context.
        p.setValue("matcher.exact.ignoreCase", "true");
        assertTrue(MatcherFactory.create("(exact)Abc", p).match("abc", p));
        assertTrue(match("(ip)192.168.1.0/24,10.0.0.0/8", "192.168.1.77"));
        assertTrue(match("(cidr)192.168.1.0/24,10.0.0.0/8", "10.2.3.4"));
        assertFalse(match("(ip)192.168.1.0/24,10.0.0.0/8", "192.168.2.1"));
        assertTrue(match("-(ip)192.168.1.0/24", "192.168.2.1"));
        assertTrue(match("(set)red,green", "green"));
        assertFalse(match("(set)red,green", "blue"));
        assertTrue(match("-(set)red,green", "blue"));
    }

    @Test
    void ipNestedSegments() {
        // the address lies in the wide segment, above the base of the narrow one inside it
        assertTrue(match("(ip)10.0.0.0/8,10.1.0.0/16", "10.2.0.1"));
        assertTrue(match("(ip)10.0.0.0/8,10.0.0.0/16", "10.2.0.1"));
        // Neither /16 covers 10.2.x.x, since they span only 10.0.x.x and 10.1.x.x.
        assertFalse(match("(ip)10.0.0.0/16,10.1.0.0/16", "10.2.0.1"));
    }

    @Test
    void timeBuckets() {
        // Ranges are split by ; or , and times may be HH:mm or HH:mm:ss. 22:00-06:00 wraps past
        // midnight.
        String buckets = "(bucket)08:00-12:00;14:00-18:30:00,22:00-06:00";
        // The start is inclusive, since 08:00 matches. 12:00 fails below, so the end is exclusive.
        assertTrue(match(buckets, at(8, 0)));
        assertTrue(match(buckets, at(18, 29)));
        assertTrue(match(buckets, at(23, 59)));
        // 05:00 lies in the morning part of the wrapped range, while 06:30 lies after it.
        assertTrue(match(buckets, at(5, 0)));
        assertFalse(match(buckets, at(12, 0)));
        assertFalse(match(buckets, at(6, 30)));
        // 20:00 lies between 18:30 and 22:00 and so falls in no range.
        assertFalse(match(buckets, at(20, 0)));
        assertTrue(match("-" + buckets, at(13, 0)));
        // Ranges written as 8-12, a bare word or a lone time do not make 09:00 match.
        assertFalse(match("(bucket)8-12,nonsense,08:00", at(9, 0)));
        // An empty list matches nothing.
        assertFalse(match("(bucket)", at(9, 0)));
        // not a number: now
        assertTrue(match("(bucket)00:00-12:00,12:00-00:00", "now"));
    }
}
