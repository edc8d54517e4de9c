/*
 * Similarity test for SimilarValidator: two strings match when either one contains the other, e.g.
 * "admin" and "admin123"; an empty string is contained in any string.
 */
package com.renrilia.validator.impl.pwd;

import com.renrilia.validator.SimilarValidator;

public class Contain extends SimilarValidator {
    public Contain(){}

    @Override
    protected boolean isSimilar(String key, String value) {
        return key.contains(value) || value.contains(key);
    }
}
