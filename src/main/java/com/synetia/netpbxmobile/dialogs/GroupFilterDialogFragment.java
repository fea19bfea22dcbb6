/*
 * Builds a checkable list from a copy of the groups ModelManager holds, with one boolean array
 * shared by the row adapter, the row click listener and the OK button. The stored ids set the
 * starting marks, and each tap flips one entry. OK turns the marks back into ids, writes or
 * removes the preference, then asks ContactsActivity to reload.
 */
package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.ContactsActivity;
import com.synetia.netpbxmobile.databinding.RowGroupFilterBinding;
import com.synetia.netpbxmobile.model.Group;
import com.synetia.netpbxmobile.model.ModelManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chooses the user's groups whose calls the group call history lists (row_group_filter rows).
 * The chosen group ids are kept as a JSON array under SELECTED_GROUPS, which
 * ModelManager.setGroupHistory filters by; with every group chosen nothing is kept, so all calls
 * show. The history is then loaded again.
 */
public class GroupFilterDialogFragment extends MiDialogFragment {
    /**
     * Name of the private preferences file; SELECTED_GROUPS is the key inside it.
     */
    private static final String SELECTED_GROUPS_MAIN = "SELECTED_GROUPS_MAIN";
    private static final String SELECTED_GROUPS = "SELECTED_GROUPS";

    public GroupFilterDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog works on its own copy, so each position in this list lines up with the same
        // position in checked for as long as the dialog lives.
        final List<Group> groups = new ArrayList<>(ModelManager.getGroups());
        final SharedPreferences prefs = requireContext().getSharedPreferences(SELECTED_GROUPS_MAIN, Context.MODE_PRIVATE);
        List<Integer> storedIds = null;
        // No key means no filter, so storedIds stays null and every group starts checked; a stored
        // "[]" is different, since then no group starts checked.
        if (prefs.contains(SELECTED_GROUPS)) {
            storedIds = Arrays.asList(new Gson().fromJson(prefs.getString(SELECTED_GROUPS, "[]"), Integer[].class));
        }
        // For example, stored [3,7] and groups with ids 3, 5, 7 give checked true, false, true.
        final boolean[] checked = new boolean[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            checked[i] = storedIds == null || storedIds.contains(groups.get(i).getId());
        }

        final ArrayAdapter<Group> adapter = new ArrayAdapter<Group>(requireContext(), R.layout.row_group_filter, groups) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A recycled row is bound instead of inflated, and its mark is always set again
                // from checked, so a reused row never keeps the mark of the position it showed
                // before.
                RowGroupFilterBinding binding = convertView == null
                        ? RowGroupFilterBinding.inflate(LayoutInflater.from(getContext()), parent, false)
                        : RowGroupFilterBinding.bind(convertView);
                binding.GroupNameTextView.setText(getItem(position).getDisplayName());
                binding.GroupNameTextView.setChecked(checked[position]);
                return binding.getRoot();
            }
        };
        ListView listView = new ListView(requireContext());
        listView.setAdapter(adapter);
        // A tap only flips the entry in checked and redraws the list; the mark on screen follows
        // from getView, not from touching the row view.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checked[position] = !checked[position];
                adapter.notifyDataSetChanged();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.dialog_group_filter_title);
        builder.setView(listView);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<Integer> selectedIds = new ArrayList<>();
                for (int i = 0; i < groups.size(); i++) {
                    if (checked[i]) {
                        selectedIds.add(groups.get(i).getId());
                    }
                }
                // All groups checked is stored as no key, the same as the default, so a group
                // added later also starts checked. With three groups, all checked removes the key;
                // two of three stores e.g. "[3,7]"; none checked stores "[]".
                if (selectedIds.size() == groups.size()) {
                    prefs.edit().remove(SELECTED_GROUPS).apply();
                } else {
                    prefs.edit().putString(SELECTED_GROUPS, new Gson().toJson(selectedIds)).apply();
                }
                // Only ContactsActivity is asked to reload; under another host the choice is only
                // saved.
                if (getActivity() instanceof ContactsActivity) {
                    ((ContactsActivity) getActivity()).updateGroupHistoryArray();
                }
            }
        });
        // Cancel has no listener: the changed marks are dropped with the dialog and the preference
        // keeps its old value.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
