/*
 * Converts text to hexadecimal and back; the key, the urlSafe choice and the extra data play no
 * part in the result. Failures are logged and the input is returned unchanged instead of throwing.
 */
package com.renrilia.crypt.impl;

import com.renrilia.crypt.AbstractCryptor;
import com.renrilia.util.TypeTools;

public class Hex extends AbstractCryptor {


    @Override
    public int getKeySize() {
        // Used only by createKey and paddingKey; hex conversion does not use a key.
        return 16;
    }

    @Override
    public String getAlgorithm() {
        return "Hex";
    }

    @Override
    public String encrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        try {
            // Hex output is forced on here, whatever the caller passes as hex.
            return TypeTools.byte2string(data.getBytes(encoding), true, urlSafe);
        } catch (Exception ex) {
            LOG.error("Failed to encrypt data, cryptor: {}", getAlgorithm(), ex);
            return data;
        }
    }

    @Override
    public String decrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        try {
            return new String(TypeTools.string2byte(data, true), encoding);
        } catch (Exception ex) {
            LOG.error("Failed to decrypt data, cryptor: {}", getAlgorithm(), ex);
            return data;
        }
    }
}
