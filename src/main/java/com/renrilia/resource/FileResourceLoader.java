/*
 * Serves the file scheme: load opens the URI's path component as a local file, and createURL
 * converts the URI directly. Failures are logged and reported as null rather than thrown.
 */
package com.renrilia.resource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileResourceLoader implements ResourceLoader {

    protected static final Logger LOG = LoggerFactory.getLogger(FileResourceLoader.class);

    @Override
    public InputStream load(URI uri, Object ctx) {
        return load(uri.getPath());
    }

    @Override
    public URL createURL(URI uri, Object ctx) {
        try {
            return uri.toURL();
        } catch (MalformedURLException e) {
            LOG.error("Can not get url from uri, uri: {}", uri);
            return null;
        }
    }

    @Override
    public String getScheme() {
        return "file";
    }


    protected InputStream load(String path) {
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            LOG.error("Can not open resource file, path: {}", path);
            return null;
        }
    }
}
