/*
 * Makes sure a named context variable has a value. If it is empty, it is filled from a default, or
 * an exception is raised with the configured code and reason. If it has a value, a named validator
 * can check it. Nothing happens when the id transforms to empty.
 */
package com.renrilia.xscript.lang;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.TypeTools;
import com.renrilia.util.except.ExceptionFactory;
import com.renrilia.validator.Validator;
import com.renrilia.validator.ValidatorFactory;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import org.apache.commons.lang3.StringUtils;

/**
 * Check
 */
@AsLogiclet(tag="check")
public class Check extends AbstractLogiclet{

	/**
	 * Read with getString at configure time, and transformed again on each run.
	 */
	protected String $id;
	
	protected String $code = "ParaNotFound";
	
	protected String $reason = "Can not find parameter:{}";
	
	protected String $validatorId = null;
	
    protected String $dft = "";
    
	public Check(String tag,Logiclet p){
		super(tag,p);
	}
	
	@Override
	public void configure(Properties p) {
		super.configure(p);
		this.$id = PropertiesConstants.getString(p,"id",this.$id,true);
		this.$code = PropertiesConstants.getRaw(p,"code",this.$code);
		// The default reason is formatted with the id already read, so {} becomes that id. An
		// explicit reason attribute replaces it entirely.
		this.$reason = PropertiesConstants.getRaw(p,"reason",TypeTools.format(this.$reason,this.$id));
		this.$dft = PropertiesConstants.getRaw(p,"dft",this.$dft);
		this.$validatorId = PropertiesConstants.getString(p,"validator",this.$validatorId,true);
	}
	
	@Override
	protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		String id = PropertiesConstants.transform(ctx,this.$id,"");
		if(StringUtils.isNotEmpty(id)) {
			String value = PropertiesConstants.getString(ctx, id,"");
			if(StringUtils.isEmpty(value)) {
				String dft = PropertiesConstants.transform(ctx, this.$dft,"");
				// A default that transforms to an empty string counts as no default, so the
				// exception is thrown.
				if(StringUtils.isEmpty(dft)) {
					throw ExceptionFactory.build(this.$code,this.$reason,ctx);
				}else {
					// The default is written under the same id, so later statements read it as the
					// value.
					ctx.setValue(id, dft);
				}
			}else {
				String validatorId = PropertiesConstants.transform(ctx,this.$validatorId,"");
				if(StringUtils.isNotEmpty(validatorId)) {
					ValidatorFactory validatorFactory = ValidatorFactory.get();
					Validator validator = validatorFactory.lookup(validatorId);
					// An unknown validator id is skipped, and the value is accepted without a
					// check.
					if(validator != null) {
						validator.check(value, ctx,true);
					}
				}
			}
		}
	}
}
