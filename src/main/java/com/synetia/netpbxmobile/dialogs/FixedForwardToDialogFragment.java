package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.RowFixedForwardingToBinding;
import com.synetia.netpbxmobile.model.FixedForward;

/**
 * Shows where a fixed forward sends calls (row_fixed_forwarding_to). OK answers
 * doPositiveClick(61).
 */
public class FixedForwardToDialogFragment extends MiDialogFragment {
    private static final int DIALOG_ID = 61;

    private FixedForward fixedForward;

    public FixedForwardToDialogFragment() {
    }

    public FixedForwardToDialogFragment(FixedForward fixedForwardTo) {
        this.fixedForward = fixedForwardTo;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RowFixedForwardingToBinding binding = RowFixedForwardingToBinding.inflate(requireActivity().getLayoutInflater());
        binding.fixedForwardTitle.setText(R.string.forwardto);
        binding.fixedForwardTo.setText(forwardToText(fixedForward));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(binding.getRoot());
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                respondPositive(DIALOG_ID);
            }
        });
        return builder.create();
    }
}
