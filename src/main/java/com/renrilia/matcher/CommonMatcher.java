package com.renrilia.matcher;

import com.renrilia.settings.Properties;

/**
 * The Common Matcher interface
 *
 */
public interface CommonMatcher {

    /**
     * handle an string with matcher
     * @param data The data to match
     * @param ctx   The other properties can be used to extend the match feature
     *
     * @return true if match the regex
     */
    boolean match(String data, Properties ctx);

}
