/*
 * Encrypts and decrypts with XXTEA over 32-bit little-endian words. Plain bytes are packed into
 * words with an extra word holding the byte length. Both directions use the same word-packing
 * helpers and the key padded to 16 chars. Decryption rejects input that is not a whole number of
 * words or whose length word does not fit the data.
 */
package com.renrilia.crypt.impl;

import com.renrilia.crypt.AbstractCryptor;
import com.renrilia.util.BaseException;
import com.renrilia.util.TypeTools;

/**
 * The XXTEA (Corrected Block TEA) cryptor, with a 128-bit key.
 *
 * <p>The key is padded or cut to 16 chars by {@link #paddingKey(String)} and taken as bytes in the encoding,
 * so a hex-encoded key keeps only its first 16 hex chars. The plain data carries its length in a last word.</p>
 */
public class XXTea extends AbstractCryptor {

    /**
     * The TEA round constant, added to sum once per round; encrypt and decrypt must use the same
     * value.
     */
    private static final int DELTA = 0x9E3779B9;

    @Override
    public int getKeySize() {
        return 16;
    }

    @Override
    public String getAlgorithm() {
        return "XXTea";
    }

    @Override
    public String encrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        try {
            // Only the data gets a length word; the 16-byte key packs into exactly four words.
            int[] v = encrypt(toIntArray(data.getBytes(encoding), true), toIntArray(paddingKey(key).getBytes(encoding), false));
            return TypeTools.byte2string(toByteArray(v, false), hex, urlSafe);
        } catch (Exception ex) {
            throw new BaseException(TypeTools.format("Failed to encrypt data, cryptor: {}", getAlgorithm()), ex);
        }
    }

    @Override
    public String decrypt(String data, String key, boolean hex, boolean urlSafe, String extraData) {
        byte[] result = null;
        try {
            byte[] bytes = TypeTools.string2byte(data, hex);
            // Cipher text must be whole 4-byte words; otherwise result stays null and the method
            // throws below.
            if (bytes.length > 0 && bytes.length % 4 == 0) {
                int[] v = decrypt(toIntArray(bytes, false), toIntArray(paddingKey(key).getBytes(encoding), false));
                // toByteArray returns null when the length word is inconsistent, which usually
                // means a wrong key or damaged data.
                result = toByteArray(v, true);
            }
            if (result != null) {
                return new String(result, encoding);
            }
        } catch (Exception ex) {
            throw new BaseException(TypeTools.format("Failed to decrypt data, cryptor: {}", getAlgorithm()), ex);
        }
        throw new BaseException(TypeTools.format("Failed to decrypt data, cryptor: {}", getAlgorithm()));
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        // The XXTEA mixing function; p & 3 ^ e selects one of the four key words.
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        // Fewer than two words are returned unchanged; with empty data the single length word 0 is
        // the whole output.
        if (n < 1) {
            return v;
        }
        // The round count falls as the block grows: with 3 words n is 2, so q is 6 + 52 / 3 = 23.
        int p, e, y, z = v[n], sum = 0, q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum += DELTA;
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        // sum starts where encryption ended; DELTA is odd, so sum first returns to 0 after exactly
        // q rounds.
        int p, e, z, y = v[0], q = 6 + 52 / (n + 1), sum = q * DELTA;
        while (sum != 0) {
            e = sum >>> 2 & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
        return v;
    }

    private static int[] toIntArray(byte[] data, boolean includeLength) {
        // Rounds the byte count up to words: 5 bytes need 2 words, 3 with the length word.
        int n = (data.length + 3) >>> 2;
        int[] result = new int[includeLength ? n + 1 : n];
        if (includeLength) {
            result[n] = data.length;
        }
        for (int i = 0; i < data.length; i++) {
            // Byte i goes into word i / 4 at bit 8 * (i % 4), little-endian; missing bytes stay
            // zero.
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toByteArray(int[] data, boolean includeLength) {
        int n = data.length << 2;
        if (includeLength) {
            // The last word holds the original length, and the data words hold n bytes; the length
            // must be between n - 3 and n, since padding is under 4 bytes. With 3 words n is 8, so
            // only 5 to 8 passes.
            int m = data[data.length - 1];
            n -= 4;
            if (m < n - 3 || m > n) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            // Unpacks in the same little-endian order; bytes past the stored length are dropped.
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
