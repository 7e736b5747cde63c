package com.evtania.app.networking.interfaces;

/**
 * Told once per finished request: time taken, bytes sent and received, and whether the reply came
 * from a cache.
 */
public interface AnalyticsListener {
    void onReceived(long timeTakenInMillis, long bytesSentCount, long bytesReceivedCount, boolean isFromCache);
}
