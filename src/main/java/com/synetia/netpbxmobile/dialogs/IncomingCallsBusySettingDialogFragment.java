/*
 * Shows two tappable rows instead of OK buttons, each built by addRow, with the row of the current
 * call waiting setting marked. A tap writes its value into the model's PersonInfo, reports
 * doPositiveClick(55) and closes the dialog, so the only dialog button is cancel.
 */
package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.RowIncomingCallsBusyBinding;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.PersonInfo;

/**
 * Chooses what a caller meets while the user is busy: call waiting or the busy tone
 * (row_incoming_calls_busy rows). The choice is put in the person info's call waiting and
 * answered with doPositiveClick(55), which sends it; cancel answers doNegativeClick(55).
 */
public class IncomingCallsBusySettingDialogFragment extends MiDialogFragment {
    private static final int DIALOG_ID = 55;

    public IncomingCallsBusySettingDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PersonInfo personInfo = ModelManager.getPersonInfo();
        // A missing PersonInfo, or a call waiting value of null or false, reads as the busy tone,
        // so exactly one of the two rows is marked.
        boolean callWaiting = personInfo != null && Boolean.TRUE.equals(personInfo.getCallWaiting());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        LinearLayout rows = new LinearLayout(requireContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        // The last argument is the value a tap stores, true for call waiting and false for the
        // busy tone; current only decides the radio mark.
        addRow(inflater, rows, R.string.dialog_busy_call_waiting, R.string.control_panel_busy_call_waiting, callWaiting, true);
        addRow(inflater, rows, R.string.dialog_busy_busy_tone, R.string.control_panel_busy_busy, !callWaiting, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.control_panel_busy_title);
        builder.setView(rows);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                respondNegative(DIALOG_ID);
            }
        });
        return builder.create();
    }

    /**
     * A row whose tap stores the choice; the current choice has a checked mark.
     */
    private void addRow(LayoutInflater inflater, LinearLayout rows, int title, int detail, boolean current, final boolean callWaiting) {
        // Attached straight to rows, so the rows stack in the order addRow is called inside the
        // vertical layout.
        RowIncomingCallsBusyBinding row = RowIncomingCallsBusyBinding.inflate(inflater, rows, true);
        row.rowIncomingCallsBusyTitle.setText(title);
        // The radio image sits at the end of the title as a plain drawable, not a checkable view,
        // so it shows the state from when the dialog was built.
        row.rowIncomingCallsBusyTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                current ? android.R.drawable.radiobutton_on_background : android.R.drawable.radiobutton_off_background, 0);
        row.rowIncomingCallsBusyDetail.setText(detail);
        row.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PersonInfo is read again at tap time; if there is none, nothing is set but
                // the host is still told positive.
                PersonInfo personInfo = ModelManager.getPersonInfo();
                if (personInfo != null) {
                    personInfo.setCallWaiting(callWaiting);
                }
                // The host is answered before dismiss, while the fragment is still attached and
                // getActivity can reach it.
                respondPositive(DIALOG_ID);
                dismiss();
            }
        });
    }
}
