/*
 * Contract for reading YAML from a string, reader or stream and writing objects as YAML text.
 */
package com.renrilia.yaml;

import com.renrilia.util.Configurable;

import java.io.InputStream;
import java.io.Reader;

public interface YamlProvider extends Configurable{

    Object parse(String yaml);
    Object parse(Reader in);
    Object parse(InputStream yamlStream);    
    public String toYaml(Object obj);
}
