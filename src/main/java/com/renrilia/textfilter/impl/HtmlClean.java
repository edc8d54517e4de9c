/*
 * Cleans HTML against a whitelist through HtmlCleaner. configure(Element) builds the whitelist
 * from the element's whitelist setting, with DefaultWhiteList as the default class. If creation
 * throws, it falls back to a new DefaultWhiteList.
 */
package com.renrilia.textfilter.impl;

import com.renrilia.jsoup.DefaultWhiteList;
import com.renrilia.jsoup.HtmlCleaner;
import com.renrilia.jsoup.WhiteList;
import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.textfilter.AbstractTextFilter;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;

import org.w3c.dom.Element;

public class HtmlClean extends AbstractTextFilter{
    protected WhiteList whitelist=null;
    public void configure(Element e, Properties p){
        XmlElementProperties props=new XmlElementProperties(e,p);
        configure(props);
        Factory<WhiteList> f=new Factory<>();
        try {
            this.whitelist=f.newInstance(e,p,"whitelist", DefaultWhiteList.class.getName());
        }catch(Exception ex){
            LOG.warn("Can not create white list:{}", XmlTools.node2String(e),ex);
            this.whitelist=new DefaultWhiteList();
        }
    }

    public String onFilter(String text, Properties ctx){
        // The whitelist is null when only configure(Properties) has run, and the text then passes
        // through uncleaned.
        return whitelist==null?text: HtmlCleaner.clean(text,this.whitelist,ctx);
    }
}
