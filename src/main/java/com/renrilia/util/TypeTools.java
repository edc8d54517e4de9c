/*
 * Static helpers that turn strings into numbers or booleans with a fallback value, test whether a
 * string looks like a whole or decimal number, convert between byte arrays and hex or Base64 text,
 * and fill "{}" placeholders in a message. The methods hold no state and do not depend on one
 * another, except that the hex overloads first turn their value into bytes through toByteArray.
 */
package com.renrilia.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public class TypeTools
{
    private TypeTools() {
    }

    public enum DataType
    {
        STRING, INTEGER, LONG, DOUBLE, FLOAT, BOOLEAN
    }

    public static DataType getType(String type) {
        // A null or empty name gives STRING; any other name is upper-cased and passed to valueOf,
        // so "long" gives LONG and an unknown name throws IllegalArgumentException.
        return StringUtils.isEmpty(type) ? DataType.STRING : DataType
                .valueOf(type.toUpperCase());
    }

    public static int getInt(String value, int dft) {

        // Any parse failure, including null input, is swallowed and returns dft.
        try {
            return Integer.parseInt(value);
        } catch (Exception ex) {
        }
        return dft;
    }

    public static long getLong(String value, long dft) {
        try {
            return Long.parseLong(value);
        } catch (Exception ex) {
        }
        return dft;
    }

    public static long getLong(double value) {
        // The cast truncates toward zero, so -2.7 gives -2 and NaN gives 0.
        return (long) value;
    }

    public static float getFloat(String value, float dft) {
        try {
            return Float.parseFloat(value);
        } catch (Exception ex) {
        }
        return dft;
    }

    public static double getDouble(String value, double dft) {
        try {
            return Double.parseDouble(value);
        } catch (Exception ex) {
        }
        return dft;
    }

    public static boolean getBoolean(String value) {
        // Null and unrecognised words give false.
        return BooleanUtils.toBoolean(value);
    }

    public static final Pattern lType = Pattern.compile("^[+\\-]?\\d+$");
    /**
     * dType accepts "12", "12.", ".5" and "-3.25" but not "."; eType needs digits, then a point,
     * then an exponent, so "1.5e3" and "2.E-4" match but "1e5" matches neither pattern.
     */
    public static final Pattern dType = Pattern.compile("^[+\\-]?(\\d+\\.?|\\d*\\.\\d+)$");
    public static final Pattern eType = Pattern.compile("^[+\\-]?\\d+[.]\\d*?[Ee][+\\-]?\\d+$");

    public static boolean isLong(String v) {
        return lType.matcher(v).find();
    }

    public static boolean isDouble(String v) {
        return dType.matcher(v).find() || eType.matcher(v).find();
    }

    public static String byte2string(byte[] data, boolean hex, boolean urlSafe) {
        // hex takes precedence, and urlSafe is consulted only when hex is false.
        return hex ? Hex.toHexString(data) : (urlSafe ? Base64
                .encodeBase64URLSafeString(data) : Base64
                .encodeBase64String(data));
    }

    public static byte[] string2byte(String data, boolean hex) {
        return hex ? Hex.decode(data) : Base64.decodeBase64(data);
    }

    public static String hex(long value) {
        return Hex.toHexString(toByteArray(value));
    }

    public static String hex(String value) {
        return Hex.toHexString(toByteArray(value));
    }

    public static String hex(int value) {
        return Hex.toHexString(toByteArray(value));
    }

    public static byte[] toByteArray(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        // Big-endian order puts the most significant byte first, so hex(1L) gives
        // "0000000000000001" and hex(255) gives "000000ff".
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putLong(value);
        return buffer.array();
    }

    public static byte[] toByteArray(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putInt(value);
        return buffer.array();
    }

    public static byte[] toByteArray(String value) {
        // Uses the platform default charset, so the same text can give different bytes on
        // different systems.
        return value.getBytes();
    }

    public static String format(String pattern, Object... args) {
        // Each "{}" is replaced by the next argument in order, so format("a {} b {}", 1, 2) gives
        // "a 1 b 2".
        FormattingTuple tuple = MessageFormatter.arrayFormat(pattern, args);
        return tuple.getMessage();
    }
}
