/*
 * Builds each REST call's URL and body and chooses the Volley request type by whether the reply is
 * a JSON object or an array. It then routes the reply to the matching OnJsonEvent callback,
 * onResponse or onResponseArray, with failures going to onErrorResponse. Requests are queued and
 * the method returns at once. The token goes in the api_token query parameter: most methods take
 * it as an argument, while the group member and single-group calls read it from SecureToken. The
 * SMS login calls carry none. The queue is created lazily, and its HTTP stack rewrites URLs when
 * each request is performed.
 */
package com.synetia.netpbxmobile.server.json;

import android.content.Context;
import android.preference.PreferenceManager;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.model.ClaimType;
import com.synetia.netpbxmobile.model.favorite.FavoriteList;
import com.synetia.netpbxmobile.model.group.ExtendedGroup;
import com.synetia.netpbxmobile.model.prompt.IvrPrompt;
import com.synetia.netpbxmobile.model.weekschedule.WorkHourProfile;
import com.synetia.netpbxmobile.security.SecureToken;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the JSON (REST) requests and reports each reply through OnJsonEvent. The contact,
 * diversion and prompt calls go through their Json*Request helpers; the user, group, claim,
 * notification and work hour calls are built here. All share one Volley queue. When the
 * preference "pref_key_api_server" holds a base such as "http://127.0.0.1:8080", it replaces the
 * scheme and host of every request URL.
 */
public class JsonCommunication {
    private static final String API = "https://api.pbx.example/api";
    private static final String API_SERVER_PREFERENCE = "pref_key_api_server";

    private static JsonCommunication instance;
    /**
     * Public so other classes can use the queue directly. It stays null until getRequestQueue or
     * getInstance has run.
     */
    public static RequestQueue requestQueue;

    /**
     * Shares the class lock with getRequestQueue, so the nested call is reentrant. Calling it here
     * ensures the public requestQueue field is set once any caller has gone through getInstance.
     */
    public static synchronized JsonCommunication getInstance() {
        if (instance == null) {
            instance = new JsonCommunication();
        }
        getRequestQueue();
        return instance;
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the queue is not tied to a screen. HurlStack
            // calls the rewriter for each request as it is performed, so changing the preference
            // applies to the next request without rebuilding the queue.
            requestQueue = Volley.newRequestQueue(MiApplication.getInstance().getApplicationContext(),
                    new HurlStack(url -> rewriteUrl(MiApplication.getInstance(), url)));
        }
        return requestQueue;
    }

    private static String rewriteUrl(Context context, String url) {
        String base = PreferenceManager.getDefaultSharedPreferences(context).getString(API_SERVER_PREFERENCE, "");
        // With no preference, or an empty one, the URL goes out unchanged.
        if (base == null || base.isEmpty()) {
            return url;
        }
        // The search starts three characters past "://", so the scheme's own slashes are skipped
        // and path lands on the first slash after the host. Without "://", -1 + 3 starts the
        // search at index 2.
        int path = url.indexOf('/', url.indexOf("://") + 3);
        // Trailing slashes are stripped from the base so that joining it to the path, which begins
        // with a slash, gives no double slash. When nothing follows the host with a slash, path is
        // -1 and only the base is used.
        return base.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    // Contacts and favorites

    public void sendGetContactsAll(OnJsonEvent onJsonEvent) {
        JsonContactRequest.Companion.requestGetContactsAll(onJsonEvent);
    }

    public void sendGetCallHistory(OnJsonEvent onJsonEvent) {
        JsonContactRequest.Companion.requestGetCallHistory(onJsonEvent);
    }

    public void sendGetFavoriteList(OnJsonEvent onJsonEvent) {
        JsonContactRequest.Companion.requestGetFavoriteList(onJsonEvent);
    }

    public void sendCreateFavoriteList(FavoriteList favoriteList, OnJsonEvent onJsonEvent) {
        JsonContactRequest.Companion.requestCreateFavoriteList(favoriteList, onJsonEvent);
    }

    public void sendEditFavoriteList(FavoriteList favoriteList, OnJsonEvent onJsonEvent) {
        JsonContactRequest.Companion.requestEditFavoriteList(favoriteList, onJsonEvent);
    }

    public void sendDeleteFavoriteList(int listId, OnJsonEvent onJsonEvent) {
        JsonContactRequest.Companion.requestDeleteFavoriteList(listId, onJsonEvent);
    }

    public void sendGetContactsFavorite(OnJsonEvent onJsonEvent) {
        JsonContactRequest.Companion.requestGetContactsFavorite(onJsonEvent);
    }

    // Group diversions, IVRs and prompts

    public void sendGetGroupDiversions(int groupId, OnJsonEvent onJsonEvent) {
        JsonDiversionRequest.Companion.requestGetGroupDiversions(groupId, onJsonEvent);
    }

    public void sendGetGroupDiversionOccurrences(int groupId, String fromDate, int days, OnJsonEvent onJsonEvent) {
        JsonDiversionRequest.Companion.requestGetGroupDiversionOccurrences(groupId, fromDate, days, onJsonEvent);
    }

    public void sendGetIvrsForGroup(int groupId, OnJsonEvent onJsonEvent) {
        JsonPromptRequest.Companion.requestGetIvrsForGroup(groupId, onJsonEvent);
    }

    public void sendGetGroupInfoExtended(int groupId, OnJsonEvent onJsonEvent) {
        JsonPromptRequest.Companion.requestGetGroupInfoExtended(groupId, onJsonEvent);
    }

    public void sendGetIvrPrompts(OnJsonEvent onJsonEvent) {
        JsonPromptRequest.Companion.requestGetIvrPrompts(onJsonEvent);
    }

    public void sendGetPromptAudioFile(String fileName, OnJsonEvent onJsonEvent) {
        JsonPromptRequest.Companion.requestGetPromptAudioFile(fileName, onJsonEvent);
    }

    public void sendCreateNewPrompt(IvrPrompt ivrPrompt, String base64Audio, OnJsonEvent onJsonEvent) {
        JsonPromptRequest.Companion.requestCreateNewPrompt(ivrPrompt, base64Audio, onJsonEvent);
    }

    public void sendPutIvrPrompt(int ivrId, int promptId, OnJsonEvent onJsonEvent) {
        JsonPromptRequest.Companion.requestPutIvrPrompt(ivrId, promptId, onJsonEvent);
    }

    // SMS login (no token yet)

    /** An unknown number is answered with 404; the reply holds the number as the server writes it. */
    public void sendLoginSmsCodeRequest(String phoneNumber, OnJsonEvent onJsonEvent) {
        // Sends the body {"PhoneNumber": phoneNumber}; the reply object goes to onResponse.
        sendObject(Request.Method.POST, API + "/login/sms/request",
                new JSONObject(Collections.singletonMap("PhoneNumber", phoneNumber)), onJsonEvent);
    }

    /** A wrong code is answered with 401, a right one with "Token", "Server" and "PersonId". */
    public void sendLoginSmsVerifyRequest(String phoneNumber, String code, OnJsonEvent onJsonEvent) {
        Map<String, String> body = new HashMap<>();
        body.put("PhoneNumber", phoneNumber);
        body.put("Code", code);
        // The body holds the two keys PhoneNumber and Code, and their order in the JSON does not
        // matter.
        sendObject(Request.Method.POST, API + "/login/sms/verify", new JSONObject(body), onJsonEvent);
    }

    // User info, groups, claims

    public void sendUserInfoTokenLogin(String token, OnJsonEvent onJsonEvent) {
        // The reply is a JSON object and goes to onResponse.
        getObject(API + "/user/info?api_token=" + token, onJsonEvent);
    }

    public void sendGetExtendedGroupsRequest(String token, OnJsonEvent onJsonEvent) {
        // The reply is a JSON array and goes to onResponseArray.
        getArray(API + "/group/extended?api_token=" + token, onJsonEvent);
    }

    public void sendGetExtendedGroupRequest(int groupId, OnJsonEvent onJsonEvent) {
        // Unlike the calls above, this reads the token from SecureToken instead of taking it as an
        // argument.
        getObject(API + "/group/extended/" + groupId + "?api_token=" + SecureToken.INSTANCE.getStoredToken(), onJsonEvent);
    }

    /** The reply holds all personal groups under "Groups". */
    public void sendPutOpenCloseExtendedGroupRequest(String token, int groupId, Boolean open, OnJsonEvent onJsonEvent) {
        // A PUT with no body. The boolean prints as "true" or "false" in the open parameter.
        sendObject(Request.Method.PUT, API + "/group/extended/" + groupId + "/openclose?open=" + open + "&api_token=" + token,
                null, onJsonEvent);
    }

    /** Logs the current user (personId) in to or out of one group. */
    public void sendPutLoginLogoutGroup(int groupId, int personId, boolean login, OnJsonEvent onJsonEvent) {
        // Sent as an array request, so the reply must be a JSON array and arrives at
        // onResponseArray. The admin variant below expects an object.
        sendArray(Request.Method.PUT, API + "/group/" + groupId + "/member/" + personId + "/login?login=" + login
                + "&api_token=" + SecureToken.INSTANCE.getStoredToken(), null, onJsonEvent);
    }

    public void sendPutLoginLogoutGroups(List<ExtendedGroup> groups, int personId, boolean login, OnJsonEvent onJsonEvent) {
        // The body is the group ids in list order: groups with ids 4 and 9 give [4,9], and an
        // empty list sends [].
        JSONArray groupIds = new JSONArray();
        for (ExtendedGroup group : groups) {
            groupIds.put(group.getId());
        }
        sendArray(Request.Method.PUT, API + "/group/members/login?personid=" + personId + "&login=" + login
                + "&api_token=" + SecureToken.INSTANCE.getStoredToken(), groupIds, onJsonEvent);
    }

    /** A group administrator logs another member in or out. */
    public void sendPutGroupMemberLoginLogout(int groupId, int personId, boolean login, OnJsonEvent onJsonEvent) {
        sendObject(Request.Method.PUT, API + "/group/" + groupId + "/member/" + personId + "/adminlogin?login=" + login
                + "&api_token=" + SecureToken.INSTANCE.getStoredToken(), null, onJsonEvent);
    }

    public void sendPutAddRemoveGroupMember(int groupId, int userId, boolean add, OnJsonEvent onJsonEvent) {
        sendObject(Request.Method.PUT, API + "/group/" + groupId + "/member/" + userId + "?add=" + add
                + "&api_token=" + SecureToken.INSTANCE.getStoredToken(), null, onJsonEvent);
    }

    public void sendGetClaimTypeRequest(String token, OnJsonEvent onJsonEvent) {
        getArray(API + "/claims/types?api_token=" + token, onJsonEvent);
    }

    public void sendGetClaimsInternalContactUserId(String token, int contactId, OnJsonEvent onJsonEvent) {
        getArray(API + "/claims/userid?id=" + contactId + "&api_token=" + token, onJsonEvent);
    }

    /** urlPath is "userid/add?id=" or "userid/remove?id=". */
    public void sendPostClaimUserIdRequest(String token, ClaimType claimType, String urlPath, int contactId, OnJsonEvent onJsonEvent) {
        // urlPath already holds the "?", so the token is appended with "&". For type "x", urlPath
        // "userid/add?id=" and contactId 12, the path is "/claims/x/userid/add?id=12&api_token="
        // followed by the token.
        sendObject(Request.Method.POST, API + "/claims/" + claimType.getType() + "/" + urlPath + contactId + "&api_token=" + token,
                null, onJsonEvent);
    }

    // Notifications, onboarding, work hours, theme

    /** appBrand is a query part such as "&brand=synetia". */
    public void sendNotificationRegisterRequest(String token, String appBrand, String fcmToken, OnJsonEvent onJsonEvent) {
        // appBrand is inserted right after the token, which is why it must start with "&". The FCM
        // token is always last.
        sendObject(Request.Method.POST, API + "/notification/register?api_token=" + token + appBrand + "&token=" + fcmToken,
                null, onJsonEvent);
    }

    /** pathParam is a query part such as "&path=synetia/miapp". */
    public void sendPreOnboardingInfoRequest(String token, String pathParam, OnJsonEvent onJsonEvent) {
        // pathParam is appended after the token, so it too must start with "&".
        getObject(API + "/preonboarding?api_token=" + token + pathParam, onJsonEvent);
    }

    public void sendGetWorkHourProfilesRequest(String token, OnJsonEvent onJsonEvent) {
        getObject(API + "/workhours/profile?api_token=" + token, onJsonEvent);
    }

    /** suffix "" sends the whole profile, "/numbers" only its numbers. */
    public void sendPutWorkHourProfilesRequest(String token, WorkHourProfile workHourProfile, String suffix, OnJsonEvent onJsonEvent) {
        JSONObject body;
        try {
            // The profile is serialized with the shared GSON, so field names follow the models'
            // SerializedName, and is then re-read because the request takes a JSONObject. A null
            // profile serializes to "null", which JSONObject rejects. The caller then gets an
            // IllegalStateException and nothing is queued.
            body = new JSONObject(JsonResponse.GSON.toJson(workHourProfile));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // suffix "" gives "/workhours/profile?api_token=t" and "/numbers" gives
        // "/workhours/profile/numbers?api_token=t".
        sendObject(Request.Method.PUT, API + "/workhours/profile" + suffix + "?api_token=" + token, body, onJsonEvent);
    }

    public void sendPutProfilesEnable(String token, Boolean enable, OnJsonEvent onJsonEvent) {
        // The boolean prints as "true" or "false" in the enabled parameter.
        sendObject(Request.Method.PUT, API + "/workhours/profile/enable?enabled=" + enable + "&api_token=" + token,
                null, onJsonEvent);
    }

    /** 404 means the tenant has no theme of its own. */
    public void sendGetAppTheme(String token, OnJsonEvent onJsonEvent) {
        getObject(API + "/apptheme?api_token=" + token, onJsonEvent);
    }

    private void getObject(String url, OnJsonEvent onJsonEvent) {
        // JsonObjectRequest parses the reply as an object. A reply that is not one reaches
        // onErrorResponse as a ParseError.
        add(new JsonObjectRequest(Request.Method.GET, url, null, onJsonEvent::onResponse, onJsonEvent::onErrorResponse));
    }

    private void getArray(String url, OnJsonEvent onJsonEvent) {
        // JsonArrayRequest parses the reply as an array. An object reply becomes a ParseError at
        // onErrorResponse.
        add(new JsonArrayRequest(Request.Method.GET, url, null, onJsonEvent::onResponseArray, onJsonEvent::onErrorResponse));
    }

    private void sendObject(int method, String url, JSONObject body, OnJsonEvent onJsonEvent) {
        // Used for both POST and PUT, with whatever method the caller passes. A null body is
        // passed through unchanged.
        add(new PutJsonObjectRequest(method, url, body, onJsonEvent::onResponse, onJsonEvent::onErrorResponse));
    }

    private void sendArray(int method, String url, JSONArray body, OnJsonEvent onJsonEvent) {
        add(new MyJsonArrayRequest(method, url, body, onJsonEvent::onResponseArray, onJsonEvent::onErrorResponse));
    }

    /** Same policy as the Json*Request helpers: no timeout, one retry. */
    private static void add(Request<?> request) {
        // The arguments are an initial timeout of 0 ms, at most 1 retry, and a backoff multiplier
        // of 1. A multiplier of 1 keeps the timeout at 0 on the retry, and HttpURLConnection
        // treats 0 as no limit.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        // Goes through getRequestQueue rather than the field, so the queue is created if nothing
        // has done so yet.
        getRequestQueue().add(request);
    }
}
