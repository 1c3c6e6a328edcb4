package com.drateto.variable.object;

/**
 * The host of the radio player: starts/stops the radio service (state 0..3), and keeps whether a
 * station is on air (1) and its stream URL.
 */
public interface IRadioInterface
{
    void doRadioService(int state);

    void setRadioIsOnAir(int onAir);

    void setRadioStationUrl(String url);
}
