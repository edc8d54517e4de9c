package com.renrilia.crypt.impl;

import com.renrilia.crypt.AbstractCryptor;
import com.renrilia.crypt.util.RSATools;

/**
 * The cryptor at the side of the use of public key
 */
public class PublicRSA extends AbstractCryptor {


    /**
     * Key handling lives in RSATools. The hex, urlSafe and extraData arguments are ignored.
     */
    @Override
    public int getKeySize() {
        return 1024;
    }

    @Override
    public String getAlgorithm() {
        return "PublicRSA";
    }

    @Override
    public String encrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        return RSATools.encryptWithPublicKey(data, key);
    }

    @Override
    public String decrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        return RSATools.decryptWithPublicKey(data, key);
    }

    /**
     * Verify a signature for the given data
     *
     * @param data
     * @param key
     * @param signData
     * @return whether the signature is valid
     */
    public boolean verify(String data, String key, String signData) {
        // True only when signData matches data under this public key, as made by PrivateRSA.sign.
        return RSATools.verify(data, key, signData);
    }
}
