/*
 * Renders Markdown to HTML using commonmark parsing. configure(Element) always registers the
 * tables and image-attributes extensions, then adds one extension per extension child element,
 * built from its module setting. The full list goes to both shared builders. Each thread builds
 * its parser and renderer lazily from those builders, so configure has to finish before any thread
 * first filters, or that thread keeps instances without the extensions.
 */
package com.renrilia.textfilter.impl;

import com.renrilia.markdown.HtmlRenderer;
import com.renrilia.markdown.HtmlRendererBuilder;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.textfilter.AbstractTextFilter;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.Extension;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.ext.image.attributes.ImageAttributesExtension;
import org.commonmark.parser.Parser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MdRenderer extends AbstractTextFilter{
    protected Parser.Builder parserBuilder= Parser.builder();
    protected HtmlRendererBuilder htmlRenderer=HtmlRenderer.builder();
    protected ThreadLocal<Parser> parser= ThreadLocal.withInitial(()->parserBuilder.build());
    protected ThreadLocal<HtmlRenderer> renderer=ThreadLocal.withInitial(()->htmlRenderer.build());
    protected List<Extension> extensions=new ArrayList<>();
    public void configure(Element e,Properties p){
        XmlElementProperties props=new XmlElementProperties(e,p);
        configure(props);
        extensions.add(TablesExtension.create());
        extensions.add(ImageAttributesExtension.create());
        NodeList nodeList=XmlTools.getNodeListByPath(e,"extension");
        if(nodeList!=null){
            Factory<Extension> f=new Factory<>();
            for(int i=0;i<nodeList.getLength();i++){
                Node node=nodeList.item(i);
                if (Node.ELEMENT_NODE == node.getNodeType()) {
                    Element elem=(Element)node;
                    try{
                        Extension extension=f.newInstance(elem,p,"module");
                        // A null result from the factory is skipped rather than added.
                        if(extension!=null){
                            extensions.add(extension);
                        }
                    }catch(Exception ex){
                        // A failing extension is only logged, without its exception, and skipped;
                        // the remaining extensions still load.
                        LOG.warn("Failed to create common mark extension:{}", XmlTools.node2String(elem));
                    }
                }
            }
        }
        parserBuilder.extensions(extensions);
        htmlRenderer.extensions(extensions);
        // htmlEscaped is false unless set. When only configure(Properties) runs, this method never
        // executes and the builders get neither extensions nor this setting.
        htmlRenderer.escapeHtml(PropertiesConstants.getBoolean(props,"htmlEscaped",false,true));
    }
    public String onFilter(String text, Properties ctx){
        org.commonmark.node.Node document=parser.get().parse(text);
        return renderer.get().render(document, ctx);
    }
}
