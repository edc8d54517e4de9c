/*
 * Escapes or unescapes text by Java string literal rules through Apache Commons Text, as the
 * escape property chooses.
 */
package com.renrilia.textfilter.impl;

import com.renrilia.textfilter.EscapeTextFilter;

import org.apache.commons.text.StringEscapeUtils;

public class JavaEscape extends EscapeTextFilter{
    protected String escape(String value){
        return StringEscapeUtils.escapeJava(value);
    }
    protected String unescape(String value){
        return StringEscapeUtils.unescapeJava(value);
    }
}
