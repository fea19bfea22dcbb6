// Stand-in for AppIndex of com.google.android.gms:play-services-appindexing (withdrawn, not
// served). There is no index service here: AppIndexApi keeps the actions in progress (started on
// a connected client and not yet ended) and logs each start and end.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class AppIndex {
    private static final String TAG = "AppIndex";

    public static final Api API = new Api("AppIndex.API");

    private static final List<String> actionsInProgress = new ArrayList<>();

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void start(GoogleApiClient client, Action action) {
            if (!client.isConnected() || !client.hasApi(API)) {
                Log.w(TAG, "start ignored, the client is not connected to " + API + ": " + action);
                return;
            }
            synchronized (actionsInProgress) {
                actionsInProgress.add(action.toString());
            }
            Log.d(TAG, "start " + action);
        }

        @Override
        public void end(GoogleApiClient client, Action action) {
            boolean wasInProgress;
            synchronized (actionsInProgress) {
                wasInProgress = actionsInProgress.remove(action.toString());
            }
            Log.d(TAG, (wasInProgress ? "end " : "end of an action not in progress: ") + action);
        }
    };

    private AppIndex() {
    }
}
