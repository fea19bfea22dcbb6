package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.UserProfileActivity;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.PresentationNumberOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the user's default display number among the options GetCustomPresentationNumberOptions
 * gave; the pick goes to UserProfileActivity.updateDisplayNumber.
 */
public class PresentationNumberDialogFragment extends MiDialogFragment {
    private static final String PRESENTATION_NUMBERS = "presentationNumbers";

    public PresentationNumberDialogFragment() {
    }

    public PresentationNumberDialogFragment(List<PresentationNumberOption> presentationNumbers) {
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
        builder.setTitle(R.string.dialog_default_display_number_title);
        builder.setSingleChoiceItems(presentationNumberAdapter(options), checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() instanceof UserProfileActivity) {
                    ((UserProfileActivity) getActivity()).updateDisplayNumber(options.get(which));
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
