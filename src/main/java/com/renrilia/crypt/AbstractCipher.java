/*
 * Encrypts and decrypts strings with a JDK Cipher, using the SunJCE provider unless a subclass
 * overrides it. Subclasses supply the algorithm name, the transformation and an optional parameter
 * spec such as an IV. Each call pads the key string, turns it into key bytes in the configured
 * encoding, builds a new Cipher and initializes it with the spec when there is one. It then
 * converts the result to or from text with TypeTools. Checked failures inside the try block are
 * wrapped in BaseException, and the message names the algorithm.
 */
package com.renrilia.crypt;

import com.renrilia.util.BaseException;
import com.renrilia.util.TypeTools;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption and decryption, Cipher class based on JDK
 */
public abstract class AbstractCipher extends AbstractCryptor {


    /**
     * The cipher algorithm mode
     */
    public enum Mode {
        /**
         * Electronic codebook (ECB) mode
         */
        ECB,
        /**
         * Cipher block chaining mode (CBC) mode
         */
        CBC,
        /**
         * Cipher Feedback Mode (CFB) mode
         */
        CFB,
        /**
         * Output Feedback Mode (OFB) mode
         */
        OFB,
        /**
         * counter mode (CTR) mode
         */
        CTR,
        /**
         * Cipher Text Stealing (CTS) mode
         */
        CTS,
        /**
         * Galois/Counter Mode (GCM) mode
         */
        GCM,
        /**
         * the CCM mode (counter with cipher block chaining-message authentication code) mode
         */
        CCM
    }

    public static final String NO_PADDING = "NoPadding";

    public static final String ZERO_PADDING = "ZeroPadding";

    public static final String ISO10126_PADDING = "ISO10126Padding";

    public static final String OAEP_PADDING = "OAEPPadding";

    public static final String PKCS1_PADDING = "PKCS1Padding";

    public static final String PKCS5_PADDING = "PKCS5Padding";

    public static final String SSL3_PADDING = "SSL3Padding";

    /**
     * @return transformation String
     */
    protected String getTransformation() {
        // The bare algorithm name lets the provider choose its default mode and padding, so
        // subclasses that need a specific mode override this.
        return getAlgorithm();
    }

    protected String getProvider() {
        return "SunJCE";
    }

    /**
     * Returning null makes encrypt and decrypt call init without parameters, which is what ECB
     * mode needs.
     */
    protected abstract AlgorithmParameterSpec getParameterSpec(String extraData);

    @Override
    public String encrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        // This runs before the try block, so a BaseException from the subclass, such as a missing
        // IV, reaches the caller without being wrapped again.
        AlgorithmParameterSpec ps = getParameterSpec(extraData);
        // The key is cut or padded with '0' to getKeySize characters, so for AES with 16 the key
        // "abc" becomes "abc0000000000000".
        final String paddingKey = paddingKey(key);
        try {
            SecretKey secretKey = new SecretKeySpec(paddingKey.getBytes(encoding), getAlgorithm());
            // A new Cipher is built on every call, so concurrent callers never share cipher state.
            Cipher c = Cipher.getInstance(getTransformation(), getProvider());
            if (ps != null) {
                c.init(Cipher.ENCRYPT_MODE, secretKey, ps);
            } else {
                c.init(Cipher.ENCRYPT_MODE, secretKey);
            }
            byte[] result = c.doFinal(data.getBytes(encoding));
            return TypeTools.byte2string(result, hex, urlSafe);
        } catch (Exception ex) {
            throw new BaseException(TypeTools.format("Failed to encrypt data, cryptor: {}", getAlgorithm()), ex);
        }
    }

    @Override
    public String decrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        AlgorithmParameterSpec ps = getParameterSpec(extraData);
        final String paddingKey = paddingKey(key);
        try {
            byte[] bytes = TypeTools.string2byte(data, hex);
            SecretKey secretKey = new SecretKeySpec(paddingKey.getBytes(encoding), getAlgorithm());
            Cipher c = Cipher.getInstance(getTransformation(), getProvider());
            if (ps != null) {
                c.init(Cipher.DECRYPT_MODE, secretKey, ps);
            } else {
                c.init(Cipher.DECRYPT_MODE, secretKey);
            }
            // The plaintext bytes are decoded with the same encoding field that encrypt used, so
            // both sides need the same crypt.encoding setting.
            return new String(c.doFinal(bytes), encoding);
        } catch (Exception ex) {
            throw new BaseException(TypeTools.format("Failed to decrypt data, cryptor: {}", getAlgorithm()), ex);
        }
    }
}
