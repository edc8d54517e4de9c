/*
 * Chooses a YamlProvider when configured and sends string parsing and serializing to it. The class
 * name comes from "http.yaml.provider" and defaults to YamlBeansProvider; any error while creating
 * it falls back to YamlBeansProvider.
 */
package com.renrilia.yaml;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.Configurable;
import com.renrilia.util.Factory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Categories: Yaml parser.
 */
public class YamlFactory implements Configurable {

    protected static final Logger LOG = LoggerFactory.getLogger(YamlFactory.class);
    /**
     * Stays null until configure runs, so configure must be called before the two conversion
     * methods.
     */
    protected YamlProvider provider = null;

    @Override
    public void configure(Properties props) {
        String module = PropertiesConstants.getString(props, "http.yaml.provider", 
                YamlBeansProvider.class.getName());
        Factory<YamlProvider> f = new Factory<>();
        try{
          provider = f.newInstance(module, props);
        }catch(Exception ex){
          // The fallback gets the same props, like the provider it replaces.
          provider = new YamlBeansProvider();
          provider.configure(props);
          LOG.warn("Can not create instance of {}", module);
          LOG.warn("Using default: {}", provider.getClass().getName());
        }
    }

    public Object fromYamlString(String yamlString) {
        return provider.parse(yamlString);
    }

    public String toYamlString(Object yamlObj) {
        return provider.toYaml(yamlObj);
    }
}
