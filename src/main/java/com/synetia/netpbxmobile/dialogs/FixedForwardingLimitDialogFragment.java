package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.FixedForward;

/**
 * Edits after how many seconds a fixed forward takes the call (0 or empty: at once). The limit is
 * put in the fixed forward it was handed, then doPositiveClick(62) lets the host send it; cancel
 * answers doNegativeClick(62).
 */
public class FixedForwardingLimitDialogFragment extends MiDialogFragment {
    private static final int DIALOG_ID = 62;

    /**
     * Not a Bundle type, so a dialog re-created by the system has none and changes nothing.
     */
    private FixedForward fixedForward;

    public FixedForwardingLimitDialogFragment() {
    }

    public FixedForwardingLimitDialogFragment(FixedForward fixedForwardActive) {
        this.fixedForward = fixedForwardActive;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText secondsEditText = new EditText(requireContext());
        secondsEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        secondsEditText.setHint(R.string.dialog_fixed_forward_limit_hint);
        if (fixedForward != null && fixedForward.getLimit() > 0) {
            secondsEditText.setText(String.valueOf(fixedForward.getLimit()));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.control_panel_fixed_forward_limit_title);
        builder.setView(secondsEditText);
        builder.setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (fixedForward != null) {
                    String seconds = secondsEditText.getText().toString().trim();
                    try {
                        fixedForward.setLimit(seconds.equals("") ? 0 : Integer.parseInt(seconds));
                    } catch (NumberFormatException e) {
                        // Too many digits for an int: the limit stays as it was.
                    }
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
