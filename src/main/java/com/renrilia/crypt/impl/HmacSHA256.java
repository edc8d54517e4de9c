/*
 * Computes an HMAC-SHA256 of the data and returns it as text; decrypt cannot reverse it, so it
 * returns its input. The key is either the raw key string encoded in the configured encoding or,
 * when keyIsRaw is false, text decoded to bytes. Each thread reuses one Mac, which is
 * re-initialized with the new key on every call.
 */
package com.renrilia.crypt.impl;

import com.renrilia.crypt.AbstractCryptor;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.BaseException;
import com.renrilia.util.TypeTools;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacSHA256 cryptor
 */
public class HmacSHA256 extends AbstractCryptor {


    /**
     * A Mac instance is not thread-safe, so each thread gets its own. If getInstance fails, the
     * thread keeps null, and mac.init then throws a NullPointerException that encrypt wraps in
     * BaseException.
     */
    protected ThreadLocal<Mac> macLocal = ThreadLocal.withInitial(() -> {
        try {
            return Mac.getInstance(getAlgorithm());
        } catch (Exception ex) {
            LOG.error("Failed to initiate mac, cryptor: {}", getAlgorithm(), ex);
            return null;
        }
    });

    private boolean keyIsRaw = true;

    @Override
    public void configure(Properties p) {
        super.configure(p);

        this.keyIsRaw = PropertiesConstants.getBoolean(p, "crypt.hmacsha256.keyIsRaw", this.keyIsRaw);
    }

    @Override
    public int getKeySize() {
        // Used only by createKey and paddingKey; encrypt uses the key exactly as given, without
        // padding.
        return 32;
    }

    @Override
    public String getAlgorithm() {
        return "HmacSHA256";
    }

    @Override
    public String encrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        try {
            byte[] keyBytes = null;
            if (this.keyIsRaw) {
                keyBytes = key.getBytes(encoding);
            } else {
                // When the key is not raw, the same hex flag decides both how the key text is read
                // and how the output is written.
                keyBytes = TypeTools.string2byte(key, hex);
            }
            SecretKey secretKey = new SecretKeySpec(keyBytes, getAlgorithm());
            Mac mac = macLocal.get();
            mac.init(secretKey);
            byte[] bytes = mac.doFinal(data.getBytes(encoding));
            return TypeTools.byte2string(bytes, hex, urlSafe);
        } catch (Exception ex) {
            throw new BaseException(TypeTools.format("Failed to encrypt data, cryptor: {}", getAlgorithm()), ex);
        }
    }

    @Override
    public String decrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        // An HMAC cannot be inverted, so the data is handed back unchanged.
        return data;
    }
}
