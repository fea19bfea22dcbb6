// Stand-in for AppIndexApi of com.google.android.gms:play-services-appindexing (withdrawn, not
// served): reports when the user starts and ends an Action in the app.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {
    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}
