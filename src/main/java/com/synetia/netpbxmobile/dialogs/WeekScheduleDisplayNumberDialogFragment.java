/*
 * Builds a single-choice list of presentation numbers from its fragment arguments, with the number
 * the shared WorkHourProfile holds now checked. A tap passes the picked address to setNumber.
 * setNumber writes it into that profile before the server has answered, then sends the profile's
 * numbers. Both server callbacks act on the WeekScheduleActivity captured before the dialog
 * closes, so the reply still reaches that screen after the fragment is gone.
 */
package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.activities.WeekScheduleActivity;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.PresentationNumberOption;
import com.synetia.netpbxmobile.model.weekschedule.WorkHourProfile;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.JsonError;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks the default or the alternate number of the week schedule (title "Default" or
 * "Alternate", as WeekScheduleActivity passes it). The pick is stored in the work-hour profile and
 * sent with PUT .../numbers; WeekScheduleActivity shows its progress bar meanwhile and redraws
 * when the server has taken it.
 */
public class WeekScheduleDisplayNumberDialogFragment extends MiDialogFragment {
    /**
     * Uses the app-wide log tag, so these errors appear with the rest of the app's log.
     */
    private static final String TAG = MiApplication.TAG;
    private static final String PRESENTATION_NUMBERS = "presentationNumbers";
    private static final String TITLE = "title";
    /**
     * Compared with the title through equals, so it is case-sensitive. Any other title, null
     * included, edits the default number.
     */
    private static final String ALTERNATE = "Alternate";

    /**
     * Lets the framework recreate the dialog, for example after rotation. The list and title then
     * come back from the arguments Bundle, not from fields.
     */
    public WeekScheduleDisplayNumberDialogFragment() {
    }

    public WeekScheduleDisplayNumberDialogFragment(List<PresentationNumberOption> presentationNumbers, String title) {
        Bundle args = new Bundle();
        // Copies into an ArrayList because putParcelableArrayList takes one. A null list becomes
        // an empty one, so onCreateDialog never reads null for a list that was given here.
        args.putParcelableArrayList(PRESENTATION_NUMBERS,
                presentationNumbers != null ? new ArrayList<>(presentationNumbers) : new ArrayList<PresentationNumberOption>());
        args.putString(TITLE, title);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException if the fragment was built with the empty
        // constructor and no arguments were set later.
        final List<PresentationNumberOption> options = requireArguments().getParcelableArrayList(PRESENTATION_NUMBERS);
        final String title = requireArguments().getString(TITLE);
        // For example, the title "Default" gives false, so the dialog reads and writes the default
        // number.
        final boolean alternate = ALTERNATE.equals(title);

        WorkHourProfile workHourProfile = ModelManager.getWorkHourProfile();
        // Stays null when there is no profile.
        String currentNumber = null;
        if (workHourProfile != null) {
            currentNumber = alternate ? workHourProfile.getAlternateNr() : workHourProfile.getDefaultNr();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(title);
        // The list and the checked index are both derived from the same options list. which in the
        // click handler therefore indexes that list directly.
        builder.setSingleChoiceItems(presentationNumberAdapter(options), indexOfPresentationNumber(options, currentNumber),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String address = options.get(which).getAddress();
                        // A null address is sent as an empty string.
                        setNumber(alternate, address != null ? address : "");
                        // setNumber runs before dismiss, while getActivity() is still attached.
                        // Reversing the order could make setNumber find no activity and return
                        // without sending.
                        dialog.dismiss();
                    }
                });
        // A null listener only closes the dialog, so the profile and server stay unchanged.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * Puts the number in the profile and sends the profile's numbers; if the server refuses, the
     * previous number is put back.
     */
    private void setNumber(final boolean alternate, String number) {
        final WorkHourProfile workHourProfile = ModelManager.getWorkHourProfile();
        // Returns before touching the profile, so no number changes and nothing is sent.
        if (workHourProfile == null || !(getActivity() instanceof WeekScheduleActivity)) {
            return;
        }
        final WeekScheduleActivity activity = (WeekScheduleActivity) getActivity();
        // Captured before the write so onErrorResponse can restore exactly this value.
        final String previousNumber = alternate ? workHourProfile.getAlternateNr() : workHourProfile.getDefaultNr();
        if (alternate) {
            workHourProfile.setAlternateNr(number);
        } else {
            workHourProfile.setDefaultNr(number);
        }

        // Both callbacks switch the progress bar off again.
        activity.dialogProgressbar(true);
        JsonCommunication.getInstance().sendPutWorkHourProfilesRequest(SecureToken.INSTANCE.getStoredToken(), workHourProfile, "/numbers",
                new OnJsonEvent() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On success the profile already holds the new number, so the redraw shows
                        // it.
                        activity.dialogProgressbar(false);
                        activity.dialogSetGUI();
                    }

                    @Override
                    public void onResponseArray(JSONArray response) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "WeekScheduleDisplayNumberDialogFragment failed to put numbers: " + error);
                        if (alternate) {
                            // Rolls back the field that was changed, leaving the other number as
                            // it was.
                            workHourProfile.setAlternateNr(previousNumber);
                        } else {
                            workHourProfile.setDefaultNr(previousNumber);
                        }
                        // The progress bar is hidden and the screen redrawn with the restored
                        // value before the error is shown.
                        activity.dialogProgressbar(false);
                        activity.dialogSetGUI();
                        JsonError.showPutProfileError(activity, error);
                    }
                });
    }
}
