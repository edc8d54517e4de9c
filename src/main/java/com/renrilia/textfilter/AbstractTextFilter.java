/*
 * Base for text filters: configuration from an XML element or from properties sets an id and an
 * optional result cache. doFilter then sends each call either through the cache or straight to the
 * subclass's onFilter. configure must run before doFilter for caching to take effect, because the
 * cache map is only created there.
 */
package com.renrilia.textfilter;

import com.renrilia.load.Loadable;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Configurable;
import com.renrilia.util.FileTools;
import com.renrilia.util.XMLConfigurable;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public abstract class AbstractTextFilter extends Loadable.Abstract
        implements TextFilter ,XMLConfigurable,Configurable{
    protected Logger LOG= LoggerFactory.getLogger(AbstractTextFilter.class);
    protected boolean cacheEnable=false;   //是否允许将已过滤文本cache起来，节约过滤耗用的性能，但会占用内存
    protected Map<String,String> caches=null;
    protected String id="default";
    public void configure(Element e, Properties p){
        XmlElementProperties props=new XmlElementProperties(e,p);
        configure(props);
    }

    public String getId(){
        return id;
    }
    public void configure(Properties p){
        this.id=PropertiesConstants.getString(p,"id",this.id);
        this.cacheEnable=PropertiesConstants.getBoolean(p,"cacheEnable",this.cacheEnable);
        if(cacheEnable){this.caches=new HashMap<>();}
    }

    public String doFilter(String value, Properties ctx){
        if(cacheEnable&&caches!=null) {
            String digest = FileTools.getFileDigestFromContent(value);
            // The key is a digest of the text alone and ctx takes no part in it, so a later call
            // with the same text returns the first result whatever ctx it passes.
            return caches.computeIfAbsent(digest, k -> onFilter(value, ctx));
        }else{//不启用缓存
            return onFilter(value, ctx);
        }
    }
    protected abstract String onFilter(String value, Properties ctx);
}
