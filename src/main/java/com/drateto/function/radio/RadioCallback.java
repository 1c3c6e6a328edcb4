/*
 * Receives radio lookup results: description text, or station URL plus on-air flag.
 */
package com.drateto.function.radio;

public interface RadioCallback {

    void onDescriptionResult(String description);
    void onSettingsResult(String stationUrl, boolean isOnAir);
}
