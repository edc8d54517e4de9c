/*
 * Sinkable loader whose own lookup returns null for every id, so it supplies no filter itself.
 */
package com.renrilia.textfilter.loader;

import com.renrilia.load.impl.SinkableLoader;
import com.renrilia.textfilter.TextFilter;

public class Sinkable extends SinkableLoader<TextFilter> {
    protected TextFilter loadFromSelf(String id,boolean cacheAllowed){
        return null;
    }
}
