package com.renrilia.cert;

import com.renrilia.settings.Properties;
import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;
import com.renrilia.xscript.Logiclet;

import java.math.BigInteger;

/**
 * Ca store, used for storing CA certificate
 */
public interface CertificateStore extends XMLConfigurable, Configurable {

    /**
     * Create new certificate, return the created certificate
     * @param id
     * @param content
     * @param subject
     * @return
     */
    CertificateContent newCertificate(final BigInteger id,
                                      final CertificateContent content,
                                      final String subject);

    /**
     * Create new certificate, return the created certificate
     * @param id
     * @param content
     * @param issuer
     * @param subject
     * @return
     */
    CertificateContent newCertificate(final BigInteger id,
                                      final CertificateContent content,
                                      final CertificateContent issuer,
                                      final String subject);

    /**
     * Create new certificate, return the created certificate
     * @param id
     * @param content
     * @param issuer
     * @param logiclet
     * @param subject
     * @return
     */
    CertificateContent newCertificate(final BigInteger id,
                                      final CertificateContent content,
                                      final CertificateContent issuer,
                                      final Logiclet logiclet,
                                      final String subject);

    /**
     * Create new certificate, return the created certificate
     * @param id
     * @param content
     * @param subject
     * @param properties
     * @return
     */
    CertificateContent newCertificate(final BigInteger id,
                                      final CertificateContent content,
                                      final String subject,
                                      final Properties properties);

    /**
     * Create new certificate, return the created certificate
     * @param id
     * @param content
     * @param issuer
     * @param subject
     * @param properties
     * @return
     */
    CertificateContent newCertificate(final BigInteger id,
                                      final CertificateContent content,
                                      final CertificateContent issuer,
                                      final String subject,
                                      final Properties properties);

    /**
     * Create new certificate, return the created certificate
     * @param id
     * @param content
     * @param issuer
     * @param logiclet
     * @param subject
     * @param properties
     * @return
     */
    CertificateContent newCertificate(final BigInteger id,
                                      final CertificateContent content,
                                      final CertificateContent issuer,
                                      final Logiclet logiclet,
                                      final String subject,
                                      final Properties properties);

    /**
     * Revoke certificates with serial number specified
     * @param crl
     * @param serialNumbers
     * @return
     */
    CRLContent revokeCertificate(CRLContent crl, BigInteger ... serialNumbers);

    /**
     * Revoke certificates issued by given ca with serial number specified
     * @param crl
     * @param ca
     * @param serialNumbers
     * @return
     */
    CRLContent revokeCertificate(CRLContent crl, CertificateContent ca, BigInteger ... serialNumbers);


    /**
     * Get the root certificate for given issuer
     * @return
     */
    CertificateContent getRoot(CertificateContent content);


    /**
     * Create serial number of certificate
     * @return
     */
    BigInteger newSerialNumber();
}
