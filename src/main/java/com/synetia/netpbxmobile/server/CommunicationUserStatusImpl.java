package com.synetia.netpbxmobile.server;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.UserStateInfo;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.utils.BroadcastMessage;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Polls the server for changes of the users' states (forwards, instant messages, presence, calls)
 * on its own http client with a copy of the session cookies of the last login, so a waiting poll
 * doesn't hold up the requests of CommunicationImpl.
 * Each answer is sent as one USER_STATE_UPDATE broadcast per change, or USER_STATE_FINISHED when
 * nothing changed; the receiving activity calls resend() for the next poll while it is resumed.
 */
public class CommunicationUserStatusImpl {
    private static final String URL_NETPBX_SERVICE = "http://%s/Portal/WebService/NetpbxServices.asmx";
    private static final String URL_NETPBX_SERVICE_WITHOUT_HTTP = "%s/Portal/WebService/NetpbxServices.asmx";
    private static final String METHOD = "GetUserStateUpdates";
    /**
     * Seconds the server may hold a poll before answering, below the client's timeout.
     */
    private static final int WAIT_SECONDS = 10;
    /**
     * Wait before the next poll after a failed one.
     */
    private static final int RETRY_DELAY = 10000;
    private static CommunicationUserStatusImpl communicationUserStatusImpl;

    private final AsyncHttpClient client = new AsyncHttpClient();
    private final Handler retryHandler = new Handler(Looper.getMainLooper());
    private final String TAG = MiApplication.TAG;
    private String className = getClass().getSimpleName();
    private CookieStore cookieStore = null;
    /**
     * Sequence number of the last state the server reported; -1 asks for the current one.
     */
    private int lastSequence = -1;
    private boolean isRequesting = false;
    /**
     * Counts resets, so an answer to a poll sent before a reset is dropped.
     */
    private int generation = 0;

    private CommunicationUserStatusImpl() {
        client.setMaxRetriesAndTimeout(0, CommunicationAsyncImpl.TIMEOUT);
        client.setTimeout(CommunicationAsyncImpl.TIMEOUT);
    }

    public static CommunicationUserStatusImpl getInstance() {
        if (communicationUserStatusImpl == null) {
            communicationUserStatusImpl = new CommunicationUserStatusImpl();
        }
        return communicationUserStatusImpl;
    }

    /**
     * Takes a copy of the session cookies after a login.
     */
    public synchronized void setCookieStore(Context ctx, CookieStore loginCookieStore) {
        BasicCookieStore copy = new BasicCookieStore();
        if (loginCookieStore != null) {
            for (Cookie cookie : loginCookieStore.getCookies()) {
                copy.addCookie(cookie);
            }
        }
        Log.d(TAG, className + " got cookies:" + copy.getCookies().size());
        cookieStore = copy;
        client.setCookieStore(copy);
    }

    /**
     * Start polling, unless a poll is already waiting for its answer.
     */
    public void sendUserStatusUpdateRequest(Context ctx) {
        send(ctx);
    }

    /**
     * The next poll, after a broadcast has been handled.
     */
    public void resend(Context ctx) {
        send(ctx);
    }

    public synchronized void reset(Context ctx) {
        Log.d(TAG, className + " reset");
        generation++;
        retryHandler.removeCallbacksAndMessages(null);
        client.cancelRequests(ctx.getApplicationContext(), true);
        client.setCookieStore(null);
        cookieStore = null;
        lastSequence = -1;
        isRequesting = false;
    }

    private synchronized void send(Context context) {
        if (isRequesting) {
            Log.d(TAG, className + " a poll is already waiting");
            return;
        }
        if (cookieStore == null) {
            Log.d(TAG, className + " not logged in, no poll");
            return;
        }

        final Context ctx = context.getApplicationContext();
        String server = MiPreferences.getSharedPreferences(ctx).getString(ctx.getString(R.string.pref_key_credentials_server), "");
        String url = server.startsWith("http://") || server.startsWith("https://") ? String.format(URL_NETPBX_SERVICE_WITHOUT_HTTP, server)
                : String.format(URL_NETPBX_SERVICE, server);
        String body = SoapRequest.createGetUserStateUpdatesSOAP(lastSequence, WAIT_SECONDS);

        StringEntity entity = new StringEntity(body, "UTF-8");
        entity.setContentType("text/xml; charset=utf-8");

        isRequesting = true;
        final int requestGeneration = generation;
        Log.d(TAG, className + " polling user states after sequence:" + lastSequence);

        client.post(ctx, url, entity, "text/xml; charset=utf-8", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                String response = EncodingUtils.getString(responseBody, "UTF-8");
                List<UserStateInfo> updates;
                synchronized (CommunicationUserStatusImpl.this) {
                    if (requestGeneration != generation) {
                        return;
                    }
                    isRequesting = false;
                    try {
                        updates = parseUserStateUpdates(response);
                    } catch (Exception e) {
                        Log.e(TAG, className + " couldn't read user states:" + response, e);
                        retryLater(ctx);
                        return;
                    }
                }

                Log.d(TAG, className + " got " + updates.size() + " user state updates, sequence:" + lastSequence);
                if (updates.isEmpty()) {
                    ctx.sendBroadcast(new Intent(BroadcastMessage.USER_STATE_FINISHED));
                }
                for (UserStateInfo userStateInfo : updates) {
                    Intent intent = new Intent(BroadcastMessage.USER_STATE_UPDATE);
                    intent.putExtra("USER_STATE_UPDATE", userStateInfo);
                    ctx.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                Log.w(TAG, className + " poll failed. Status code:" + statusCode, error);
                synchronized (CommunicationUserStatusImpl.this) {
                    if (requestGeneration != generation) {
                        return;
                    }
                    isRequesting = false;
                    retryLater(ctx);
                }
            }
        });
    }

    /**
     * After a failed poll the polling goes on a little later, through the same broadcast.
     */
    private void retryLater(final Context ctx) {
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ctx.sendBroadcast(new Intent(BroadcastMessage.USER_STATE_FINISHED));
            }
        }, RETRY_DELAY);
    }

    /**
     * Reads the current Sequence and one UserStateInfo per UserStateUpdate element.
     */
    private List<UserStateInfo> parseUserStateUpdates(String response) throws XmlPullParserException, IOException {
        List<UserStateInfo> updates = new ArrayList<>();

        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        UserStateInfo userStateInfo = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String currentTag = parser.getName();
                if (currentTag.equals("UserStateUpdate")) {
                    userStateInfo = new UserStateInfo();
                } else if (currentTag.equals("Sequence") && userStateInfo == null) {
                    lastSequence = Integer.parseInt(parser.nextText());
                } else if (currentTag.equals("UpdateType") && userStateInfo != null) {
                    userStateInfo.setUpdateType(parser.nextText());
                } else if (currentTag.equals("Aor") && userStateInfo != null) {
                    userStateInfo.setAor(parser.nextText());
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("UserStateUpdate")) {
                updates.add(userStateInfo);
                userStateInfo = null;
            }
            event = parser.next();
        }

        return updates;
    }
}
