/*
 * Reloads when no object is loaded or its timestamp is older than a configured time-to-live.
 */
package com.renrilia.reload.impl;

import com.renrilia.load.Loadable;
import com.renrilia.reload.AbstractReloader;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.DateTools;

import java.util.concurrent.TimeUnit;

public class TimeToLive extends AbstractReloader {

    protected long ttl = 1800;

    @Override
    public boolean reload(String id, String domain, Loadable loadable) {
        return loadable == null || System.currentTimeMillis() - loadable.getTimestamp() > this.ttl;
    }

    @Override
    public void configure(Properties p) {
        super.configure(p);
        TimeUnit timeUnit = DateTools.fromName(PropertiesConstants.getString(p, "timeunit", TimeUnit.SECONDS.name(), true));
        // ttl is stored in milliseconds: ttl=30 with timeunit SECONDS gives 30000, so reload turns
        // true once more than 30000 ms have passed since the timestamp.
        this.ttl = timeUnit.toMillis(PropertiesConstants.getLong(p, "ttl", 0L, true));
    }


}
