/*
 * Decides, for an id, domain and loaded object, whether that object needs reloading.
 */
package com.renrilia.reload;

import com.renrilia.load.Loadable;

/**
 * ClassName: Reloader <br/>
 *
 */
public interface Reloader extends Loadable {

    boolean reload(String id, String domain, Loadable loadable);

}
