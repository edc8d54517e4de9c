/*
 * Checks reload decisions: given two ids and the currently loaded object, a reloader returns true
 * when the object must be loaded again. The default reloader comes from the shipped configuration.
 * A TimeToLive reloader is built from inline XML through the Inner loader.
 */
package com.renrilia.reload;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.load.Loadable;
import com.renrilia.reload.impl.Default;
import com.renrilia.reload.impl.TimeToLive;
import com.renrilia.reload.loader.Inner;
import com.renrilia.settings.Settings;
import com.renrilia.util.XmlTools;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

public class ReloadTest {

    /**
     * An anonymous Loadable whose timestamp is moved age milliseconds into the past, so it looks
     * that old to an age check.
     */
    static Loadable loadable(long age) {
        return new Loadable.Abstract() {
            {
                timestamp -= age;
            }

            @Override
            public String getId() {
                return "x";
            }
        };
    }

    @Test
    public void defaultReloaderFromShippedConfig() {
        Reloader reloader = ReloaderFactory.get().lookup(ReloaderFactory.DEFAULT_RELOADER);
        assertInstanceOf(Default.class, reloader);
        assertEquals("default", reloader.getId());
        Loadable fresh = loadable(0);
        assertFalse(reloader.reload("x", "d", fresh));
        // With nothing loaded yet, a load is needed.
        assertTrue(reloader.reload("x", "d", null));
        // An expiry one minute ahead is not yet due, while one set to the current time is.
        fresh.expire(System.currentTimeMillis() + 60000);
        assertFalse(reloader.reload("x", "d", fresh));
        fresh.expire(System.currentTimeMillis());
        assertTrue(reloader.reload("x", "d", fresh));
    }

    @Test
    public void timeToLive() throws Exception {
        String xml = "<reload><reloader id=\"ttl\" module=\"" + TimeToLive.class.getName()
                + "\" ttl=\"1\" timeunit=\"SECONDS\"/></reload>";
        Inner loader = new Inner();
        loader.configure(XmlTools.loadFromInputStream(new ByteArrayInputStream(xml.getBytes())).getDocumentElement(),
                Settings.get());
        Reloader ttl = loader.load("ttl", true);
        assertInstanceOf(TimeToLive.class, ttl);
        // Age 0 is within the TTL, while age 5000 ms exceeds it.
        assertFalse(ttl.reload("x", "d", loadable(0)));
        assertTrue(ttl.reload("x", "d", loadable(5000)));
        assertTrue(ttl.reload("x", "d", null));
    }
}
