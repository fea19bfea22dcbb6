/*
 * Opens a text field filled with the address of the current person's mobile phone, if there is
 * one. Save passes the trimmed text to the hosting UserProfileActivity and cancel does nothing, so
 * the dialog itself changes no model data.
 */
package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.UserProfileActivity;
import com.synetia.netpbxmobile.databinding.DialogSavePstnBinding;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.Phone;

/**
 * Edits the user's mobile number (dialog_save_pstn); the new number goes to
 * UserProfileActivity.setPresentationNumber, which sets it as the mobile phone.
 */
public class MyPhoneNumberDialogFragment extends MiDialogFragment {

    public MyPhoneNumberDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DialogSavePstnBinding binding = DialogSavePstnBinding.inflate(requireActivity().getLayoutInflater());

        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        // Without a current person or a mobile phone the field starts empty.
        Phone mobile = currentPerson != null ? currentPerson.getPhoneByType(Phone.TYPE_MOBILE) : null;
        if (mobile != null) {
            binding.PstnNumberTextView.setText(mobile.getAddress());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.dialog_my_phone_number_title);
        builder.setView(binding.getRoot());
        builder.setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String number = binding.PstnNumberTextView.getText().toString().trim();
                // A blank or all-space entry is not sent, so the number cannot be cleared here;
                // nothing is sent either when the host is not a UserProfileActivity. An unchanged
                // number is still sent.
                if (!number.equals("") && getActivity() instanceof UserProfileActivity) {
                    ((UserProfileActivity) getActivity()).setPresentationNumber(number);
                }
            }
        });
        // Cancel has no listener and no dialog id, so the host gets no doNegativeClick.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
