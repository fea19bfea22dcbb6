/*
 * Keeps the app's favorite lists in memory as one shared instance and keeps them in step with the
 * server through JSON requests. Loading chains two requests: one fetches the lists and the other
 * fetches the favorite entries, which are then merged into their lists by list id before the held
 * collection is replaced. Create, rename and delete change local state only after the server
 * answers with a JSON object, and each then posts a Message to the caller's Handler; errors are
 * only logged. Lookups match a contact to favorite entries by contact type plus that type's own id
 * field, and that match drives the favorite flag written into the ModelManager contact caches.
 */
package com.synetia.netpbxmobile.model;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.ContactsActivity;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.favorite.FavoriteList;
import com.synetia.netpbxmobile.model.favorite.NewFavorite;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.JsonContactResponse;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteContactsHandler {
    private static final String TAG = "FavContactHandler";

    /**
     * Created lazily on the first getInstance call and shared by every caller afterwards.
     */
    private static FavoriteContactsHandler favoriteContactsHandler;
    /**
     * Replaced as a whole by each completed load, while the add and remove methods change it in
     * place.
     */
    private List<FavoriteList> mFavoriteLists;
    private boolean isMain;
    private String listName;

    private FavoriteContactsHandler() {
        mFavoriteLists = new ArrayList<>();
        isMain = false;
        listName = "";
    }

    /**
     * Returns the one shared handler, building it with an empty list collection on first use.
     */
    public static FavoriteContactsHandler getInstance() {
        if (favoriteContactsHandler == null) favoriteContactsHandler = new FavoriteContactsHandler();
        return favoriteContactsHandler;
    }

    /* remove | add FavoriteList */
    public boolean removeFavoriteList(int id) {
        // Removes only the first list whose id matches. It returns right after the removal, so the
        // for-each loop never goes on over the changed list. Returns false when no list has the
        // id.
        for (FavoriteList item : mFavoriteLists) {
            if (item.getId() == id) {
                mFavoriteLists.remove(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects a list whose name equals an existing list's name with a case-sensitive equals, so
     * names stay unique locally; ids are not compared.
     */
    public boolean addNewFavoriteList(FavoriteList favoriteList) {
        for (FavoriteList item : mFavoriteLists) {
            if (item.getName().equals(favoriteList.getName())) {
                return false;
            }
        }
        mFavoriteLists.add(favoriteList);
        return true;
    }
    /* remove | add FavoriteList */

    public List<FavoriteList> getNewContactsFavoriteLists(ContactDataModel contact) {
        // Returns every held list that contains an entry for the contact, and the entry's type
        // must equal the contact's type. Types 1 and 2 compare the person id, type 3 the group id,
        // and types 4 and 5 the external contact id. A list is added once per matching entry, so a
        // list holding two entries for the same contact appears twice. Lists with null or empty
        // favorites are skipped.
        List<FavoriteList> favoriteLists = new ArrayList<>();
        for (FavoriteList item : mFavoriteLists) {
            if (item.getFavorites() != null && !item.getFavorites().isEmpty()) {
                for (NewFavorite fav : item.getFavorites()) {
                    if (fav != null) {
                        // Example: an entry of type 1 with personId 42 matches a type 1 contact
                        // with id 42, but an entry of type 3 with groupId 42 does not, because the
                        // types differ.
                        if (fav.getContactType() == 1 /*ext*/ && contact.getContactType() == 1 /*ext*/ && fav.getPersonId().intValue() == contact.getId()) {
                            favoriteLists.add(item);
                        } else if (fav.getContactType() == 2 /*SAE*/ && contact.getContactType() == 2 /*SAE*/ && fav.getPersonId().intValue() == contact.getId()) {
                            favoriteLists.add(item);
                        } else if (fav.getContactType() == 3 /*Group*/ && contact.getContactType() == 3 /*Group*/ && fav.getGroupId().intValue() == contact.getId()) {
                            favoriteLists.add(item);
                        } else if (fav.getContactType() == 4 /*CTI external private*/ && contact.getContactType() == 4 /*CTI external private*/ && fav.getExternalContactId().intValue() == contact.getId()) {
                            favoriteLists.add(item);
                        } else if (fav.getContactType() == 5 /*CTI external shared*/ && contact.getContactType() == 5 /*CTI external shared*/ && fav.getExternalContactId().intValue() == contact.getId()) {
                            favoriteLists.add(item);
                        }
                    }
                }
            }
        }
        return favoriteLists;
    }

    /**
     * Returns the id of the first entry that matches the contact under the same type-and-id rules
     * as getNewContactsFavoriteLists, skipping entries whose own id is -1. The result is also -1
     * for a null list or when nothing matches.
     */
    public int getFavoriteIdFromFavoriteList(List<NewFavorite> favoriteList, ContactDataModel contact) {
        if (favoriteList != null) {
            for (NewFavorite fav : favoriteList) {
                if (fav != null && fav.getId() != -1) {
                    if (fav.getContactType() == 1 /*ext*/ && contact.getContactType() == 1 /*ext*/ && fav.getPersonId().intValue() == contact.getId()) {
                        return fav.getId();
                    } else if (fav.getContactType() == 2 /*SAE*/ && contact.getContactType() == 2 /*SAE*/ && fav.getPersonId().intValue() == contact.getId()) {
                        return fav.getId();
                    } else if (fav.getContactType() == 3 /*Group*/ && contact.getContactType() == 3 /*Group*/ && fav.getGroupId().intValue() == contact.getId()) {
                        return fav.getId();
                    } else if (fav.getContactType() == 4 /*CTI external private*/ && contact.getContactType() == 4 /*CTI external private*/ && fav.getExternalContactId().intValue() == contact.getId()) {
                        return fav.getId();
                    } else if (fav.getContactType() == 5 /*CTI external shared*/ && contact.getContactType() == 5 /*CTI external shared*/ && fav.getExternalContactId().intValue() == contact.getId()) {
                        return fav.getId();
                    }
                }
            }
        }
        return -1;
    }

    /* Getters | Setters */
    public FavoriteList getFavoriteMembersFromMain() {
        // Returns the last held list flagged as main. When none is flagged it returns a new
        // FavoriteList, so the result is never null.
        FavoriteList favoriteList = new FavoriteList();

        for (FavoriteList item : mFavoriteLists) {
            if (item.isMain()) favoriteList = item;
        }
        return favoriteList;
    }

    /**
     * Works the same way but keys on id, so the last list with that id wins. An unknown id yields
     * a new FavoriteList rather than null.
     */
    public FavoriteList getFavoriteMembersWithId(int id) {
        FavoriteList favoriteList = new FavoriteList();

        for (FavoriteList item : mFavoriteLists) {
            if (item.getId() == id) favoriteList = item;
        }
        return favoriteList;
    }

    /**
     * Returns the held collection itself, so a caller's changes to it change this handler's state.
     */
    public List<FavoriteList> getFavoriteLists() {
        return mFavoriteLists;
    }

    /**
     * Replaces the whole collection; the load merge is its only caller here.
     */
    private void setFavoriteLists(List<FavoriteList> mFavoriteLists) {
        this.mFavoriteLists = mFavoriteLists;
    }
    /* Getters | Setters */

    public synchronized boolean addColleague(final NewFavorite favorite) {
        // Appends the entry to the list whose id equals its favoriteListId, creating that list's
        // favorites first if they are null. Returns false and stores nothing when no held list has
        // that id.
        for (FavoriteList item : mFavoriteLists) {
            if (item.getId() == favorite.getFavoriteListId()) {
                if (item.getFavorites() == null){
                    item.setFavorites(new ArrayList<NewFavorite>());
                }
                item.getFavorites().add(favorite);
                return true;
            }
        }
        return false;
    }

    public void updateIsFavoriteContactDataModel(ContactDataModel contactDataModel) {
        // A contact counts as a favorite when at least one held list has a matching entry. The
        // flag is written to the first entry with the same id in the ModelManager cache for the
        // contact's type. Types outside 1 to 5 change nothing.
        boolean isFavorite = !getNewContactsFavoriteLists(contactDataModel).isEmpty();
        if (contactDataModel.getContactType() == 1/*extension*/) {
            List<ContactDataModel> list = ModelManager.getContactDataModelColleagues();
            for (int i = 0; i < list.size(); i++) {
                if (contactDataModel.getId() == list.get(i).getId()) {
                    list.get(i).setFavorite(isFavorite);
                    break;
                }
            }
        } else if (contactDataModel.getContactType() == 2/*sae*/) {
            List<ContactDataModel> list = ModelManager.getContactDataModelSAEs();
            for (int i = 0; i < list.size(); i++) {
                if (contactDataModel.getId() == list.get(i).getId()) {
                    list.get(i).setFavorite(isFavorite);
                    break;
                }
            }
        } else if (contactDataModel.getContactType() == 3/*group*/) {
            List<ContactDataModel> list = ModelManager.getContactDataModelGroups();
            for (int i = 0; i < list.size(); i++) {
                if (contactDataModel.getId() == list.get(i).getId()) {
                    list.get(i).setFavorite(isFavorite);
                    break;
                }
            }
        } else if (contactDataModel.getContactType() == 4/*CTI external private*/) {
            List<ContactDataModel> list = ModelManager.getContactDataModelPrivateExternal();
            for (int i = 0; i < list.size(); i++) {
                if (contactDataModel.getId() == list.get(i).getId()) {
                    list.get(i).setFavorite(isFavorite);
                    break;
                }
            }
        } else if (contactDataModel.getContactType() == 5/*CTI external shared*/) {
            List<ContactDataModel> list = ModelManager.getContactDataModelSharedExternal();
            for (int i = 0; i < list.size(); i++) {
                if (contactDataModel.getId() == list.get(i).getId()) {
                    list.get(i).setFavorite(isFavorite);
                    break;
                }
            }
        }
    }

    public synchronized boolean removeCollege(final int id, final int favoriteListId) {
        // Removes the entry with the given id from the list with the given list id. It returns at
        // once after the removal, which keeps the for-each loop from going on over the modified
        // list. Returns false when either the list or the entry is absent.
        for (FavoriteList item : mFavoriteLists) {
            if (item.getId() == favoriteListId) {
                if (item.getFavorites() != null) {
                    for (NewFavorite i : item.getFavorites()) {
                        if (i.getId() == id) {
                            item.getFavorites().remove(i);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

      /* HTTP REQUESTS */

    public void getFavorites(final Handler handler) {
        // First step of a load. The array answer is parsed into lists and handed to
        // getFavoriteContacts, which issues the second request. Object answers and errors are only
        // logged, so in those cases the handler gets no message.
        JsonCommunication.getInstance().sendGetFavoriteList(new OnJsonEvent() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d(TAG, " getFavorites - JSONObject - OnResponse: " + jsonObject);
            }

            @Override
            public void onResponseArray(JSONArray jsonArray) {
                Log.d(TAG, " getFavorites - JSONArray - OnResponse: " + jsonArray);
                final List<FavoriteList> favoriteList = JsonContactResponse.INSTANCE.parseFavoriteLists(jsonArray);
                getFavoriteContacts(favoriteList, handler);

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, " getFavorites - VolleyError - onErrorResponse: " + volleyError);
            }
        });
    }

    private void getFavoriteContacts(final List<FavoriteList> favoriteList, final Handler handler) {
        // Second step of the load. It fetches all favorite entries as an array and merges them
        // into the lists parsed in the first step.
        JsonCommunication.getInstance().sendGetContactsFavorite(new OnJsonEvent() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d(TAG, " getFavorites - JSONObject - OnResponse: " + jsonObject);
            }

            @Override
            public void onResponseArray(JSONArray jsonArray) {
                Log.d(TAG, " getFavorites - JSONArray - OnResponse: " + jsonArray);
                final List<NewFavorite> favoriteContactList = JsonContactResponse.INSTANCE.parseFavoriteContacts(jsonArray);
                getFavoriteMergeListWithContact(favoriteList, favoriteContactList, handler);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, " getFavorites - VolleyError - onErrorResponse: " + volleyError);
            }
        });
    }

    private void getFavoriteMergeListWithContact(List<FavoriteList> favoriteList, List<NewFavorite> favoriteContactList, final Handler handler) {
        // Each entry is appended to every list whose id equals its favoriteListId, and an entry
        // whose list id matches no list is dropped. Example: with lists 1 and 2 and entries
        // pointing at 2, 2 and 9, list 2 ends with two entries, list 1 is unchanged and the entry
        // for 9 is discarded.
        if (favoriteList != null && favoriteContactList != null) {
            for (int i = 0; i < favoriteContactList.size(); ++i) {
                for (int j = 0; j < favoriteList.size(); ++j) {
                    if (favoriteList.get(j).getId() == favoriteContactList.get(i).getFavoriteListId()) {
                        if (favoriteList.get(j).getFavorites() == null) {
                            favoriteList.get(j).setFavorites(new ArrayList<NewFavorite>());
                        }
                        favoriteList.get(j).getFavorites().add(favoriteContactList.get(i));
                    }
                }
            }
        }

        // The message is sent even when either input was null; in that case favoriteList is
        // installed as given, with no merging.
        Message message = handler.obtainMessage();
        message.what = 275;
        message.arg1 = 0;

        // The lists are installed before the message is sent, so the receiver reads the merged
        // collection.
        setFavoriteLists(favoriteList);
        handler.sendMessage(message);
    }

    public void createNewList(String name, final Context context, final Handler handler) {
        // An empty name sends no request and shows the same toast string that is used for a
        // duplicate name.
        if (!name.equals("")) {
            // Sent with id 0, not main and with no favorites. The stored list is parsed from the
            // server's JSON answer rather than taken from this object.
            final FavoriteList favoriteList = new FavoriteList(0, name , false, null);
            JsonCommunication.getInstance().sendCreateFavoriteList(favoriteList, new OnJsonEvent() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Log.d(TAG, " createNewList - JSONObject - OnResponse: " + jsonObject);

                    Message message = handler.obtainMessage();
                    message.what = 272;
                    message.arg1 = 0;

                    // A null answer adds nothing. An answer whose name duplicates a held list is
                    // not stored and shows the toast. Once a JSON object arrives, the message is
                    // posted in every case.
                    if (jsonObject != null && !addNewFavoriteList(JsonContactResponse.INSTANCE.parseFavoriteList(jsonObject))){
                        DistinctToast.show(context.getString(R.string.favorite_list_exists), Toast.LENGTH_SHORT, context);
                    }
                    handler.sendMessage(message);
                }

                @Override
                public void onResponseArray(JSONArray jsonArray) {
                    Log.d(TAG, " createNewList - JSONArray - OnResponse: " + jsonArray);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e(TAG, " createNewList - VolleyError - onErrorResponse: " + volleyError);
                }
            });
        } else {
            DistinctToast.show(context.getString(R.string.favorite_list_exists), Toast.LENGTH_SHORT, context);
        }
    }

    public void editFavoriteListClickHandler(final int favoriteListId, final ContactsActivity context, final Handler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText mEditText = new EditText(context);
        // For an unknown id this is a new FavoriteList, and the dialog starts from its name.
        final FavoriteList favoriteList = getFavoriteMembersWithId(favoriteListId);

        builder.setMessage(R.string.rename_fav_list);
        builder.setView(mEditText);
        mEditText.setText(favoriteList.getName());

        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open when the dialog is built, and it is toggled back by either
        // button.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        builder.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                final String newName = mEditText.getText().toString();

                // The request carries a new FavoriteList with the old id and the typed name. The
                // name is not checked here for empty or duplicate text.
                JsonCommunication.getInstance().sendEditFavoriteList(new FavoriteList(favoriteList.getId(), newName, false, null),
                        new OnJsonEvent() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                Log.d(TAG, " editFavoriteListClickHandler - JSONObject - OnResponse: " + jsonObject);

                                Message message = handler.obtainMessage();
                                message.what = 277;
                                message.arg1 = 0;

                                // Renames in place only after the server answers. When the id
                                // exists, getFavoriteMembersWithId returned the instance held in
                                // the collection, so the held list shows the new name.
                                favoriteList.setName(newName);
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onResponseArray(JSONArray jsonArray) {
                                Log.d(TAG, " editFavoriteListClickHandler - JSONArray - OnResponse: " + jsonArray);
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Log.e(TAG, " editFavoriteListClickHandler - VolleyError - onErrorResponse: " + volleyError);
                            }
                        });
            }
        });

        builder.setNegativeButton(R.string.cp_cancel, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void deleteFavoriteListClickHandler(final int favoriteListId, final ContactsActivity context, final Handler handler) {
        final FavoriteList favoriteList = getFavoriteMembersWithId(favoriteListId);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.favorite_list_delete) + " " + favoriteList.getName());
        builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request uses the looked-up list's id, while the local removal uses
                // favoriteListId; the two are equal whenever the list was found.
                JsonCommunication.getInstance().sendDeleteFavoriteList(favoriteList.getId(), new OnJsonEvent() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d(TAG, " deleteFavoriteListClickHandler - JSONObject - OnResponse: " + jsonObject);

                        Message message = handler.obtainMessage();
                        message.what = 276;
                        message.arg1 = 0;

                        // The list is removed locally only after a JSON object answer, so on an
                        // error it stays in the collection.
                        removeFavoriteList(favoriteListId);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponseArray(JSONArray jsonArray) {
                        Log.d(TAG, " deleteFavoriteListClickHandler - JSONArray - OnResponse: " + jsonArray);
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, " deleteFavoriteListClickHandler - VolleyError - onErrorResponse: " + volleyError);
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /*  HTTP REQUESTS */
}
