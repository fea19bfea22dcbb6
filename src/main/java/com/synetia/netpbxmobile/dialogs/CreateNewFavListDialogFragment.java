/*
 * Builds a dialog around a single text field created in code. On the create button, it passes the
 * trimmed name to FavoriteContactsHandler together with the contacts screen's handler.
 */
package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.ContactsActivity;
import com.synetia.netpbxmobile.model.FavoriteContactsHandler;

/**
 * Asks for the name of a new favorite list and has FavoriteContactsHandler create it; the
 * contacts screen's handler gets message 272 when the list exists.
 */
public class CreateNewFavListDialogFragment extends MiDialogFragment {

    public CreateNewFavListDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText nameEditText = new EditText(requireContext());
        nameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        nameEditText.setHint(R.string.dialog_favorite_list_name_hint);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.dialog_new_favorite_list_title);
        builder.setView(nameEditText);
        builder.setPositiveButton(R.string.dialog_create, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a ContactsActivity host supplies the handler; under any other host the name
                // is dropped and the dialog simply closes.
                if (getActivity() instanceof ContactsActivity) {
                    ContactsActivity contactsActivity = (ContactsActivity) getActivity();
                    // Blank input reaches createNewList as an empty string, since nothing here
                    // rejects it. The application context is passed, not the activity.
                    FavoriteContactsHandler.getInstance().createNewList(nameEditText.getText().toString().trim(),
                            contactsActivity.getApplicationContext(), contactsActivity.handler);
                }
            }
        });
        // Cancel only closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
