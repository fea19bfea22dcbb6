package com.synetia.netpbxmobile.exception;

/**
 * Thrown when the server answers with a fault or a reply that lacks what the parser needs.
 */
public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
