package com.evtania.app.vm;

/**
 * How a licence was activated, as the licence server reports it.
 */
public enum ActivationType {
    ONLINE,
    OFFLINE,
    UNKNOWN
}
