/*
 * Keeps the option list in the fragment arguments and lets MiDialogFragment build the
 * single-choice list from them, with the current display number checked. A pick comes back through
 * onPresentationNumberChosen, which hands it to UserProfileActivity.
 */
package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.UserProfileActivity;
import com.synetia.netpbxmobile.model.PresentationNumberOption;

import java.util.List;

/**
 * Picks the user's default display number among the options GetCustomPresentationNumberOptions
 * gave; the pick goes to UserProfileActivity.updateDisplayNumber.
 */
public class PresentationNumberDialogFragment extends MiDialogFragment {

    public PresentationNumberDialogFragment() {
    }

    /**
     * The options go into the arguments rather than a field, so a dialog re-created by the system
     * still has them; null gives an empty list.
     */
    public PresentationNumberDialogFragment(List<PresentationNumberOption> presentationNumbers) {
        setArguments(presentationNumberArgs(presentationNumbers));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createPresentationNumberDialog(R.string.dialog_default_display_number_title);
    }

    @Override
    protected void onPresentationNumberChosen(PresentationNumberOption option) {
        // Under any other host the pick is dropped, though the dialog still closes.
        if (getActivity() instanceof UserProfileActivity) {
            ((UserProfileActivity) getActivity()).updateDisplayNumber(option);
        }
    }
}
