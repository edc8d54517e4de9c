/*
 * Encrypts, decrypts, signs and verifies with RSA keys given as strings. Each public method parses
 * its key, and encrypt and decrypt run the data through one cipher in RSA-block-sized chunks.
 * Failures become BaseException, except that a malformed signature makes verify return false.
 */
package com.renrilia.crypt.util;

import com.renrilia.cert.CertTools;
import com.renrilia.util.BaseException;
import com.renrilia.util.TypeTools;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA tools for the rsa-private and rsa-public cryptors.
 *
 * <p>Keys are Base64 DER (PKCS#8 private key, X.509 SubjectPublicKeyInfo public key) or PEM. Plain text is UTF-8,
 * cipher text and signatures are Base64. The cipher is RSA/ECB/PKCS1Padding, block by block, so data longer
 * than one RSA block works. Signatures are SHA256withRSA.</p>
 */
public final class RSATools {

    /**
     * PKCS#1 v1.5 padding needs at least 11 bytes per block, which is why encryption chunks are 11
     * bytes shorter than the modulus.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static final String SIGNATURE = "SHA256withRSA";

    private RSATools() {

    }

    public static String encryptWithPrivateKey(String data, String key) {
        return encrypt(data, getPrivateKey(key));
    }

    public static String decryptWithPrivateKey(String data, String key) {
        return decrypt(data, getPrivateKey(key));
    }

    public static String encryptWithPublicKey(String data, String key) {
        return encrypt(data, getPublicKey(key));
    }

    public static String decryptWithPublicKey(String data, String key) {
        return decrypt(data, getPublicKey(key));
    }

    public static String sign(String data, String key) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE);
            signature.initSign(getPrivateKey(key));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return TypeTools.byte2string(signature.sign(), false, false);
        } catch (BaseException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new BaseException("Failed to sign data with RSA.", ex);
        }
    }

    public static boolean verify(String data, String key, String signData) {
        // The key is parsed outside the try, so a bad key throws its own BaseException rather than
        // returning false.
        PublicKey publicKey = getPublicKey(key);
        try {
            Signature signature = Signature.getInstance(SIGNATURE);
            signature.initVerify(publicKey);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(TypeTools.string2byte(signData, false));
        } catch (SignatureException ex) {
            return false;
        } catch (Exception ex) {
            throw new BaseException("Failed to verify data with RSA.", ex);
        }
    }

    private static String encrypt(String data, Key key) {
        // With a 2048-bit key the block is 256 bytes, so plaintext goes in chunks of 245; 600
        // bytes make 3 chunks and 768 cipher bytes.
        byte[] result = doFinal(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8), blockSize(key) - 11);
        return TypeTools.byte2string(result, false, false);
    }

    private static String decrypt(String data, Key key) {
        // Every encrypted chunk is exactly one modulus long, so decryption reads full blocks.
        byte[] result = doFinal(Cipher.DECRYPT_MODE, key, TypeTools.string2byte(data, false), blockSize(key));
        return new String(result, StandardCharsets.UTF_8);
    }

    private static int blockSize(Key key) {
        // Bit length rounded up to whole bytes: a 2048-bit modulus gives 256.
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doFinal(int mode, Key key, byte[] data, int block) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Cipher.doFinal resets the cipher after each chunk, so one instance serves every
            // block; empty data gives empty output.
            for (int offset = 0; offset < data.length; offset += block) {
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return out.toByteArray();
        } catch (Exception ex) {
            throw new BaseException("Failed to process data with RSA.", ex);
        }
    }

    private static PrivateKey getPrivateKey(String key) {
        // PEM text is recognised by its BEGIN marker.
        if (key.contains("-----BEGIN")) {
            return CertTools.loadPrivateKey(key, null);
        }
        try {
            // Otherwise the string is read as Base64 DER in PKCS#8 form.
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(TypeTools.string2byte(key, false)));
        } catch (Exception ex) {
            throw new BaseException("Not a valid RSA private key.", ex);
        }
    }

    private static PublicKey getPublicKey(String key) {
        if (key.contains("-----BEGIN")) {
            return CertTools.loadPublicKey(key);
        }
        try {
            // Non-PEM public keys are read as Base64 DER X.509 SubjectPublicKeyInfo.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(TypeTools.string2byte(key, false)));
        } catch (Exception ex) {
            throw new BaseException("Not a valid RSA public key.", ex);
        }
    }
}
