/*
 * Opens a scope in which the child statements work with a stack of certificate contents stored in
 * the context under cid. The first entry is either a certificate and private key given inline
 * through cert, key and keyPass, or the root from the default CertificateStore when either is
 * empty or fails to load. The stack exists only while the children run, because it is removed in a
 * finally block even if a child throws.
 */
package com.renrilia.cert.xscript;

import com.renrilia.cert.CertTools;
import com.renrilia.cert.CertificateContent;
import com.renrilia.cert.CertificateStore;
import com.renrilia.cert.CertificateStoreFactory;
import com.renrilia.cert.PemCertificateContent;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.commons.lang3.StringUtils;

/**
 * 将当前证书压入堆栈中.
 * 
 * <p>
 * 配置项 :
 * </p>
 * <ul>
 * <li><b>cid</b> : 证书链对象ID. 默认值为 $cert</li>
 * <li><b>cert</b> : 证书内容. 如果指定了证书及KEY内容且加载成功，将不会从证书仓库加载根证书</li>
 * <li><b>key</b> : 证书KEY内容</li>
 * <li><b>keyPass</b> : 证书KEY口令</li>
 * </ul>
 * 
 * <p>
 * 示例 :
 * </p>
 * 
 * <pre>
 * &lt;cert-chain&gt;
 * 
 * &lt;/cert-chain&gt;
 * 
 * &lt;cert-chain cert="raw(${ca.cert})" key="raw(${ca.key})" keyPass="${ca.password}"&gt;
 * 
 * &lt;/cert-chain&gt;
 * </pre>
 *
 */
@AsLogiclet(tag = "cert-chain")
public class CertChain extends Segment {

	public CertChain(String tag, Logiclet p) {
		super(tag, p);
	}

	/**
	 * Context key under which the Deque of certificate contents is published to the child
	 * statements.
	 */
	protected String cid = "$cert";

	protected String certExpr = "";

	protected String keyExpr = "";

	/**
	 * Evaluated only when both cert and key are non-empty.
	 */
	protected String keyPasswordExpr = "";

	@Override
	public void configure(Properties p) {
		super.configure(p);
		certExpr = PropertiesConstants.getRaw(p, "cert", certExpr);
		keyExpr = PropertiesConstants.getRaw(p, "key", keyExpr);
		keyPasswordExpr = PropertiesConstants.getRaw(p, "keyPass", keyPasswordExpr);
		cid = PropertiesConstants.getString(p, "cid", cid, true);
	}

	@Override
	protected void onExecute(final XsObject root, final XsObject current, final LogicletContext ctx,
			ExecuteWatcher watcher) {
		CertificateStore store = CertificateStoreFactory.getDefault();
		CertificateContent pem = new PemCertificateContent();
		String cert = PropertiesConstants.transform(ctx, certExpr, "");
		String key = PropertiesConstants.transform(ctx, keyExpr, "");
		// Both values are required: giving only cert, or only key, falls back to the store's root.
		if (!StringUtils.isEmpty(cert) && !StringUtils.isEmpty(key)) {
			X509Certificate certificate = CertTools.loadX509Certificate(cert);
			PrivateKey privateKey = CertTools.loadPrivateKey(key,
					PropertiesConstants.transform(ctx, keyPasswordExpr, ""));
			// If either loader returns null, the inline material is discarded as a whole and the
			// root is used instead.
			if (certificate != null && privateKey != null) {
				// The loaded certificate's serial number is passed as the first argument together
				// with the certificate and key.
				pem.setContent(certificate.getSerialNumber(), certificate, privateKey);
			} else {
				// The empty content is handed to getRoot, and the value it returns replaces pem,
				// so that value becomes the stack's first entry.
				pem = store.getRoot(pem);
			}
		} else {
			pem = store.getRoot(pem);
		}
		// 将当前证书压入堆栈中
		Deque<CertificateContent> stack = new ArrayDeque<>();
		// A new stack is created on each execution and starts with exactly one entry. On an
		// ArrayDeque, add appends at the tail.
		stack.add(pem);
		try {
			ctx.setObject(cid, stack);
			// 执行处理
			super.onExecute(root, current, ctx, watcher);
		} finally {
			// Runs even when a child throws, so the stack never outlives this block.
			ctx.removeObject(cid);
		}
	}

}
