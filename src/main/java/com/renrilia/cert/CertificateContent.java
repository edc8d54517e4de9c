package com.renrilia.cert;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Certificate content
 */
public interface CertificateContent{

    /**
     * Get cert id
     * @return
     */
    BigInteger getCertId();

    /**
     * Get x500 name of the cert
     * @return
     */
    String getX500Name();

    /**
     * Set content
     * @param id
     * @param cert
     * @param key
     */
    void setContent(BigInteger id, X509Certificate cert, PrivateKey key);

    /**
     * Get certificate
     * @return
     */
    X509Certificate getCertificate();

    /**
     * Get private key
     * @return
     */
    PrivateKey getPrivateKey();

    /**
     * Get public key
     * @return
     */
    PublicKey getPublicKey();

    /**
     * Get private key as bytes
     * @param decode
     * @return
     */
    byte[] getKey(boolean decode);

    /**
     * Get public as bytes
     * @param decode
     * @return
     */
    byte[] getPublicKey(boolean decode);

    /**
     * Get cert as bytes
     * @param decode
     * @return
     */
    byte[] getCert(boolean decode);

    /**
     * Default implementation
     */
    public static class Default implements CertificateContent{

        protected static final Logger LOG = LoggerFactory.getLogger(Default.class);

        protected X509Certificate cert;
        protected PrivateKey key;
        protected BigInteger id;

        /**
         * Set content
         * @param id
         * @param cert
         * @param key
         */
        @Override
        public void setContent(final BigInteger id, final X509Certificate cert, final PrivateKey key) {
            // Nothing is validated and every argument may be null. id is stored as given and is
            // not checked against the certificate's serial number.
            this.cert = cert;
            this.key = key;
            this.id = id;
        }

        @Override
        public X509Certificate getCertificate() {
            return this.cert;
        }

        @Override
        public PrivateKey getPrivateKey() {
            return this.key;
        }

        @Override
        public PublicKey getPublicKey() {
            // The public key comes from the certificate, not from the private key. It is null when
            // no certificate is set.
            return this.cert == null ? null : this.cert.getPublicKey();
        }

        @Override
        public String getX500Name() {
            // Unlike the other getters, this throws NullPointerException when no certificate has
            // been set.
            return this.cert.getSubjectX500Principal().getName();
        }

        @Override
        public BigInteger getCertId() {
            return this.id;
        }

        @Override
        public byte[] getKey(boolean decode) {
            // The decode flag is ignored here. Key.getEncoded may itself return null for a key
            // that has no encoding.
            return this.key == null ? new byte[0] : this.key.getEncoded();
        }

        @Override
        public byte[] getPublicKey(boolean decode) {
            // An unset certificate gives an empty array. Otherwise this is the same key as
            // getPublicKey(), in its encoded form.
            return this.cert == null ? new byte[0] : this.cert.getPublicKey().getEncoded();
        }

        @Override
        public byte[] getCert(boolean decode) {
            try {
                // An encoding failure is logged and turned into an empty array, the same result as
                // an unset certificate.
                return this.cert == null ? new byte[0] : this.cert.getEncoded();
            } catch (CertificateEncodingException cex) {
                LOG.error("Failed to encode certificate.", cex);
            }
            return new byte[0];
        }
    }

}
