package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.Phone;

/**
 * Warns that no phone takes the user's group calls, naming this phone. The settings button
 * answers doPositiveClick(92), OK doNegativeClick(92).
 */
public class WarningNoPhoneToReceiveGroupCallsDialogFragment extends MiDialogFragment {
    private static final int DIALOG_ID = 92;

    private Phone thisPhone;

    public WarningNoPhoneToReceiveGroupCallsDialogFragment() {
    }

    public WarningNoPhoneToReceiveGroupCallsDialogFragment(Phone thisPhone) {
        this.thisPhone = thisPhone;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createNoPhoneWarning(DIALOG_ID, R.string.no_group_call,
                R.string.dialog_no_phone_for_group_calls_message, thisPhone);
    }
}
