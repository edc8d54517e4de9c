package com.renrilia.cert;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.cert.bc.GeneralNameTools;
import com.renrilia.cert.bc.KeyUsageTools;
import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Settings;
import com.renrilia.util.BaseException;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.Script;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaStoreTest {

	/** A store configured from a test resource through the factory, as cert.master names it */
	static CertificateStore store(String xml, DefaultProperties p) {
		p.setValue("cert.master", "java:///com/renrilia/cert/" + xml);
		CertificateStoreFactory f = new CertificateStoreFactory();
		f.configure(p);
		return f.getCertificateStore();
	}

	@Test
	void defaultStoreIssuesCertificates() throws Exception {
		CertificateStore store = CertificateStoreFactory.getDefault();
		PemCertificateContent root = (PemCertificateContent) store.getRoot(new PemCertificateContent());
		X509Certificate ca = root.getCertificate();
		assertEquals("CN=renrilia-ca", ca.getSubjectX500Principal().getName());
		assertTrue(ca.getBasicConstraints() >= 0);

		Script onBuild = Script.create(XmlTools.loadFromInputStream(new ByteArrayInputStream(("<on-build>"
				+ "<cert-basic-constraints usage='false'/><cert-key-usage usage='digitalSignature, keyEncipherment'/>"
				+ "<cert-ext-key-usage usage='id_kp_serverAuth'/>"
				+ "<cert-san><san tag='DNS' name='host.example,www.host.example'/><san tag='IP' name='127.0.0.1'/>"
				+ "<san tag='fax' name='1234'/></cert-san></on-build>").getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement(), Settings.get());
		BigInteger sn = store.newSerialNumber();
		CertificateContent issued = store.newCertificate(sn, new PemCertificateContent(), root, onBuild,
				"CN=host.example,O=renrilia");
		X509Certificate cert = issued.getCertificate();
		cert.verify(ca.getPublicKey());
		assertEquals(sn, cert.getSerialNumber());
		assertEquals(new X500Name("CN=host.example,O=renrilia"),
				X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()));
		assertEquals(ca.getSubjectX500Principal(), cert.getIssuerX500Principal());
		assertEquals(-1, cert.getBasicConstraints());
		assertArrayEquals(new boolean[] { true, false, true, false, false, false, false, false, false },
				cert.getKeyUsage());
		assertEquals(List.of("1.3.6.1.5.5.7.3.1"), cert.getExtendedKeyUsage());
		Set<String> sans = cert.getSubjectAlternativeNames().stream().map(l -> l.get(0) + ":" + l.get(1))
				.collect(Collectors.toSet());
		assertEquals(Set.of("2:host.example", "2:www.host.example", "7:127.0.0.1"), sans);

		// without a script the default extensions are added
		X509Certificate plain = store.newCertificate(store.newSerialNumber(), new PemCertificateContent(), "CN=plain")
				.getCertificate();
		plain.verify(ca.getPublicKey());
		assertTrue(plain.getKeyUsage()[5]);

		PemCRLContent crl = (PemCRLContent) store.revokeCertificate(new PemCRLContent(), sn);
		X509CRL read = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(
				new ByteArrayInputStream(crl.getContentAsPEM().getBytes(StandardCharsets.US_ASCII)));
		read.verify(ca.getPublicKey());
		assertTrue(read.isRevoked(cert));
		assertFalse(read.isRevoked(plain));
	}

	@Test
	void crlNamesItsIssuerAsTheRootDoes() throws Exception {
		DefaultProperties p = new DefaultProperties(Settings.get());
		p.setValue("x500Name", "CN=Acme CA,O=Acme");
		CertificateStoreFactory f = new CertificateStoreFactory();
		f.configure(p);
		CertificateStore store = f.getCertificateStore();
		X509Certificate ca = store.getRoot(new PemCertificateContent()).getCertificate();
		X509Certificate cert = store.newCertificate(store.newSerialNumber(), new PemCertificateContent(), "CN=leaf")
				.getCertificate();
		PemCRLContent crl = (PemCRLContent) store.revokeCertificate(new PemCRLContent(), cert.getSerialNumber());
		X509CRL read = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(
				new ByteArrayInputStream(crl.getContentAsPEM().getBytes(StandardCharsets.US_ASCII)));
		assertEquals(ca.getSubjectX500Principal(), read.getIssuerX500Principal());
		assertTrue(read.isRevoked(cert));

		// an issuer without its key can sign no CRL
		PemCertificateContent noKey = new PemCertificateContent();
		noKey.setContent(ca.getSerialNumber(), ca, null);
		assertThrows(BaseException.class, () -> store.revokeCertificate(new PemCRLContent(), noKey, cert.getSerialNumber()));
	}

	@Test
	void scriptStoreLoadsAnEncryptedPkcs8Root() throws Exception {
		PemCertificateContent root = (PemCertificateContent) CertificateStoreFactory.getDefault()
				.getRoot(new PemCertificateContent());
		StringWriter key = new StringWriter();
		try (JcaPEMWriter w = new JcaPEMWriter(key)) {
			w.writeObject(new JcaPKCS8Generator(root.getPrivateKey(),
					new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.AES_256_CBC).setPassword("secret".toCharArray())
							.build()));
		}
		assertTrue(key.toString().startsWith("-----BEGIN ENCRYPTED PRIVATE KEY-----"));
		Settings.get().setValue("test.ca.cert", root.getCertAsPEM());
		Settings.get().setValue("test.ca.key", key.toString());
		Settings.get().setValue("test.ca.pwd", "secret");
		try {
			CertificateContent loaded = store("script.ca.xml", new DefaultProperties(Settings.get()))
					.getRoot(new PemCertificateContent());
			assertEquals(root.getCertificate(), loaded.getCertificate());
			assertEquals(root.getPrivateKey(), loaded.getPrivateKey());
		} finally {
			Settings.get().setValue("test.ca.cert", null);
			Settings.get().setValue("test.ca.key", null);
			Settings.get().setValue("test.ca.pwd", null);
		}
	}

	@Test
	void keyStoreStoreKeepsItsRoot(@TempDir Path dir) {
		File file = dir.resolve("ca.jks").toFile();
		DefaultProperties p = new DefaultProperties(Settings.get());
		p.setValue("jks.path", file.getPath());
		X509Certificate first = store("ks.ca.xml", p).getRoot(new PemCertificateContent()).getCertificate();
		assertTrue(file.isFile());
		assertEquals("CN=ks-ca", first.getSubjectX500Principal().getName());
		X509Certificate again = store("ks.ca.xml", p).getRoot(new PemCertificateContent()).getCertificate();
		assertEquals(first, again);
	}

	@Test
	void pemReadsBackWhatItWrites() {
		PemCertificateContent root = (PemCertificateContent) CertificateStoreFactory.getDefault()
				.getRoot(new PemCertificateContent());
		assertTrue(root.getCertAsPEM().startsWith("-----BEGIN CERTIFICATE-----"));
		assertEquals(root.getCertificate(), CertTools.loadX509Certificate(root.getCertAsPEM()));
		assertEquals(root.getPrivateKey(), CertTools.loadPrivateKey(root.getKeyAsPEM(), null));
		assertEquals(root.getPublicKey(), CertTools.loadPublicKey(root.getPublicKeyAsPEM()));
		assertArrayEquals(root.getCertAsPEM().getBytes(), root.getCert(false));
		assertThrows(BaseException.class, () -> CertTools.loadX509Certificate(root.getKeyAsPEM()));
		assertThrows(BaseException.class, () -> CertTools.loadPublicKey(root.getCertAsPEM()));
		assertThrows(BaseException.class, () -> CertTools.loadPrivateKey("no pem", null));
	}

	@Test
	void namesOfUsagesAndSans() {
		assertEquals(2, KeyUsageTools.getByName("cRLSign"));
		assertEquals(32768, KeyUsageTools.getByName(" decipherOnly "));
		assertNull(KeyUsageTools.getByName("signEverything"));
		assertEquals(2, GeneralNameTools.getByName("dns"));
		assertEquals(2, GeneralNameTools.getByName("dNSName"));
		assertEquals(7, GeneralNameTools.getByName("IP"));
		assertEquals(1, GeneralNameTools.getByName("email"));
		assertEquals(6, GeneralNameTools.getByName("URI"));
		assertNull(GeneralNameTools.getByName("fax"));
	}
}
