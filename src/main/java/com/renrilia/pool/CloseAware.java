package com.renrilia.pool;

/**
 * ClassName: CloseAware <br/>
 *
 */
public interface CloseAware<O> {
    /**
     * Receives an object its owner is done with; implementations may ignore it.
     */
    void closeObject(O pooled);
}
