/*
 * Extends the default certificate holder with PEM output for the private key, the certificate and
 * its public key: each AsPEM method takes the parent's encoded bytes and wraps them in a PEM block
 * under its own label, returning an empty string when there are no bytes. The byte getters return
 * the parent's encoded bytes when decode is true and the bytes of that PEM text when it is false.
 * The subject name is read through BouncyCastle, with the parent's JDK name as a fallback.
 */
package com.renrilia.cert;

import com.renrilia.util.IOTools;

import java.io.StringWriter;
import java.security.cert.CertificateEncodingException;

import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;

/**
 * Pem content
 */
public class PemCertificateContent extends CertificateContent.Default {

    @Override
    public String getX500Name() {
        try {
            // If the certificate cannot be encoded, the exception is swallowed and the JDK
            // principal name from the parent is used.
            return PrincipalUtil.getSubjectX509Principal(getCertificate()).getName();
        } catch (CertificateEncodingException cex) {
            // fall back to the default name below
        }
        return super.getX500Name();
    }

    /**
     * Get key as pem
     * @return
     */
    public String getKeyAsPEM() {

        StringWriter writer = new StringWriter();
        // PemWriter buffers its output; it is closed in the finally block, before the
        // StringWriter's buffer is read, so the written text reaches that buffer.
        PemWriter pemWriter = new PemWriter(writer);

        try {

            // super is used so the bytes come from the parent; this class's getKey(false) calls
            // back into this method, and the same holds for the certificate and public key
            // methods.
            byte[] content = super.getKey(true);

            if (content != null && content.length > 0) {
                PemObject pemObj = new PemObject("PRIVATE KEY", content);
                pemWriter.writeObject(pemObj);
            }

        } catch (Exception ex) {
            LOG.warn("Failed to write private key as PEM.", ex);
        } finally {
            IOTools.close(pemWriter);
        }

        return writer.getBuffer().toString();
    }

    public String getCertAsPEM() {

        StringWriter writer = new StringWriter();
        PemWriter pemWriter = new PemWriter(writer);

        try {

            byte[] content = super.getCert(true);

            if (content != null && content.length > 0) {
                PemObject pemObj = new PemObject("CERTIFICATE", content);
                pemWriter.writeObject(pemObj);
            }

        } catch (Exception ex) {
            LOG.warn("Failed to write certificate as PEM.", ex);
        } finally {
            IOTools.close(pemWriter);
        }

        return writer.getBuffer().toString();
    }

    public String getPublicKeyAsPEM() {

        StringWriter writer = new StringWriter();
        PemWriter pemWriter = new PemWriter(writer);

        try {

            byte[] content = super.getPublicKey(true);

            if (content != null && content.length > 0) {
                PemObject pemObj = new PemObject("PUBLIC KEY", content);
                pemWriter.writeObject(pemObj);
            }

        } catch (Exception ex) {
            LOG.warn("Failed to write public key as PEM.", ex);
        } finally {
            IOTools.close(pemWriter);
        }

        return writer.getBuffer().toString();
    }

    @Override
    public byte[] getKey(boolean decode) {

        if (decode) {
            return super.getKey(true);
        } else {
            // getBytes encodes the PEM text with the platform default charset.
            return getKeyAsPEM().getBytes();
        }
    }

    @Override
    public byte[] getCert(boolean decode) {

        if (decode) {
            return super.getCert(true);
        }   else {
            return getCertAsPEM().getBytes();
        }
    }

    @Override
    public byte[] getPublicKey(boolean decode) {
        if (decode) {
            return super.getPublicKey(true);
        } else {
            return getPublicKeyAsPEM().getBytes();
        }
    }
}
