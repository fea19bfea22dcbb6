package com.synetia.netpbxmobile.exception;

/**
 * Thrown when a SOAP reply says the session is not authenticated.
 */
public class NotLoggedInException extends Exception {
    public NotLoggedInException(String message) {
        super(message);
    }
}
