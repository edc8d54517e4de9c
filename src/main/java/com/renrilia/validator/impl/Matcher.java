/*
 * Checks a value against a CommonMatcher that MatcherFactory builds from the "pattern" property
 * (default "(wildcard)*"), and "exclude" inverts the outcome. configure must run first; if the
 * pattern is empty or the matcher cannot be created, commonMatcher stays null and every value
 * passes.
 */
package com.renrilia.validator.impl;

import com.renrilia.matcher.CommonMatcher;
import com.renrilia.matcher.MatcherFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.except.ExceptionFactory;
import com.renrilia.validator.AbstractValidator;

import org.apache.commons.lang3.StringUtils;

public class Matcher extends AbstractValidator {
    protected boolean exclude=false;
    protected CommonMatcher commonMatcher=null;

    public Matcher() {

    }

    @Override
    public void configure(Properties p) {
        super.configure(p);
        this.exclude=PropertiesConstants.getBoolean(p,"exclude",exclude,true);
        String pattern=PropertiesConstants.getString(p,"pattern","(wildcard)*",true);
        if(StringUtils.isNotEmpty(pattern)) {
            // exception 的处理，输出日志即可。
            try {
                MatcherFactory mf=MatcherFactory.getInstance();
                commonMatcher=mf.getMatcher(pattern,p);
            }catch(Exception ex) {
                // Only the pattern is logged, not the exception, and configuration carries on
                // without a matcher.
                LOG.error("Can not create matcher:{}",pattern);
            }
        }
    }

    @Override
    public boolean check(String value, String data, Properties ctx, boolean throwException) {
        boolean result=true;
        if(commonMatcher!=null) {
            // True when the match and exclude differ: with exclude false a match passes, and with
            // exclude true a match fails.
            result=exclude!=commonMatcher.match(value,ctx);
        }
        if(!result&&throwException) {
            throw ExceptionFactory.build(getCode(), getReason(), ctx);
        }
        return result;
    }
}
