/*
 * Checks and decrypts input of the form (cryptorId.signerId)encryptData.signData, then writes the
 * plaintext into a named context variable. The signer encrypts the data part with the hex form of
 * the key. Only when that equals the given signature does the cryptor decrypt the data with the
 * same key. Otherwise the configured failed value is written: after a malformed input, an unknown
 * cryptor or signer, a signature mismatch, empty input or an exception. An empty output id writes
 * nothing.
 */
package com.renrilia.xscript.lang;

import com.renrilia.crypt.Cryptor;
import com.renrilia.crypt.CryptorFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

/**
 * 
 * DecryptData
 *
 */
@AsLogiclet(tag = "decrypt-data")
public class DecryptData extends AbstractLogiclet{

	protected String $id = "";
	
	protected String $in = "";
	
	protected String $key = "";
	
	/**
	 * The groups are cryptor id, signer id, encrypted data and signature, each made of word
	 * characters. For example "(A.B)x1.y2" gives A, B, x1 and y2. The anchors require the whole
	 * input to match, so characters such as '+', '/', '=' or '-' make it fail.
	 */
	protected Pattern pattern = Pattern.compile("^\\((\\w+)\\.(\\w+)\\)(\\w+)\\.(\\w+)$");
	
	protected String failed= "false";
	
	protected boolean ref = false;
	
	protected boolean raw = true;
	
	protected CryptorFactory cryptorFactory = CryptorFactory.get();
	
	public DecryptData(String tag,Logiclet p){
		super(tag,p);
	}

	@Override
	public void configure(Properties p) {
		super.configure(p);
		this.$id = PropertiesConstants.getRaw(p, "id", this.$id);
		this.$in = PropertiesConstants.getRaw(p, "in", this.$in);
		this.$key = PropertiesConstants.getRaw(p, "key", this.$key);
		this.ref = PropertiesConstants.getBoolean(p, "ref", this.ref,true);
		this.raw = PropertiesConstants.getBoolean(p, "raw",this.raw,true);
		this.failed = PropertiesConstants.getString(p,"failed",this.failed,true);
	}
	
	@Override
	protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		
		String id = PropertiesConstants.transform(ctx,this.$id,"");
		if(StringUtils.isEmpty(id)){
			LOG.warn("[{}]-Statement is ignored because output id is null.",this.getXmlTag());
			return;
		}
		
		String out = this.failed;
		try{
			String in = PropertiesConstants.transform(ctx,this.$in,"");
			// With ref, the transformed input is a variable name and its value is the real input;
			// raw reads that value untransformed.
			if(this.ref) {
				if(this.raw) {
					in = PropertiesConstants.getRaw(ctx, in,"");
				}else {
					in = PropertiesConstants.getString(ctx, in,"");
				}
			}
			
			if(StringUtils.isEmpty(in)) {
				LOG.warn("[{}]-Statement is ignored because input data is empty.",this.getXmlTag());
				return;
			}
			
			String key = PropertiesConstants.transform(ctx,this.$key,"");
	    	
	    	// The key becomes the hex string of its bytes in the platform default charset, so "ab"
	    	// becomes "6162". Both signer and cryptor receive this hex form.
	    	String hexKey = Hex.encodeHexString(key.getBytes());
	    	
	    	// input format: (cryptorId.signerId)encryptData.signData
	    	Matcher matcher = this.pattern.matcher(in); 
	    	if(matcher.find()) {
	    		String cryptorId = matcher.group(1);
	    		String signerId = matcher.group(2);
	    		
	    		String encryptData = matcher.group(3);
	    		String signData = matcher.group(4);
	    		
	    		Cryptor cryptor = this.cryptorFactory.getCryptor(cryptorId);
	    		Cryptor signer = this.cryptorFactory.getCryptor(signerId);
	    		// Both ids must resolve; otherwise a warning is logged and the failure value is
	    		// written.
	    		if(signer != null && cryptor != null) {
	    			String sign = signer.encrypt(encryptData, hexKey, true, true);
	    			// The signature check is a string comparison of the recomputed signature with
	    			// the supplied one.
	    			if(sign.equals(signData)) {
	    				out = cryptor.decrypt(encryptData,hexKey, true, true);
	    			}else {
	    				LOG.warn("[{}]-Statement is ignored because signature is not correct.",this.getXmlTag());
	    			}
	    		}else {
	    			LOG.warn("[{}]-Statement is ignored because signer {} or cryptor {} is null",this.getXmlTag(),signerId,cryptorId);
	    		}
	    		
	    	}else {
	    		LOG.warn("[{}]-Statement is ignored because input data can not be matched.",this.getXmlTag());
	    	}
		}catch(Exception ex){
			// Unlike Decrypt, only the message is logged, without the stack trace; the finally
			// block still writes the failure value.
			LOG.error("[{}]-{}",this.getXmlTag(),ex.getMessage());
			return;
		}finally{
			PropertiesConstants.setString(ctx,id,out);
		}
	}

}
