/*
 * Escapes or unescapes HTML 4 entities with Apache Commons Text, in the direction set by the
 * escape property.
 */
package com.renrilia.textfilter.impl;

import com.renrilia.textfilter.EscapeTextFilter;

import org.apache.commons.text.StringEscapeUtils;

public class HtmlEscape extends EscapeTextFilter{
    protected String escape(String value){
        return StringEscapeUtils.escapeHtml4(value);
    }
    protected String unescape(String value){
        return StringEscapeUtils.unescapeHtml4(value);
    }
}
