/*
 * Unchecked exception, with or without a message, for an OfficeService connection that is not in
 * place.
 */
package com.evtania.app.office.wps;

/**
 * 当OfficeService没有连接上时抛出的异常。
 */
public class ServiceDisconnectedException extends RuntimeException {

    public ServiceDisconnectedException() {
        super();
    }

    public ServiceDisconnectedException(String message) {
        super(message);
    }

}
