/*
 * Unchecked exception that signals a cancellation, with the usual RuntimeException constructors so
 * callers can pass a message, a cause or both.
 */
package com.evtania.app.support.exceptions;

public class UserCanceledException extends RuntimeException {
    public UserCanceledException() {}
    public UserCanceledException(String message) {
        super(message);
    }

    public UserCanceledException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserCanceledException(Throwable cause) {
        super(cause);
    }

    /**
     * Passes the flags straight to RuntimeException; writableStackTrace set to false skips
     * capturing the stack.
     */
    public UserCanceledException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
