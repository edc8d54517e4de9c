/*
 * Script statement that revokes a list of serial numbers against the issuer certificate it
 * receives and stores the resulting CRL in a context variable. Settings are captured raw in
 * configure and resolved on each execution: the output id, the serial list with its delimiter and
 * radix, and whether the CRL is written as PEM text or as Base64 of the raw bytes. The revocation
 * itself is done by the default certificate store, which fills a fresh PEM CRL object.
 */
package com.renrilia.cert.xscript;

import com.renrilia.cert.CertificateContent;
import com.renrilia.cert.CertificateStore;
import com.renrilia.cert.CertificateStoreFactory;
import com.renrilia.cert.PemCRLContent;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.BaseException;
import com.renrilia.util.TypeTools;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

@AsLogiclet(tag = "cert-revoke")
public class RevokeCert extends CertificateOperation{
	
	protected String $sn = "";
	
	protected String $delimiter = ",";
	
	protected String $id = "";
	
	protected String $asPEM = "true";
	
	protected String $radix = "10";
	
	public RevokeCert(String tag, Logiclet p) {
		super(tag, p);
	}
	
	@Override
	public void configure(Properties p) {
		
		super.configure(p);
		
		$id = PropertiesConstants.getRaw(p, "id", $id);
		$asPEM = PropertiesConstants.getRaw(p, "asPEM", $asPEM);
		$sn = PropertiesConstants.getRaw(p, "sn", $sn);
		$radix = PropertiesConstants.getRaw(p, "radix", $radix);
		$delimiter = PropertiesConstants.getRaw(p, "delimiter", $delimiter);
	}

	@Override
	protected void onExecute(CertificateContent issuer, XsObject root, XsObject current, LogicletContext ctx,
			ExecuteWatcher watcher) {
		
		String id = PropertiesConstants.transform(ctx, $id, "");
		if(StringUtils.isEmpty(id)) {
			LOG.warn("[{}]-Statement is ignored because output id is null.",getXmlTag());
			return;
		}
		
		String sn = PropertiesConstants.transform(ctx, $sn, "");
		if(StringUtils.isEmpty(sn)) {
			LOG.warn("[{}]-Statement is ignored because sn list is null.",getXmlTag());
			return;
		}
		
		List<BigInteger> snList = new ArrayList<BigInteger>();
		int radix = PropertiesConstants.transform(ctx, $radix, 10);		
		// String.split treats the delimiter as a regular expression and drops trailing empty
		// pieces; with radix 16, "1A, ff" yields 26 and 255 after trimming, while an empty middle
		// piece such as in "1,,2" fails to parse.
		String[] sns = sn.split(PropertiesConstants.transform(ctx, $delimiter, ","));
		for(String s:sns) {
			try {
				snList.add(new BigInteger(s.trim(),radix));
			}catch(Exception ex) {
				// a serial number that cannot be parsed stops the revocation
				throw new BaseException(TypeTools.format("Can not parse serial number {} in radix {}", s, radix), ex);
			}
		}
		
		CertificateStore store = CertificateStoreFactory.getDefault();
		
		// A new CRL object per execution; the store writes into it before its content is read
		// below.
		PemCRLContent crlContent = new PemCRLContent();
		store.revokeCertificate(crlContent, issuer, snList.toArray(new BigInteger[0]));
		// asPEM defaults to true, so only an explicit false selects Base64 output.
		if(!PropertiesConstants.transform(ctx, $asPEM, true)) {
			byte[] raw = crlContent.getContent(true);
			if(raw != null && raw.length > 0) {
				PropertiesConstants.setString(ctx, id, Base64.encodeBase64String(raw));
			}else {
				LOG.warn("[{}]-Statement is ignored because CRL is empty.",getXmlTag());
			}
		}else {
			String pemContent = crlContent.getContentAsPEM();
			PropertiesConstants.setString(ctx, id, pemContent);
		}
		
		
	}

}
