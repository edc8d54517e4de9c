/*
 * Writes a description of the certificate held in the CertificateContent supplied by
 * CertificateOperation into the output document. The description covers basic fields, key usage
 * flags, recognised extended key usages, issuer and subject with their RDNs and alternative names,
 * and the public key. It goes under current, or under a child object named by the evaluated tag.
 * Each write method takes the same parent and certificate and does not depend on the others. Parse
 * failures in the extended usage, issuer and subject parts are swallowed, so the remaining parts
 * are still written.
 */
package com.renrilia.cert.xscript;

import com.renrilia.cert.CertificateContent;
import com.renrilia.cert.bc.KeyPurposeIdTools;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.TypeTools;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsArray;
import com.renrilia.xscript.dom.XsObject;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

import org.apache.commons.lang3.StringUtils;

/**
 * 读取当前证书的所有信息.
 * 
 * <p>
 * 配置项 :
 * </p>
 * <ul>
 * <li><b>tag</b> : 输出目标. 默认为当前节点</li>
 * </ul>
 * 
 * <p>
 * 示例
 * </p>
 * 
 * <pre>
 * &lt;cert-get-all /&gt;
 * </pre>
 *
 */
@AsLogiclet(tag = "cert-get-all")
public class GetCertAll extends CertificateOperation {

	public GetCertAll(String tag, Logiclet p) {
		super(tag, p);
	}

	/**
	 * Evaluated on each run; an empty result writes directly into current.
	 */
	protected String tagExpr;

	@Override
	public void configure(Properties p) {
		super.configure(p);
		tagExpr = PropertiesConstants.getRaw(p, "tag", "");
	}

	/**
	 * 输出基本信息
	 * 
	 * @param parent 输出对象
	 * @param cert   证书对象
	 */
	protected void writeBasicInfo(final XsObject parent, final X509Certificate cert) {
		parent.addProperty("type", cert.getType());
		// BigInteger.toString gives the decimal form, so serials wider than a long keep every
		// digit.
		parent.addProperty("sn", cert.getSerialNumber().toString());
		parent.addProperty("version", cert.getVersion());
		parent.addProperty("signAlgorithm", cert.getSigAlgName());
		parent.addProperty("signAlgorithmOID", cert.getSigAlgOID());
		// Validity bounds are written as epoch milliseconds.
		parent.addProperty("notBefore", cert.getNotBefore().getTime());
		parent.addProperty("notAfter", cert.getNotAfter().getTime());
		// getBasicConstraints returns -1 for a non-CA certificate. For a CA it returns the path
		// length limit, or Integer.MAX_VALUE when unlimited, so any value of 0 or more means CA.
		parent.addProperty("ca", cert.getBasicConstraints() >= 0);
		byte[] algPara = cert.getSigAlgParams();
		if (algPara != null) {
			parent.addProperty("signAlgorithmPara", TypeTools.byte2string(algPara, true, true));
		}
		byte[] signature = cert.getSignature();
		if (signature != null) {
			parent.addProperty("signature", TypeTools.byte2string(signature, true, true));
		}
	}

	/**
	 * 获取证书的基础用途.
	 * 
	 * <ul>
	 * <li>digitalSignature : 数字签名</li>
	 * <li>nonRepudiation : 不可否认</li>
	 * <li>keyEncipherment : 密钥加密</li>
	 * <li>dataEncipherment : 数据加密</li>
	 * <li>keyAgreement : 密钥协商</li>
	 * <li>keyCertSign : 证书签名</li>
	 * <li>cRLSign : 证书撤消列表签名</li>
	 * <li>encipherOnly : 只加密</li>
	 * <li>decipherOnly : 只解密</li>
	 * </ul>
	 * 
	 * @param parent 输出对象
	 * @param cert   证书对象
	 */
	protected void writeBaseUsage(final XsObject parent, final X509Certificate cert) {
		// getKeyUsage returns null when the extension is absent. Indexes follow the keyUsage bit
		// order listed above, and a shorter array writes no usage object at all.
		boolean[] baseUsage = cert.getKeyUsage();
		if (baseUsage != null && baseUsage.length >= 9) {
			XsObject usage = parent.getObjectChild("usage", true);
			usage.addProperty("digitalSignature", baseUsage[0]);
			usage.addProperty("nonRepudiation", baseUsage[1]);
			usage.addProperty("keyEncipherment", baseUsage[2]);
			usage.addProperty("dataEncipherment", baseUsage[3]);
			usage.addProperty("keyAgreement", baseUsage[4]);
			usage.addProperty("keyCertSign", baseUsage[5]);
			usage.addProperty("cRLSign", baseUsage[6]);
			usage.addProperty("encipherOnly", baseUsage[7]);
			usage.addProperty("decipherOnly", baseUsage[8]);
		}
	}

	/**
	 * 获取证书的扩展用途.
	 * 
	 * @param parent 输出对象
	 * @param cert   证书对象
	 */
	protected void writeExtendedUsage(final XsObject parent, final X509Certificate cert) {
		try {
			List<String> extendedUsage = cert.getExtendedKeyUsage();
			XsObject usage = parent.getObjectChild("usage-ext", true);
			String kpName;
			for (String item : extendedUsage) {
				// Only purposes that KeyPurposeIdTools can name are written, each as a true flag;
				// unrecognised OIDs are left out.
				kpName = KeyPurposeIdTools.getName(item);
				if (StringUtils.isNotEmpty(kpName)) {
					usage.addProperty(kpName, true);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 输出签发机构信息
	 * 
	 * @param parent 输出对象
	 * @param cert   证书对象
	 */
	protected void writeIssuer(final XsObject parent, final X509Certificate cert) {
		X500Principal issuer = cert.getIssuerX500Principal();
		if (issuer != null) {
			XsObject issuerObject = parent.getObjectChild("issuer", true);
			// Example: "CN=Test CA,O=Example" is stored as raw and then split into RDNs, giving CN
			// "Test CA" and O "Example" as separate properties.
			String name = issuer.getName("RFC2253");
			issuerObject.addProperty("raw", name);
			try {
				LdapName ldapName = new LdapName(name);
				List<Rdn> list = ldapName.getRdns();
				for (Rdn rdn : list) {
					issuerObject.addProperty(rdn.getType(), rdn.getValue().toString());
				}
				// This returns null when the extension is absent. Each entry is a two-element list
				// of a numeric type and a value, and entries of any other size are skipped.
				Collection<List<?>> issuerAltNames = cert.getIssuerAlternativeNames();
				if (issuerAltNames != null) {
					XsArray array = issuerObject.getArrayChild("sans", true);
					XsObject san;
					for (List<?> l : issuerAltNames) {
						if (l.size() != 2) {
							continue;
						}
						san = array.newObject();
						san.addProperty("type", getSanTypeName(l.get(0).toString()));
						san.addProperty("value", l.get(1).toString());
						array.add(san);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 输出当前实体信息
	 * 
	 * @param parent 输出对象
	 * @param cert   证书对象
	 */
	protected void writeSubject(final XsObject parent, final X509Certificate cert) {
		X500Principal self = cert.getSubjectX500Principal();
		if (self != null) {
			XsObject subjectObject = parent.getObjectChild("subject", true);
			// Parsed in the same way as the issuer: raw string first, then one property per RDN,
			// then the subject alternative names. An exception leaves whatever was written before
			// it.
			String name = self.getName("RFC2253");
			subjectObject.addProperty("raw", name);
			try {
				LdapName ldapName = new LdapName(name);
				List<Rdn> list = ldapName.getRdns();
				for (Rdn rdn : list) {
					subjectObject.addProperty(rdn.getType(), rdn.getValue().toString());
				}
				Collection<List<?>> subjectAltNames = cert.getSubjectAlternativeNames();
				if (subjectAltNames != null) {
					XsArray array = subjectObject.getArrayChild("sans", true);
					XsObject san;
					for (List<?> l : subjectAltNames) {
						if (l.size() != 2) {
							continue;
						}
						san = array.newObject();
						san.addProperty("type", getSanTypeName(l.get(0).toString()));
						san.addProperty("value", l.get(1).toString());
						array.add(san);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 输出公钥信息
	 * 
	 * @param parent 输出对象
	 * @param cert   证书对象
	 */
	protected void writePublicKey(final XsObject parent, final X509Certificate cert) {
		PublicKey publicKey = cert.getPublicKey();
		if (publicKey != null) {
			XsObject pkObject = parent.getObjectChild("public", true);
			pkObject.addProperty("algorithm", publicKey.getAlgorithm());
			pkObject.addProperty("format", publicKey.getFormat());
			// getEncoded gives the key in the encoding named by getFormat, written through
			// TypeTools.byte2string.
			pkObject.addProperty("content", TypeTools.byte2string(publicKey.getEncoded(), true, true));
		}
	}

	@Override
	protected void onExecute(final CertificateContent content, final XsObject root, final XsObject current,
			final LogicletContext ctx, ExecuteWatcher watcher) {
		XsObject parent = current;
		String tag = PropertiesConstants.transform(ctx, tagExpr, "");
		if (StringUtils.isNotEmpty(tag)) {
			parent = current.getObjectChild(tag, true);
		}
		X509Certificate cert = content.getCertificate();
		// A content without a certificate writes nothing and raises no error.
		if (cert != null) {
			// 输出基本信息
			writeBasicInfo(parent, cert);
			// 获取证书的基础用途
			writeBaseUsage(parent, cert);
			// 获取证书的扩展用途
			writeExtendedUsage(parent, cert);
			// 输出签发机构信息
			writeIssuer(parent, cert);
			// 输出主体信息
			writeSubject(parent, cert);
			// 输出公钥信息
			writePublicKey(parent, cert);
		}
	}

	/**
	 * 解析SAN类别
	 * 
	 * <ul>
	 * <li>0 : otherName</li>
	 * <li>1 : rfc822Name</li>
	 * <li>2 : dNSName</li>
	 * <li>3 : x400Address</li>
	 * <li>4 : directoryName</li>
	 * <li>5 : ediPartyName</li>
	 * <li>6 : uniformResourceIdentifier</li>
	 * <li>7 : iPAddress</li>
	 * <li>8 : registeredID</li>
	 * </ul>
	 */
	protected static final String[] sanTypes = { "otherName", "rfc822Name", "dNSName", "x400Address", "directoryName",
			"ediPartyName", "uniformResourceIdentifier", "iPAddress", "registeredID" };

	/**
	 * 获取type对应的类别名称
	 * 
	 * @param type 类别
	 * @return SAN类别的名称
	 */
	public static String getSanTypeName(String type) {
		// Example: "2" gives dNSName and "7" gives iPAddress. A non-numeric string, or a number
		// outside 0 to 8 such as "12", falls back to index 0, so it is reported as otherName.
		int index = 0;
		try {
			index = Integer.parseInt(type);
		} catch (NumberFormatException e) {
		}
		if (index < 0 || index >= sanTypes.length) {
			index = 0;
		}
		return sanTypes[index];
	}

}
