/*
 * Unchecked exception; LoadDocThread hands a new instance to the failure callback instead of
 * throwing it.
 */
package com.evtania.app.office.wps;

/**
 * 当OfficeService尚未就绪时抛出的异常。
 */
public class ServiceNotReadyException extends RuntimeException {

    public ServiceNotReadyException() {
        super();
    }

    public ServiceNotReadyException(String message) {
        super(message);
    }

}
