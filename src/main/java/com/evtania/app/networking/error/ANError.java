package com.evtania.app.networking.error;

/**
 * A failed request: the HTTP status (0 when no response came), the kind of failure
 * ("connectionError", "responseFromServerError", "parseError", "requestCancelledError") and the
 * server's reply body, if any.
 */
public class ANError extends Exception {

    private final int errorCode;
    private final String errorDetail;
    private final String errorBody;

    public ANError(int errorCode, String errorDetail, String errorBody, Throwable cause) {
        super(errorDetail + (errorCode != 0 ? " (" + errorCode + ")" : ""), cause);
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    /**
     * @return HTTP status code, 0 when the server gave none
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
