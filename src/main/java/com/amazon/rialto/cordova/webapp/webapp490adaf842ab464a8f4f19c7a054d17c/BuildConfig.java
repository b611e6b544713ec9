package com.amazon.rialto.cordova.webapp.webapp490adaf842ab464a8f4f19c7a054d17c;

/**
 * Automatically generated build configuration class for this app.
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;

}
