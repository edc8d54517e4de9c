/*
 * Passes data through unchanged in both directions, ignoring the key and every flag. Its key size
 * of 16 affects only createKey and paddingKey.
 */
package com.renrilia.crypt.impl;

import com.renrilia.crypt.AbstractCryptor;

/**
 * NONE encryption tool, returns the data itself
 */
public class None extends AbstractCryptor {


    @Override
    public int getKeySize() {
        return 16;
    }

    @Override
    public String getAlgorithm() {
        return "None";
    }

    @Override
    public String encrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        return data;
    }

    @Override
    public String decrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        return data;
    }
}
