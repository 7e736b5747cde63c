/*
 * Names two device manufacturer constants and declares no fields or methods.
 */
package com.evtania.app.support;

public enum DeviceManufacturer {

    HUAWEI, UNIVERSE

}
