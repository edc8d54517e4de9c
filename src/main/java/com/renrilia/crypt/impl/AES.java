/*
 * Runs AES with the mode, padding, key size and default IV read from crypt.aes.* properties. The
 * defaults are ECB, PKCS5Padding and 16-character keys. getTransformation joins the mode and
 * padding into the Cipher request. Any mode other than ECB needs an IV, taken from the call's
 * extra data or from the configured value.
 */
package com.renrilia.crypt.impl;

import com.renrilia.crypt.AbstractCipher;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.BaseException;
import com.renrilia.util.TypeTools;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.StringUtils;

/**
 * The AES cryptor
 */
public class AES extends AbstractCipher {

    protected int keySize = 16;
    protected String mode = Mode.ECB.name();
    protected String padding = PKCS5_PADDING;
    protected String ivData = null;

    @Override
    public String getAlgorithm() {
        return "AES";
    }

    @Override
    protected String getTransformation() {
        return TypeTools.format("AES/{}/{}", mode, padding);
    }

    @Override
    protected AlgorithmParameterSpec getParameterSpec(String extraData) {
        // The mode is compared without regard to case, so "ecb" also skips the IV.
        if (mode.equalsIgnoreCase(Mode.ECB.name())) {
            return null;
        }
        byte[] iv = null;
        // Extra data passed with the call overrides the configured IV, and the call fails when
        // both are empty.
        if (StringUtils.isEmpty(extraData)) {
            if (StringUtils.isNotEmpty(ivData)) {
                iv = ivData.getBytes();
            } else {
                throw new BaseException(TypeTools.format("Failed to get IV data, cryptor: {}", getAlgorithm()));
            }
        } else {
            // Only extra data is length-checked here, and the check counts characters. A
            // configured IV goes to Cipher.init unchanged.
            if (extraData.length() != 16) {
                throw new BaseException(TypeTools.format("Current iv data must be 16 bytes, cryptor: {}", getAlgorithm()));
            }
            iv = extraData.getBytes();
        }
        return new IvParameterSpec(iv);
    }

    @Override
    public int getKeySize() {
        return this.keySize;
    }

    @Override
    public void configure(Properties p) {
        super.configure(p);

        // This sets how many key characters paddingKey keeps. For example, 32 gives 32 key bytes
        // when the characters are single-byte.
        this.keySize = PropertiesConstants.getInt(p, "crypt.aes.keySize", this.keySize);
        this.mode = PropertiesConstants.getString(p, "crypt.aes.mode", this.mode);
        this.padding = PropertiesConstants.getString(p, "crypt.aes.padding", this.padding);
        this.ivData = PropertiesConstants.getString(p, "crypt.aes.iv", this.ivData);
    }
}
