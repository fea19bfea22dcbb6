package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.Phone;

/**
 * Warns that no phone takes the user's personal calls, naming this phone. The settings button
 * answers doPositiveClick(91), OK doNegativeClick(91).
 */
public class WarningNoPhoneToReceivePersonalCallsDialogFragment extends MiDialogFragment {
    private static final int DIALOG_ID = 91;

    private Phone thisPhone;

    public WarningNoPhoneToReceivePersonalCallsDialogFragment() {
    }

    public WarningNoPhoneToReceivePersonalCallsDialogFragment(Phone thisPhone) {
        this.thisPhone = thisPhone;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createNoPhoneWarning(DIALOG_ID, R.string.no_personal_call,
                R.string.dialog_no_phone_for_personal_calls_message, thisPhone);
    }
}
