/*
 * Escapes text by XML 1.1 rules but unescapes it with the general XML unescaper of Apache Commons
 * Text.
 */
package com.renrilia.textfilter.impl;

import com.renrilia.textfilter.EscapeTextFilter;

import org.apache.commons.text.StringEscapeUtils;

public class XmlEscape extends EscapeTextFilter{
    protected String escape(String value){
        return StringEscapeUtils.escapeXml11(value);
    }
    protected String unescape(String value){
        return StringEscapeUtils.unescapeXml(value);
    }
}
