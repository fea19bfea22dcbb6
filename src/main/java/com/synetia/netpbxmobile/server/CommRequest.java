package com.synetia.netpbxmobile.server;

import android.content.Context;

/**
 * One SOAP request waiting in CommunicationImpl's queue: its id, the context it is sent with,
 * the envelope, the method name and the callbacks.
 */
public class CommRequest {
    private final int id;
    private final Context ctx;
    private final String body;
    private final String method;
    private final OnCommunicationEvent onCommunicationEvent;

    public CommRequest(int id, Context ctx, String body, String method, OnCommunicationEvent onCommunicationEvent) {
        this.id = id;
        this.ctx = ctx;
        this.body = body;
        this.method = method;
        this.onCommunicationEvent = onCommunicationEvent;
    }

    public int getId() {
        return id;
    }

    public Context getCtx() {
        return ctx;
    }

    public String getBody() {
        return body;
    }

    public String getMethod() {
        return method;
    }

    public OnCommunicationEvent getOnCommunicationEvent() {
        return onCommunicationEvent;
    }
}
