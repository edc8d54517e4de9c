/*
 * Contract for the tag whitelist that HtmlCleaner uses, plus a base class. The base class's XML
 * configure wraps the element and properties in XmlElementProperties and passes that to the
 * Properties-based configure.
 */
package com.renrilia.jsoup;

import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;
import com.renrilia.xscript.Logiclet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public interface WhiteList {
    
    /**
     * Context key under which DefaultWhiteList exposes itself to its on-load script.
     */
    String OBJECT_ID = "$whitelist";
  
    HtmlTag getTag(String name);
   
    void addTags(String ... names);
    
    void addTagAttrs(String name,String ... attrs);
    
    void addTagExtendAttr(String tag,String name,String value);
    
    void addTagEvent(String name,Logiclet seq);
    
    
    abstract class Abstract implements WhiteList,Configurable,XMLConfigurable{
        protected static final Logger LOG = LoggerFactory.getLogger(WhiteList.Abstract.class);
       
        @Override
        public void configure(Element e, Properties p) {
            XmlElementProperties props = new XmlElementProperties(e, p);
            configure(props);
        }
        
        
    }
    
}
