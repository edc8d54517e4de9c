/*
 * Computes an MD5 digest of the data, with the key appended when present, and encodes it as hex or
 * Base64.
 */
package com.renrilia.crypt.impl;

import com.renrilia.crypt.AbstractCryptor;
import com.renrilia.util.TypeTools;

import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;

/**
 * The MD5 digest cryptor (one-way, like SM3)
 */
public class MD5 extends AbstractCryptor {


    @Override
    public int getKeySize() {
        return 16;
    }

    @Override
    public String getAlgorithm() {
        return "MD5";
    }

    @Override
    public String encrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        try {
            MessageDigest m = MessageDigest.getInstance(getAlgorithm());
            String content = data;
            // The key is appended to the data before hashing; a null or empty key hashes the data
            // alone.
            if (StringUtils.isNotEmpty(key)) {
                content += key;
            }
            m.update(content.getBytes(encoding));
            return TypeTools.byte2string(m.digest(), hex, urlSafe);
        } catch (Exception e) {
            LOG.error("Failed to encrypt data, cryptor: {}", getAlgorithm(), e);
            // On failure the input is returned unchanged instead of throwing.
            return data;
        }
    }

    @Override
    public String decrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        // A digest cannot be reversed, so the data comes back as given.
        return data;
    }
}
