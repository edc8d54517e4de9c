/*
 * Pluggable JSON back end: three parse overloads for string, reader and stream input, plus toJson
 * with optional pretty printing.
 */
package com.renrilia.json;

import com.renrilia.util.Configurable;

import java.io.InputStream;
import java.io.Reader;

/**
 * Pluggable JSON parser and serializer
 */
public interface JsonProvider extends Configurable{
    
    Object parse(String json);
    
    Object parse(Reader jsonReader);
    
    Object parse(InputStream jsonStream);
    
    String toJson(Object obj,boolean pretty);
    
}
