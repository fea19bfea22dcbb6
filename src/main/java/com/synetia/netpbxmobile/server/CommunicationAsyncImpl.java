/*
 * Sends SOAP requests over HTTP through one shared async client, and records when each SOAP method
 * was last sent so callers can decide whether a refresh or a repeat is needed. initiate builds the
 * two service URLs and configures the client. post wraps a body in a UTF-8 XML entity and posts
 * it. send, reLogin and login each give post a response handler that reports to an
 * OnCommunicationEvent or an Android Handler and updates connection state in CommunicationImpl.
 * When a failed send carries an authentication error text, reLogin logs in with the stored token,
 * passes the new cookie store to CommunicationUserStatusImpl and resends the original request, up
 * to a try limit. requestDates, loginAttempts and isInitiated are shared by all of these, and
 * reset clears them together.
 */
package com.synetia.netpbxmobile.server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.MiActivity;
import com.synetia.netpbxmobile.exception.ServerException;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpResponseException;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EncodingUtils;
import org.joda.time.DateTime;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Singleton: the constructor is private and the one instance is created lazily in getInstance.
 */
public class CommunicationAsyncImpl implements CommunicationAsync {
    /**
     * Milliseconds, used both as the per-retry timeout in setMaxRetriesAndTimeout and as the
     * general client timeout.
     */
    public static final int TIMEOUT = 15000;
    private static final String URL_NETPBX_SERVICE = "http://%s/Portal/WebService/NetpbxServices.asmx";
    private static final String URL_ABSENCE_SERVICE = "http://%s/Portal/WebService/AbsenceService.asmx";
    private static final String URL_NETPBX_SERVICE_WITHOUT_HTTP = "%s/Portal/WebService/NetpbxServices.asmx";
    private static final String URL_ABSENCE_SERVICE_WITHOUT_HTTP = "%s/Portal/WebService/AbsenceService.asmx";
    private static CommunicationAsyncImpl communicationAsyncImpl;

    /**
     * Used by every request; initiate limits it to one connection and one retry.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();
    private final String TAG = MiApplication.TAG;
    /**
     * Set by initiate and cleared by reset; post and reLogin call initiate with the server from
     * preferences when this is false.
     */
    private boolean isInitiated = false;
    private String className = getClass().getSimpleName();
    /**
     * Maps a SOAP method name to the time it was last sent, not answered; the "Login" key is
     * written by login and reLogin, and the timing checks further down read the other keys.
     */
    private Map<String, DateTime> requestDates = new HashMap<>(30);
    /**
     * Times of recent login posts, kept to at most five entries by updateLoginAttempts and read by
     * isTooManyLoginAttemptsRecently.
     */
    List<DateTime> loginAttempts = new ArrayList<>();
    private String webNetPBXServiceUrl;
    private String webAbsenceServiceUrl;
    /**
     * When non-null, login shows a progress dialog on this activity at start and dismisses it on
     * success or failure.
     */
    private MiActivity activityForLoginProgressDialog = null;

    private static final String SOAP_ACTION_HTTP_HEADER = "SOAPAction";
    /**
     * Failure bodies are matched with contains, so any one of these texts anywhere in the body
     * makes send start reLogin instead of reporting an error; the not-supported-method text
     * triggers it too.
     */
    private static final String SOAP_ERROR_NOT_LOGGED_IN = "Request for principal permission failed";
    private static final String SOAP_ERROR_NOT_LOGGED_IN_OTHER = "System.Web.Services.Protocols.SoapException: Not authenticated";
    private static final String SOAP_ERROR_NOT_LOGGED_IN_OTHER2 = "Not authenticated";
    private static final String SOAP_ERROR_NOT_SUPPORTED_METHOD = "Server did not recognize the value of HTTP Header SOAPAction:";


    private CommunicationAsyncImpl() {
    }

    /**
     * Must run before requests are posted; server must be non-null because startsWith is called on
     * it. login calls it on every attempt, so each login starts with freshly built URLs and no
     * cookies.
     */
    public void initiate(Context ctx, String server) {
        if(server.startsWith("http://") || server.startsWith("https://")){
            webNetPBXServiceUrl = String.format(URL_NETPBX_SERVICE_WITHOUT_HTTP, server);
            webAbsenceServiceUrl = String.format(URL_ABSENCE_SERVICE_WITHOUT_HTTP, server);
        }
        else {
            webNetPBXServiceUrl = String.format(URL_NETPBX_SERVICE,server);
            webAbsenceServiceUrl = String.format(URL_ABSENCE_SERVICE,server);
        }
        Log.d(TAG, className + " webServiceUrl: " + webNetPBXServiceUrl + " Server:" + server);

        setUserAgent(ctx);

        client.setMaxConnections(1);
        client.setMaxRetriesAndTimeout(1, TIMEOUT);
        //Clear any cookies
        client.setCookieStore(null);
        DefaultHttpClient httpClient = (DefaultHttpClient) client.getHttpClient();
        httpClient.setCookieStore(null);

        client.setTimeout(TIMEOUT);
        isInitiated = true;
    }

    @Override
    public void cancelOngoingRequest(Context ctx) {
        if (client != null) {
            Log.d(TAG, className + " cancelOngoingRequest");
            client.cancelRequests(ctx, true);
        }
    }

    @Override
    public void reset(Context ctx) {
        Log.d(TAG, className + " resetting communicationAsync");
        webNetPBXServiceUrl = null;
        webAbsenceServiceUrl = null;

        client.cancelRequests(ctx, true);
        client.setCookieStore(null);
        DefaultHttpClient httpClient = (DefaultHttpClient) client.getHttpClient();
        httpClient.setCookieStore(null);

        //Reset state info in CommunicationImpl.
        CommunicationImpl.getInstance().reset();

        requestDates.clear();
        loginAttempts.clear();

        isInitiated = false;
    }

    /**
     * Returns the one shared instance, creating it on first call.
     */
    public static CommunicationAsyncImpl getInstance() {
        if (communicationAsyncImpl == null) {
            communicationAsyncImpl = new CommunicationAsyncImpl();
        }
        return communicationAsyncImpl;
    }


    /**
     * Builds "Mi <versionCode> - Android <SDK level>", for example "Mi 42 - Android 28"; if the
     * package lookup throws, the version part is -1.
     */
    private void setUserAgent(Context ctx) {
        int version = -1;
        try {
            String appPackageName = ctx.getApplicationInfo().packageName;
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(appPackageName, 0);
            version = info.versionCode;
        } catch (Exception ex) {
            Log.e(TAG, "Caught exception when getting info about app", ex);
        }

        String userAgent = "Mi " + version + " - Android " + Build.VERSION.SDK_INT;
        client.setUserAgent(userAgent);
    }

    @Override
    public void send(CommRequest r) {
        Log.d(TAG, className + " will post request with id:" + r.getId());
        send(r.getId(), r.getCtx(), r.getBody(), r.getMethod(), r.getId(), r.getOnCommunicationEvent());
    }

    /**
     * Fake a send, which will update date for last call with method name
     */
    @Override
    public void fakeSend(String requestMethod) {
        requestDates.put(requestMethod, DateTime.now());
    }

    /**
     * Send any soap message.
     * Will relogin and resend the request if the server reports that we aren't authenticated.
     */
    @Override
    public synchronized void send(final int id, final Context ctx, final String body, final String methodRequest, final int requestId,
                                  final OnCommunicationEvent onCommunicationEvent) {
        Log.d(TAG, className + " sending SOAP method:" + methodRequest + " body:" + body);

        //Keep track of when request was last sent. Not when it was responded.
        requestDates.put(methodRequest, DateTime.now());

        String url = webNetPBXServiceUrl;
        boolean isNetPBXService = true;
        // Only this one method name goes to the absence service; any other name, or null, goes to
        // the NetPBX service.
        if(methodRequest != null && methodRequest.equals("DeleteNextOccurenceForwardInfo")){
            isNetPBXService = false;
            url = webAbsenceServiceUrl;
            Log.d(TAG, className + " changed service url:" + url);
        }

        // Every call, including resends from reLogin, raises this counter; reLogin stops resending
        // once it reaches 4.
        onCommunicationEvent.incrementNumberOfTries();
        CommunicationAsyncImpl.this.post(ctx, body, methodRequest, isNetPBXService, new AsyncHttpResponseHandler() {

            // Set by onFailure so that onFinish, which the library calls after onSuccess or
            // onFailure, does not overwrite the failed state with finished.
            private boolean hasSetFailureStatus = false;

            @Override
            public void onStart() {
                Log.d(TAG, className + " method:" + methodRequest + " onStart. Request id:" + id);
                onCommunicationEvent.onStart();
                CommunicationImpl.getInstance().updateState(R.string.state_connecting);
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                String response = EncodingUtils.getString(responseBody, "UTF-8");

                Log.d(TAG, className + " onSuccess. Status code:" + statusCode + " Method:" + methodRequest + " response:" + response);

                // Parse and server errors become toasts here instead of failure callbacks, and
                // requestFinished runs after every outcome.
                try {
                    onCommunicationEvent.onSuccessfulResponse(response);
                } catch (ServerException e) {
                    ErrorCodes.ShowToastError(ctx, 3);
                    Log.e(TAG, className + " Server error. Method:" + methodRequest + " Response:" + response, e);
                } catch (XmlPullParserException e) {
                    //Only show unexpected error if the response is a complete SOAP envelope.
                    //SOAP responses ends with "</soap:Body></soap:Envelope>"
                    if (response != null && response.endsWith("</soap:Body></soap:Envelope>")) {
                        ErrorCodes.ShowToastError(ctx, 1);
                        Log.e(TAG, className + " Unexpected error. Method:" + methodRequest + " Response:" + response, e);
                    } else {
                        Log.d(TAG, className + " response had unfamiliar ending. We have probably canceled this request");
                    }
                } catch (Exception e) {
                    ErrorCodes.ShowToastError(ctx, 1);
                    Log.e(TAG, className + " Unexpected error. Method:" + methodRequest + " Response:" + response, e);
                }

                CommunicationImpl.getInstance().requestFinished(requestId);
            }

            @Override
            public void onFailure(final int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                Log.w(TAG, className + " send onFailure. Status code:" + statusCode + " request id:" + requestId, error);

                // The body is null when no response arrived, for example after a timeout, so text
                // matching is skipped and an error is reported.
                String response = null;
                if (responseBody != null) {
                    response = EncodingUtils.getString(responseBody, "UTF-8");
                }

                Log.w(TAG, className + " failure response:" + response);

                logSoapAction(headers);

                //If the server reports that we aren't authenticated, try to relogin.
                boolean show_error = false;
                // An authentication text hands the request to reLogin and leaves it registered,
                // because reLogin or the resent send finishes it; any other body, or no body, sets
                // show_error.
                if (response != null) {
                    if (response.contains(SOAP_ERROR_NOT_LOGGED_IN) || response.contains(SOAP_ERROR_NOT_LOGGED_IN_OTHER)
                            || response.contains(SOAP_ERROR_NOT_LOGGED_IN_OTHER2) || response.contains(SOAP_ERROR_NOT_SUPPORTED_METHOD)) {
                        try {
                            //We send relogin request. After successful relogin the original request
                            //will be sent again in send method.
                            reLogin(ctx, body, methodRequest, requestId, onCommunicationEvent);
                        } catch (Exception e) {
                            ErrorCodes.ShowToastError(ctx, 1);
                            Log.e(TAG, className + " Unexpected error. Method:" + methodRequest + " Response:" + response, e);
                        }
                    } else {
                        // SOAP faults come back with status 500, so only other status codes log
                        // the unknown-reason warning; both still report an error.
                        if(statusCode != 500){
                            Log.w(TAG, className + " got failure on request. Reason unknown.");
                        }
                        show_error = true;
                    }
                } else {
                    Log.w(TAG, className + " response was null");
                    show_error = true;
                }

                // The exception type decides the code before the status does.
                // SocketTimeoutException and HttpResponseException are both IOException
                // subclasses, so they must be tested first: a timeout gives 7, an
                // HttpResponseException gives 3, an UnknownHostException gives 2, and an
                // IllegalArgumentException from post gives 1.
                if (error != null && show_error) {
                    if (error instanceof SocketTimeoutException) {
                        onCommunicationEvent.onFailure(7);
                    } else if (error instanceof HttpResponseException) {
                        onCommunicationEvent.onFailure(3);
                    } else if (error instanceof IOException) {
                        onCommunicationEvent.onFailure(2);
                    } else {
                        onCommunicationEvent.onFailure(1);
                    }

                    CommunicationImpl.getInstance().requestFinished(requestId);
                } else if (show_error) {
                    if (statusCode == 500) {
                        onCommunicationEvent.onFailure(3);
                    } else {
                        onCommunicationEvent.onFailure(2);
                    }

                    CommunicationImpl.getInstance().requestFinished(requestId);
                }

                // Failed state is set even when reLogin was started; reLogin's own onStart then
                // switches the state to connecting.
                CommunicationImpl.getInstance().updateState(R.string.state_failed);

                hasSetFailureStatus = true;
            }

            @Override
            public void onRetry(int retryNo) {
                Log.d(TAG, className + " onRetry: " + retryNo);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                Log.d(TAG, className + " onProgress. Written:" + bytesWritten + ". Total size:" + totalSize);
                // Upload and download progress goes straight to CommunicationImpl for display.
                CommunicationImpl.getInstance().updateProgress(bytesWritten, totalSize);
            }


            @Override
            public void onFinish() {
                Log.d(TAG, className + " method:" + methodRequest + " onFinish");

                if (!hasSetFailureStatus) {
                    CommunicationImpl.getInstance().updateState(R.string.state_finished);
                }
            }
        });
    }

    /**
     * Each early exit below reports 6 to the caller and finishes the request without any network
     * call.
     */
    public synchronized void reLogin(final Context ctx, final String body, final String methodRequest, final int requestId, final OnCommunicationEvent onCommunicationEvent) {
        Log.d(TAG, className + " sending relogin request");

        // Checked before the attempt is recorded, so a sixth attempt within 10 seconds is refused.
        if (isTooManyLoginAttemptsRecently()) {
            Log.w(TAG, className + " too many login attempts recently");
            onCommunicationEvent.onFailure(6);
            CommunicationImpl.getInstance().requestFinished(requestId);
            return;
        }

        //Get stored login token and server.
        String loginData = SecureToken.INSTANCE.getStoredToken();
        String server = MiPreferences.getSharedPreferences(ctx).getString(ctx.getString(R.string.pref_key_credentials_server), "");
        // An empty stored token or server means no credentials were saved.
        if (loginData.equals("") || server == null || server.equals("")) {
            //We haven't stored any login data. Fail here.
            onCommunicationEvent.onFailure(6);
            CommunicationImpl.getInstance().requestFinished(requestId);
            return;
        }

        // Initiates only when needed; cookies are cleared just below in either case.
        if (!isInitiated) {
            initiate(ctx, server);
        }

        String relogin_body = SoapRequest.createLoginSOAP(loginData);
        Log.d(TAG, className + " relogin in with body");

        //Keep track of this login attempt. Need to wait a short moment between retries.
        requestDates.put("Login", DateTime.now());
        // The "Login" stamp feeds loggedInShortMomentAgo, and updateLoginAttempts adds this
        // attempt to the burst window.
        updateLoginAttempts();

        //Clear any cookies
        client.setCookieStore(null);
        DefaultHttpClient httpClient = (DefaultHttpClient) client.getHttpClient();
        httpClient.setCookieStore(null);

        //Keep track of when request was last sent to server
        CommunicationImpl.getInstance().updateLastSendTimeToNow();

        // Login always goes to the NetPBX service, never to the absence service.
        post(ctx, relogin_body, "Login", true, new AsyncHttpResponseHandler() {
            private boolean hasSetFailureStatus = false;

            @Override
            public void onStart() {
                Log.d(TAG, className + " relogin onStart");
                onCommunicationEvent.onStart();
                CommunicationImpl.getInstance().updateState(R.string.state_connecting);
            }

            @Override
            public void onSuccess(final int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                String response = EncodingUtils.getString(responseBody, "UTF-8");
                Log.d(TAG, className + " relogin onSuccess. Status code:" + statusCode + " response:" + response);

                boolean resendRequest = false;
                try {
                    // Throws ServerException or other exceptions on a bad body; both are caught
                    // below and reported as 6 and 1.
                    Boolean loginResult = SoapResponse.getLoginResponse(response);
                    if (loginResult) {
                        //Get login cookie
                        for (Header header : headers) {
                            if (header.getName().equals("Set-Cookie")) {
                                String cookie = header.getValue();
                                Log.d(TAG, className + " relogin got cookie:" + cookie);
                            }
                        }

                        // After the clearing above, this store holds only cookies from the login
                        // response and is shared with CommunicationUserStatusImpl.
                        CookieStore cookieStore = ((DefaultHttpClient) client.getHttpClient()).getCookieStore();
                        Log.d(TAG, className + " relogin got cookie store2:" + cookieStore);
                        CommunicationUserStatusImpl.getInstance().setCookieStore(ctx, cookieStore);

                        int tries = onCommunicationEvent.getNumberOfTries();
                        // Resends only while fewer than four sends have been made: at 3, the
                        // resend raises the count to 4, and the next successful relogin stops
                        // instead.
                        if (tries < 4) {
                            resendRequest = true;

                            //Now we can get on with the original request.
                            Log.d(TAG, className + " will resend request after successful relogin.");

                            //Keep track of when request was last sent to server
                            CommunicationImpl.getInstance().updateLastSendTimeToNow();

                            //Send original request again with the same request id.
                            CommunicationAsyncImpl.this.send(requestId, ctx, body, methodRequest, requestId, onCommunicationEvent);
                        } else {
                            // The caller gets no onFailure call on this path; only the connection
                            // state is set to failed.
                            Log.w(TAG, className + " will not resend request after successful relogin.");
                            CommunicationImpl.getInstance().updateState(R.string.state_failed);
                            hasSetFailureStatus = true;
                        }
                    } else {
                        Log.d(TAG, className + " Failed to relogin");

                        // A false login result reports 6 and tells CommunicationImpl that login
                        // failed.
                        onCommunicationEvent.onFailure(6);

                        CommunicationImpl.getInstance().loginFailed();
                    }
                } catch (ServerException e) {
                    Log.e(TAG, className + " relogin Couldn't relogin", e);
                    onCommunicationEvent.onFailure(6);

                    Log.e(TAG, className + " Server error. Method:Login Response:" + response, e);
                } catch (Exception e) {
                    Log.e(TAG, className + " relogin Couldn't relogin", e);
                    onCommunicationEvent.onFailure(1);

                    Log.e(TAG, className + " Server error. Method:Login Response:" + response, e);
                }

                //Don't remove request id if we will resend
                if (!resendRequest) {
                    CommunicationImpl.getInstance().requestFinished(requestId);
                }
            }

            @Override
            public void onFailure(final int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                String response = null;
                if (responseBody != null) {
                    response = EncodingUtils.getString(responseBody, "UTF-8");
                }

                Log.w(TAG, className + " relogin onFailure. Status code:" + statusCode, error);
                Log.e(TAG, className + " relogin Body:" + response);

                logSoapAction(headers);

                if (error != null) {
                    if (error instanceof SocketTimeoutException) {
                        onCommunicationEvent.onFailure(7);
                    } else if (error instanceof HttpResponseException) {
                        onCommunicationEvent.onFailure(3);
                    } else if (error instanceof IOException) {
                        onCommunicationEvent.onFailure(2);
                    } else {
                        onCommunicationEvent.onFailure(6);
                    }
                } else if (statusCode > 0) {
                    onCommunicationEvent.onFailure(1);
                } else {
                    onCommunicationEvent.onFailure(2);
                }

                CommunicationImpl.getInstance().updateState(R.string.state_failed);
                CommunicationImpl.getInstance().loginFailed();

                hasSetFailureStatus = true;

                CommunicationImpl.getInstance().requestFinished(requestId);
            }

            @Override
            public void onRetry(int retryNo) {
                Log.d(TAG, className + " relogin onRetry:" + retryNo);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                Log.d(TAG, className + " relogin onProgress. Written:" + bytesWritten + ". Total size:" + totalSize);
                CommunicationImpl.getInstance().updateProgress(bytesWritten, totalSize);
            }


            @Override
            public void onFinish() {
                Log.d(TAG, className + " relogin onFinish");

                if (!hasSetFailureStatus) {
                    CommunicationImpl.getInstance().updateState(R.string.state_finished);
                }
            }
        });
    }

    /**
     * Logs the value of any SOAPAction header among the given headers; null headers, as passed by
     * post's fallback, are ignored.
     */
    private void logSoapAction(Header[] headers) {
        if (headers != null) {
            for (Header header : headers) {
                String name = header.getName();
                if (name != null && name.equals(SOAP_ACTION_HTTP_HEADER)) {
                    String value = header.getValue();
                    Log.w(TAG, className + " failed method:" + value);
                }
            }
        }
    }


    @Override
    public boolean loggedInShortMomentAgo() {
        DateTime then = requestDates.get("Login");

        DateTime now = DateTime.now();
        if (then != null && then.getMillis() > now.minusSeconds(8).getMillis()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean changedPresenceShortMomentAgo() {
        DateTime now = DateTime.now();
        DateTime highestTime = null;

        //Use current base date if we are unable to get any other date.
        //Should treat that as we have performed an earlier operation 24 hours ago.
        DateTime defaultDate = now.minusDays(1);
        //First get date if either of create/update/delete has been called to get base time.
        DateTime tempDate = requestDates.get("DeleteForwardInfo");
        if (tempDate != null && tempDate.isAfter(defaultDate)) {
            highestTime = tempDate;
        } else {
            highestTime = defaultDate;
        }

        //Then we must loop through all potential methods to find the latest date
        tempDate = requestDates.get("CreateForwardInfoFromNow");
        if (tempDate != null && tempDate.isAfter(highestTime)) {
            highestTime = tempDate;
        }
        tempDate = requestDates.get("CreateForwardInfo");
        if (tempDate != null && tempDate.isAfter(highestTime)) {
            highestTime = tempDate;
        }
        tempDate = requestDates.get("UpdateForwardInfo");
        if (tempDate != null && tempDate.isAfter(highestTime)) {
            highestTime = tempDate;
        }

        // A strict comparison, so a send exactly 4 seconds old counts as not recent.
        if (highestTime.getMillis() > now.minusSeconds(4).getMillis()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isRefreshingCallHistoryListsNeeded() {
        DateTime lastCallDate = requestDates.get("GetContactHistory");
        if (lastCallDate != null) {
            DateTime shortBeforeDate = DateTime.now().minusSeconds(10);
            return lastCallDate.isBefore(shortBeforeDate);
        } else {
            return true;
        }
    }

    @Override
    public boolean isRefreshingGroupHistoryListsNeeded() {
        DateTime lastCallDate = requestDates.get("GetGroupCallHistory");
        if (lastCallDate != null) {
            DateTime shortBeforeDate = DateTime.now().minusSeconds(10);
            return lastCallDate.isBefore(shortBeforeDate);
        } else {
            return true;
        }
    }

    @Override
    public boolean isRefreshingContactListsNeeded() {
        DateTime lastContactsDate = requestDates.get("GetPagedBuddies_2");

        DateTime shortBeforeDate = DateTime.now().minusSeconds(40);
        Log.d(TAG, className + " isRefreshingContactListsNeeded. Request date:" + lastContactsDate + " compare with:" + shortBeforeDate);

        if (lastContactsDate != null) {
            return lastContactsDate.isBefore(shortBeforeDate);
        } else {
            return true;
        }
    }

    @Override
    public void setMiActivityForLoginProgressDialog(MiActivity activity) {
        Log.d(TAG, className + " setting activity for showing progress dialog:" + activity);
        activityForLoginProgressDialog = activity;
    }

    @Override
    public MiActivity getMiActivityForLoginProgressDialog() {
        return activityForLoginProgressDialog;
    }

    /**
     * Send login soap message.
     */
    @Override
    public synchronized void login(final Context ctx, final Handler handler, String loginData, String server) {
        Log.d(TAG, className + " sending login request");

        if (isTooManyLoginAttemptsRecently()) {
            Log.w(TAG, className + " too many login attempts recently");
            return;
        }

        initiate(ctx, server);

        String body = SoapRequest.createLoginSOAP(loginData);

        //Keep track of this login attempt. Need to wait a short moment between retries.
        requestDates.put("Login", DateTime.now());
        updateLoginAttempts();

        //Clear any cookies
        client.setCookieStore(null);
        DefaultHttpClient httpClient = (DefaultHttpClient) client.getHttpClient();
        httpClient.setCookieStore(null);

        post(ctx, body, "Login", true, new AsyncHttpResponseHandler() {

            private boolean hasSetFailureStatus = false;

            @Override
            public void onStart() {
                Log.d(TAG, className + " Login onStart");

                if (activityForLoginProgressDialog != null) {
                    Log.d(TAG, className + " Login will show progress dialog on activity:" + activityForLoginProgressDialog);
                    activityForLoginProgressDialog.showProgressDialog(false);
                }

                CommunicationImpl.getInstance().updateState(R.string.state_connecting);
            }

            @Override
            public void onSuccess(final int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                String response = EncodingUtils.getString(responseBody, "UTF-8");
                Log.d(TAG, className + " Login onSuccess. Status code:" + statusCode + " response:" + response);

                // Reported as what 101. arg1 is 0 when the response parsed, 3 on ServerException
                // and 1 on other exceptions; arg2 is 1 only when the login result is true. A
                // message from obtain starts with arg2 at 0, so arg2 stays 0 on exceptions.
                Message m = Message.obtain(handler);
                m.what = 101;
                m.arg1 = 0;
                try {
                    Boolean loginResult = SoapResponse.getLoginResponse(response);
                    m.arg2 = loginResult ? 1 : 0;
                    if (loginResult) {
                        //Get login cookie
                        for (Header header : headers) {
                            if (header.getName().equals("Set-Cookie")) {
                                String cookie = header.getValue();
                                Log.d(TAG, className + " Login got cookie:" + cookie);
                            }
                        }

                        // The store collected the login response's cookies after initiate and the
                        // clearing above, and is shared with CommunicationUserStatusImpl.
                        CookieStore cookieStore = ((DefaultHttpClient) client.getHttpClient()).getCookieStore();
                        Log.d(TAG, className + " Login got cookie store:" + cookieStore);
                        CommunicationUserStatusImpl.getInstance().setCookieStore(ctx, cookieStore);

                    } else {
                        //Unsuccessful login.
                        Log.d(TAG, className + " invalid username or password");

                        // Only a false result calls loginFailed; parse exceptions do not.
                        CommunicationImpl.getInstance().loginFailed();
                    }

                } catch (ServerException e) {
                    m.arg1 = 3;
                    Log.e(TAG, className + " Login Couldn't log in", e);
                } catch (Exception e) {
                    m.arg1 = 1;
                    Log.e(TAG, className + " Login Couldn't log in", e);
                }

                // The dialog is dismissed before the handler is notified.
                if (activityForLoginProgressDialog != null) {
                    Log.d(TAG, className + " Login will dismiss progress dialog on activity:" + activityForLoginProgressDialog);
                    activityForLoginProgressDialog.dismissProgressDialog();
                }

                handler.sendMessage(m);

                // Called on every success path, whatever the login result; onFailure does not call
                // it.
                CommunicationImpl.getInstance().loginFinished();
            }

            @Override
            public void onFailure(final int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                String response = null;
                if (responseBody != null) {
                    response = EncodingUtils.getString(responseBody, "UTF-8");
                }

                Log.w(TAG, className + " Login onFailure. Status code:" + statusCode, error);
                Log.e(TAG, className + " Login Body:" + response);

                logSoapAction(headers);

                Message m = Message.obtain(handler);
                m.what = 101;

                if (error instanceof SocketTimeoutException) {
                    m.arg1 = 7;
                } else if (error instanceof UnknownHostException) {
                    m.arg1 = 2;
                } else if (error instanceof HttpResponseException) {
                    m.arg1 = 3;
                } else if (error instanceof IOException) {
                    m.arg1 = 2;
                } else {
                    m.arg1 = 1;
                }

                if (activityForLoginProgressDialog != null) {
                    Log.d(TAG, className + " Login will dismiss progress dialog on activity:" + activityForLoginProgressDialog);
                    activityForLoginProgressDialog.dismissProgressDialog();
                }

                handler.sendMessage(m);

                // The toast uses a separate mapping: a timeout shows 7, an HttpResponseException
                // shows 3, any other IOException shows no toast, and a non-IO exception shows 6.
                // With no throwable, a positive status shows 1 and status 0 shows 2.
                if (error != null) {
                    if (error instanceof SocketTimeoutException) {
                        ErrorCodes.ShowToastError(ctx, 7);
                    } else if (error instanceof HttpResponseException) {
                        ErrorCodes.ShowToastError(ctx, 3);
                    } else if (!(error instanceof IOException)) {
                        ErrorCodes.ShowToastError(ctx, 6);
                    }
                } else if (statusCode > 0) {
                    ErrorCodes.ShowToastError(ctx, 1);
                } else {
                    ErrorCodes.ShowToastError(ctx, 2);
                }

                CommunicationImpl.getInstance().updateState(R.string.state_failed);

                hasSetFailureStatus = true;
            }

            @Override
            public void onRetry(int retryNo) {
                Log.d(TAG, className + " Login onRetry:" + retryNo);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                Log.d(TAG, className + " Login onProgress. Written:" + bytesWritten + ". Total size:" + totalSize);
                CommunicationImpl.getInstance().updateProgress(bytesWritten, totalSize);
            }


            @Override
            public void onFinish() {
                Log.d(TAG, className + " Login onFinish");

                if (!hasSetFailureStatus) {
                    CommunicationImpl.getInstance().updateState(R.string.state_finished);
                }
            }
        });
    }

    /**
     * Post body as SOAP message over http.
     */
    private void post(Context ctx, String body, String methodRequest, boolean netPBXService, AsyncHttpResponseHandler responseHandler) {

        if (!isInitiated) {
            Log.w(TAG, className + " trying to send POST when communication isn't initiated. Will try to init.");
            String server = MiPreferences.getSharedPreferences(ctx).getString(ctx.getString(R.string.pref_key_credentials_server), "");
            initiate(ctx, server);
        }

        String url = webNetPBXServiceUrl;
        if(!netPBXService){
            url = webAbsenceServiceUrl;
        }

        StringEntity entity;
        try {
            // StringEntity rejects a null body with IllegalArgumentException; that is rethrown
            // unchecked to the caller instead of reaching the handler.
            entity = new StringEntity(body, "UTF-8");
        } catch (IllegalArgumentException e) {
            Log.d(TAG, className + " StringEntity: IllegalArgumentException");
            throw new RuntimeException(e);
        }
        try {
            entity.setContentType("text/xml; charset=utf-8");
            entity.setContentEncoding(new BasicHeader("Content-Encoding", "text/xml; charset=utf-8"));
            // An IllegalArgumentException from here, for example for a URL that cannot be parsed,
            // goes straight to the handler's onFailure with status 0 and null headers and body;
            // send's handler then reports 1.
            client.post(ctx, url, entity, "text/xml; charset=utf-8", responseHandler);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            responseHandler.onFailure(0, null, null, e);
        }
    }

    @Override
    public boolean hasCookie(Context ctx) {
        CookieStore cookieStore = ((DefaultHttpClient) client.getHttpClient()).getCookieStore();

        boolean cookieFound = false;
        if (cookieStore != null) {
            List<Cookie> cookies = cookieStore.getCookies();
            if (cookies != null && cookies.size() > 1) {
                cookieFound = true;
            }
        }

        Log.d(TAG, className + " has cookie:" + cookieFound);

        return cookieFound;
    }

    /**
     * When five or more attempts are stored, the earliest one is found by a linear scan and
     * removed before now is added, so the list never exceeds five. Returns the removed time, or
     * null when nothing was removed. For example, attempts at 0 to 4 seconds plus a new one at 5
     * seconds leave 1 to 5 seconds.
     */
    public DateTime updateLoginAttempts() {
        DateTime oldestLoginAttempt = null;
        if (loginAttempts.size() >= 5) {
            //FIFO
            oldestLoginAttempt = loginAttempts.get(0);
            for (int i = 1; i < loginAttempts.size(); i++) {
                if (oldestLoginAttempt.isAfter(loginAttempts.get(i))) {
                    oldestLoginAttempt = loginAttempts.get(i);
                }
            }
            loginAttempts.remove(oldestLoginAttempt);
        }

        loginAttempts.add(DateTime.now());

        return oldestLoginAttempt;
    }

    /**
     * True when five attempts are stored and the earliest is under 10 seconds old, meaning five
     * logins within 10 seconds. For example, attempts at 0, 2, 4, 6 and 8 seconds give true at 9
     * seconds and false at 11 seconds, because then the attempt at 0 is older than the limit at 1.
     */
    public boolean isTooManyLoginAttemptsRecently() {
        if (loginAttempts.size() >= 5) {
            //FIFO
            DateTime oldestLoginAttempt = loginAttempts.get(0);
            for (int i = 1; i < loginAttempts.size(); i++) {
                if (oldestLoginAttempt.isAfter(loginAttempts.get(i))) {
                    oldestLoginAttempt = loginAttempts.get(i);
                }
            }

            DateTime timeLimit = DateTime.now().minusSeconds(10);
            Log.d(TAG, className + " testing if too many login attempts:" + oldestLoginAttempt + " time limit:" + timeLimit);
            if (oldestLoginAttempt.isAfter(timeLimit)) {
                //Too many login attempts together.
                return true;
            }
        }

        return false;
    }
}
