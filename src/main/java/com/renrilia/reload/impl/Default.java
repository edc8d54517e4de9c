/*
 * Reloads when no object is loaded yet or the object reports itself expired at the current time.
 */
package com.renrilia.reload.impl;

import com.renrilia.load.Loadable;
import com.renrilia.reload.AbstractReloader;

public class Default extends AbstractReloader {

    @Override
    public boolean reload(String id, String domain, Loadable loadable) {
        return loadable == null || loadable.isExpired(System.currentTimeMillis());
    }

}
