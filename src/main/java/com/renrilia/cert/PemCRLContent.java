/*
 * Extends the default CRL holder so that getContent(false) yields the CRL as PEM text bytes under
 * the X509 CRL label, while getContent(true) still yields the parent's DER bytes.
 */
package com.renrilia.cert;

import com.renrilia.util.IOTools;

import java.io.StringWriter;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;

/**
 * PEM CRL content implementation
 */
public class PemCRLContent extends CRLContent.Default {

    @Override
    public byte[] getContent(boolean decode) {
        if (decode) {
            return super.getContent(true);
        }
        return getContentAsPEM().getBytes();
    }

    /**
     * Get content as pem string
     * @return
     */
    public String getContentAsPEM() {

        StringWriter writer = new StringWriter();
        PemWriter pemWriter = new PemWriter(writer);

        try {

            byte[] content = super.getContent(true);

            // An absent or unencodable CRL gives empty bytes, so the result is an empty string
            // rather than an empty PEM block.
            if (content != null && content.length > 0) {
                PemObject pemObj = new PemObject("X509 CRL", content);
                pemWriter.writeObject(pemObj);
            }

        } catch (Exception ex) {
            LOG.warn("Failed to write CRL as PEM.", ex);
        } finally {
            // PemWriter buffers its output, so it is closed here, before the StringWriter's buffer
            // is read, to push the text through.
            IOTools.close(pemWriter);
        }

        return writer.getBuffer().toString();
    }
}
