/*
 * Reuses the waiting dialog ProgressDialogFragment builds and only sets its loading message;
 * whether it can be cancelled comes from the flag passed to the parent.
 */
package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.synetia.netpbxmobile.R;

/**
 * Waiting dialog shown while the quick guide is loaded.
 */
public class LoadQuickGuideDialogFragment extends ProgressDialogFragment {

    public LoadQuickGuideDialogFragment() {
    }

    public LoadQuickGuideDialogFragment(boolean progressDialogCanCancel) {
        super(progressDialogCanCancel);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast needs the parent to return a ProgressDialog; any other type throws
        // ClassCastException here.
        ProgressDialog dialog = (ProgressDialog) super.onCreateDialog(savedInstanceState);
        dialog.setMessage(getString(R.string.dialog_loading_quick_guide));
        return dialog;
    }
}
