package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.RowFixedForwardingLimitBinding;
import com.synetia.netpbxmobile.model.FixedForward;

/**
 * Shows after how long a fixed forward takes the call, and to where
 * (row_fixed_forwarding_limit). OK answers doPositiveClick(62).
 */
public class FixedForwardingLimitDialogFragment extends MiDialogFragment {
    private static final int DIALOG_ID = 62;

    private FixedForward fixedForward;

    public FixedForwardingLimitDialogFragment() {
    }

    public FixedForwardingLimitDialogFragment(FixedForward fixedForwardActive) {
        this.fixedForward = fixedForwardActive;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RowFixedForwardingLimitBinding binding = RowFixedForwardingLimitBinding.inflate(requireActivity().getLayoutInflater());
        binding.fixedForwardTitle.setText(forwardToText(fixedForward));
        if (fixedForward != null) {
            binding.fixedForwardLimit.setText(getString(R.string.dialog_fixed_forward_limit, fixedForward.getLimit()));
        }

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
