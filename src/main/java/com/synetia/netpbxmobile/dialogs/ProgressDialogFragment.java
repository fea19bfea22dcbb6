package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.synetia.netpbxmobile.R;

/**
 * The waiting dialog MiActivity keeps under its progress tag; updateState and updateProgress set
 * its message while requests are sent.
 */
public class ProgressDialogFragment extends MiDialogFragment {

    public ProgressDialogFragment() {
    }

    public ProgressDialogFragment(boolean progressDialogCanCancel) {
        // Kept by DialogFragment, which applies it to the dialog and restores it.
        setCancelable(progressDialogCanCancel);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.pleasewait));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
