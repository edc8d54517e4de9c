/*
 * Rate-limiting contract that grants permits at once or within a timeout, with a default for a
 * single permit, and reports its state.
 */
package com.renrilia.util.concurrent;

import com.renrilia.util.Reportable;

import java.util.concurrent.TimeUnit;

public interface Limiter extends Reportable {
    default boolean tryAcquire() {
        return tryAcquire(1);
    }

    public boolean tryAcquire(int permits);

    public boolean tryAcquire(int permits, long timeout, TimeUnit timeUnit);
}
