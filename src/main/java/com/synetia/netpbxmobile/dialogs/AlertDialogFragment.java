/*
 * Builds a dialog from values stored in the fragment's arguments. Because of this, the system can
 * re-create it with the no-argument constructor and show the same content. Button clicks go
 * through respondPositive and respondNegative of MiDialogFragment with the dialog id taken from
 * the arguments.
 */
package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * A title, a message and one or two buttons. The buttons answer the hosting activity with
 * doPositiveClick(dialogId) / doNegativeClick(dialogId).
 */
public class AlertDialogFragment extends MiDialogFragment {
    private static final String DIALOG_ID = "dialogId";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String POSITIVE_TEXT = "positiveText";
    private static final String NEGATIVE_TEXT = "negativeText";

    /**
     * Used by the system on re-creation; the arguments saved with the fragment supply the content.
     */
    public AlertDialogFragment() {
    }

    /**
     * @param positiveText String resource of the positive button.
     * @param negativeText String resource of the negative button, -1 for none.
     */
    public AlertDialogFragment(int dialogId, String title, String message, int positiveText, int negativeText) {
        Bundle args = new Bundle();
        args.putInt(DIALOG_ID, dialogId);
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putInt(POSITIVE_TEXT, positiveText);
        args.putInt(NEGATIVE_TEXT, negativeText);
        // Kept as arguments rather than fields so they survive re-creation.
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final int dialogId = args.getInt(DIALOG_ID);
        // The -1 default also covers arguments without this key, which gives no negative button.
        int negativeText = args.getInt(NEGATIVE_TEXT, -1);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(args.getString(TITLE));
        builder.setMessage(args.getString(MESSAGE));
        builder.setPositiveButton(args.getInt(POSITIVE_TEXT), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dialogId is read once and captured, so both buttons report the id the dialog was
                // created with.
                respondPositive(dialogId);
            }
        });
        if (negativeText != -1) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    respondNegative(dialogId);
                }
            });
        }
        return builder.create();
    }
}
