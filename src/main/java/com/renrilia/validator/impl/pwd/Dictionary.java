/*
 * Checks a value against a dictionary served by a Loader of CacheObject entries, created from the
 * "loader" setting of the XML element. With "exclude" true (the default) a value passes only when
 * the loader finds nothing for it, so dictionary entries fail; with exclude false only listed
 * values pass. If the loader cannot be created, loader stays null and the result is simply
 * exclude.
 */
package com.renrilia.validator.impl.pwd;

import com.renrilia.cache.CacheObject;
import com.renrilia.load.Loader;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;
import com.renrilia.util.except.ExceptionFactory;
import com.renrilia.validator.AbstractValidator;

import org.w3c.dom.Element;

public class Dictionary extends AbstractValidator {
    protected boolean exclude=true;
    protected Loader<CacheObject> loader=null;
    
    public Dictionary(){}

    @Override
    public void configure(Properties p) {
        super.configure(p);
        this.exclude=PropertiesConstants.getBoolean(p,"exclude", exclude,true);
    }

    @Override
    public void configure(Element e, Properties p) {
        XmlElementProperties props=new XmlElementProperties(e,p);
        configure(props);
        try {
            Factory<Loader<CacheObject>> f = new Factory<>();
            // The loader gets the original properties p as parent, not the element properties; a
            // failure is logged and leaves loader null.
            this.loader=f.newInstance(e,p,"loader");
        }catch(Exception ex) {
            LOG.error("Can not create loader:{}", XmlTools.node2String(e),ex);
        }
    }

    @Override
    public boolean check(String value, String data, Properties ctx, boolean throwException) {
        // Without a loader, exclude true accepts every value and exclude false rejects every
        // value.
        boolean result=exclude;
        if(loader!=null) {
            CacheObject found=loader.load(value,true);
            // A null result means the value is not in the dictionary.
            result=exclude==(found==null);
        }
        if(!result&&throwException) {
            throw ExceptionFactory.build(getCode(), getReason(), ctx);
        }
        return result;
    }
}
