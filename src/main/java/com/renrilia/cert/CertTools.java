/*
 * Parses PEM text into JCA objects: an X.509 certificate, a public key or a private key. Each
 * public loader wraps the text in a PEMParser, reads only the first PEM object, checks its
 * BouncyCastle type and converts it with a Jca converter, and every failure surfaces as
 * BaseException. loadPrivateKey dispatches on four PEM types and sends the two encrypted ones to
 * private helpers, which demand a non-empty password and decrypt before conversion. Key conversion
 * names the provider BC, so that provider must be registered with the JCA.
 */
package com.renrilia.cert;

import com.renrilia.util.BaseException;

import java.io.IOException;
import java.io.StringReader;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default key and certificate tools
 */
public class CertTools {

    protected static final Logger LOG = LoggerFactory.getLogger(CertTools.class);

    /**
     * Disallow constructor
     */
    private CertTools() {

    }

    /**
     * Try to load x509 certificate from a pem x509 certificate, raise BaseException if failed
     * @param pemContent
     * @return
     */
    public static X509Certificate loadX509Certificate(String pemContent) {
        // readObject returns null for text with no PEM block, which then fails the instanceof
        // check; a null pemContent fails in the StringReader constructor, inside the resource
        // clause, and is also caught below.
        try (PEMParser reader = new PEMParser(new StringReader(pemContent))) {
            Object pemObject = reader.readObject();

            if (!(pemObject instanceof X509CertificateHolder)) {
                // This BaseException is caught by the handler below and rethrown wrapped, with the
                // same message.
                throw new BaseException("PEM is not a valid x509 certificate.");
            }
            X509CertificateHolder holder = (X509CertificateHolder) pemObject;
            return new JcaX509CertificateConverter().getCertificate(holder);
        } catch (Exception ex) {
            throw new BaseException("PEM is not a valid x509 certificate.", ex);
        }
    }

    /**
     * Try to load public key from a pem public key file, raise BaseException if failed
     * @param pemContent
     * @return
     */
    public static PublicKey loadPublicKey(final String pemContent) {
        try (PEMParser reader = new PEMParser(new StringReader(pemContent))) {
            Object pemObject = reader.readObject();

            // A bare public key block parses as SubjectPublicKeyInfo; a certificate or key pair
            // block is rejected here.
            if (!(pemObject instanceof SubjectPublicKeyInfo)) {
                throw new BaseException("PEM is not a valid public key.");
            }
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider("BC");
            SubjectPublicKeyInfo keyInfo = (SubjectPublicKeyInfo) pemObject;
            return converter.getPublicKey(keyInfo);
        } catch (Exception ex) {
            throw new BaseException("PEM is not a valid public key.", ex);
        }
    }

    /**
     * Load private key from encrypted PEM key pair
     * @param converter
     * @param ckp
     * @param pwd
     * @return
     */
    private static PrivateKey loadPrivateKeyFromEncryptedKeyPair(final JcaPEMKeyConverter converter,
                                                                 PEMEncryptedKeyPair ckp,
                                                                 final String pwd) {

        // isEmpty rejects both a null and an empty password before any decryption is tried.
        if (StringUtils.isEmpty(pwd)) {
            throw new BaseException("PEM is an encrypted key pair, but the password is null.");
        }

        try {
            // An OpenSSL-style encrypted pair is decrypted with the password and then converted;
            // only the private half is returned.
            PEMDecryptorProvider decProv = new JcePEMDecryptorProviderBuilder().build(pwd.toCharArray());
            KeyPair kp = converter.getKeyPair(ckp.decryptKeyPair(decProv));
            return kp.getPrivate();
        } catch (Exception ex) {
            // Any failure in decryption or conversion is reported as a wrong password, whatever
            // its real cause.
            throw new BaseException("PEM is an encrypted key pair, but the password is wrong.", ex);
        }
    }

    /**
     * Load private key from encrypted private key info
     * @param converter
     * @param privateKeyInfo
     * @param pwd
     * @return
     */
    private static PrivateKey loadPrivateKeyFromKeyInfo(final JcaPEMKeyConverter converter,
                                       final PKCS8EncryptedPrivateKeyInfo privateKeyInfo,
                                                        final String pwd) {

        if (StringUtils.isEmpty(pwd)) {
            throw new BaseException("PEM is an encrypted private key, but the password is null.");
        }

        try {
            // Encrypted PKCS#8 keys use a password-based decryptor from the BC provider, a
            // different path from the encrypted key pair one.
            InputDecryptorProvider decProv = new JcePKCSPBEInputDecryptorProviderBuilder().setProvider("BC").build(pwd.toCharArray());
            return converter.getPrivateKey(privateKeyInfo.decryptPrivateKeyInfo(decProv));
        } catch (Exception ex) {
            throw new BaseException("PEM is an encrypted private key, but the password is wrong.", ex);
        }
    }

    /**
     * Try to load private key from pem private key file, raise BaseException if failed
     * @param pemContent
     * @param password
     * @return
     */
    public static PrivateKey loadPrivateKey(final String pemContent,
                                            final String password) {

        try (PEMParser reader = new PEMParser(new StringReader(pemContent))) {
            Object pemObject = reader.readObject();

             // Null means no PEM block was found, for example in empty or blank text.
             if (pemObject == null) {
                 throw new BaseException("PEM is in an invalid format.");
             }

            JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider("BC");

            if (pemObject instanceof PEMEncryptedKeyPair) {
                //encrypted
                return loadPrivateKeyFromEncryptedKeyPair(converter, (PEMEncryptedKeyPair) pemObject, password);
            } else if (pemObject instanceof PEMKeyPair) {
                //unencrypted
                PEMKeyPair ukp = (PEMKeyPair) pemObject;
                KeyPair kp = converter.getKeyPair(ukp);
                return kp.getPrivate();
            } else if (pemObject instanceof PrivateKeyInfo) {
                // An unencrypted PKCS#8 block parses as PrivateKeyInfo and converts directly,
                // ignoring the password.
                PrivateKeyInfo keyInfo = (PrivateKeyInfo)pemObject;
                return converter.getPrivateKey(keyInfo);
            } else if (pemObject instanceof PKCS8EncryptedPrivateKeyInfo) {
                PKCS8EncryptedPrivateKeyInfo privateKeyInfo = (PKCS8EncryptedPrivateKeyInfo)pemObject;
                // The password is used only in this branch and the encrypted pair branch; the
                // unencrypted branches never read it.
                return loadPrivateKeyFromKeyInfo(converter, privateKeyInfo, password);
            } else {
                throw new BaseException("PEM is not a valid private key.");
            }
        } catch (IOException ex) {
            // Only IOException is caught here, so a BaseException raised in the branches or
            // helpers above propagates with its own message.
            throw new BaseException("PEM is not a valid private key.", ex);
        }
    }

}
