package com.pridatra.catchtoy;

/**
 * A server answer that could not be read.
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
