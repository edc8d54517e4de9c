/*
 * Front for JSON handling. configure picks a JsonProvider class from the properties and falls back
 * to Gson if that class cannot be created. The other methods hand parsing and serializing to that
 * provider, evaluate JsonPath expressions, and can wrap output as a JSONP call. configure must run
 * first, because provider stays null until then.
 */
package com.renrilia.json;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.Configurable;
import com.renrilia.util.Factory;
import com.jayway.jsonpath.JsonPath;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Json工厂类
 */
public class JsonFactory implements Configurable {
    
    protected static final Logger LOG = LoggerFactory.getLogger(JsonFactory.class);
    
    protected JsonProvider provider = null;
    
    protected boolean jsonpSupported = false;
    
    @Override
    public void configure(Properties props) {
        
        this.jsonpSupported = PropertiesConstants.getBoolean(props, "http.jsonp", false);
        
        String module = PropertiesConstants.getString(props,"http.json.provider",GsonJsonProvider.class.getName());
        
        Factory<JsonProvider> f = new Factory<JsonProvider>();
        
        try {
            
            this.provider = f.newInstance(module,props);
         
        }catch(Exception ex){
            
            // This fallback runs when the configured class cannot be instantiated, and it is
            // configured here explicitly with the same properties.
            this.provider = new GsonJsonProvider();
            provider.configure(props);
            
            LOG.warn("Can not create instance of {}",module);
            LOG.warn("Using default: {}",provider.getClass().getName());
            
        }
        
    }
    
    public Object fromJsonString(String jsonString) { 
        
        return provider.parse(jsonString);
        
    }
    
    public String toJsonString(Object jsonObj,boolean pretty) { 
        
        return provider.toJson(jsonObj, pretty);
        
    }
    
    public String toJsonString(Object jsonObj) { 
        
        return provider.toJson(jsonObj, false);
        
    }
    
    public Object readJsonPath(Object jsonObj, String path) { 
        
        // A null or empty path returns null without evaluating anything.
        if (StringUtils.isNotEmpty(path)) {
            
            return JsonPath.read(jsonObj, path);
            
        }else {
            
            return null;
            
        }
        
    }
    
    
    public String wrapJsonp(Properties ctx,String jsonString) {
        
        if(this.jsonpSupported) {
            
            String jsonp = PropertiesConstants.getString(ctx, "jsonp", "jsonp");
            
            // The callback name comes from the request context, with jsonp as the default. It is
            // used only if it is made of word characters, dollar signs and dots: cb.done gives
            // cb.done({...}), while alert(1) fails the pattern and the JSON is returned unwrapped.
            if (StringUtils.isNotEmpty(jsonp) && jsonp.matches("[\\w$.]+")) {
                
                return jsonp + "(" + jsonString + ")";
                
            }else {
                
                return jsonString;
                
            }
            
        }else {
            
            return jsonString;
            
        }
        
    }
    
}
