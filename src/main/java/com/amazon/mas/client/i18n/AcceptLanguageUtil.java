package com.amazon.mas.client.i18n;

import java.util.Locale;

/**
 * Wrapper to get the language definition for the device.
 * 
 */
public final class AcceptLanguageUtil {

    private AcceptLanguageUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Lookup the language for the device.
     * 
     * @return String representation of the language selection for this device.
     */
    public static String getDeviceLanguage() {
        Locale locale = Locale.getDefault();
        // Underscores become hyphens, e.g. en_US becomes "en-US". A bare language such as "fr"
        // stays as is.
        return locale.toString().replace('_', '-');
    }
}
