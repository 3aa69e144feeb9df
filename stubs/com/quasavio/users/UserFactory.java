package com.quasavio.users;

import com.quasavio.kanaha.util.exception.CryptoException;

/**
 * STAND-IN for the product's user factory, which read the internal user's name
 * and (encrypted) password from the user registry. The embedded JMS broker does
 * not authenticate, so these are fixed values.
 */
public class UserFactory {

    public static String getInternalUsername() {
        return "deployment-engine";
    }

    public static String getInternalPassword() throws CryptoException {
        return "";
    }
}
