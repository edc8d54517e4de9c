/*
 * Turns YAML text into plain objects, and objects back into YAML text, with the yamlbeans reader
 * and writer, both using one config built when the provider is created. String and InputStream
 * input is wrapped as a Reader and passed to the Reader overload, which does the actual read. A
 * failed read is logged and gives null, while a failed write throws BaseException.
 */
package com.renrilia.yaml;

import com.renrilia.settings.Properties;
import com.renrilia.util.BaseException;
import com.renrilia.util.IOTools;
import com.esotericsoftware.yamlbeans.YamlConfig;
import com.esotericsoftware.yamlbeans.YamlException;
import com.esotericsoftware.yamlbeans.YamlReader;
import com.esotericsoftware.yamlbeans.YamlWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parse yaml using yamlbeans library.
 */
public class YamlBeansProvider implements YamlProvider {

    protected static final Logger LOG = LoggerFactory.getLogger(YamlBeansProvider.class);

    /**
     * Class tags are off for reading, so a tag in the document does not choose which Java type
     * gets built.
     */
    protected YamlConfig yamlConfig = newYamlConfig();

    private static YamlConfig newYamlConfig() {
        YamlConfig config = new YamlConfig();
        config.readConfig.setClassTags(false);
        return config;
    }

    @Override
    public void configure(Properties props) {
        // nothing to do.
    }

    @Override
    public Object parse(String yaml) {
        StringReader in = new StringReader(yaml);
        return parse(in);
    }

    @Override
    public Object parse(Reader in) {
        try (YamlReader reader = new YamlReader(in, yamlConfig);) {
            return reader.read();
        } catch (IOException e) {
            // Only the message is logged, not the stack trace.
            LOG.error("Failed to read object from yaml:{}", e.getMessage());
        }
        // Reached only when reading failed, so callers see null and the cause is only in the log.
        return null;
    }

    @Override
    public Object parse(InputStream yamlStream) {
        // No charset is given, so bytes are decoded with the platform default charset.
        InputStreamReader in = new InputStreamReader(yamlStream);
        try {
            return parse(in);
        } finally {
            // Runs whether parsing succeeded or not.
            IOTools.close(in);
        }
    }

    @Override
    public String toYaml(Object obj) {
        StringWriter out = new StringWriter(1024);
        YamlWriter writer = new YamlWriter(out, yamlConfig);
        try {
            writer.write(obj);
            // Closing the writer before reading out lets the finished output reach the
            // StringWriter.
            writer.close();
        } catch (YamlException e) {
            throw new BaseException("Failed to write object to yaml", e);
        }
        return out.toString();
    }
}
