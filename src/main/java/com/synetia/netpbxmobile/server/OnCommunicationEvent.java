package com.synetia.netpbxmobile.server;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Callbacks of one SOAP request sent through Communication.send.
 * onStart when the request is posted, onSuccessfulResponse with the body of a 2xx reply (an exception
 * thrown there is shown as an error toast by CommunicationAsyncImpl), onFailure with an error code
 * (ErrorCodes: 1 unexpected, 2 no connection, 3 server error, 6 login refused, 7 timeout).
 * CommunicationAsyncImpl counts how many times the request has been sent, a relogin resends it
 * only while the count is below 4.
 */
public interface OnCommunicationEvent {

    void onStart();

    void onSuccessfulResponse(String response) throws Exception;

    void onFailure(int errorCode);

    default void incrementNumberOfTries() {
        synchronized (Tries.COUNT) {
            Tries.COUNT.put(this, getNumberOfTries() + 1);
        }
    }

    default int getNumberOfTries() {
        synchronized (Tries.COUNT) {
            Integer tries = Tries.COUNT.get(this);
            return tries == null ? 0 : tries;
        }
    }

    /**
     * Number of sends per event; an event is forgotten together with its request.
     */
    final class Tries {
        private static final Map<OnCommunicationEvent, Integer> COUNT = new WeakHashMap<>();

        private Tries() {
        }
    }
}
