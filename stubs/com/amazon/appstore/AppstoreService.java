/*
 * Stand-in for the app store's licence and command service, which runs outside this program and
 * can't be had here: it refuses every licence request and every command.
 */
package com.amazon.appstore;

import java.util.Map;

public final class AppstoreService {
    static final String REFUSED = "refused: the app store service is not available";

    private AppstoreService() {
    }

    public static boolean verifyLicense(String packageName) {
        return false;
    }

    public static String execute(String commandName, Map<String, Object> properties) {
        return REFUSED;
    }
}
