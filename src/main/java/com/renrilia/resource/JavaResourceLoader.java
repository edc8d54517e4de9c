/*
 * Serves java and classpath URIs from the class path. The URI path is resolved with
 * Class.getResourceAsStream or getResource against an anchor class.
 */
package com.renrilia.resource;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class JavaResourceLoader implements ResourceLoader {

    @Override
    public InputStream load(URI uri, Object ctx) {
        Class<?> clazz = getCurrentClass(uri);
        return clazz.getResourceAsStream(uri.getPath());
    }

    protected Class<?> getCurrentClass(URI uri) {
        String className = uri.getFragment();
        if (StringUtils.isEmpty(className)) {
            className = uri.getQuery();
        }
        if (StringUtils.isEmpty(className)) {
            return getClass();
        }
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            return cl.loadClass(className);
        } catch (ClassNotFoundException e) {
            return getClass();
        }

    }

    @Override
    public URL createURL(URI uri, Object ctx) {
        Class<?> clazz = getCurrentClass(uri);
        return clazz.getResource(uri.getPath());
    }

    @Override
    public String getScheme() {
        return "java";
    }



}
