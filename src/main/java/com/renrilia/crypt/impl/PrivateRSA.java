package com.renrilia.crypt.impl;

import com.renrilia.crypt.AbstractCryptor;
import com.renrilia.crypt.util.RSATools;

/**
 * The cryptor at the side of the use of private key
 */
public class PrivateRSA extends AbstractCryptor {


    /**
     * Key handling lives in RSATools. The hex, urlSafe and extraData arguments are ignored.
     */
    @Override
    public int getKeySize() {
        return 1024;
    }

    @Override
    public String getAlgorithm() {
        return "PrivateRSA";
    }

    @Override
    public String encrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        return RSATools.encryptWithPrivateKey(data, key);
    }

    @Override
    public String decrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        return RSATools.decryptWithPrivateKey(data, key);
    }

    /**
     * Sign some data with private RSA key
     *
     * @param data
     * @param key
     * @return signature
     */
    public String sign(String data, String key) {
        // The signature is checked with PublicRSA.verify and the matching public key.
        return RSATools.sign(data, key);
    }
}
