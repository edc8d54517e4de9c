package com.renrilia.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceFactory {

    protected static final Logger LOG = LoggerFactory.getLogger(ResourceFactory.class);

    protected static Pattern pattern = Pattern.compile("(\\w+):\\/\\/(.+)");

    protected static Map<String, ResourceLoader> loaders = new ConcurrentHashMap<>();

    /**
     * Can be overridden through the renrilia.resource.path system property, which is read once
     * when the class loads.
     */
    protected static final String DFT_RESOURCE_HOME = System.getProperty("renrilia.resource.path", "java:///com/renrilia/conf");

    static {
        // java and classpath share one loader, file is taken from getScheme, and http and https
        // share another; any other scheme gets no loader.
        registerLoader(new JavaResourceLoader(), "java", "classpath");
        registerLoader(new FileResourceLoader());
        registerLoader(new HttpResourceLoader(), "http", "https");
    }


    public static boolean isUriPath(String path) {
        return pattern.matcher(path).find();
    }

    public static String getResourcePath(String path) {
        return String.format("%s%s", DFT_RESOURCE_HOME, path);
    }

    private URI parseURI(String path) {
        URI uri = null;
        try {
            uri = new URI(path);
        } catch (URISyntaxException e) {
            LOG.error("Can not parse resource uri, path: {}", path);
        }
        return uri;
    }

    /**
     * Exceptions from master propagate only when secondary is empty. Otherwise they are logged and
     * secondary is tried, as it also is when master yields null. Errors while loading secondary
     * are not caught.
     */
    public InputStream load(String master, String secondary, Object ctx) {
        InputStream in = null;
        try {
            in = load(master, ctx);
        } catch (Exception ex) {
            if (!StringUtils.isNotEmpty(secondary)) {
                throw ex;
            }
            LOG.error("Can not load resource, path: {}", master, ex);
        }
        if (in == null && StringUtils.isNotEmpty(secondary)) {
            LOG.info("Try secondary location... path: {}", secondary);
            in = load(secondary, ctx);
        }
        return in;
    }

    public InputStream load(String path, Object ctx) {
        // Local paths are opened directly here rather than through the file loader.
        if (!isUriPath(path)) {
            try {
                return new FileInputStream(path);
            } catch (FileNotFoundException e) {
                LOG.error("Can not open resource file, path: {}", path);
                return null;
            }
        } else {
            URI uri = parseURI(path);
            if (uri == null) {
                return null;
            }
            String scheme = uri.getScheme();
            // An unregistered scheme falls through to a null result.
            ResourceLoader loader = getLoader(scheme);
            if (loader != null) {
                return loader.load(uri, ctx);
            }
        }
        return null;
    }

    public URL createURL(String path, Object ctx) {
        if (isUriPath(path)) {
            URI uri = parseURI(path);
            if (uri != null) {
                String scheme = uri.getScheme();
                ResourceLoader loader = getLoader(scheme);
                if (loader != null) {
                    return loader.createURL(uri, ctx);
                }
            }

        } else {
            File file = new File(path);
            // Rejects missing, unreadable and non-regular files up front, so only a usable file
            // gets a URL.
            if (!file.exists() || !file.canRead() || !file.isFile()) {
                LOG.error("File does not exist or can not read or is not a file, path: {}", path);
                return null;
            }
            try {
                return file.toURI().toURL();
            } catch (MalformedURLException e) {
                LOG.error("Can not get url, path: {}", path);
                return null;
            }
        }
        return null;
    }

    protected ResourceLoader getLoader(String scheme) {
        return loaders.get(scheme);
    }

    /**
     * Null loaders and empty scheme names are skipped; a later registration for the same scheme
     * replaces the earlier one.
     */
    protected static void registerLoader(ResourceLoader loader, String... schemes) {
        if (loader != null) {
            for (String scheme : schemes) {
                if (StringUtils.isNotEmpty(scheme)) {
                    loaders.put(scheme, loader);
                }
            }
        }
    }

    protected static void registerLoader(ResourceLoader loader) {
        if (loader != null) {
            loaders.put(loader.getScheme(), loader);
        }
    }

    protected static void removeLoader(String scheme) {
        loaders.remove(scheme);
    }

}
