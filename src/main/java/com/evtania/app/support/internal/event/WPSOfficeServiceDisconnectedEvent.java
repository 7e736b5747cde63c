/*
 * Marker event with no state and no Parcelable support; only its type matters.
 */
package com.evtania.app.support.internal.event;

public class WPSOfficeServiceDisconnectedEvent {
    public WPSOfficeServiceDisconnectedEvent() {
        // default ctor
    }
}
