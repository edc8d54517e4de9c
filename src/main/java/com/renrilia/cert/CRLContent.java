package com.renrilia.cert;

import java.security.cert.CRLException;
import java.security.cert.X509CRL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List of revoked cert
 */
public interface CRLContent {

    /**
     * Set CRL content
     * @param x509CRL
     */
    void setContent(X509CRL x509CRL);

    /**
     * Get X509 CRL
     * @return
     */
    X509CRL getCRL();

    /**
     * Get CRL content as bytes
     * @param decode
     * @return
     */
    byte[] getContent(boolean decode);


    /**
     * Default implementation
     */
    public static class Default implements CRLContent{

        protected static final Logger LOG = LoggerFactory.getLogger(Default.class);

        protected X509CRL crl;

        @Override
        public void setContent(X509CRL x509CRL) {
            this.crl = x509CRL;
        }

        @Override
        public X509CRL getCRL() {
            return this.crl;
        }

        @Override
        public byte[] getContent(boolean decode) {
            try {
                return this.crl == null ? new byte[0] : this.crl.getEncoded();
            } catch (CRLException cex) {
                // A failed encoding is logged and also gives an empty array, so callers cannot
                // tell it apart from an unset CRL.
                LOG.error("Failed to encode CRL.", cex);
            }
            return new byte[0];
        }
    }

}
