package com.renrilia.cert.xscript;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.cert.CertTools;
import com.renrilia.cert.CertificateStoreFactory;
import com.renrilia.cert.PemCertificateContent;
import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Settings;
import com.renrilia.util.BaseException;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.Script;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CertStatementTest {

	/** Keeps the root that ScriptBasedCAStore's on-save script is given (found by the scan of this package) */
	@AsLogiclet(tag = "test-cert-keep")
	public static class Keep extends AbstractLogiclet {
		static final Map<String, String> saved = new HashMap<>();

		public Keep(String tag, Logiclet p) {
			super(tag, p);
		}

		@Override
		protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
			saved.put("ca", ctx.getValue("$rootCA", null));
			saved.put("key", ctx.getValue("$rootKey", null));
		}
	}

	@Test
	void statementsWriteWhatTheyName() throws Exception {
		Map<String, Object> map = new HashMap<>();
		XsObject doc = new JsonObject("root", map);
		LogicletContext ctx = new LogicletContext(Settings.get());
		ctx.setValue("sns", "ff, 1f");
		Script.create(XmlTools.loadFromInputStream(new ByteArrayInputStream(("<script><cert-chain>"
				+ "<cert-get-all tag='ca'/><cert-get-key id='key'/><cert-get-public id='pub' asPEM='false'/>"
				+ "<cert-revoke id='crl' sn='${sns}' radix='16'/></cert-chain>"
				+ "<cert-get-key id='outside'/></script>").getBytes(StandardCharsets.UTF_8))).getDocumentElement(),
				Settings.get()).execute(doc, doc, ctx, null);

		PemCertificateContent root = (PemCertificateContent) CertificateStoreFactory.getDefault()
				.getRoot(new PemCertificateContent());
		X509Certificate ca = root.getCertificate();
		XsObject all = doc.getObjectChild("ca", false);
		assertEquals(String.valueOf(ca.getSerialNumber().longValue()), all.getProperty("sn", ""));
		assertEquals("true", all.getObjectChild("usage", false).getProperty("keyCertSign", ""));
		assertEquals("renrilia-ca", all.getObjectChild("subject", false).getProperty("CN", ""));
		assertEquals("RSA", all.getObjectChild("public", false).getProperty("algorithm", ""));
		assertEquals(root.getPrivateKey(), CertTools.loadPrivateKey(ctx.getValue("key", null), null));
		assertEquals(Base64.getEncoder().encodeToString(ca.getPublicKey().getEncoded()), ctx.getValue("pub", null));
		X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(
				new ByteArrayInputStream(ctx.getValue("crl", null).getBytes(StandardCharsets.US_ASCII)));
		crl.verify(ca.getPublicKey());
		assertEquals(2, crl.getRevokedCertificates().size());
		assertNotNull(crl.getRevokedCertificate(BigInteger.valueOf(255)));
		// outside cert-chain there is no certificate
		assertNull(ctx.getValue("outside", null));
	}

	@Test
	void serialNumbersKeepAllTheirDigits() throws Exception {
		BigInteger sn = new BigInteger("123456789012345678901234567890");
		PemCertificateContent leaf = (PemCertificateContent) CertificateStoreFactory.getDefault()
				.newCertificate(sn, new PemCertificateContent(), "CN=leaf");
		Map<String, Object> map = new HashMap<>();
		XsObject doc = new JsonObject("root", map);
		LogicletContext ctx = new LogicletContext(Settings.get());
		ctx.setValue("cert", leaf.getCertAsPEM());
		ctx.setValue("key", leaf.getKeyAsPEM());
		Script script = Script.create(XmlTools.loadFromInputStream(new ByteArrayInputStream(("<script>"
				+ "<cert-chain cert='${cert}' key='${key}'><cert-get-all tag='leaf'/></cert-chain>"
				+ "<cert-chain><cert-revoke id='crl' sn='ff,zz' radix='16'/></cert-chain></script>")
				.getBytes(StandardCharsets.UTF_8))).getDocumentElement(), Settings.get());
		// a serial number that can not be read stops the revocation instead of being left out of the CRL
		assertThrows(BaseException.class, () -> script.execute(doc, doc, ctx, null));
		assertEquals(sn.toString(), doc.getObjectChild("leaf", false).getProperty("sn", ""));
		assertNull(ctx.getValue("crl", null));
	}

	@Test
	void scriptStoreSavesANewRootAndLoadsAGivenOne() {
		DefaultProperties p = new DefaultProperties(Settings.get());
		p.setValue("cert.master", "java:///com/renrilia/cert/script.ca.xml");
		CertificateStoreFactory f = new CertificateStoreFactory();
		f.configure(p);
		X509Certificate made = f.getCertificateStore().getRoot(new PemCertificateContent()).getCertificate();
		assertEquals("CN=script-ca", made.getSubjectX500Principal().getName());
		assertEquals(made, CertTools.loadX509Certificate(Keep.saved.get("ca")));

		// the saved root is given back to on-load: it is loaded, not made and saved again
		Settings.get().setValue("test.ca.cert", Keep.saved.get("ca"));
		Settings.get().setValue("test.ca.key", Keep.saved.get("key"));
		Keep.saved.clear();
		try {
			f.configure(p);
			assertEquals(made, f.getCertificateStore().getRoot(new PemCertificateContent()).getCertificate());
			assertTrue(Keep.saved.isEmpty());
		} finally {
			Settings.get().setValue("test.ca.cert", null);
			Settings.get().setValue("test.ca.key", null);
		}
	}
}
