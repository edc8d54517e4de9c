/*
 * Passes when the value's length lies in the inclusive range min..max, read from "min" and "max"
 * with defaults 8 and 12.
 */
package com.renrilia.validator.impl;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.except.ExceptionFactory;
import com.renrilia.validator.AbstractValidator;

import org.apache.commons.lang3.StringUtils;

public class Length extends AbstractValidator {
    protected int min=8;
    protected int max=12;

    public Length(){}

    @Override
    public void configure(Properties p) {
        super.configure(p);
        this.min=PropertiesConstants.getInt(p,"min",min,true);
        this.max=PropertiesConstants.getInt(p,"max",max,true);
    }

    @Override
    public boolean check(String value, String data, Properties ctx, boolean throwException) {
        // Null and empty both count as length 0, so they fail unless min is 0 or less.
        int length= StringUtils.isEmpty(value)?0:value.length();
        // Both bounds are inclusive: with the defaults an 8-character value passes and a
        // 13-character one fails.
        boolean result=length>=min&&length<=max;
        if(!result&&throwException) {
            throw ExceptionFactory.build(getCode(), getReason(), ctx);
        }
        return result;
    }
}
