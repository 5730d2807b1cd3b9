package com.base.trackingdata.storage.presistent;

import com.base.trackingdata.storage.presistent.config.PersistentLoader;

/**
 * The last tracker config received, as JSON.
 */
public class RemoteSDKConfig extends PersistentLoader {

    public RemoteSDKConfig(String name) {
        super(name);
    }
}
