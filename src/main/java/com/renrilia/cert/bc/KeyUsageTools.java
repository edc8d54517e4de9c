package com.renrilia.cert.bc;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.x509.KeyUsage;

/**
 * KeyUsage bits by their BouncyCastle names (digitalSignature, keyCertSign, cRLSign ...)
 */
public final class KeyUsageTools {

    private KeyUsageTools() {
    }

    private static final Map<String, Integer> nameIndex = new HashMap<>();

    static {
        Field[] fields = KeyUsage.class.getDeclaredFields();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)
                    && field.getType() == int.class) {
                try {
                    nameIndex.put(field.getName(), field.getInt(null));
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    /**
     * Get the KeyUsage bit for the name
     * @param name
     * @return the bit, or null if the name is unknown
     */
    public static Integer getByName(String name) {
        return name == null ? null : nameIndex.get(name.trim());
    }
}
