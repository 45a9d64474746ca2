package com.nokia.maps.common;

/**
 * A failed service request. Code 2 is an HTTP status other than 200.
 */
public class ServiceError extends Exception {

    private final int code;

    public ServiceError(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
