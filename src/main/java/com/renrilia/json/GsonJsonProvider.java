/*
 * Adapts Gson to JsonProvider. configure builds two Gson instances from one builder: a compact one
 * used for all parsing and for plain output, and a pretty-printing one used only when toJson is
 * asked for pretty output. configure must run before any other method, because both fields start
 * out null.
 */
package com.renrilia.json;

import com.renrilia.settings.Properties;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jayway.jsonpath.InvalidJsonException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class GsonJsonProvider implements JsonProvider {
  
    private Gson gson = null;
    
    private Gson prettyGson = null;
    
    @Override
    public void configure(Properties props) {
        
        GsonBuilder builder = new GsonBuilder();
        
        // This instance is created before setPrettyPrinting is called on the shared builder, so it
        // stays compact; swapping the two lines would make both instances pretty.
        this.gson = builder.create();
        
        this.prettyGson = builder.setPrettyPrinting().create();
        
    }

    @Override
    public Object parse(String json) {
        try {
            return gson.fromJson(json, Object.class);
        }
        catch(Exception e){
            // Every exception from Gson, whatever its type, reaches the caller as
            // InvalidJsonException.
            throw new InvalidJsonException(e);
        }
    }

    @Override
    public Object parse(Reader jsonReader) throws InvalidJsonException {
        try {
            return gson.fromJson(jsonReader, Object.class);
        }catch(Exception e){
            throw new InvalidJsonException(e);
        }
    }

    @Override
    public Object parse(InputStream jsonStream) throws InvalidJsonException {
        try {
            return gson.fromJson(new InputStreamReader(jsonStream), Object.class);
        }catch(Exception e){
            throw new InvalidJsonException(e);
        }
    }

    @Override
    public String toJson(Object obj, boolean pretty) {
        if(pretty){
            return prettyGson.toJson(obj);
        }
        else{
            return gson.toJson(obj);
        }
    }

}
