/*
 * Changes one config value on the ApiServer, then clears the UcmManager singleton through
 * reflection so the next getInstance builds a fresh one that loads config again. It polls until
 * the new value is seen.
 */
package com.evvenix.corelib;

import static org.junit.Assert.assertEquals;

import com.evvenix.module.user.UserStandIn;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.lib.ucm.UcmManager;

import java.lang.reflect.Field;

/** Changes a remote config value on the API stand-in and has the app load the config again. */
public final class RemoteConfig {

    public static void set(ApiServer server, String key, String value) throws Exception {
        server.setConfig(key, value);
        Field instance = UcmManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The wait ends only once the reloaded manager returns exactly the new value, so a caller
        // can read it right after set returns.
        UserStandIn.waitUntil(() -> value.equals(UcmManager.getInstance().getConfig(key)));
        assertEquals(value, UcmManager.getInstance().getConfig(key));
    }
}
