/*
 * Keeps the root CA certificate and private key in a Java KeyStore file. configure opens that
 * file, or an empty store when the file is absent, before handing on to the base configure, whose
 * init then calls loadRootCA and, for a new root, saveRootCA against this store. The same password
 * protects both the store file and the root key entry.
 */
package com.renrilia.cert.bc;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.IOTools;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class KeyStoreCAStore extends AbstractCAStore {

    protected String jksType = "jks";
    protected String jksPath = "renrilia.store";
    protected String jksPwd = "renrilia";
    /**
     * Alias of the root entry, used for both reading and writing.
     */
    protected String jksRootAlias = "RootCA";
    protected KeyStore keyStore = null;

    @Override
    public void configure(Properties p) {
        jksType = PropertiesConstants.getString(p, "jks.type", jksType);
        jksPath = PropertiesConstants.getString(p, "jks.path", jksPath);
        jksPwd = PropertiesConstants.getString(p, "jks.pwd", jksPwd);
        jksRootAlias = PropertiesConstants.getString(p, "jks.root", jksRootAlias);
        // The store must be ready before super.configure runs, because init calls loadRootCA and
        // saveRootCA on it.
        try {
            keyStore = KeyStore.getInstance(jksType);
            File file = new File(jksPath);
            if (file.exists() && file.isFile()) {
                InputStream in = Files.newInputStream(file.toPath());
                try {
                    keyStore.load(in, jksPwd.toCharArray());
                } finally {
                    IOTools.close(in);
                }
            } else {
                // Loading from null initializes an empty store, which KeyStore requires before
                // entries can be read or set.
                keyStore.load(null, jksPwd.toCharArray());
            }
        } catch (Exception ex) {
            // A failure is logged and configuration continues, so keyStore may be null or not
            // loaded when init uses it.
            LOG.error("Failed to create key store, type={}", jksType);
        }
        super.configure(p);
    }

    @Override
    protected void loadRootCA() {
        try {
            // A missing alias leaves both fields null, which makes init generate a new root.
            rootCert = (X509Certificate) keyStore.getCertificate(jksRootAlias);
            rootKey = (PrivateKey) keyStore.getKey(jksRootAlias, jksPwd.toCharArray());
        } catch (Exception ex) {
            LOG.error("Failed to load root certificate and key from key store, alias={}", jksRootAlias);
        }
    }

    @Override
    protected void saveRootCA() {
        try {
            X509Certificate[] x509Certificates = new X509Certificate[]{rootCert};
            // The entry holds the root key with a chain made of just the root certificate.
            keyStore.setKeyEntry(jksRootAlias, rootKey, jksPwd.toCharArray(), x509Certificates);
            File file = new File(jksPath);
            // a missing file is created on first save
            if (!file.exists() || file.canWrite()) {
                OutputStream out = Files.newOutputStream(file.toPath());
                try {
                    keyStore.store(out, jksPwd.toCharArray());
                } finally {
                    IOTools.close(out);
                }
            } else {
                LOG.error("The key store file can not be written, path={}", jksPath);
            }
        } catch (Exception ex) {
            LOG.error("Failed to save root certificate and key to key store, path={}", jksPath, ex);
        }
    }
}
