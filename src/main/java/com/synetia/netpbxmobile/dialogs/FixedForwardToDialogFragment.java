package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.DialogSavePstnBinding;
import com.synetia.netpbxmobile.model.FixedForward;

/**
 * Edits the number a fixed forward sends calls to (dialog_save_pstn). A new number is put in the
 * fixed forward it was handed, then doPositiveClick(61) lets the host send it; cancel answers
 * doNegativeClick(61).
 */
public class FixedForwardToDialogFragment extends MiDialogFragment {
    private static final int DIALOG_ID = 61;

    /**
     * Not a Bundle type, so a dialog re-created by the system has none and changes nothing.
     */
    private FixedForward fixedForward;

    public FixedForwardToDialogFragment() {
    }

    public FixedForwardToDialogFragment(FixedForward fixedForwardTo) {
        this.fixedForward = fixedForwardTo;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DialogSavePstnBinding binding = DialogSavePstnBinding.inflate(requireActivity().getLayoutInflater());
        if (fixedForward != null) {
            binding.PstnNumberTextView.setText(fixedForward.getForwardTo());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.forwardto);
        builder.setView(binding.getRoot());
        builder.setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String number = binding.PstnNumberTextView.getText().toString().trim();
                if (fixedForward != null && !number.equals("") && !number.equals(fixedForward.getForwardTo())) {
                    fixedForward.setForwardTo(number);
                    // The old text named the old number.
                    fixedForward.setForwardToText(number);
                }
                respondPositive(DIALOG_ID);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                respondNegative(DIALOG_ID);
            }
        });
        return builder.create();
    }
}
