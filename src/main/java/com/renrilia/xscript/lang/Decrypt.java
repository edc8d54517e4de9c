/*
 * Decrypts an input string with a cryptor chosen by id and writes the result into a named context
 * variable. Every setting is a template transformed per run; hex and urlSafe default to true and
 * the cryptor to DES3. An initialization vector is passed only when ivData is non-empty. When no
 * result is produced, the configured failed value is written instead.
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

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Decrypt
 *
 */
@AsLogiclet(tag = "decrypt")
public class Decrypt extends AbstractLogiclet{

	protected String $in = "";
	
	protected String $id = "";
	
	protected String $cryptor = "DES3";
	
	protected String $key = "";
	
	protected String $hex = "true";
	
	protected String $urlSafe = "true";
	
	/**
	 * Written to the output variable when decryption yields no result. It is read with getString
	 * at configure time, so it stays fixed across runs.
	 */
	protected String failed= "false";
	
	protected String $ivData = "";
		
	protected CryptorFactory cryptorFactory = CryptorFactory.get();
	
	public Decrypt(String tag,Logiclet p){
		super(tag,p);
	}

	@Override
	public void configure(Properties p){
		super.configure(p);
		this.$id = PropertiesConstants.getRaw(p, "id", this.$id);
		this.$in = PropertiesConstants.getRaw(p, "in", this.$in);
		this.$key = PropertiesConstants.getRaw(p, "key", this.$key);
		this.$hex = PropertiesConstants.getRaw(p, "hex",this.$hex);
		this.$urlSafe = PropertiesConstants.getRaw(p, "urlSafe",this.$urlSafe);
		this.$cryptor = PropertiesConstants.getRaw(p, "cryptor",this.$cryptor);
		
		this.$ivData = PropertiesConstants.getRaw(p, "ivData","");
		
		this.failed = PropertiesConstants.getString(p,"failed",this.failed,true);
	}
	
	@Override
	protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		String id = PropertiesConstants.transform(ctx,this.$id,"");
		// An empty id returns before the try, so no variable is written at all.
		if(StringUtils.isEmpty(id)){
			LOG.warn("[{}]-Statement is ignored because output id is null.",this.getXmlTag());
			return;
		}	
		
		// out starts as the failure value. Every exit from the try, including the early return for
		// empty input, then still writes something through the finally block.
		String out = this.failed;
		try{
			String in = PropertiesConstants.transform(ctx,this.$in,"");
			if(StringUtils.isEmpty(in)) {
				LOG.warn("[{}]-Statement is ignored because input data is empty.",this.getXmlTag());
				return;
			}
			
			String key = PropertiesConstants.transform(ctx,this.$key,"");
	    	boolean hex = PropertiesConstants.transform(ctx,this.$hex,true);
	    	boolean urlSafe = PropertiesConstants.transform(ctx,this.$urlSafe,true);
	    	String cryptorId = PropertiesConstants.transform(ctx, this.$cryptor,"DES3");
	    	
	    	String ivData = PropertiesConstants.transform(ctx,this.$ivData,"");
	    	
	    	Cryptor c = cryptorFactory.getCryptor(cryptorId);
	    	if(c != null) {
	    		if(StringUtils.isNotEmpty(ivData)) {
	    			out = c.decrypt(in, key, hex, urlSafe, ivData);
	    		}else {
	    			out = c.decrypt(in, key, hex, urlSafe);
	    		}
	    	}else {
	    		// An unknown cryptor leaves out as the failure value.
	    		LOG.warn("[{}]-Statement is ignored because cryptor {} can not be found.",this.getXmlTag(),cryptorId);
	    	}
		}catch(Exception ex) {
			// The exception is logged with its stack trace and swallowed; the finally block still
			// writes the failure value.
			LOG.error("[{}]-{}",this.getXmlTag(),ex.getMessage(), ex);
			return;
		}finally{
			PropertiesConstants.setString(ctx,id,out);
		}
	}
}
