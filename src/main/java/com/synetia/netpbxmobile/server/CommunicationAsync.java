package com.synetia.netpbxmobile.server;

import android.content.Context;
import android.os.Handler;

import com.synetia.netpbxmobile.activities.MiActivity;

/**
 * The SOAP transport: posts envelopes on the session cookies, logs in and relogs in, and remembers
 * when each method was last sent.
 */
public interface CommunicationAsync {

    void cancelOngoingRequest(Context ctx);

    void reset(Context ctx);

    void send(CommRequest r);

    void fakeSend(String requestMethod);

    void send(int id, Context ctx, String body, String methodRequest, int requestId,
              OnCommunicationEvent onCommunicationEvent);

    boolean loggedInShortMomentAgo();

    boolean changedPresenceShortMomentAgo();

    boolean isRefreshingCallHistoryListsNeeded();

    boolean isRefreshingGroupHistoryListsNeeded();

    boolean isRefreshingContactListsNeeded();

    void setMiActivityForLoginProgressDialog(MiActivity activity);

    MiActivity getMiActivityForLoginProgressDialog();

    void login(Context ctx, Handler handler, String loginData, String server);

    boolean hasCookie(Context ctx);
}
