package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.RowIncomingCallsBusyBinding;
import com.synetia.netpbxmobile.model.FixedForward;
import com.synetia.netpbxmobile.model.ModelManager;

import java.util.List;

/**
 * Shows where incoming calls go while the user is busy: one row_incoming_calls_busy row per
 * fixed forward loaded at login (GetFixedForwards). OK answers doPositiveClick(55).
 */
public class IncomingCallsBusySettingDialogFragment extends MiDialogFragment {
    private static final int DIALOG_ID = 55;

    public IncomingCallsBusySettingDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        LinearLayout rows = new LinearLayout(requireContext());
        rows.setOrientation(LinearLayout.VERTICAL);

        List<FixedForward> fixedForwards = ModelManager.getFixedForwards();
        if (fixedForwards == null || fixedForwards.isEmpty()) {
            RowIncomingCallsBusyBinding row = RowIncomingCallsBusyBinding.inflate(inflater, rows, true);
            row.rowIncomingCallsBusyTitle.setText(R.string.no_forward_number);
        } else {
            for (FixedForward fixedForward : fixedForwards) {
                RowIncomingCallsBusyBinding row = RowIncomingCallsBusyBinding.inflate(inflater, rows, true);
                row.rowIncomingCallsBusyTitle.setText(forwardToText(fixedForward));
                row.rowIncomingCallsBusyDetail.setText(fixedForward.getActive()
                        ? getString(R.string.dialog_fixed_forward_limit, fixedForward.getLimit())
                        : getString(R.string.dialog_fixed_forward_inactive));
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.dialog_incoming_calls_busy_title);
        builder.setView(rows);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                respondPositive(DIALOG_ID);
            }
        });
        return builder.create();
    }
}
