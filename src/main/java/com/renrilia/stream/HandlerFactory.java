package com.renrilia.stream;

import com.renrilia.util.Factory;

/**
 * <p>Factory of handlers.</p>
 *
 */
public class HandlerFactory<D extends Flowable> extends Factory<Handler<D>> {

}
