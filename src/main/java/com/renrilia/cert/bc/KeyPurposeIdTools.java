/*
 * Builds lookup tables once, at class load, over the KeyPurposeId constants Bouncy Castle
 * declares, found by reflection, so a key purpose can be found by constant name or by OID string
 * and an OID mapped back to its constant name.
 */
package com.renrilia.cert.bc;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.x509.KeyPurposeId;

public class KeyPurposeIdTools {

    private KeyPurposeIdTools() {
    }

    private static final Map<String, KeyPurposeId> nameIndex = new HashMap<>();
    private static final Map<String, KeyPurposeId> idIndex = new HashMap<>();
    private static final Map<String, String> idName = new HashMap<>();

    static {
        // Only public static final fields that hold a KeyPurposeId are indexed; field.get ignores
        // its argument for static fields. If two constants share an OID, whichever is seen last
        // wins in both id maps.
        Class<KeyPurposeId> clazz = KeyPurposeId.class;
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
                try {
                    Object obj = field.get(clazz);
                    if (obj instanceof KeyPurposeId) {
                        KeyPurposeId kpId = (KeyPurposeId) obj;
                        nameIndex.put(field.getName(), kpId);
                        idIndex.put(kpId.getId(), kpId);
                        idName.put(kpId.getId(), field.getName());
                    }
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    /**
     * Each lookup returns null for a key that was not indexed.
     */
    public static KeyPurposeId getByName(String name) {
        return nameIndex.get(name);
    }

    public static KeyPurposeId getById(String id) {
        return idIndex.get(id);
    }

    public static String getName(String id) {
        return idName.get(id);
    }
}
