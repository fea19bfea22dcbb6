package com.synetia.netpbxmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.synetia.netpbxmobile.R;

/**
 * The app's settings and login state, kept in the default shared preferences.
 */
public class MiPreferences {
    /**
     * Outgoing call mode when none is chosen: the PBX calls the user back (CallManagerImpl's
     * CALL_TYPE_CALL_BACK).
     */
    private static final int DEFAULT_OUTGOING_CALL_MODE = 2;

    /**
     * What belongs to the logged-in account and goes on logout; settings stay.
     */
    private static final int[] ACCOUNT_KEYS = {
            R.string.pref_key_credentials_server, R.string.pref_key_credentials_personid,
            R.string.pref_key_credentials_token, R.string.pref_key_credentials_username,
            R.string.pref_key_credentials_password, R.string.pref_key_claims_openclose,
            R.string.pref_key_claims_groupadmin, R.string.pref_key_claims_assign,
            R.string.pref_key_temporary_display_number, R.string.pref_key_preonboarding_state,
            R.string.pref_key_preonboarding_qualitytext1, R.string.pref_key_preonboarding_qualitytext2,
            R.string.pref_key_preonboarding_deliverytext1, R.string.pref_key_preonboarding_deliverydate1,
            R.string.pref_key_preonboarding_deliverydate2, R.string.pref_key_preonboarding_deliveryinfo,
            R.string.pref_key_preonboarding_deliveryactivationpassed, R.string.pref_key_preonboarding_activationdate,
            R.string.pref_key_preonboarding_timeuntilactivation,
            R.string.pref_key_preonboarding_deliverypostponedpostponeddeliverytext1,
            R.string.pref_key_preonboarding_deliverypostponedpostponeddeliverytext2,
            R.string.pref_key_preonboarding_activeactivationpassed,
            R.string.pref_key_preonboarding_activeactivationcustomerservice,
            R.string.pref_key_preonboarding_notsubscribernotsubscriber,
            R.string.pref_key_preonboarding_notsubscribernotsubscriberinfo,
    };

    private static MiPreferences instance;

    public static synchronized MiPreferences getInstance() {
        if (instance == null) {
            instance = new MiPreferences();
        }
        return instance;
    }

    /**
     * The default shared preferences (the file PreferenceManager.getDefaultSharedPreferences
     * uses), where the settings screen keeps its values too.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Stored as a string ("1" mobile extension, "2" callback, "3" dial-through), as a list
     * preference keeps it. A missing or unreadable value gives the default.
     */
    public static int getOutgoingCallMode(Context context) {
        String mode = getSharedPreferences(context).getString(context.getString(R.string.pref_key_outgoingCallMode),
                String.valueOf(DEFAULT_OUTGOING_CALL_MODE));
        try {
            return Integer.parseInt(mode);
        } catch (NumberFormatException e) {
            return DEFAULT_OUTGOING_CALL_MODE;
        }
    }

    /**
     * The reason a quick forward is given, stored as the PresenceCode number in a string; MEETING
     * when none is chosen.
     */
    public static PresenceCode getForwardingReason(Context context) {
        String reason = getSharedPreferences(context).getString(context.getString(R.string.pref_key_forwardingReason),
                String.valueOf(PresenceCode.MEETING.num));
        try {
            return PresenceCode.getPresence(Integer.parseInt(reason));
        } catch (NumberFormatException e) {
            return PresenceCode.MEETING;
        }
    }

    /**
     * Writes the defaults of the settings read through this class where nothing is stored yet,
     * so a user's choice is kept.
     */
    public void convertOldPreferencesToNewPreferencesOrSetDefaults(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        String callMode = context.getString(R.string.pref_key_outgoingCallMode);
        if (!prefs.contains(callMode)) {
            editor.putString(callMode, String.valueOf(DEFAULT_OUTGOING_CALL_MODE));
        }
        String reason = context.getString(R.string.pref_key_forwardingReason);
        if (!prefs.contains(reason)) {
            editor.putString(reason, String.valueOf(PresenceCode.MEETING.num));
        }
        editor.apply();
    }

    /**
     * Removes the account's server, ids, claims, temporary display number and pre-onboarding
     * texts. The token itself is in SecureToken, which the logout clears separately.
     */
    public void clearOnLogOut(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        for (int key : ACCOUNT_KEYS) {
            editor.remove(context.getString(key));
        }
        editor.commit();
    }
}
