/*
 * Serves http and https URIs, since ResourceFactory registers it under both, by issuing a GET and
 * returning the response stream, which the caller must close. Any IOException, including error
 * statuses raised by getInputStream, is logged and turned into null.
 */
package com.renrilia.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpResourceLoader implements ResourceLoader {

    protected static final Logger LOG = LoggerFactory.getLogger(HttpResourceLoader.class);

    @Override
    public InputStream load(URI uri, Object ctx) {
        try {
            URL url = uri.toURL();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(true);
            return conn.getInputStream();
        } catch (IOException e) {
            LOG.error("Can not load resource from uri,uri:{}", uri);
        }
        return null;
    }

    @Override
    public URL createURL(URI uri, Object ctx) {
        try {
            // Only converts the URI; no connection is opened here.
            return uri.toURL();
        } catch (MalformedURLException e) {
            LOG.error("Can not get url from uri,uri:{}", uri);
        }
        return null;
    }

    @Override
    public String getScheme() {
        return "http";
    }


}
