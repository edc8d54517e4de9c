/*
 * Sanitizes HTML by rebuilding it. The input is parsed as a body fragment, and a NodeVisitor walks
 * the dirty body depth-first. Only elements whose tag is in the WhiteList are recreated in a fresh
 * document, and they carry only whitelisted attributes. Elements that are not whitelisted are
 * dropped, but their children are still visited and attach to the nearest kept ancestor. Tags with
 * extended attributes get extra attributes computed from templates, after the tag's event script
 * runs if it has one; the caller's ctx supplies variables for both.
 */
package com.renrilia.jsoup;

import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.jsoup.Jsoup;
import org.jsoup.helper.Validate;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Tag;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlCleaner {
    
    protected static final Logger LOG = LoggerFactory.getLogger(HtmlCleaner.class);
    
    public static String clean(String bodyHtml, String baseUri, WhiteList whitelist,Properties ctx) {
        Document dirty = Jsoup.parseBodyFragment(bodyHtml, baseUri);
        HtmlCleaner cleaner = new HtmlCleaner();
        Document clean = cleaner.clean(dirty, whitelist, ctx);
        // Only the inner HTML of the cleaned body is returned, so the html, head and body tags of
        // the shell are not part of the result.
        return clean.body().html();
    }
    
    public static String clean(String bodyHtml,  WhiteList whitelist,Properties ctx) {
        return clean(bodyHtml, "", whitelist, ctx);
    }
    
    public static String clean(String bodyHtml, String baseUri, WhiteList whitelist,
            Document.OutputSettings outputSettings,Properties ctx) {
        Document dirty = Jsoup.parseBodyFragment(bodyHtml, baseUri);
        HtmlCleaner cleaner = new HtmlCleaner();
        Document clean = cleaner.clean(dirty, whitelist, ctx);
        // Output settings are applied after cleaning and affect only how the clean document is
        // serialized.
        clean.outputSettings(outputSettings); 
        return clean.body().html();
    }
    
    


    public Document clean(Document dirtyDocument, WhiteList whitelist,Properties ctx) {
        Validate.notNull(dirtyDocument);

        // A new shell with the same base URI. Nothing from the dirty head is copied; only the body
        // is traversed.
        Document clean = Document.createShell(dirtyDocument.baseUri());
        
        dirtyDocument.body();

        copySafeNodes(dirtyDocument.body(), clean.body(), whitelist,ctx);

        return clean;
    }
    


    protected void copySafeNodes(Element source, Element dest, WhiteList whitelist,Properties ctx) {
        
        // The visitor starts with dest as its insertion point. NodeTraversor calls head on
        // entering each node and tail on leaving it.
        CleaningVisitor cleaningVisitor = new CleaningVisitor(dest, whitelist,ctx);

        NodeTraversor.traverse(cleaningVisitor, source);
    }


    /**
     * destination is the element that new nodes are appended to. head moves it down into each kept
     * element and tail moves it back up, so it ends where it began.
     */
    private static final class CleaningVisitor implements NodeVisitor {

        private Element destination;
        private final WhiteList whitelist;
        private final Properties ctx;

        private CleaningVisitor(Element destination, WhiteList whitelist,Properties ctx) {
            this.destination = destination;
            this.whitelist = whitelist;
            this.ctx = ctx;
        }

        public void head(@Nonnull Node source, int depth) {
            
            if (source instanceof Element) {
                
                Element sourceEl = (Element) source;

                // Example: with p allowed and font not, <p><font>hi</font></p> becomes <p>hi</p>,
                // because the font element is skipped but its text still reaches the current
                // destination, p.
                HtmlTag tag = this.whitelist.getTag(sourceEl.normalName());
                
                if (tag != null) {
                    
                    Element destChild = createSafeElement(sourceEl,tag);
   
                    destination.appendChild(destChild);

                    destination = destChild;
                    
                } 
                
            } 
            else if (source instanceof TextNode) {
                
                TextNode sourceText = (TextNode) source;
                
                // Text is always copied, even inside dropped elements. Only the text itself is
                // taken, so it is serialized as escaped text.
                TextNode destText = new TextNode(sourceText.getWholeText());
                destination.appendChild(destText);
                
            }
            else if (source instanceof DataNode) {
                
                // Data nodes hold raw content such as script or style bodies. They are copied only
                // when the parent's tag is whitelisted; otherwise that content is discarded.
                Node parent = source.parent();
                
                if(parent != null) {
                        
                    HtmlTag tag = this.whitelist.getTag(parent.nodeName());
                                   
                    if (tag != null) {
                        
                        DataNode sourceData = (DataNode) source;
                        
                        DataNode destData = new DataNode(sourceData.getWholeData());
                        
                        destination.appendChild(destData);
                        
                    }
                    
                }
                
            }
        }

        public void tail(@Nonnull Node source, int depth) {
            
            if (source instanceof Element) {
              
                // This lookup must accept exactly the elements head accepted. Otherwise
                // destination would move up for an element that never moved it down, or would fail
                // to move up after one that did.
                HtmlTag tag = this.whitelist.getTag(source.nodeName());
                
                if (tag != null) {
                   
                    destination = destination.parent();
                    
                }
                
               
            }
        }

        private Element createSafeElement(Element sourceEl,HtmlTag tag) {
            
            String tagName = sourceEl.tagName();
           
            // Without extended attributes only a plain copy is made, and any event is ignored.
            // With them, the event, if there is one, runs before the templates are resolved.
            Logiclet event = tag.getEvent();
           
            Attributes destAttrs = new Attributes();
            
            Attributes sourceAttrs = sourceEl.attributes();
            
            List<Pair<String,String>> extAttrs = tag.getExtAttrs();
            
            if(!extAttrs.isEmpty()) {
                
                if(event != null) {
                    
                    copySafeAttrs(sourceAttrs,destAttrs,tag,extAttrs,event);
                    
                }else {
                    
                    copySafeAttrs(sourceAttrs,destAttrs,tag,extAttrs);
                    
                }
                
            }
            else {
                
                copySafeAttrs(sourceAttrs,destAttrs,tag);
                
            }
            
            
            // The new element reuses the source's tag name as written and its base URI, but none
            // of its children; the visitor appends those afterward.
            return new Element(Tag.valueOf(tagName), sourceEl.baseUri(), destAttrs);
            
        }
        
       
        private void copySafeAttrs(Attributes srcAttrs,Attributes destAttrs,HtmlTag tag) {
            
            for (Attribute sourceAttr : srcAttrs) {
                
                // An attribute survives if this tag allows it, or if the special :all tag, when
                // present, allows it for every tag.
                boolean isSafeAttribute = tag.existAttr(sourceAttr.getKey());
                
                if(!isSafeAttribute) {
                    
                    HtmlTag allTag = this.whitelist.getTag(HtmlTag.TAG_ALL);
                    if(allTag != null) {
                        
                        isSafeAttribute = allTag.existAttr(sourceAttr.getKey());
                        
                    }
                    
                }
                
                if (isSafeAttribute) {
                    
                    // The key and value are copied unchanged; the value is not inspected.
                    destAttrs.put(sourceAttr);
                    
                }
                
            }
           
        }
        
        private void copySafeAttrs(Attributes srcAttrs,Attributes destAttrs,HtmlTag tag,List<Pair<String,String>> extAttrs) {
            
            // Built from ctx and given each kept attribute as $attr.<key>, so extended attribute
            // templates can read the kept source values.
            Properties props = new DefaultProperties(ctx);

            for (Attribute sourceAttr : srcAttrs) {
                
                boolean isSafeAttribute = tag.existAttr(sourceAttr.getKey());
                
                if(!isSafeAttribute) {
                    
                    HtmlTag allTag = this.whitelist.getTag(HtmlTag.TAG_ALL);
                    
                    if(allTag != null) {
                        
                        isSafeAttribute = allTag.existAttr(sourceAttr.getKey());
                        
                    }
                    
                }
                
                if (isSafeAttribute) {
                    
                    destAttrs.put(sourceAttr);
                    
                    // Only kept attributes are visible to templates, so a dropped attribute cannot
                    // feed an extended one.
                    props.setValue("$attr."+sourceAttr.getKey(), sourceAttr.getValue());
                    
                }
                
            }
            
            for(Pair<String,String> p : extAttrs) {
                
                // An extended value that resolves to empty is skipped. A non-empty one is put
                // under its key and replaces a copied attribute of the same name.
                String value = PropertiesConstants.transform(props, p.getValue(), "");
                
                if(StringUtils.isNotEmpty(value)) {
                    
                    destAttrs.put(p.getKey(), value);
                    
                }
                
            }
           
        }
        
        
        private void copySafeAttrs(Attributes srcAttrs,Attributes destAttrs,HtmlTag tag,List<Pair<String,String>> extAttrs,Logiclet event) {
            
            // Script context built on ctx. Before the event runs, it receives each kept attribute
            // as $attr.<key> and the whitelist tag name as $tag.
            LogicletContext logicletContext = new LogicletContext(ctx);
            
            try {
                
                for (Attribute sourceAttr : srcAttrs) {
                    
                    boolean isSafeAttribute = tag.existAttr(sourceAttr.getKey());
                    
                    if(!isSafeAttribute) {
                        
                        HtmlTag allTag = this.whitelist.getTag(HtmlTag.TAG_ALL);
                        
                        if(allTag != null) {
                            
                            isSafeAttribute = allTag.existAttr(sourceAttr.getKey());
                            
                        }
                        
                    }
                    
                    if (isSafeAttribute) {
                        
                        destAttrs.put(sourceAttr);
                        
                        logicletContext.setValue("$attr."+sourceAttr.getKey(), sourceAttr.getValue());
                        
                    }
                    
                }
                
                logicletContext.setValue("$tag", tag.getName());
                XsObject doc = new JsonObject("root",new HashMap<>());
                // The event runs first, so the templates below are resolved against the context as
                // the script left it.
                event.execute(doc, doc, logicletContext, null);
                
                for(Pair<String,String> p : extAttrs) {
                    
                    String value = PropertiesConstants.transform(logicletContext, p.getValue(), "");
                    
                    if(StringUtils.isNotEmpty(value)) {
                        
                        destAttrs.put(p.getKey(), value);
                        
                    }
                    
                }
                
            } catch (Exception ex) {
                
                // On any failure the remaining extended attributes are skipped. Attributes already
                // put into destAttrs stay, and the element is still created with them.
                LOG.info("Failed to execute event script:{}",ExceptionUtils.getStackTrace(ex));
                
            }
           
            
        }
    }
}
