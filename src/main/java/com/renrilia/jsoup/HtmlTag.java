/*
 * One whitelist entry. It holds the allowed attribute names, an ordered list of extended
 * attributes as name and value-template pairs, and an optional event script that HtmlCleaner runs
 * when it copies an element of this tag that has extended attributes.
 */
package com.renrilia.jsoup;

import com.renrilia.xscript.Logiclet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

public class HtmlTag {
 
    
    /**
     * Pseudo tag name whose attributes HtmlCleaner allows on every tag.
     */
    public static final String TAG_ALL = ":all";
    
    protected String name;
    
    protected Set<String> attrs = new HashSet<String>();
    
    protected List<Pair<String,String>> extAttrs = new ArrayList<Pair<String,String>>();
    
    protected Logiclet event = null;
    
    public HtmlTag(String name) {
        this.name = name;;
    }
    
    public String getName() {
        return this.name;
    }

    public Logiclet getEvent() {
        return event;
    }

    public void setEvent(Logiclet event) {
        this.event = event;
    }
    
    public boolean existAttr(String name) {
        return this.attrs.contains(name);
    }
    
    public void addAttr(String name) {
        this.attrs.add(name);
    }

    
    public void addExtAttr(String name,String value) {
        extAttrs.add(Pair.of(name, value));
    }
    
    /**
     * Returns the live list, so changes a caller makes affect this tag.
     */
    public List<Pair<String,String>> getExtAttrs(){
        return this.extAttrs;
    }
    
}
