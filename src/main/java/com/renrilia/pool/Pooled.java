/*
 * Marks objects a Pool can hand out; each one is AutoCloseable.
 */
package com.renrilia.pool;

public interface Pooled extends AutoCloseable {

}
