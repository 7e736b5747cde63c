/*
 * Unchecked exception for an initialization failure, with an optional message and cause; callers
 * need not declare it.
 */
package com.evtania.app.support.exceptions;

public class SDKInitializeFailed extends RuntimeException {
    public SDKInitializeFailed() {}

    public SDKInitializeFailed(String message) {
        super(message);
    }

    public SDKInitializeFailed(String message, Throwable cause) {
        super(message, cause);
    }
}
