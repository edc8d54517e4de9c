/*
 * Sets the keyUsage extension on the certificate builder found in the context under pid. The usage
 * expression is evaluated, split by the delimiter, and each non-empty name is converted by
 * KeyUsageTools to an integer. These integers are summed into the bit mask passed to
 * BouncyCastle's KeyUsage. Criticality is also evaluated at run time, a missing builder skips the
 * step, and failures to add the extension are only logged.
 */
package com.renrilia.cert.bc.builder;

import com.renrilia.cert.bc.KeyUsageTools;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;

/**
 * 添加证书的KEY使用场景.
 * 
 * <p>
 * 配置项 :
 * </p>
 * <ul>
 * <li><b>pid</b> : 证书构建器对象ID. 默认值为 $cert-builder</li>
 * <li><b>usage</b> : 允许使用的KEY类型. 所有值使用半角逗号分离. 默认值为 digitalSignature</li>
 * <li><b>delimiter</b> : 设置所有KEY的分隔符. 默认逗号(,)为分隔符</li>
 * <li><b>critical</b> : 标明该项为关键项. 默认值为 true</li>
 * </ul>
 * 
 * <p>
 * usage的可用值说明
 * </p>
 * <ul>
 * <li>digitalSignature</li>
 * <li>nonRepudiation</li>
 * <li>keyEncipherment</li>
 * <li>dataEncipherment</li>
 * <li>keyAgreement</li>
 * <li>keyCertSign</li>
 * <li>cRLSign</li>
 * <li>encipherOnly</li>
 * <li>decipherOnly</li>
 * </ul>
 * 
 * <p>
 * 示例
 * </p>
 * 
 * <pre>
 * &lt;cert-key-usage usage="keyCertSign,digitalSignature" /&gt;
 * </pre>
 *
 */
@AsLogiclet(tag = "cert-key-usage")
public class AddKeyUsage extends AbstractLogiclet {

	public AddKeyUsage(String tag, Logiclet p) {
		super(tag, p);
	}

	protected String pid = "$cert-builder";

	public static final String DEFAULT = "digitalSignature";

	protected String usageExpr = DEFAULT;

	protected String delimiter = ",";

	protected String criticalExpr = "true";

	@Override
	public void configure(Properties p) {
		super.configure(p);
		pid = PropertiesConstants.getString(p, "pid", pid, true);
		usageExpr = PropertiesConstants.getRaw(p, "usage", DEFAULT);
		criticalExpr = PropertiesConstants.getRaw(p, "critical", criticalExpr);
		// Unlike usage and critical, the delimiter is resolved once at configuration time. It is
		// used as a regular expression in split.
		delimiter = PropertiesConstants.getString(p, "delimiter", delimiter);
	}

	@Override
	protected void onExecute(final XsObject root, final XsObject current, final LogicletContext ctx,
			ExecuteWatcher watcher) {
		X509v3CertificateBuilder builder = (X509v3CertificateBuilder) ctx.getObject(pid);
		if (builder != null) {
			String[] usages = PropertiesConstants.transform(ctx, usageExpr, DEFAULT).split(delimiter);
			// Bits are combined by addition, which matches a bitwise OR only while each name
			// appears once. For example, distinct bits 4 and 128 give 132, but a name listed twice
			// adds its value twice.
			int usage = 0;
			Integer value;
			for (String item : usages) {
				if (StringUtils.isNotEmpty(item)) {
					value = KeyUsageTools.getByName(item);
					if (value != null) {
						// Names that KeyUsageTools does not resolve contribute nothing.
						usage += value;
					}
				}
			}
			try {
				// If no name resolved, the mask stays 0 and a KeyUsage with no bits set is still
				// added.
				builder.addExtension(Extension.keyUsage, PropertiesConstants.transform(ctx, criticalExpr, true),
						new KeyUsage(usage));
			} catch (Exception ex) {
				LOG.error("Can not add keyUsage extension to certificate.", ex);
			}
		}
	}

}
