/*
 * Runs Triple DES through the JDK's DESede with 24-character keys, with mode, padding and default
 * IV read from crypt.des3.* properties. The defaults are ECB and PKCS5Padding, and the key size is
 * fixed rather than configurable. Modes other than ECB need an 8-character IV from the call's
 * extra data or from the configuration.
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
 * the DES3 cryptor
 */
public class DES3 extends AbstractCipher {

    protected String mode = Mode.ECB.name();
    protected String padding = PKCS5_PADDING;
    protected String ivData = null;

    @Override
    public int getKeySize() {
        // paddingKey cuts or pads the key to 24 characters, which gives the 24 key bytes DESede
        // expects when the characters are single-byte.
        return 24;
    }

    @Override
    public String getAlgorithm() {
        return "DESede";
    }

    @Override
    protected String getTransformation() {
        return TypeTools.format("DESede/{}/{}", mode, padding);
    }

    @Override
    protected AlgorithmParameterSpec getParameterSpec(String extraData) {
        // ECB uses no IV, so no parameter spec is returned.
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
            // The required length is 8, which matches the DES block size and differs from the 16
            // that AES checks for.
            if (extraData.length() != 8) {
                throw new BaseException(TypeTools.format("Current iv data must be 8 bytes, cryptor: {}", getAlgorithm()));
            }
            iv = extraData.getBytes();
        }
        return new IvParameterSpec(iv);
    }

    @Override
    public void configure(Properties p) {
        super.configure(p);

        this.mode = PropertiesConstants.getString(p, "crypt.des3.mode", this.mode);
        this.padding = PropertiesConstants.getString(p, "crypt.des3.padding", this.padding);
        this.ivData = PropertiesConstants.getString(p, "crypt.des3.iv", this.ivData);
    }
}
