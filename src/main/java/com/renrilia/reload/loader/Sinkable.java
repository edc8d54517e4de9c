/*
 * A SinkableLoader for Reloaders whose loadFromSelf yields null for every id, so it contributes no
 * reloader of its own.
 */
package com.renrilia.reload.loader;

import com.renrilia.load.impl.SinkableLoader;
import com.renrilia.reload.Reloader;

/**
 * ClassName: Sinkable <br/>
 */
public class Sinkable extends SinkableLoader<Reloader> {


    @Override
    protected Reloader loadFromSelf(String id, boolean cacheAllowed) {
        return null;
    }

}
