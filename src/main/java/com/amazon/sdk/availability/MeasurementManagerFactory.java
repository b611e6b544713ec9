package com.amazon.sdk.availability;

/**
 * Hands out the one MeasurementManager of the process.
 */
public final class MeasurementManagerFactory {
    private static MeasurementManager manager;

    private MeasurementManagerFactory() {
    }

    public static synchronized MeasurementManager getMeasurementManager() {
        if (manager == null) {
            manager = new MeasurementManager();
        }
        return manager;
    }
}
