/*
 * Provides a Pool that keeps nothing: every borrow builds a fresh object through createObject(id,
 * timeout), and every return closes that object whatever the error flag says. Because no object is
 * retained, close has nothing to release.
 */
package com.renrilia.pool.impl;

import com.renrilia.pool.CloseAware;
import com.renrilia.pool.Pool;
import com.renrilia.pool.Pooled;
import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.IOTools;

import org.w3c.dom.Element;

public abstract class Factory<O extends Pooled> implements Pool<O>, CloseAware<O> {


    protected abstract O createObject(int id, int timeout);

    @Override
    public void configure(Element e, Properties p) {
        XmlElementProperties props = new XmlElementProperties(e, p);
        configure(props);
    }

    @Override
    public void close() {
        ;
    }

    @Override
    public void closeObject(O pooled) {
        // A null return is ignored; IOTools.close does the actual closing.
        if (pooled != null) {
            IOTools.close(pooled);
        }
    }

    @Override
    public O borrowObject(int id, int timeout) {
        return createObject(id, timeout);
    }

    @Override
    public void returnObject(O pooled, boolean error) {
        closeObject(pooled);
    }


}
