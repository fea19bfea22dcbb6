package com.synetia.netpbxmobile.model.contact;

import android.content.Context;
import android.os.Bundle;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.utils.PresenceCode;

/**
 * The state a contact row or card shows for a colleague: the indicator icons, and a line telling
 * that they are on the phone or away (their absence reason, and on the card also until when).
 */
public class ContactIcon {

    /**
     * The indicators to show, under the names of the views they drive: busy when in a call or
     * busy in Teams, active when neither busy nor away on a forward, and favorite.
     */
    public static Bundle getIconState(ContactDataModel contact) {
        boolean busy = contact.getInCall() || contact.getTeamsBusy();
        Bundle state = new Bundle();
        state.putBoolean("image_active_indicator_contact", !busy && !contact.getActiveForward());
        state.putBoolean("image_busy_indicator_contact", busy);
        state.putBoolean("image_favorite_indicator_contact", contact.isFavorite());
        return state;
    }

    /** The row's state line: "on the phone", the absence reason, or "". */
    public static String getInfoText(ContactDataModel contact, Context context) {
        if (contact.getInCall()) {
            return context.getString(R.string.onthephone);
        }
        return contact.getActiveForward() ? getAbsence(contact, context) : "";
    }

    /** The card's state line: "on the phone", the absence reason with its end, or "". */
    public static String getUserStateInfo(ContactDataModel contact, Context context) {
        if (contact.getInCall() || !contact.getActiveForward()) {
            return getInfoText(contact, context);
        }
        String to = contact.getDisplayTo(context);
        return to == null || to.isEmpty() ? getAbsence(contact, context) : getAbsence(contact, context) + ", " + to;
    }

    /** The server's presence text, else the name of the presence code. */
    private static String getAbsence(ContactDataModel contact, Context context) {
        String info = contact.getPresenceInfo();
        if (info != null && !info.trim().isEmpty()) {
            return info;
        }
        Integer code = contact.getPresenceCode();
        return context.getString(PresenceCode.getPresenceString(PresenceCode.getPresence(code != null ? code : 0)));
    }
}
