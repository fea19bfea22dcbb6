package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.ForwardInfo;

/**
 * Asks whether a recurring forward is deleted as a whole series or only its next occurrence, and
 * tells the hosting DialogResponseDeleteForwardInfo (ForwardsActivity) with the dialog id.
 */
public class DeleteRecurringForwardDialogFragment extends MiDialogFragment {
    private static final String DIALOG_ID = "dialogId";

    /**
     * Not a Bundle type, so a dialog re-created by the system has none and its choices do
     * nothing.
     */
    private ForwardInfo forwardInfo;

    public DeleteRecurringForwardDialogFragment() {
    }

    public DeleteRecurringForwardDialogFragment(int dialogId, ForwardInfo forwardInfoToDelete) {
        Bundle args = new Bundle();
        args.putInt(DIALOG_ID, dialogId);
        setArguments(args);
        this.forwardInfo = forwardInfoToDelete;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int dialogId = requireArguments().getInt(DIALOG_ID);
        String[] choices = {
                getString(R.string.dialog_delete_forward_series),
                getString(R.string.dialog_delete_forward_next_occurrence)};

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.dialog_delete_recurring_forward_title);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (forwardInfo == null || !(getActivity() instanceof DialogResponseDeleteForwardInfo)) {
                    return;
                }
                DialogResponseDeleteForwardInfo response = (DialogResponseDeleteForwardInfo) getActivity();
                if (which == 0) {
                    response.deleteForwardInfoSerie(dialogId, forwardInfo);
                } else {
                    response.deleteNextRecurringOccurrence(dialogId, forwardInfo);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
