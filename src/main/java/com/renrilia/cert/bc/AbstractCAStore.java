/*
 * Runs a small certificate authority on Bouncy Castle: configure reads settings, then init
 * registers the provider, builds one shared RSA key pair generator and asks the subclass's
 * loadRootCA for a root certificate and key. When either is missing, init creates a self-signed
 * root and hands it to saveRootCA. Every public newCertificate overload funnels into the protected
 * six-argument version, which makes a fresh key pair per call and signs it with the root or a
 * given issuer; revokeCertificate builds signed CRLs the same way. The root fields, key pair
 * generator, random source and id generator are shared state set up by configure, so configure
 * must run before any certificate or CRL call.
 */
package com.renrilia.cert.bc;

import com.renrilia.cert.CRLContent;
import com.renrilia.cert.CertificateContent;
import com.renrilia.cert.CertificateStore;
import com.renrilia.cert.PemCertificateContent;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.uid.IdGenerator;
import com.renrilia.uid.impl.Simple;
import com.renrilia.util.BaseException;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public abstract class AbstractCAStore implements CertificateStore {

    protected static final Logger LOG = LoggerFactory.getLogger(AbstractCAStore.class);
    /**
     * Name under which the Bouncy Castle provider is registered in init and then requested by
     * every signer and CRL converter here.
     */
    protected static final String PROVIDER = "BC";
    /**
     * Distinguished name of the self-signed root; also the last fallback subject when
     * newCertificate gets no name and the properties have no x500Name.
     */
    protected String rootX500Name = "CN=renrilia-ca";
    protected SecureRandom secureRandom = null;
    protected X509Certificate rootCert = null;
    protected PrivateKey rootKey = null;
    /**
     * Validity in years, counted as 365-day years: the default 10 gives 10 × 365 × 86,400,000 =
     * 315,360,000,000 ms. Also the default lifetime of issued certificates.
     */
    protected long rootTTL = 10;
    /**
     * RSA modulus size in bits; only read when init first creates keyPairGenerator.
     */
    protected int keyLength = 2048;
    protected KeyPairGenerator keyPairGenerator = null;
    protected IdGenerator idGenerator = null;
    /**
     * Signature algorithm name passed to JcaContentSignerBuilder for certificates and CRLs alike.
     */
    protected String algorithm = "SHA512WithRSA";

    protected String getRootX500Name() {
        return rootX500Name;
    }

    /**
     * Hook that maps the name given to the overloads without properties to a subject DN; here it
     * passes the string through unchanged.
     */
    protected String getX500Name(String cn) {
        return cn;
    }

    /**
     * Reads the subject DN from the x500Name property, falling back to the root name.
     */
    protected String getX500Name(Properties p) {
        return PropertiesConstants.getString(p, "x500Name", rootX500Name);
    }

    @Override
    public void configure(Element e, Properties p) {
        Properties props = new XmlElementProperties(e, p);

        // An optional id child names an IdGenerator for serial numbers; if building it fails the
        // error is only logged and configure(Properties) later falls back to Simple.
        Element elem = XmlTools.getFirstElementByPath(e, "id");
        if (elem != null) {
            Factory<IdGenerator> f = new Factory<>();
            try {
                idGenerator = f.newInstance(elem, props);
            } catch (Exception ex) {
                LOG.error("Failed to create id generator to generate cert id:{}", XmlTools.node2String(elem), ex);
            }
        }

        // Dispatches to the overridable configure(Properties), so a subclass override runs before
        // this class reads its settings and calls init.
        configure(props);
    }

    @Override
    public void configure(Properties p) {
        // Each setting keeps its current value when the property is absent; all of them must be
        // set before init, which reads keyLength, rootTTL and algorithm.
        algorithm = PropertiesConstants.getString(p, "algorithm", algorithm);
        rootTTL = PropertiesConstants.getLong(p, "ttl", rootTTL);
        rootX500Name = PropertiesConstants.getString(p, "x500Name", rootX500Name);
        keyLength = PropertiesConstants.getInt(p, "keyLength", keyLength);
        try {
            // If this lookup fails, secureRandom keeps its prior value (null at first), and the
            // key pair generator and signers receive that value.
            secureRandom = SecureRandom.getInstance("SHA1PRNG", "SUN");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            LOG.error("Can not create a secure random.", e);
        }
        // Keeps a generator built by configure(Element) and otherwise uses Simple.
        if (idGenerator == null) {
            idGenerator = new Simple();
        }
        // init must come last because it reads every field set above.
        init(p);
    }

    @Override
    public BigInteger newSerialNumber() {
        // Serial numbers come straight from the id generator's next long value.
        return BigInteger.valueOf(idGenerator.nextLong());
    }

    /**
     * The subclass fills rootCert and rootKey; leaving either null makes init create a new root.
     */
    protected abstract void loadRootCA();

    /**
     * The subclass persists rootCert and rootKey; init calls this only right after creating a new
     * root.
     */
    protected abstract void saveRootCA();

    protected void init(Properties props) {
        try {
            // Registers Bouncy Castle only when absent, because PROVIDER is named explicitly by
            // the signers and the CRL converter.
            if (Security.getProvider(PROVIDER) == null) {
                Security.addProvider(new BouncyCastleProvider());
            }

            // Created once and shared by the root and every issued certificate; a later configure
            // with a different keyLength does not resize it.
            if (keyPairGenerator == null) {
                keyPairGenerator = KeyPairGenerator.getInstance("RSA");
                keyPairGenerator.initialize(keyLength, secureRandom);
            }

            loadRootCA();

            // Signing needs both halves, so a store that returns only one of them gets a full
            // replacement root.
            if (rootCert == null || rootKey == null) {
                KeyPair kp = keyPairGenerator.generateKeyPair();
                PublicKey publicKey = kp.getPublic();
                PrivateKey privateKey = kp.getPrivate();

                long now = System.currentTimeMillis();
                // Issuer and subject are both the root name and the certificate is signed with its
                // own private key, which makes it self-signed.
                X509v3CertificateBuilder builder = new X509v3CertificateBuilder(
                        new X500Name(getRootX500Name()),
                        BigInteger.valueOf(idGenerator.nextLong()),
                        new Date(now),
                        new Date(now + rootTTL * 365L * 24L * 60L * 60L * 1000L),
                        new X500Name(getRootX500Name()),
                        SubjectPublicKeyInfo.getInstance(publicKey.getEncoded())
                );
                addExtension(builder);
                // Marks the root as a CA with a critical basic constraints extension, on top of
                // the default key usages.
                builder.addExtension(Extension.basicConstraints,
                        true, new BasicConstraints(true));

                X509CertificateHolder holder = builder
                        .build(new JcaContentSignerBuilder(algorithm)
                                .setSecureRandom(secureRandom)
                                .setProvider(PROVIDER)
                                .build(privateKey));
                rootCert = new JcaX509CertificateConverter().getCertificate(holder);
                rootKey = privateKey;
                // Only a freshly generated root is saved; a loaded root is never written back.
                saveRootCA();
            }
        } catch (Exception ex) {
            // Any failure is logged, not thrown, so configure returns normally even when rootCert
            // or rootKey is still null.
            LOG.error("Failed to init ca store.", ex);
        }
    }

    @Override
    public CertificateContent getRoot(CertificateContent content) {
        // Copies the root's serial number, certificate and private key into the caller's content
        // object and returns that same object.
        content.setContent(rootCert.getSerialNumber(), rootCert, rootKey);
        return content;
    }

    @Override
    public CertificateContent newCertificate(BigInteger sn, CertificateContent content, String x500Name) {
        // Wraps the root as the issuer, so the new certificate is signed with the root key.
        CertificateContent issuer = new PemCertificateContent();
        issuer.setContent(rootCert.getSerialNumber(), rootCert, rootKey);
        return newCertificate(sn, content, issuer, getX500Name(x500Name), null, null);
    }

    @Override
    public CertificateContent newCertificate(BigInteger sn, CertificateContent content, CertificateContent issuer, String x500Name) {
        return newCertificate(sn, content, issuer, getX500Name(x500Name), null, null);
    }

    @Override
    public CertificateContent newCertificate(BigInteger sn, CertificateContent content, CertificateContent issuer, Logiclet onBuild, String x500Name) {
        return newCertificate(sn, content, issuer, getX500Name(x500Name), onBuild, null);
    }

    @Override
    public CertificateContent newCertificate(BigInteger sn, CertificateContent content, String x500Name, Properties p) {
        CertificateContent issuer = new PemCertificateContent();
        issuer.setContent(rootCert.getSerialNumber(), rootCert, rootKey);
        // A non-empty x500Name wins; an empty or null one falls back to the x500Name property,
        // then to the root name.
        return newCertificate(sn, content, issuer,
                StringUtils.isNotEmpty(x500Name) ? x500Name : getX500Name(p), null, p);
    }

    @Override
    public CertificateContent newCertificate(BigInteger sn, CertificateContent content, CertificateContent issuer, String x500Name, Properties p) {
        return newCertificate(sn, content, issuer,
                StringUtils.isNotEmpty(x500Name) ? x500Name : getX500Name(p), null, p);
    }

    @Override
    public CertificateContent newCertificate(BigInteger sn, CertificateContent content, CertificateContent issuer, Logiclet onBuild, String x500Name, Properties p) {
        return newCertificate(sn, content, issuer,
                StringUtils.isNotEmpty(x500Name) ? x500Name : getX500Name(p), onBuild, p);
    }

    @Override
    public CRLContent revokeCertificate(CRLContent content, BigInteger... sns) {
        CertificateContent issuer = new PemCertificateContent();
        issuer.setContent(rootCert.getSerialNumber(), rootCert, rootKey);
        return revokeCertificate(content, issuer, sns);
    }

    @Override
    public CRLContent revokeCertificate(CRLContent content, CertificateContent issuer, BigInteger... sns) {
        PrivateKey caPrivateKey = issuer.getPrivateKey();
        X509Certificate caCert = issuer.getCertificate();
        // The CRL issuer name is taken from the issuer certificate's subject, and its thisUpdate
        // is the current time.
        X509v2CRLBuilder crlBuilder = new X509v2CRLBuilder(
                X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded()), new Date());
        // Next update is one day ahead: 24 × 60 × 60 × 1000 = 86,400,000 ms.
        crlBuilder.setNextUpdate(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000L));

        Date now = new Date();
        // Every serial gets the same revocation time and the privilegeWithdrawn reason; with no
        // serials the CRL has no entries.
        for (BigInteger sn : sns) {
            crlBuilder.addCRLEntry(sn, now, CRLReason.privilegeWithdrawn);
        }

        JcaContentSignerBuilder contentSignerBuilder = new JcaContentSignerBuilder(algorithm)
                .setProvider(PROVIDER);
        try {
            X509CRLHolder crlHolder = crlBuilder.build(contentSignerBuilder.build(caPrivateKey));
            JcaX509CRLConverter converter = new JcaX509CRLConverter()
                    .setProvider(PROVIDER);
            content.setContent(converter.getCRL(crlHolder));
        } catch (Exception ex) {
            // Unlike newCertificate, a build or signing failure here is thrown as BaseException
            // rather than logged.
            throw new BaseException("Failed to build CRL.", ex);
        }

        return content;
    }

    protected CertificateContent newCertificate(BigInteger sn, CertificateContent content, CertificateContent issuer, String subject, Logiclet onBuild, Properties p) {
        try {
            // Lifetime in years from the ttl property, defaulting to rootTTL; for example ttl 2
            // gives 2 × 365 days.
            long ttl = p == null ? rootTTL : PropertiesConstants.getLong(p, "ttl", rootTTL);
            long now = System.currentTimeMillis();
            // Each certificate gets its own new key pair; the issuer's key is used only to sign.
            KeyPair kp = keyPairGenerator.generateKeyPair();
            PublicKey publicKey = kp.getPublic();
            PrivateKey privateKey = kp.getPrivate();

            X509v3CertificateBuilder builder = new X509v3CertificateBuilder(
                    new X500Name(issuer == null ? subject : issuer.getX500Name()),
                    sn,
                    new Date(now),
                    new Date(now + ttl * 365L * 24L * 60L * 60L * 1000L),
                    new X500Name(subject),
                    SubjectPublicKeyInfo.getInstance(publicKey.getEncoded())
            );
            // Unlike the root, issued certificates get no basic constraints extension unless an
            // onBuild script adds one.
            addExtension(builder, onBuild, p);

            X509CertificateHolder holder = builder.build(new JcaContentSignerBuilder(algorithm)
                    .setSecureRandom(secureRandom)
                    .setProvider(PROVIDER)
                    .build(issuer == null ? privateKey : issuer.getPrivateKey()));
            X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(holder);

            // The content receives the new certificate with the subject's new private key, not the
            // issuer's.
            content.setContent(certificate.getSerialNumber(), certificate, privateKey);
        } catch (Exception ex) {
            // On failure the error is logged and the content is returned as it was passed in.
            LOG.error("Failed to build new certificate.", ex);
        }

        return content;
    }

    /**
     * Name under which the certificate builder is placed in the script context, so an onBuild
     * script can add extensions to it.
     */
    public static final String XSCRIPT_OBJECT_ID = "$cert-builder";

    public void addExtension(X509v3CertificateBuilder builder, Logiclet onBuild, Properties ctx) throws CertIOException {
        // Without a script the fixed default extensions are added; with one, the script alone
        // decides which extensions go in.
        if (onBuild == null) {
            addExtension(builder);
        } else {
            // The script sees ctx or, when ctx is null, the global settings as its variables.
            LogicletContext logicletContext = new LogicletContext(ctx == null ? Settings.get() : ctx);
            try {
                logicletContext.setObject(XSCRIPT_OBJECT_ID, builder);
                XsObject doc = new JsonObject("root", new HashMap<>());
                // The script gets an empty JSON object named root as both documents; only its
                // effect on the builder matters, no result is read.
                onBuild.execute(doc, doc, logicletContext, null);
            } catch (Exception ex) {
                // A failing script is logged at info level and the certificate is still built with
                // whatever extensions were added before the failure.
                LOG.info("Failed to execute on build script", ex);
            } finally {
                // Removing the builder in finally keeps it from staying in the context after this
                // call, even when the script throws.
                logicletContext.removeObject(XSCRIPT_OBJECT_ID);
            }
        }
    }

    public void addExtension(X509v3CertificateBuilder builder) throws CertIOException {
        // Each KeyUsage constant is a single distinct bit, so adding them gives the same mask as
        // OR-ing them; all nine usages end up set.
        int usage = KeyUsage.digitalSignature;
        usage += KeyUsage.nonRepudiation;
        usage += KeyUsage.keyEncipherment;
        usage += KeyUsage.dataEncipherment;
        usage += KeyUsage.keyAgreement;
        usage += KeyUsage.keyCertSign;
        usage += KeyUsage.cRLSign;
        usage += KeyUsage.encipherOnly;
        usage += KeyUsage.decipherOnly;
        // Key usage is marked critical.
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        // Extended key usage lists anyExtendedKeyUsage plus seven specific purposes and is marked
        // non-critical.
        ASN1EncodableVector extKeyUsage = new ASN1EncodableVector();
        extKeyUsage.add(KeyPurposeId.anyExtendedKeyUsage);
        extKeyUsage.add(KeyPurposeId.id_kp_clientAuth);
        extKeyUsage.add(KeyPurposeId.id_kp_serverAuth);
        extKeyUsage.add(KeyPurposeId.id_kp_scvpClient);
        extKeyUsage.add(KeyPurposeId.id_kp_scvpServer);
        extKeyUsage.add(KeyPurposeId.id_kp_codeSigning);
        extKeyUsage.add(KeyPurposeId.id_kp_emailProtection);
        extKeyUsage.add(KeyPurposeId.id_kp_timeStamping);
        builder.addExtension(Extension.extendedKeyUsage, false, new DERSequence(extKeyUsage));
    }
}
