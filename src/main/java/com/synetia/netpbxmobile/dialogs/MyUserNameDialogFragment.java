/*
 * Fills two text fields with the current person's first and last name and, on Save, hands both
 * trimmed values to the hosting UserProfileActivity; cancel, or any other host, leaves everything
 * unchanged.
 */
package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.UserProfileActivity;
import com.synetia.netpbxmobile.databinding.DialogSaveNameBinding;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ModelManager;

/**
 * Edits the user's first and last name (dialog_save_name); the names go to
 * UserProfileActivity.setUserName.
 */
public class MyUserNameDialogFragment extends MiDialogFragment {

    public MyUserNameDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DialogSaveNameBinding binding = DialogSaveNameBinding.inflate(requireActivity().getLayoutInflater());

        // Without a current person both fields start empty.
        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        if (currentPerson != null) {
            binding.FirstNameTextView.setText(currentPerson.getFirstName());
            binding.LastNameTextView.setText(currentPerson.getLastName());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.dialog_my_user_name_title);
        builder.setView(binding.getRoot());
        builder.setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty names are passed on as they are, so a cleared field reaches the host as
                // "".
                if (getActivity() instanceof UserProfileActivity) {
                    ((UserProfileActivity) getActivity()).setUserName(
                            binding.FirstNameTextView.getText().toString().trim(),
                            binding.LastNameTextView.getText().toString().trim());
                }
            }
        });
        // Cancel has no listener and sends nothing to the host.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
