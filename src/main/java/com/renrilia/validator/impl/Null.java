/*
 * Returns true for every value, null included, and never raises an exception whatever its
 * configuration.
 */
package com.renrilia.validator.impl;

import com.renrilia.settings.Properties;
import com.renrilia.validator.AbstractValidator;

/**
 * NULL 校验器
 * 自身并不执行任何操作。
 */
public class Null extends AbstractValidator {
    public Null(){}

    @Override
    public boolean check(String value, String data, Properties ctx, boolean throwException) {
        return true;
    }
}
