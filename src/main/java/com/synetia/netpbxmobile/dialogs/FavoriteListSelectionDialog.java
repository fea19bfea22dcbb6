/*
 * Toggles one contact's membership in each favorite list, with the server deciding each change.
 * onCreateDialog copies the lists and builds a row adapter whose check marks are recomputed from
 * FavoriteContactsHandler on every bind. A tap sends an add or remove request, and only the
 * success callback changes the handler and calls favoritesChanged. The dialog keeps no membership
 * state of its own, so a failed request leaves every check mark as it was.
 */
package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.DetailedContactActivity;
import com.synetia.netpbxmobile.activities.GroupInfoActivity;
import com.synetia.netpbxmobile.databinding.NamedFavoriteListsBinding;
import com.synetia.netpbxmobile.databinding.RowNamedFavoriteSelectionBinding;
import com.synetia.netpbxmobile.model.FavoriteContactsHandler;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.favorite.FavoriteList;
import com.synetia.netpbxmobile.model.favorite.NewFavorite;
import com.synetia.netpbxmobile.server.json.JsonContactRequest;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's favorite lists (named_favorite_lists) with the ones holding the contact of
 * argument "NEW_PBX_CONTACT" checked. Tapping a list adds the contact to it or removes it on the
 * server, then in FavoriteContactsHandler; the contact's favorite flag is updated and the screens
 * listening to ModelManager are told the contacts changed. The host's favorite icon is refreshed
 * after each change and when the dialog closes.
 */
public class FavoriteListSelectionDialog extends MiDialogFragment {
    private static final String TAG = MiApplication.TAG;
    private static final String NEW_PBX_CONTACT = "NEW_PBX_CONTACT";

    /**
     * Read from the arguments in onCreateDialog and used later by the request callbacks, so it
     * must be set before any row is tapped.
     */
    private ContactDataModel contact;
    /**
     * Assigned in onCreateDialog; favoritesChanged redraws its rows after each confirmed change.
     */
    private ArrayAdapter<FavoriteList> adapter;

    public FavoriteListSelectionDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null when the argument is missing, and isInList and both requests use it without a
        // check.
        contact = requireArguments().getParcelable(NEW_PBX_CONTACT);
        // A copy of the handler's lists taken when the dialog opens. Lists created later do not
        // appear, and the click handler indexes the same copy as the adapter.
        final List<FavoriteList> favoriteLists = new ArrayList<>(FavoriteContactsHandler.getInstance().getFavoriteLists());

        NamedFavoriteListsBinding binding = NamedFavoriteListsBinding.inflate(requireActivity().getLayoutInflater());
        binding.toolbar.toolbar.setTitle(R.string.dialog_favorite_list_selection_title);
        adapter = new ArrayAdapter<FavoriteList>(requireContext(), R.layout.row_named_favorite_selection, favoriteLists) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Binds a recycled row instead of inflating a new one.
                RowNamedFavoriteSelectionBinding row = convertView == null
                        ? RowNamedFavoriteSelectionBinding.inflate(LayoutInflater.from(getContext()), parent, false)
                        : RowNamedFavoriteSelectionBinding.bind(convertView);
                FavoriteList favoriteList = getItem(position);
                row.FavoriteListSelectName.setText(favoriteList.getName());
                // The check mark is derived from the handler every time a row is bound, so
                // notifyDataSetChanged is enough to show a confirmed change.
                row.FavoriteListSelectName.setChecked(isInList(favoriteList));
                return row.getRoot();
            }
        };
        binding.FavoritesList.setAdapter(adapter);
        binding.FavoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FavoriteList favoriteList = favoriteLists.get(position);
                // Decides by the handler's state at tap time: a checked list means removal, an
                // unchecked one means addition.
                if (isInList(favoriteList)) {
                    removeFromList(favoriteList);
                } else {
                    addToList(favoriteList);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(binding.getRoot());
        // OK has no listener: it only closes the dialog, and onDismiss then refreshes the host.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        refreshHost();
    }

    private boolean isInList(FavoriteList favoriteList) {
        for (FavoriteList list : FavoriteContactsHandler.getInstance().getNewContactsFavoriteLists(contact)) {
            // Lists are matched by id, not by object identity.
            if (list.getId() == favoriteList.getId()) {
                return true;
            }
        }
        return false;
    }

    private void addToList(final FavoriteList favoriteList) {
        // Taken now because requireContext throws once the fragment is detached, and the error
        // callback may run after the dialog has closed.
        final Context context = requireContext().getApplicationContext();
        JsonContactRequest.Companion.requestAddContactsFavorite(contact.getContactType(), contact.getId(), favoriteList.getId(),
                new OnJsonEvent() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response body is parsed as the new favorite and added to the handler
                        // before the screen is refreshed.
                        NewFavorite favorite = new Gson().fromJson(response.toString(), NewFavorite.class);
                        FavoriteContactsHandler.getInstance().addColleague(favorite);
                        favoritesChanged();
                    }

                    @Override
                    public void onResponseArray(JSONArray response) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "FavoriteListSelectionDialog failed to add to favorite list " + favoriteList.getId() + ": " + error);
                        DistinctToast.show(R.string.error_unexpectederror, Toast.LENGTH_SHORT, context);
                    }
                });
    }

    private void removeFromList(final FavoriteList favoriteList) {
        final Context context = requireContext().getApplicationContext();
        final int favoriteId = FavoriteContactsHandler.getInstance().getFavoriteIdFromFavoriteList(favoriteList.getFavorites(), contact);
        // -1 means the contact has no favorite entry in this list, so no request is sent and
        // nothing changes.
        if (favoriteId == -1) {
            return;
        }
        JsonContactRequest.Companion.requestRemoveContactsFavorite(favoriteId, favoriteList.getId(),
                new OnJsonEvent() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Drops the entry from the handler only after the server confirms the
                        // removal.
                        FavoriteContactsHandler.getInstance().removeCollege(favoriteId, favoriteList.getId());
                        favoritesChanged();
                    }

                    @Override
                    public void onResponseArray(JSONArray response) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "FavoriteListSelectionDialog failed to remove from favorite list " + favoriteList.getId() + ": " + error);
                        DistinctToast.show(R.string.error_unexpectederror, Toast.LENGTH_SHORT, context);
                    }
                });
    }

    private void favoritesChanged() {
        // Updates the contact's favorite flag first, so the contacts listeners and the host read
        // the new state.
        FavoriteContactsHandler.getInstance().updateIsFavoriteContactDataModel(contact);
        adapter.notifyDataSetChanged();
        ModelManager.notifyContactsChanged();
        refreshHost();
    }

    private void refreshHost() {
        // getActivity returns null once the fragment is detached, and the instanceof checks then
        // fail, so a late callback refreshes nothing. Hosts of any other type are not refreshed
        // either.
        if (getActivity() instanceof DetailedContactActivity) {
            ((DetailedContactActivity) getActivity()).refreshFavoriteState();
        } else if (getActivity() instanceof GroupInfoActivity) {
            ((GroupInfoActivity) getActivity()).refreshFavoriteState();
        }
    }
}
