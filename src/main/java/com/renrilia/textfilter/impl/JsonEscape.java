/*
 * Escapes or unescapes text by JSON string rules through Apache Commons Text, as the escape
 * property chooses.
 */
package com.renrilia.textfilter.impl;

import com.renrilia.textfilter.EscapeTextFilter;

import org.apache.commons.text.StringEscapeUtils;

public class JsonEscape extends EscapeTextFilter{
    protected String escape(String value){
        return StringEscapeUtils.escapeJson(value);
    }
    protected String unescape(String value){
        return StringEscapeUtils.unescapeJson(value);
    }
}
