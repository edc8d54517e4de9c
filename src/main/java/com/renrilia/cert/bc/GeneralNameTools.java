package com.renrilia.cert.bc;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bouncycastle.asn1.x509.GeneralName;

/**
 * GeneralName tags by name, case-insensitive: the BouncyCastle names (dNSName, iPAddress ...)
 * and the OpenSSL ones (email, DNS, dirName, URI, IP, RID, otherName).
 * Note that GeneralName(int, String) does not accept otherName, x400Address and ediPartyName.
 */
public final class GeneralNameTools {

    private GeneralNameTools() {
    }

    private static final Map<String, Integer> nameIndex = new HashMap<>();

    static {
        Field[] fields = GeneralName.class.getDeclaredFields();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)
                    && field.getType() == int.class) {
                try {
                    nameIndex.put(field.getName().toLowerCase(Locale.ROOT), field.getInt(null));
                } catch (IllegalAccessException e) {
                }
            }
        }
        nameIndex.put("email", GeneralName.rfc822Name);
        nameIndex.put("dns", GeneralName.dNSName);
        nameIndex.put("dirname", GeneralName.directoryName);
        nameIndex.put("uri", GeneralName.uniformResourceIdentifier);
        nameIndex.put("ip", GeneralName.iPAddress);
        nameIndex.put("rid", GeneralName.registeredID);
    }

    /**
     * Get the GeneralName tag for the name
     * @param name
     * @return the tag, or null if the name is unknown
     */
    public static Integer getByName(String name) {
        return name == null ? null : nameIndex.get(name.trim().toLowerCase(Locale.ROOT));
    }
}
