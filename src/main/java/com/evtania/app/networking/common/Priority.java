package com.evtania.app.networking.common;

/**
 * Request priority. Higher priorities are started first when requests are waiting for a thread.
 */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
