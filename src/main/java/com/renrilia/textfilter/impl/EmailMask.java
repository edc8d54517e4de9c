/*
 * Masks the name before the last @ on the first matching line, keeping three characters and adding
 * six asterisks, so abcdef@x becomes abc******@x.
 */
package com.renrilia.textfilter.impl;

import com.renrilia.settings.Properties;
import com.renrilia.textfilter.AbstractTextFilter;
import com.renrilia.util.KeyTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailMask extends AbstractTextFilter{
    private static final Pattern pattern=Pattern.compile("(.+)@(.+)");
    private static final String MASK="******";

    protected String onFilter(String value,Properties ctx){
        Matcher matcher=pattern.matcher(value);
        if(matcher.find()){
            String username=matcher.group(1),domain=matcher.group(2);
            // Names shorter than three characters are not kept; KeyTools.lowercase(3) supplies the
            // leading part instead. Text without @ is returned as is.
            if(username.length()<3) {
                username=KeyTools.lowercase(3)+MASK;
            }else{
                username=username.substring(0,3)+MASK;
            }
            return String.format("%s@%s",username,domain);
        }else{
            return value;
        }
    }
}
