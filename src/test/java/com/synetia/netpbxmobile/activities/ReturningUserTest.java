/*
 * Base for tests that begin as a returning user: the stored token, server address and person id
 * are written before the main screen starts, so the launcher logs in without SMS. openProfile
 * builds on startAs and opened to reach the profile screen through the drawer header.
 */
package com.synetia.netpbxmobile.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;

import com.synetia.netpbxmobile.AppTest;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.utils.MiPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job tests that start as a returning user: token and server stored, the launcher logs in by itself. */
public abstract class ReturningUserTest extends AppTest {

    /**
     * The token and preferences must be stored before setup, because the main screen reads them as
     * it starts. The wait ends once the current person and one colleague (201 when logging in as
     * 202, otherwise 202) are loaded.
     */
    protected ActivityController<MainActivity> startAs(String token, int personId) throws Exception {
        SecureToken.INSTANCE.setStoredToken(token);
        MiPreferences.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_credentials_server", server.address())
                .putInt("pref_key_credentials_personid", personId).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ModelManager.getCurrentPerson() != null && ModelManager.findColleagueWithId(personId == 202 ? 201 : 202) != null);
        return main;
    }

    /** Anna opens the drawer's header, which opens her profile. */
    protected UserProfileActivity openProfile() throws Exception {
        MainActivity main = startAs("tok-anna-201", 201).get();
        int accountType;
        // The account type is copied under the model's lock; the wait then holds until the app has
        // loaded that same type and the person info, so the profile opens with server data.
        synchronized (server.model()) {
            accountType = server.model().tenant.mexTypeId;
        }
        waitFor(() -> ModelManager.getMexType() != null && ModelManager.getMexType().getMexTypeId() == accountType
                && ModelManager.getPersonInfo() != null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        // Advances the main looper by 400 ms so delayed work after the header click can post the
        // start intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return opened(main, UserProfileActivity.class).get();
    }

    /** Waits until the activity asks to start the given screen (other started intents are passed over), then starts it. */
    protected static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) throws Exception {
        // A one-element array lets the lambda store the match it finds.
        Intent[] found = new Intent[1];
        // Each poll drains every started intent: intents for other screens are dropped for good,
        // and if several match, the last one is kept.
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup();
    }
}
