/*
 * Reuses MiDialogFragment's presentation number dialog with its own title and handles only the
 * option the user chooses.
 */
package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.listeners.OnSetDisplayNumberInteractionListener;
import com.synetia.netpbxmobile.model.PresentationNumberOption;

import java.util.List;

/**
 * Picks a temporary display number among the presentation number options; the chosen address
 * goes to the hosting activity's onDisplayNumberChosen.
 */
public class DisplayNumberDialogFragment extends MiDialogFragment {

    public DisplayNumberDialogFragment() {
    }

    public DisplayNumberDialogFragment(List<PresentationNumberOption> presentationNumbers) {
        // The options go into the arguments, so they are available when onCreateDialog runs.
        setArguments(presentationNumberArgs(presentationNumbers));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createPresentationNumberDialog(R.string.dialog_temporary_display_number_title);
    }

    @Override
    protected void onPresentationNumberChosen(PresentationNumberOption option) {
        if (getActivity() instanceof OnSetDisplayNumberInteractionListener) {
            ((OnSetDisplayNumberInteractionListener) getActivity()).onDisplayNumberChosen(option.getAddress());
        }
    }
}
