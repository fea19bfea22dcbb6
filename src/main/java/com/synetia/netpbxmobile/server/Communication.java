package com.synetia.netpbxmobile.server;

import android.content.Context;

/**
 * The SOAP requests of the screens. Requests are queued and sent one at a time on the session of
 * the last login.
 */
public interface Communication {

    /**
     * Queue a SOAP envelope; method is the name of the SOAP method in it.
     */
    void send(Context ctx, String body, String method, OnCommunicationEvent onCommunicationEvent);

    /**
     * True when there is a session to send on.
     */
    boolean cansend();

    /**
     * True after a logout until the next login.
     */
    boolean isLoggedOut();

    boolean isLoggingIn();

    /**
     * Requests queued or in progress.
     */
    int numberOfRequests();

    /**
     * Drop the requests that haven't been sent yet.
     */
    void removeQueuedCalls();

    /**
     * True while a request that creates, changes or deletes a forward is queued or in progress.
     */
    boolean isChangingOngoingForward();
}
