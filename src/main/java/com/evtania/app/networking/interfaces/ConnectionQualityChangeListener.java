package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.common.ConnectionQuality;

/**
 * Told when the measured connection quality changes; bandwidth in kbit/s.
 */
public interface ConnectionQualityChangeListener {
    void onChange(ConnectionQuality currentConnectionQuality, int currentBandwidth);
}
