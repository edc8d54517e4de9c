/*
 * Validates a value with a java.util.regex Pattern compiled from the "pattern" property and
 * requires the whole string to match; "exclude" inverts the outcome. An empty pattern, or one that
 * fails to compile, leaves pattern null, and then every value passes.
 */
package com.renrilia.validator.impl;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.except.ExceptionFactory;
import com.renrilia.validator.AbstractValidator;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 正则表达式校验器
 */
public class Regex extends AbstractValidator {
    protected Pattern pattern=null;
    protected boolean exclude =false;

    public Regex() {

    }

    @Override
    public void configure(Properties p) {
        super.configure(p);
        this.exclude=PropertiesConstants.getBoolean(p,"exclude", exclude,true);
        String regex=PropertiesConstants.getString(p,"pattern","",true);
        if(StringUtils.isNotEmpty(regex)) {
            try {
                this.pattern = Pattern.compile(regex);
            }catch(Exception ex) {
                // The compile error is logged without its stack trace and does not stop
                // configuration.
                LOG.error("Can not compile regex:{}",regex);
            }
        }
    }

    @Override
    public boolean check(String value, String data, Properties ctx, boolean throwException) {
        boolean result=true;
        if(pattern!=null) {
            // Null is treated as the empty string, and matches() anchors at both ends, so "[0-9]+"
            // accepts "123" but rejects "a123".
            java.util.regex.Matcher matcher=pattern.matcher(StringUtils.defaultString(value));
            // With exclude true, a full match makes the check fail.
            result= exclude !=matcher.matches();
        }
        if(!result&&throwException) {
            throw ExceptionFactory.build(getCode(), getReason(), ctx);
        }
        return result;
    }
}
