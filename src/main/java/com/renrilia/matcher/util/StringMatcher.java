package com.renrilia.matcher.util;

/**
 * Wildcard matcher over the whole string: '*' is any sequence, '?' is one char; case-sensitive.
 *
 */
public class StringMatcher {

    protected String pattern;

    public StringMatcher(String pattern) {
        this.pattern = pattern;
    }

    /**
     * match the whole data with the pattern
     *
     * @param data the data to match
     * @return true if matched, false if the data is null
     */
    public boolean match(String data) {
        if (data == null || pattern == null) {
            return false;
        }
        int p = 0, d = 0, star = -1, mark = 0;
        while (d < data.length()) {
            if (p < pattern.length() && pattern.charAt(p) == '*') {
                star = p++;
                mark = d;
            } else if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == data.charAt(d))) {
                p++;
                d++;
            } else if (star >= 0) {
                p = star + 1;
                d = ++mark;
            } else {
                return false;
            }
        }
        while (p < pattern.length() && pattern.charAt(p) == '*') {
            p++;
        }
        return p == pattern.length();
    }
}
