/*
 * Declares poolClose plus registering and unregistering CloseAware callbacks for pooled objects.
 */
package com.renrilia.pool;

public interface PooledCloseable<O extends Pooled> {

    void poolClose();

    void register(CloseAware<O> aware);

    void unregister(CloseAware<O> aware);
}
