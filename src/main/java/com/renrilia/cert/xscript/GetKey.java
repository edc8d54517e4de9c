/*
 * Copies the private key of the current certificate content into the context variable named by id.
 * The key is written as PEM text or as Base64 of the raw key bytes, chosen on each run by asPEM.
 * An empty id, a non-PEM content in PEM mode, or empty key bytes each log a warning and leave the
 * variable unset.
 */
package com.renrilia.cert.xscript;

import com.renrilia.cert.CertificateContent;
import com.renrilia.cert.PemCertificateContent;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

/**
 * 读取证书KEY.
 * 
 * <p>
 * 配置项 :
 * </p>
 * <ul>
 * <li><b>id</b> : 输出目标. 默认为空，值为空时不会输出</li>
 * <li><b>asPEM</b> : 是否以PEM格式输出（为true时，输出的结果为文本），否则为Base64编码的原始数据.
 * 默认值为true</li>
 * </ul>
 * 
 * <p>
 * 示例
 * </p>
 * 
 * <pre>
 * &lt;cert-get-key id="output" /&gt;
 * </pre>
 *
 */
@AsLogiclet(tag = "cert-get-key")
public class GetKey extends CertificateOperation {

	public GetKey(String tag, Logiclet p) {
		super(tag, p);
	}

	protected String idExpr = "";

	protected String pemExpr = "true";

	@Override
	public void configure(Properties p) {
		super.configure(p);
		// 输出目标. 默认为空，值为空时不会输出
		idExpr = PropertiesConstants.getRaw(p, "id", idExpr);
		// 是否以PEM格式输出（为true时，输出的结果为文本），否则为Base64编码的原始数据. 默认值为true
		pemExpr = PropertiesConstants.getRaw(p, "asPEM", pemExpr);
	}

	@Override
	protected void onExecute(final CertificateContent content, final XsObject root, final XsObject current,
			final LogicletContext ctx, ExecuteWatcher watcher) {
		// Evaluated on each run; the id names the context variable to write.
		String id = PropertiesConstants.transform(ctx, idExpr, "");
		if (StringUtils.isNotEmpty(id)) {
			// PEM output is produced only by PemCertificateContent; any other content type is
			// skipped with a warning rather than converted.
			if (PropertiesConstants.transform(ctx, pemExpr, true)) {
				if (content instanceof PemCertificateContent) {
					PemCertificateContent pemCertificateContent = (PemCertificateContent) content;
					String pemContent = pemCertificateContent.getKeyAsPEM();
					PropertiesConstants.setString(ctx, id, pemContent);
				} else {
					LOG.warn("[{}]-Statement is ignored because cert content is not PEM", getXmlTag());
				}
			} else {
				// Null or zero-length key bytes write nothing, so the variable keeps any earlier
				// value.
				byte[] raw = content.getKey(true);
				if (raw != null && raw.length > 0) {
					// Uses commons-codec Base64 over the raw bytes returned by getKey(true).
					PropertiesConstants.setString(ctx, id, Base64.encodeBase64String(raw));
				} else {
					LOG.warn("[{}]-Statement is ignored because cert content is empty.", getXmlTag());
				}
			}
		} else {
			LOG.warn("[{}]-Statement is ignored because output id is null.", getXmlTag());
		}
	}

}
