package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.MainActivity;

/**
 * Shown while the new version of the app is downloaded (MainActivity, message 157 closes it).
 * Cancel stops the download through MainActivity.doCancelUpgradeVersion.
 */
public class UpgradeProgressDialogFragment extends MiDialogFragment {

    public UpgradeProgressDialogFragment() {
        // Only the cancel button ends it, so the download is never left running unseen.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        dialog.setIndeterminate(true);
        dialog.setTitle(R.string.update);
        dialog.setMessage(getString(R.string.dialog_downloading_update));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).doCancelUpgradeVersion();
                }
            }
        });
        return dialog;
    }
}
