package com.renrilia.tracing.propagation;

/**
 * <code>Codec</code>
 */
public interface Codec<T> extends Injector<T>, Extractor<T> {

}
