package com.base.trackingdata.storage.presistent;

import com.base.trackingdata.storage.presistent.config.PersistentLoader;

/**
 * The user id of the last login, sent with the next config request.
 */
public class LoginId extends PersistentLoader {

    public LoginId(String name) {
        super(name);
    }
}
