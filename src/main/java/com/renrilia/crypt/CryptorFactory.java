package com.renrilia.crypt;

import com.renrilia.crypt.impl.AES;
import com.renrilia.crypt.impl.Base64;
import com.renrilia.crypt.impl.DES3;
import com.renrilia.crypt.impl.Hex;
import com.renrilia.crypt.impl.HmacSHA256;
import com.renrilia.crypt.impl.MD5;
import com.renrilia.crypt.impl.None;
import com.renrilia.crypt.impl.PrivateRSA;
import com.renrilia.crypt.impl.PublicRSA;
import com.renrilia.crypt.impl.SM3;
import com.renrilia.crypt.impl.SM4;
import com.renrilia.crypt.impl.XXTea;
import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.BaseException;
import com.renrilia.util.Factory;
import com.renrilia.util.TypeTools;

import java.security.Security;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Maps lower-case names to cryptor classes and builds configured instances of them.
 */
public class CryptorFactory extends Factory<Cryptor> {

    /**
     * Built over Settings.get(). setProperty writes here, so only instances created later through
     * getCryptor(name) see those values.
     */
    protected DefaultProperties props = new DefaultProperties(Settings.get());

    /**
     * Get the toolkit instance from the Settings
     *
     * @return CryptorFactory
     */
    public static CryptorFactory get() {
        return Settings.getToolkit(CryptorFactory.class);
    }

    /**
     * Get a cryptor object by type name
     *
     * @param name cryptor name
     * @return Cryptor instance
     */
    public static Cryptor newCryptor(String name) {
        return get().getCryptor(name);
    }

    /**
     * Set the property for this tool factory
     *
     * @param id
     * @param value
     * @return CryptorFactory
     */
    public CryptorFactory setProperty(String id, String value) {
        PropertiesConstants.setString(props, id, value);
        return this;
    }

    /**
     * Get a cryptor object by type name
     *
     * @param name  cryptor name
     * @return Cryptor
     */
    public Cryptor getCryptor(final String name) {
        return getCryptor(name, this.props);
    }

    /**
     * Get a cryptor object by type name
     *
     * @param name  cryptor name
     * @param props properties instance
     * @return Cryptor instance
     */
    public Cryptor getCryptor(String name, Properties props) {
        // Lookup is case-insensitive because register also lower-cases keys. A null name throws
        // NullPointerException.
        Class<? extends Cryptor> clazz = getCryptorClass(name.toLowerCase());
        if (clazz != null) {
            return newInstance(clazz, props);
        } else {
            // The message keeps the name as the caller passed it, not the lower-cased one.
            throw new BaseException(TypeTools.format("Can not find cryptor :{}", name));
        }
    }

    /**
     * Get class by name
     *
     * @param name
     * @return Class
     */
    protected Class<? extends Cryptor> getCryptorClass(String name) {
        return mappings.get(name);
    }


    /**
     * Must be declared before the static block. Static initializers run in text order, so
     * otherwise register would find this map still null.
     */
    protected static Map<String, Class<? extends Cryptor>> mappings = new HashMap<String, Class<? extends Cryptor>>();

    static {
        // SM3 asks for the "BC" provider by name. It is added only once, even if another class
        // already registered it.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }

        register(AES.class, "aes");
        // Several names may map to one class.
        register(DES3.class, "3des", "des3");
        register(XXTea.class, "xxtea");
        register(None.class, "none", "raw");
        register(Hex.class, "hex");
        register(Base64.class, "base64");
        register(HmacSHA256.class, "hmacsha256");
        register(MD5.class, "md5");
        register(PublicRSA.class, "rsa-public");
        register(PrivateRSA.class, "rsa-private");
        register(SM4.class, "sm4");
        register(SM3.class, "sm3");
    }

    /**
     * Register the cryptor
     *
     * @param clazz
     * @param names
     */
    public static void register(Class<? extends Cryptor> clazz, String... names) {
        for (String name : names) {
            // A name already present is overwritten, so the last registration wins.
            mappings.put(name.toLowerCase(), clazz);
        }
    }

    /**
     * Unregister the cryptor
     *
     * @param name
     */
    public static void unregister(String name) {
        mappings.remove(name.toLowerCase());
    }
}
