/*
 * Script statement that exports the public key of the certificate it is given into a context
 * variable. The output variable name and the asPEM flag are read raw in configure and resolved
 * against the context on each execution, so both may hold expressions. With asPEM true the key is
 * written as PEM text, which needs PEM certificate content; otherwise the raw key bytes are stored
 * Base64-encoded.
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

@AsLogiclet(tag = "cert-get-public")
public class GetPublicKey extends CertificateOperation {
	
	protected String $id = "";
	
	protected String $pem = "true";
	
	public GetPublicKey(String tag, Logiclet p) {
		super(tag, p);
	}
	
	@Override
	public void configure(Properties p) {
		
		super.configure(p);
		
		// Stored unresolved; the value is only transformed against the context in onExecute.
		$id = PropertiesConstants.getRaw(p, "id", $id);
		$pem = PropertiesConstants.getRaw(p, "asPEM", $pem);
	}

	@Override
	protected void onExecute(CertificateContent content, XsObject root, XsObject current, LogicletContext ctx,
			ExecuteWatcher watcher) {
		
		String id = PropertiesConstants.transform(ctx, $id, "");
		if(StringUtils.isNotEmpty(id)) {
			// The PEM path is taken unless asPEM resolves to false; non-PEM content leaves the
			// variable unset and only logs a warning.
			if(PropertiesConstants.transform(ctx, $pem, true)) {
				if(content instanceof PemCertificateContent) {
					PemCertificateContent pemCertificateContent = (PemCertificateContent)content;
					String pemContent = pemCertificateContent.getPublicKeyAsPEM();
					PropertiesConstants.setString(ctx, id, pemContent);
				}else {
					LOG.warn("[{}]-Statement is ignored because cert content is not PEM",getXmlTag());
				}
			}else {
				byte[] raw = content.getPublicKey(true);
				if(raw != null && raw.length > 0) {
					PropertiesConstants.setString(ctx, id, Base64.encodeBase64String(raw));
				}else {
					LOG.warn("[{}]-Statement is ignored because cert content is empty.",getXmlTag());
				}
			}
			
		}else {
			LOG.warn("[{}]-Statement is ignored because output id is null.",getXmlTag());
		}
	}

}
