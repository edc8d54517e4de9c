package com.renrilia.crypt;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;
import com.renrilia.util.KeyTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encrypt the abstract class of the factory class
 */
public abstract class AbstractCryptor implements Cryptor, Configurable {


    /**
     * One logger shared by every subclass, named after this base class.
     */
    protected static final Logger LOG = LoggerFactory.getLogger(AbstractCryptor.class);
    /**
     * Defaults to the global encoding. configure may replace it with "crypt.encoding".
     */
    protected String encoding = Settings.getDefaultEncoding();

    /**
     * Create random encryption key based on currently used encryption algorithm and size
     *
     * @return key String
     */
    @Override
    public String createKey() {
        int keySize = getKeySize();
        return KeyTools.getKey(keySize);
    }

    /**
     * Encryption key padding
     *
     * @param init initial key seq
     * @return key
     */
    @Override
    public String paddingKey(String init) {
        // The result always has exactly keySize characters. With size 16, "abc" gains 13 '0'
        // characters and a 20-char key keeps its first 16. A null init throws
        // NullPointerException.
        int keySize = getKeySize();
        if (init.length() > keySize) {
            return init.substring(0, keySize);
        }
        StringBuilder key = new StringBuilder(init);
        for (int i = init.length(); i < keySize; i++) {
            key.append('0');
        }
        return key.toString();
    }

    /**
     * Out of the key size of this encryption tool
     *
     * @return keySize
     */
    public abstract int getKeySize();

    @Override
    public void configure(Properties p) {
        encoding = PropertiesConstants.getString(p, "crypt.encoding", encoding);
    }
}
