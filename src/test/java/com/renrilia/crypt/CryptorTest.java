package com.renrilia.crypt;

import com.renrilia.crypt.impl.PrivateRSA;
import com.renrilia.crypt.impl.PublicRSA;
import com.renrilia.settings.DefaultProperties;
import com.renrilia.util.BaseException;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CryptorTest {

    static final String TEXT = "Hello renrilia, 0123456789 !";

    static final Set<String> DIGESTS = Set.of("md5", "sm3", "hmacsha256", "rsa-public", "rsa-private");

    @Test
    void everyReversibleCryptorRoundTrips() {
        for (String name : CryptorFactory.mappings.keySet()) {
            if (!DIGESTS.contains(name)) {
                Cryptor c = CryptorFactory.newCryptor(name);
                String key = c.createKey();
                String enc = c.encrypt(TEXT, key);
                assertEquals(TEXT, c.decrypt(enc, key), name);
            }
        }
        assertThrows(BaseException.class, () -> CryptorFactory.newCryptor("rot13"));
    }

    @Test
    void digestsGiveKnownValues() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptorFactory.newCryptor("md5").encrypt("abc", ""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptorFactory.newCryptor("md5").encrypt("a", "bc"));
        assertEquals("abc", CryptorFactory.newCryptor("md5").decrypt("abc", ""));
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                CryptorFactory.newCryptor("sm3").encrypt("abc", null));
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                CryptorFactory.newCryptor("hmacsha256").encrypt("what do ya want for nothing?", "Jefe"));
    }

    @Test
    void usesTheConfiguredEncodingBothWays() throws Exception {
        DefaultProperties gbk = new DefaultProperties();
        gbk.setValue("crypt.encoding", "GBK");
        String text = "中文";
        for (String name : new String[] { "base64", "hex" }) {
            Cryptor c = CryptorFactory.get().getCryptor(name, gbk);
            assertEquals(text, c.decrypt(c.encrypt(text, ""), ""), name);
        }
        // a cipher's plain bytes are the text in its encoding, whatever the platform's
        DefaultProperties latin = new DefaultProperties();
        latin.setValue("crypt.encoding", "ISO-8859-1");
        String enc = CryptorFactory.get().getCryptor("aes", gbk).encrypt(text, "key");
        assertEquals(new String(text.getBytes("GBK"), "ISO-8859-1"),
                CryptorFactory.get().getCryptor("aes", latin).decrypt(enc, "key"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("key".getBytes("GBK"), "HmacSHA256"));
        assertEquals(Hex.encodeHexString(mac.doFinal(text.getBytes("GBK"))),
                CryptorFactory.get().getCryptor("hmacsha256", gbk).encrypt(text, "key"));
        // a MAC that can not be computed is an error, not the plain text
        assertThrows(BaseException.class, () -> CryptorFactory.newCryptor("hmacsha256").encrypt(text, ""));
    }

    @Test
    void xxteaKnownValueAndErrors() {
        Cryptor c = CryptorFactory.newCryptor("xxtea");
        assertEquals("dfb9d2fd099646b5edd672c6", c.encrypt("hello!", "0123456789abcdef", true, false));
        // a longer key is cut to 16 chars
        assertEquals("hello!", c.decrypt("dfb9d2fd099646b5edd672c6", "0123456789abcdefXYZ", true, false));
        assertEquals("", c.decrypt(c.encrypt("", "k"), "k"));
        assertThrows(BaseException.class, () -> c.decrypt("dfb9d2", "0123456789abcdef", true, false));
    }

    @Test
    void sm4WithIv() {
        DefaultProperties p = new DefaultProperties();
        p.setValue("crypt.sm4.mode", "CBC");
        Cryptor c = CryptorFactory.get().getCryptor("sm4", p);
        String iv = "abcdefghijklmnop";
        String enc = c.encrypt(TEXT, "key", true, false, iv);
        assertEquals(TEXT, c.decrypt(enc, "key", true, false, iv));
        assertThrows(BaseException.class, () -> c.encrypt(TEXT, "key", true, false, "abcdefgh"));
        assertThrows(BaseException.class, () -> c.encrypt(TEXT, "key", true, false, null));
    }

    @Test
    void rsaKeysWorkBothWaysAndSign() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        String pub = Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());
        String pri = Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded());
        String pubPem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder().encodeToString(kp.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";
        String priPem = "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(kp.getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n";
        PrivateRSA priRsa = (PrivateRSA) CryptorFactory.newCryptor("rsa-private");
        PublicRSA pubRsa = (PublicRSA) CryptorFactory.newCryptor("rsa-public");
        String longText = "中文 " + TEXT.repeat(10);

        assertEquals(longText, pubRsa.decrypt(priRsa.encrypt(longText, pri), pub));
        assertEquals(longText, priRsa.decrypt(pubRsa.encrypt(longText, pubPem), priPem));

        String sign = priRsa.sign(longText, pri);
        assertTrue(pubRsa.verify(longText, pubPem, sign));
        assertFalse(pubRsa.verify(longText + ".", pub, sign));
        String changed = (sign.charAt(5) == 'A' ? "B" : "A");
        assertFalse(pubRsa.verify(longText, pub, sign.substring(0, 5) + changed + sign.substring(6)));
        assertFalse(pubRsa.verify(longText, pub, sign.substring(8)));

        assertThrows(BaseException.class, () -> priRsa.encrypt(TEXT, pub));
        assertThrows(BaseException.class, () -> pubRsa.decrypt(priRsa.encrypt(TEXT, pri), pri));
    }
}
