package com.synetia.netpbxmobile.server;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.MiActivity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Queue of the SOAP requests of the screens. The requests are sent one at a time through
 * CommunicationAsyncImpl (its http client has a single connection) and wait while a login runs.
 * State and progress of the requests are shown on the activity set as progress callback.
 */
public class CommunicationImpl implements Communication {
    /**
     * A request or login with no answer after this long is given up; the request fails with 7 (timeout).
     */
    private static final int TIMEOUT_LIMIT = 2 * CommunicationAsyncImpl.TIMEOUT;

    /**
     * Methods that create, change or delete a forward.
     */
    private static final List<String> FORWARD_CHANGING_METHODS = Arrays.asList("CreateForwardInfoFromNow",
            "CreateForwardInfo", "UpdateForwardInfo", "ProcessRecurringForwardInfo", "DeleteForwardInfo",
            "DeleteNextOccurenceForwardInfo");

    private static CommunicationImpl communicationImpl;

    private final String TAG = MiApplication.TAG;
    private String className = getClass().getSimpleName();

    private final LinkedList<CommRequest> queuedRequests = new LinkedList<>();
    private CommRequest ongoingRequest = null;
    private int lastRequestId = 0;
    private DateTime lastSendTime = DateTime.now();
    private boolean isLoggingIn = false;
    private DateTime loginStartTime = null;
    private boolean isLoggedOut = false;
    private MiActivity progressCallback = null;

    private CommunicationImpl() {
    }

    public static CommunicationImpl getInstance() {
        if (communicationImpl == null) {
            communicationImpl = new CommunicationImpl();
        }
        return communicationImpl;
    }

    @Override
    public void send(Context ctx, String body, String method, OnCommunicationEvent onCommunicationEvent) {
        synchronized (this) {
            lastRequestId++;
            queuedRequests.add(new CommRequest(lastRequestId, ctx, body, method, onCommunicationEvent));
            Log.d(TAG, className + " queued request id:" + lastRequestId + " method:" + method);
        }
        sendNextRequest();
    }

    /**
     * Send the first queued request, unless a request is in progress or a login runs.
     */
    private void sendNextRequest() {
        CommRequest next;
        synchronized (this) {
            if (ongoingRequest != null || isLoggingIn || queuedRequests.isEmpty()) {
                return;
            }
            next = queuedRequests.removeFirst();
            ongoingRequest = next;
            lastSendTime = DateTime.now();
        }
        CommunicationAsyncImpl.getInstance().send(next);
    }

    /**
     * Called by CommunicationAsyncImpl when the request has been answered or has failed.
     */
    public void requestFinished(int requestId) {
        synchronized (this) {
            if (ongoingRequest != null && ongoingRequest.getId() == requestId) {
                ongoingRequest = null;
            } else {
                Log.d(TAG, className + " request id:" + requestId + " was no longer in progress");
            }
        }
        sendNextRequest();
    }

    public void login(Context ctx, Handler handler, String loginData, String server) {
        synchronized (this) {
            isLoggingIn = true;
            isLoggedOut = false;
            loginStartTime = DateTime.now();
        }
        CommunicationAsyncImpl.getInstance().login(ctx, handler, loginData, server);
    }

    public synchronized void loginFailed() {
        Log.d(TAG, className + " login failed");
        isLoggingIn = false;
    }

    /**
     * The login has been answered; the queued requests go out on the new session.
     */
    public void loginFinished() {
        synchronized (this) {
            isLoggingIn = false;
        }
        sendNextRequest();
    }

    /**
     * Gives up a request (or login) that has had no answer within the time limit. Called every few seconds.
     */
    public void checkTimeoutLimit(Context ctx) {
        CommRequest timedOutRequest = null;
        synchronized (this) {
            DateTime limit = DateTime.now().minusMillis(TIMEOUT_LIMIT);
            if (isLoggingIn && loginStartTime.isBefore(limit)) {
                Log.w(TAG, className + " login got no answer since:" + loginStartTime);
                isLoggingIn = false;
            }
            if (ongoingRequest != null && lastSendTime.isBefore(limit)) {
                timedOutRequest = ongoingRequest;
                ongoingRequest = null;
            }
        }

        if (timedOutRequest != null) {
            Log.w(TAG, className + " request id:" + timedOutRequest.getId() + " method:" + timedOutRequest.getMethod()
                    + " got no answer since:" + lastSendTime);
            Context requestCtx = timedOutRequest.getCtx() != null ? timedOutRequest.getCtx() : ctx;
            CommunicationAsyncImpl.getInstance().cancelOngoingRequest(requestCtx);
            timedOutRequest.getOnCommunicationEvent().onFailure(7);
            updateState(R.string.state_failed);
        }

        sendNextRequest();
    }

    public synchronized void updateLastSendTimeToNow() {
        lastSendTime = DateTime.now();
    }

    /**
     * Show the state of the communication (R.string.state_...) on the progress callback.
     */
    public void updateState(int stringResId) {
        MiActivity activity = progressCallback;
        if (activity != null) {
            activity.updateState(stringResId, String.valueOf(numberOfRequests()));
        }
    }

    public void updateProgress(long bytesWritten, long totalSize) {
        MiActivity activity = progressCallback;
        if (activity != null) {
            activity.updateProgress((int) bytesWritten, (int) totalSize, String.valueOf(numberOfRequests()));
        }
    }

    /**
     * The activity that shows state and progress, null when none is resumed.
     */
    public void setProgressCallback(MiActivity activity) {
        progressCallback = activity;
    }

    public void setMiActivityForLoginProgressDialog(MiActivity activity) {
        CommunicationAsyncImpl.getInstance().setMiActivityForLoginProgressDialog(activity);
    }

    /**
     * Forget all requests and the login state. Called when CommunicationAsyncImpl is reset (logout).
     */
    public synchronized void reset() {
        Log.d(TAG, className + " reset");
        queuedRequests.clear();
        ongoingRequest = null;
        isLoggingIn = false;
        isLoggedOut = true;
    }

    @Override
    public boolean cansend() {
        return CommunicationAsyncImpl.getInstance().hasCookie(null);
    }

    @Override
    public synchronized boolean isLoggedOut() {
        return isLoggedOut;
    }

    @Override
    public synchronized boolean isLoggingIn() {
        return isLoggingIn;
    }

    /**
     * Queued requests, the one in progress and a running login.
     */
    @Override
    public synchronized int numberOfRequests() {
        return queuedRequests.size() + (ongoingRequest != null ? 1 : 0) + (isLoggingIn ? 1 : 0);
    }

    @Override
    public synchronized void removeQueuedCalls() {
        Log.d(TAG, className + " removing " + queuedRequests.size() + " queued requests");
        queuedRequests.clear();
    }

    @Override
    public synchronized boolean isChangingOngoingForward() {
        if (ongoingRequest != null && FORWARD_CHANGING_METHODS.contains(ongoingRequest.getMethod())) {
            return true;
        }
        for (CommRequest r : queuedRequests) {
            if (FORWARD_CHANGING_METHODS.contains(r.getMethod())) {
                return true;
            }
        }
        return false;
    }
}
