/*
 * Holds the HTML whitelist as a map from tag name to HtmlTag, filled through the add methods.
 * Configuring from XML first runs an optional on-load script, which gets this whitelist in its
 * context. Each on-tag element is then compiled into an event script and attached to its tag.
 * HtmlCleaner reads the result through getTag.
 */
package com.renrilia.jsoup;

import com.renrilia.jsoup.whitelist.AddTags;
import com.renrilia.settings.Properties;
import com.renrilia.settings.Settings;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.Script;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 默认的HTML Tag和Tag属性配置
 *
 */
public class DefaultWhiteList extends WhiteList.Abstract {

    protected Map<String, HtmlTag> tags = new HashMap<String,HtmlTag>();
    
    
    public HtmlTag getTag(String name) {
        return tags.get(name);
    }
    
    public void addTags(String ... names) {
        for(String name : names) {
            if(StringUtils.isNotEmpty(name)) {
                // computeIfAbsent keeps an existing entry, so calling this again for a known tag
                // leaves its attributes, extended attributes and event intact.
                tags.computeIfAbsent(name, k-> new HtmlTag(name));
            }
        }
    }
    
    public void addTagAttrs(String name,String ... attrs) {
        // Unlike addTags, this does not filter out an empty tag name. Attributes accumulate in the
        // tag's set, so repeated calls merge rather than replace.
        HtmlTag found = tags.computeIfAbsent(name, k-> new HtmlTag(name));
        for(String attr : attrs) {
            if(StringUtils.isNotEmpty(attr)) {
                found.addAttr(attr);;
            }
        }
    }
    
    

    public void addTagExtendAttr(String tag,String name,String value) {
        
        HtmlTag found = tags.computeIfAbsent(tag, k-> new HtmlTag(tag));
        found.addExtAttr(name,value);

    }
    
    public void addTagEvent(String name,Logiclet event) {
        
        HtmlTag found = tags.computeIfAbsent(name, k-> new HtmlTag(name));
        // This replaces any earlier event, so when several on-tag elements name one tag, the last
        // one registered wins.
        found.setEvent(event);
        
    }

    @Override
    public void configure(Properties p) {
        
        //do nothing here
        
    }

    @Override
    public void configure(Element root, Properties p) {
        
        XmlElementProperties props = new XmlElementProperties(root, p);
        
        configure(props);
        
        // on-load runs first and on-tag events come after it. An event for a tag the script did
        // not add still creates that tag through computeIfAbsent.
        onLoad(root,p);
        
        registerTagEvent(root,p);
        
    }
    
    private void onLoad(Element root,Properties props) {
        
        Element onLoadElem = XmlTools.getFirstElementByPath(root, "on-load");
        
        if(onLoadElem != null) {
            
            Logiclet onLoad = Script.create(onLoadElem, props, logiclet->{
                logiclet.registerPackage(AddTags.class.getPackage().getName());
            });
            
            if(onLoad != null) {
                
                LogicletContext logicletContext = new LogicletContext(Settings.get());
                try {
                    // The whitelist is exposed to the script under WhiteList.OBJECT_ID only for
                    // this run; the finally block removes it whether or not the script fails.
                    logicletContext.setObject(WhiteList.OBJECT_ID, this);
                    XsObject doc = new JsonObject("root",new HashMap<>());
                    // Both document arguments are the same fresh, empty JSON object named root.
                    onLoad.execute(doc, doc, logicletContext, null);
                } catch (Exception ex) {
                    // Script failures are logged with their stack trace and do not stop
                    // configuration.
                    LOG.info("Failed to execute on-load script:{}",ExceptionUtils.getStackTrace(ex));
                } finally {
                    logicletContext.removeObject(WhiteList.OBJECT_ID);
                }
                
            }
            
        }
        
    }
    
    
    private void registerTagEvent(Element root,Properties props) {
        
        NodeList nodeList = XmlTools.getNodeListByPath(root, "on-tag");
        
        if(nodeList != null) {
            
            for(int i=0; i <nodeList.getLength();i++) {
                
                Node node = nodeList.item(i);
                
                // Only element children are used. Text and comments between on-tag elements are
                // skipped, and so are elements with no tag attribute.
                if(Node.ELEMENT_NODE == node.getNodeType()) {
                    
                    Element elem = (Element)node;
                    
                    String tag = elem.getAttribute("tag");
                    
                    if(StringUtils.isNotEmpty(tag)) {
                        
                        registerTagEvent(tag,elem,props);
                        
                    }
                    
                }
                
            }
            
        }
        
    }
    
    private void registerTagEvent(String tag,Element elem,Properties props) {
        
        try {
            
            Logiclet event = Script.create(elem, props);
            
            if(event != null) {
                
                addTagEvent(tag, event);
                
            }
            
        } catch (Exception ex) {
            
            // A script that cannot be created is logged with its XML and skipped, and the other
            // tags are not affected.
            LOG.warn("Can not create tag event:{}",XmlTools.node2String(elem),ex); 
            
        }
        
    }

 
    
}
