/*
 * Hashes data with SM3 through the BouncyCastle provider, adding the key to the end of the data
 * first when the key is non-empty. A digest cannot be reversed, so decrypt returns its input.
 * Failures are logged and the input is returned rather than thrown.
 */
package com.renrilia.crypt.impl;

import com.renrilia.crypt.AbstractCryptor;
import com.renrilia.util.TypeTools;

import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;

/**
 * The SM3 digest cryptor
 */
public class SM3 extends AbstractCryptor {


    @Override
    public int getKeySize() {
        return 16;
    }

    @Override
    public String getAlgorithm() {
        return "SM3";
    }


    /**
     * CryptorFactory's static block registers the "BC" provider when it is missing, which the
     * MessageDigest lookup below depends on.
     */
    protected String getProvider() {
        return "BC";
    }

    @Override
    public String encrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        try {
            MessageDigest m = MessageDigest.getInstance(getAlgorithm(), getProvider());
            String content = data;
            if (StringUtils.isNotEmpty(key)) {
                // The key is plain string concatenation, so data "abc" with key "k" hashes "abck".
                content += key;
            }
            m.update(content.getBytes(encoding));
            byte[] result = m.digest();
            return TypeTools.byte2string(result, hex, urlSafe);
        } catch (Exception e) {
            // Unlike HmacSHA256, a failure here returns the unhashed input instead of throwing.
            LOG.error("Failed to encrypt data, cryptor: {}", getAlgorithm(), e);
            return data;
        }
    }

    @Override
    public String decrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        return data;
    }
}
