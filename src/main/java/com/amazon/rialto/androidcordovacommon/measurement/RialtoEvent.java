/*
 * Contract that an event meets to be sent as a measurement.
 */
package com.amazon.rialto.androidcordovacommon.measurement;

public interface RialtoEvent {
    String getMeasurementMetadata();

    String getMeasurementMetadataKey();

    String getMeasurementName();

    Integer getMeasurementValueNumber();

    Boolean hasMetadata();
}
