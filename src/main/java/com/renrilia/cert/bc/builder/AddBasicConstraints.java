/*
 * Adds a basicConstraints extension to the X509v3CertificateBuilder that an earlier step stored in
 * the logiclet context under the pid key. configure keeps the usage and critical attributes as raw
 * expressions, and onExecute evaluates them against the context on each run, so both flags can
 * come from variables. If no builder is found, the step does nothing, and a failing addExtension
 * is only logged.
 */
package com.renrilia.cert.bc.builder;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v3CertificateBuilder;

/**
 * 添加证书的基本约束信息.
 * 
 * <p>
 * 配置项 :
 * </p>
 * <ul>
 * <li><b>pid</b> : 证书构建器对象ID. 默认值为 $cert-builder</li>
 * <li><b>usage</b> : 是否允许此证书包含签名KEY可以签发子证书(CA:TRUE). 默认值为 true</li>
 * <li><b>critical</b> : 标明该项为关键项. 默认值为 true</li>
 * </ul>
 * 
 * <p>
 * 示例 : 允许签发子证书
 * </p>
 * 
 * <pre>
 * &lt;cert-basic-constraints usage="true" /&gt;
 * </pre>
 *
 */
@AsLogiclet(tag = "cert-basic-constraints")
public class AddBasicConstraints extends AbstractLogiclet {

	public AddBasicConstraints(String tag, Logiclet p) {
		super(tag, p);
	}

	protected String pid = "$cert-builder";

	/**
	 * Held unevaluated and turned into a boolean only in onExecute; it is set by the attribute
	 * named usage.
	 */
	protected String caExpr = "true";

	protected String criticalExpr = "true";

	@Override
	public void configure(Properties p) {
		super.configure(p);
		pid = PropertiesConstants.getString(p, "pid", pid, true);
		caExpr = PropertiesConstants.getRaw(p, "usage", caExpr);
		criticalExpr = PropertiesConstants.getRaw(p, "critical", criticalExpr);
	}

	@Override
	protected void onExecute(final XsObject root, final XsObject current, final LogicletContext ctx,
			ExecuteWatcher watcher) {
		// A null result means no builder was registered under pid, and the extension is skipped
		// without any log.
		X509v3CertificateBuilder builder = (X509v3CertificateBuilder) ctx.getObject(pid);
		if (builder != null) {
			try {
				// BasicConstraints(boolean) sets only the cA flag, with no path length limit.
				// Adding an extension the builder already holds makes BouncyCastle throw, and that
				// exception ends in the catch below.
				builder.addExtension(Extension.basicConstraints,
						PropertiesConstants.transform(ctx, criticalExpr, true),
						new BasicConstraints(PropertiesConstants.transform(ctx, caExpr, true)));
			} catch (Exception ex) {
				LOG.error("Can not add basicConstraints extension to certificate.", ex);
			}
		}
	}

}
