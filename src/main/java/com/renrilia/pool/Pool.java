/*
 * Contract for pools that lend objects by id with a timeout and take them back with an error flag;
 * pools are also configurable, closeable and reportable.
 */
package com.renrilia.pool;

import com.renrilia.util.Configurable;
import com.renrilia.util.Reportable;
import com.renrilia.util.XMLConfigurable;

public interface Pool<O extends Pooled> extends Configurable, XMLConfigurable, AutoCloseable, Reportable {

    O borrowObject(int id, int timeout);

    void returnObject(O pooled, boolean error);
}
