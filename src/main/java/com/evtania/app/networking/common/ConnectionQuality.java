package com.evtania.app.networking.common;

/**
 * Connection quality, judged from the measured bandwidth of finished requests.
 */
public enum ConnectionQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN
}
