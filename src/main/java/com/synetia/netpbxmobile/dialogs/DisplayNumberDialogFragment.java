package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.listeners.OnSetDisplayNumberInteractionListener;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.PresentationNumberOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a temporary display number among the presentation number options; the chosen address
 * goes to the hosting activity's onDisplayNumberChosen.
 */
public class DisplayNumberDialogFragment extends MiDialogFragment {
    private static final String PRESENTATION_NUMBERS = "presentationNumbers";

    public DisplayNumberDialogFragment() {
    }

    public DisplayNumberDialogFragment(List<PresentationNumberOption> presentationNumbers) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(PRESENTATION_NUMBERS,
                presentationNumbers != null ? new ArrayList<>(presentationNumbers) : new ArrayList<PresentationNumberOption>());
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<PresentationNumberOption> options = requireArguments().getParcelableArrayList(PRESENTATION_NUMBERS);
        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        int checked = indexOfPresentationNumber(options, currentPerson != null ? currentPerson.getDisplayNumber() : null);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.dialog_temporary_display_number_title);
        builder.setSingleChoiceItems(presentationNumberAdapter(options), checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() instanceof OnSetDisplayNumberInteractionListener) {
                    ((OnSetDisplayNumberInteractionListener) getActivity()).onDisplayNumberChosen(options.get(which).getAddress());
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
