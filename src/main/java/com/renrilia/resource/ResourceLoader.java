/*
 * Per-scheme strategy that ResourceFactory uses to open a URI as a stream or URL.
 */
package com.renrilia.resource;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

public interface ResourceLoader {

    InputStream load(URI uri, Object ctx);

    URL createURL(URI uri, Object ctx);

    String getScheme();

}
