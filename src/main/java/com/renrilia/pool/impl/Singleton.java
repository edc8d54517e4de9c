/*
 * Provides a Pool that shares one lazily created object among all borrowers and ignores id and
 * timeout. Returns and closeObject do nothing, so the object stays open between borrowers. Only
 * close shuts it and clears the field, after which the next borrow builds a new one.
 */
package com.renrilia.pool.impl;

import com.renrilia.pool.CloseAware;
import com.renrilia.pool.Pool;
import com.renrilia.pool.Pooled;
import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.IOTools;

import java.util.concurrent.locks.ReentrantLock;

import org.w3c.dom.Element;

public abstract class Singleton<O extends Pooled> implements Pool<O>, CloseAware<O> {

    /**
     * Volatile so the unlocked null check in borrowObject sees an instance published by another
     * thread.
     */
    protected volatile O instance = null;

    protected ReentrantLock lock = new ReentrantLock();

    protected abstract O createObject();

    @Override
    public void configure(Element e, Properties p) {
        XmlElementProperties props = new XmlElementProperties(e, p);
        configure(props);
    }

    @Override
    public void close() {
        if (this.instance != null) {
            IOTools.close(this.instance);
            this.instance = null;
        }
    }

    @Override
    public void closeObject(O pooled) {
        ;
    }

    @Override
    public O borrowObject(int id, int timeout) {
        if (this.instance == null) {
            lock.lock();
            try {
                // another thread may have created it while we waited for the lock
                if (this.instance == null) {
                    this.instance = createObject();
                }
            } finally {
                lock.unlock();
            }

        }
        return this.instance;
    }

    @Override
    public void returnObject(O pooled, boolean error) {
        ;
    }


}
