package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.synetia.netpbxmobile.R;

/**
 * Waiting dialog shown while the quick guide is loaded.
 */
public class LoadQuickGuideDialogFragment extends MiDialogFragment {

    public LoadQuickGuideDialogFragment() {
    }

    public LoadQuickGuideDialogFragment(boolean progressDialogCanCancel) {
        // Kept by DialogFragment, which applies it to the dialog and restores it.
        setCancelable(progressDialogCanCancel);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.dialog_loading_quick_guide));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
