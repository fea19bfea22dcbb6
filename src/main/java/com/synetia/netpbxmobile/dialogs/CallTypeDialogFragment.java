/*
 * Shows the three outgoing call types as a single-choice list with the stored type selected, and
 * writes the tapped type back at once. The row order of texts must match CALL_TYPES, since the
 * tapped position indexes both arrays.
 */
package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.call.CallManagerImpl;
import com.synetia.netpbxmobile.utils.MiPreferences;

/**
 * Picks how outgoing calls are made (mobile extension, callback, dial-through), kept in the
 * outgoing call mode preference CallManagerImpl reads. Answers doPositiveClick(51) once stored,
 * doNegativeClick(51) on cancel.
 */
public class CallTypeDialogFragment extends MiDialogFragment {
    private static final int DIALOG_ID = 51;
    /**
     * Call type of each row, in the order of the row texts.
     */
    private static final int[] CALL_TYPES = {
            CallManagerImpl.CALL_TYPE_MOBILE_EXTENSION,
            CallManagerImpl.CALL_TYPE_CALL_BACK,
            CallManagerImpl.CALL_TYPE_DIAL_THROUGH};

    public CallTypeDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] texts = {
                getString(R.string.control_panel_call_type_mobile_extension),
                getString(R.string.control_panel_call_type_callback),
                getString(R.string.control_panel_call_type_dial_through)};
        // Finds the row of the stored mode; for the callback type, checked becomes 1. A stored
        // value that matches no type leaves checked at -1, and no row is shown as selected.
        int current = MiPreferences.getOutgoingCallMode(requireContext());
        int checked = -1;
        for (int i = 0; i < CALL_TYPES.length; i++) {
            if (CALL_TYPES[i] == current) {
                checked = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.control_panel_call_type_title);
        builder.setSingleChoiceItems(texts, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the type number as a string. For example, the dial-through row stores
                // Integer.toString of CALL_TYPE_DIAL_THROUGH under pref_key_outgoingCallMode.
                // apply updates the preferences in memory at once and writes them to disk later.
                MiPreferences.getSharedPreferences(requireContext()).edit()
                        .putString(getString(R.string.pref_key_outgoingCallMode), Integer.toString(CALL_TYPES[which]))
                        .apply();
                respondPositive(DIALOG_ID);
                // Tapping a single-choice row does not close the dialog by itself, so it is
                // dismissed here after the answer is sent.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cancel button closes the dialog on its own; nothing is stored.
                respondNegative(DIALOG_ID);
            }
        });
        return builder.create();
    }
}
