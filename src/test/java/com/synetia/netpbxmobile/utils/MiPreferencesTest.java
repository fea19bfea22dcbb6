/*
 * Checks two passes of MiPreferences over the app's shared preferences, with keys taken from
 * string resources. The defaulting pass writes defaults only for keys that have no value yet.
 * clearOnLogOut removes the credentials, claims, temporary display number and pre-onboarding
 * state, but keeps the call-mode and contact-sort settings.
 */
package com.synetia.netpbxmobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.synetia.netpbxmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings defaults, and what a logout removes.
 */
@RunWith(RobolectricTestRunner.class)
public class MiPreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = MiPreferences.getSharedPreferences(context);

    private String key(int id) {
        return context.getString(id);
    }

    @Test
    public void defaultsFillOnlyWhatIsNotChosen() {
        // A forwarding reason that is already chosen, "3", must survive the defaulting pass; it
        // reads back as VACATION.
        prefs.edit().putString(key(R.string.pref_key_forwardingReason), "3").commit();

        MiPreferences.getInstance().convertOldPreferencesToNewPreferencesOrSetDefaults(context);

        // The outgoing call mode had no value, so the pass stores the string "2", which
        // getOutgoingCallMode reads as the int 2.
        assertEquals("2", prefs.getString(key(R.string.pref_key_outgoingCallMode), null));
        assertEquals(2, MiPreferences.getOutgoingCallMode(context));
        assertEquals(PresenceCode.VACATION, MiPreferences.getForwardingReason(context));

        prefs.edit().putString(key(R.string.pref_key_outgoingCallMode), "1").commit();
        // A second pass leaves the chosen "1" alone instead of writing "2" again.
        MiPreferences.getInstance().convertOldPreferencesToNewPreferencesOrSetDefaults(context);
        assertEquals(1, MiPreferences.getOutgoingCallMode(context));
    }

    @Test
    public void logoutRemovesTheAccountButKeepsTheSettings() {
        // Account and session keys are mixed with user settings, so the checks below can show
        // which group the logout removes.
        prefs.edit()
                .putString(key(R.string.pref_key_credentials_server), "pbx.example:8080")
                .putInt(key(R.string.pref_key_credentials_personid), 12)
                .putInt(key(R.string.pref_key_claims_openclose), 1)
                .putString(key(R.string.pref_key_temporary_display_number), "0812345")
                .putString(key(R.string.pref_key_preonboarding_state), "delivery")
                .putString(key(R.string.pref_key_outgoingCallMode), "3")
                .putBoolean(key(R.string.pref_key_contactSort), false)
                .commit();

        MiPreferences.getInstance().clearOnLogOut(context);

        assertFalse(prefs.contains(key(R.string.pref_key_credentials_server)));
        assertFalse(prefs.contains(key(R.string.pref_key_credentials_personid)));
        assertFalse(prefs.contains(key(R.string.pref_key_claims_openclose)));
        assertFalse(prefs.contains(key(R.string.pref_key_temporary_display_number)));
        assertFalse(prefs.contains(key(R.string.pref_key_preonboarding_state)));
        // The outgoing call mode "3", a user setting, still reads as 3 after the logout.
        assertEquals(3, MiPreferences.getOutgoingCallMode(context));
        assertTrue(prefs.contains(key(R.string.pref_key_contactSort)));
    }
}
