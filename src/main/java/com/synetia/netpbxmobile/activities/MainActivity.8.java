package com.synetia.netpbxmobile.activities;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.adapters.ContactAndSimpleGroupRowAdapter;
import com.synetia.netpbxmobile.adapters.FavoriteContactsRowAdapter;
import com.synetia.netpbxmobile.adapters.HistoryContactRowAdapter;
import com.synetia.netpbxmobile.adapters.MainGroupListAdapter;
import com.synetia.netpbxmobile.adapters.NativePhoneContactRowAdapter;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.dialogs.DialogResponseResetPassword;
import com.synetia.netpbxmobile.listeners.OnSetDisplayNumberInteractionListener;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.FavoriteContactsHandler;
import com.synetia.netpbxmobile.model.ForwardInfo;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.favorite.FavoriteList;
import com.synetia.netpbxmobile.model.favorite.NewFavorite;
import com.synetia.netpbxmobile.model.group.ExtendedGroup;
import com.synetia.netpbxmobile.server.CommunicationAsync;
import com.synetia.netpbxmobile.server.CommunicationAsyncImpl;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.JsonContactResponse;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.utils.ContactSortFirstName;
import com.synetia.netpbxmobile.utils.ContactSortLastName;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.android.volley.VolleyError;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen of the app. It shows one of five lists (groups, favorites, colleagues, external
 * contacts, call history), drives the shortcut button and quick forwards, and after a forward is
 * created it can offer to log the user out of their groups.
 */
public class MainActivity extends ShowDetailedContactActivity implements
        View.OnClickListener, DialogInterface.OnKeyListener,
        DialogResponsePosAndNeg,
        DialogResponseResetPassword,
        NavigationView.OnNavigationItemSelectedListener,
        OnSetDisplayNumberInteractionListener,
        AdapterView.OnItemClickListener,
        TimePickerDialog.OnTimeSetListener {
    private static final String TAG = MiApplication.TAG;
    private final String className = this.getClass().getSimpleName();

    /**
     * Ids of groups where the user is the only one logged in. They are taken from the front one at
     * a time, so each group gets its own confirmation dialog.
     */
    private List<Integer> groupIdsLastMember = new ArrayList<>(5);
    private MainGroupListAdapter mainGroupListAdapter = null;
    private FavoriteContactsRowAdapter mFavoriteContactsRowAdapter = null;
    private ContactAndSimpleGroupRowAdapter mPBXContactRowAdapter = null;
    private NativePhoneContactRowAdapter nativePhoneContactRowAdapter = null;
    private HistoryContactRowAdapter mHistoryContactRowAdapter = null;
    private List<ContactDataModel> mFavorites;
    private List<ContactDataModel> mColleagueContactList;
    private List<ContactDataModel> mContactDataModelNatives;
    private List<ContactDataModel> personalCallHistory;

    private ListView listview;
    private RecyclerView recyclerView;
    private MaterialTextView mForwardCountdownText;
    private TextView mainScreenListText;
    private FavoriteContactsHandler favoriteContactsHandler;
    private AppCompatImageButton shortcutButton;
    private int groupIdBeingChanged;

    final Handler handler;
    /**
     * Number of outstanding batch logout requests. It is never more than one, because all groups
     * with other members are sent in a single request.
     */
    private int loggingOutFromGroupsCounter;

    /**
     * Groups where the user is the only one logged in are queued for a confirmation, one at a
     * time. All other logged-in groups are logged out at once in one request, and the questions
     * start only when that request has answered.
     */
    private void logOutAllGroups() {
        Log.d(TAG, className + " will log out from all groups");

        List<ExtendedGroup> extendedGroups = ModelManager.getPersonalExtendedGroups();
        groupIdsLastMember.clear();
        final List<ExtendedGroup> extendedGroupsWithMoreThanOneLoggedIn = new ArrayList<>();
        loggingOutFromGroupsCounter = 0;
        for (ExtendedGroup extendedGroup : extendedGroups) {
            if (!extendedGroup.getLoggedIn()) {
                continue;
            }
            Log.d(TAG, "Log out from group " + extendedGroup);
            // Any count other than one goes to the batch, including zero. Only a count of exactly
            // one, the user, is treated as the last member.
            if (extendedGroup.getNumberOfLoggedIn() != 1) {
                extendedGroupsWithMoreThanOneLoggedIn.add(extendedGroup);
                continue;
            }
            Log.d(TAG, "Ask if to log out from " + extendedGroup.getDisplayName());
            groupIdsLastMember.add(extendedGroup.getId());
        }
        if (extendedGroupsWithMoreThanOneLoggedIn.size() > 0) {
            showProgressDialog(false);
            // Falls back to person id 0 when no extended user info is loaded yet.
            int personId = 0;
            if (ModelManager.getUserInfoExtended() != null) {
                personId = ModelManager.getUserInfoExtended().getNetPBXPersonId();
            }
            JsonCommunication.getInstance().sendPutLoginLogoutGroups(extendedGroupsWithMoreThanOneLoggedIn, personId, false, new OnJsonEvent() {
                @Override
                public void onResponse(JSONObject object) {
                    Log.d(TAG, " sendPutLoginLogoutGroup - JSONObject - OnResponse: " + object);
                }

                @Override
                public void onResponseArray(JSONArray array) {
                    Log.d(TAG, " sendPutLoginLogoutGroup - JSONArray - onResponseArray: " + array);
                    for (ExtendedGroup theExtendedGroup : extendedGroupsWithMoreThanOneLoggedIn) {
                        // Works on a clone, then hands it back through updateExternalGroup. The
                        // local copy shows the user logged out with the count lowered by one, for
                        // example 3 logged in becomes 2.
                        ExtendedGroup newTempExtendedGroup = theExtendedGroup.clone();
                        newTempExtendedGroup.setLoggedIn(false);
                        newTempExtendedGroup.setNumberOfLoggedIn(newTempExtendedGroup.getNumberOfLoggedIn() - 1);
                        ModelManager.updateExtendedGroup(newTempExtendedGroup);
                    }
                    dismissProgressDialog();
                    // Only when this brings the counter back to zero do the last-member questions
                    // start. The error handler below does not decrement, so after a failure those
                    // questions are not asked.
                    loggingOutFromGroupsCounter--;
                    if (loggingOutFromGroupsCounter == 0) {
                        Log.d(TAG, "Start to log out from groups where you are the only one logged in");
                        dismissProgressDialog();
                        askIfLogOutFromGroupAndLastLoggedIn();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - OnErrorResponse: " + error);
                    dismissProgressDialog();
                    if (error == null || error.networkResponse == null) {
                        return;
                    }
                    if (error.networkResponse.statusCode == 401) {
                        Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - onErrorResponse - Error code 401 - Missing claim / Unauthorized");
                    }
                }
            });
            // Incremented after the request is handed over, so the check below sees 1 and leaves
            // the questions to the response handler.
            loggingOutFromGroupsCounter++;
        }

        // No batch request was needed, so the last-member questions can start right away.
        if (loggingOutFromGroupsCounter == 0) {
            askIfLogOutFromGroupAndLastLoggedIn();
        }
    }


    // Takes the first pending group where the user is the last one logged in and asks about it
    private void askIfLogOutFromGroupAndLastLoggedIn() {
        Log.d(TAG, className + " askIfLogOutFromGroupAndLastLoggedIn groupIdsLastMember: " + groupIdsLastMember.size());
        // An empty queue does nothing. Otherwise the head is removed before the dialog is shown,
        // and groupIdBeingChanged records which group that dialog is about.
        if (groupIdsLastMember.size() > 0) {
            int index = 0;
            int groupId = groupIdsLastMember.get(index);
            groupIdsLastMember.remove(index);
            Log.d(TAG, className + " groupId to ask if log out, last member. Group id::" + groupId);
            groupIdBeingChanged = groupId;
            showDialogLogOutGroupEvenIfLastOne(groupId);
        }
    }

    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean getAuto() {
        // Defaults to false when the preference was never stored, so the group logout question is
        // shown by default.
        return MiPreferences.getSharedPreferences(getApplication()).getBoolean(getString(R.string.pref_key_isAuto), false);
    }

    /**
     * Rebuilds the colleague list in place, because the adapter holds this same list. The saved
     * selection is a JSON array of category numbers: 0 colleagues, 1 non-empty groups, 3 empty
     * groups, 2 SAEs. For example [0,3] gives colleagues plus empty groups. With no saved
     * selection, empty groups are left out.
     */
    private void updateContactsArray() {
        SharedPreferences contactPreference = getSharedPreferences("SELECTED_CONTACTS_MAIN", MODE_PRIVATE);
        mColleagueContactList.clear();

        if (contactPreference.contains("SELECTED_CONTACTS")) {
            String jsonString = contactPreference.getString("SELECTED_CONTACTS", null);
            Gson gson = new Gson();
            Integer[] savedSelectedItems = gson.fromJson(jsonString, Integer[].class);
            List<Integer> savedSelectedItemsArray = Arrays.asList(savedSelectedItems);
            List<Integer> preferenceContactsArray = new ArrayList<>(savedSelectedItemsArray);
            if (preferenceContactsArray.contains(0)) {
                mColleagueContactList.addAll(ModelManager.getContactDataModelColleagues());
            }
            // Selecting 1 and 3 together uses the full group list in one call, rather than adding
            // the non-empty and empty parts separately.
            if (preferenceContactsArray.contains(1) && preferenceContactsArray.contains(3)) {
                mColleagueContactList.addAll(ModelManager.getContactDataModelGroups());
            } else if (preferenceContactsArray.contains(1)) {
                mColleagueContactList.addAll(ModelManager.getGroupsNonEmpty());
            } else if (preferenceContactsArray.contains(3)) {
                mColleagueContactList.addAll(ModelManager.getGroupsEmpty());
            }
            if (preferenceContactsArray.contains(2)) {
                mColleagueContactList.addAll(ModelManager.getContactDataModelSAEs());
            }
        } else {
            mColleagueContactList.addAll(ModelManager.getContactDataModelColleagues());
            mColleagueContactList.addAll(ModelManager.getGroupsNonEmpty());
            mColleagueContactList.addAll(ModelManager.getContactDataModelSAEs());
        }

        // The default true sorts by first name, and false sorts by last name. The same preference
        // is used by every list on this screen.
        boolean sortPref = MiPreferences.getSharedPreferences(getApplicationContext()).getBoolean(getApplicationContext().getString(R.string.pref_key_contactSort), true);
        if (sortPref)
            Collections.sort(mColleagueContactList, new ContactSortFirstName());
        else
            Collections.sort(mColleagueContactList, new ContactSortLastName());

        mPBXContactRowAdapter.notifyDataSetChanged();

    }

    /**
     * The saved selection uses 0 for shared external, 1 for private external and 2 for native
     * phone contacts. With no selection all three are shown. This method does not notify its
     * adapter. In setMainScreenList that adapter is attached right after, which draws the new
     * contents.
     */
    private void updateExternalContactsArray() {
        SharedPreferences contactExternalPreference = getSharedPreferences("SELECTED_CONTACTS_EXTERNAL_MAIN", MODE_PRIVATE);
        mContactDataModelNatives.clear();

        if (contactExternalPreference.contains("SELECTED_CONTACTS_EXTERNAL")) {
            String jsonString = contactExternalPreference.getString("SELECTED_CONTACTS_EXTERNAL", null);
            Gson gson = new Gson();

            Integer[] savedSelectedItems = gson.fromJson(jsonString, Integer[].class);
            List<Integer> savedSelectedItemsArray = Arrays.asList(savedSelectedItems);
            List<Integer> preferenceContactsArray = new ArrayList<>(savedSelectedItemsArray);
            if (preferenceContactsArray.contains(0)) {
                mContactDataModelNatives.addAll(ModelManager.getContactDataModelSharedExternal());
            }
            if (preferenceContactsArray.contains(1)) {
                mContactDataModelNatives.addAll(ModelManager.getContactDataModelPrivateExternal());
            }
            if (preferenceContactsArray.contains(2)) {
                mContactDataModelNatives.addAll(ModelManager.getContactDataModelNativeContacts());
            }
        } else {
            mContactDataModelNatives.addAll(ModelManager.getContactDataModelSharedExternal());
            mContactDataModelNatives.addAll(ModelManager.getContactDataModelPrivateExternal());
            mContactDataModelNatives.addAll(ModelManager.getContactDataModelNativeContacts());
        }


        boolean sortPref = MiPreferences.getSharedPreferences(getApplicationContext()).getBoolean(getApplicationContext().getString(R.string.pref_key_contactSort), true);
        if (sortPref)
            Collections.sort(mContactDataModelNatives, new ContactSortFirstName());
        else
            Collections.sort(mContactDataModelNatives, new ContactSortLastName());
    }

    private void updateFavouritesContactArray() {
        mFavorites.clear();

        // If no favorite lists are loaded yet, a fetch is requested with the handler. The matching
        // below uses whatever is loaded at this point.
        favoriteContactsHandler = FavoriteContactsHandler.getInstance();

        // Gets all favorites if none are loaded yet
        if (favoriteContactsHandler.getFavoriteLists().isEmpty()) {
            favoriteContactsHandler.getFavorites(handler);
        }

        List<ContactDataModel> contactDataModels = ModelManager.getContactDataModels();

        FavoriteList favoriteList = favoriteContactsHandler.getFavoriteMembersFromMain();
        List<NewFavorite> newFavoriteList = favoriteList.getFavorites();

        if (newFavoriteList != null) {
            for (ContactDataModel contact : contactDataModels) {
                for (NewFavorite favorite : newFavoriteList) {
                    // The type has to match on both sides because ids of different kinds can be
                    // equal. Types 1 and 2 match on person id, 3 on group id, and 4 and 5 on
                    // external contact id.
                    if ((favorite.getContactType() == 1) && (contact.getContactType() == 1) && (favorite.getPersonId() == contact.getId())) {
                        mFavorites.add(contact);
                    } else if ((favorite.getContactType() == 2) && (contact.getContactType() == 2) && (favorite.getPersonId() == contact.getId())) {
                        mFavorites.add(contact);
                    } else if ((favorite.getContactType() == 3) && (contact.getContactType() == 3) && (favorite.getGroupId() == contact.getId())) {
                        mFavorites.add(contact);
                    } else if ((favorite.getContactType() == 4) && (contact.getContactType() == 4) && (favorite.getExternalContactId() == contact.getId())) {
                        mFavorites.add(contact);
                    } else if ((favorite.getContactType() == 5) && (contact.getContactType() == 5) && (favorite.getExternalContactId() == contact.getId())) {
                        mFavorites.add(contact);
                    }
                }

            }
        }

        // Every favorite list other than the main one is shown as an entry of its own
        List<FavoriteList> favoriteLists = favoriteContactsHandler.getFavoriteLists();
        for (FavoriteList tempFavoriteList : favoriteLists) {
            if (tempFavoriteList.isMain()) {
                continue;
            }
            // Other favorite lists appear as placeholder rows that carry only a name and the list
            // id. The sort below mixes them in with the contacts by name.
            ContactDataModel temp = new ContactDataModel();
            temp.setDisplayName(tempFavoriteList.getName());
            temp.setId(tempFavoriteList.getId());
            mFavorites.add(temp);
        }


        boolean sortPref = MiPreferences.getSharedPreferences(getApplicationContext()).getBoolean(getString(R.string.pref_key_contactSort), true);
        if (sortPref)
            Collections.sort(mFavorites, new ContactSortFirstName());
        else
            Collections.sort(mFavorites, new ContactSortLastName());

        mFavoriteContactsRowAdapter.notifyDataSetChanged();
    }


    /**
     * Makes a HTTP get call to retrieve a list of calls
     */
    public void getCallHistory() {
        final CommunicationAsync communicationAsync = CommunicationAsyncImpl.getInstance();
        // Skips the request when no refresh is flagged as needed.
        if (!communicationAsync.isRefreshingCallHistoryListsNeeded()) {
            return;
        }
        communicationAsync.fakeSend("GetContactHistory");
        JsonCommunication.getInstance().sendGetCallHistory(new OnJsonEvent() {
            @Override
            public void onResponse(JSONObject object) {

            }

            @Override
            public void onResponseArray(JSONArray array) {
                // The model list is replaced first, then copied into the list the adapter already
                // holds. Clearing and refilling keeps the adapter bound to the same list object.
                ModelManager.setContactDataModelCallHistoryList(JsonContactResponse.INSTANCE.parseContactDataModel(array));
                personalCallHistory.clear();
                personalCallHistory.addAll(ModelManager.getContactDataModelCallHistoryList());
                mHistoryContactRowAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, className + " - getCallHistory - onErrorResponse - error: " + error);
            }
        });
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Both calendars carry today's date and the current seconds. The difference is therefore a
        // whole number of minutes, give or take the few milliseconds between the two calls.
        Calendar currentTime = Calendar.getInstance();
        Calendar selectedTime = Calendar.getInstance();

        selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        selectedTime.set(Calendar.MINUTE, minute);

        long differenceMS = selectedTime.getTime().getTime() - currentTime.getTime().getTime();
        // For example, at 14:20 choosing 16:05 gives 1 h 45 min, which is 105 minutes. Choosing
        // 13:50 gives -30.
        long minutes = (differenceMS / (1000 * 60)) % 60;
        long hours = (differenceMS / (1000 * 60 * 60)) % 24;
        long minuteDiff = (hours * 60) + minutes;
        MiApplication.getInstance().firebaseAppTrackEvent("quick_forward","custom_time");
        // A time earlier than now means the same time tomorrow
        if (minuteDiff < 0) {
            // With the example above, -30 becomes 1440 - 30 = 1410 minutes, which is 23 h 30 min.
            minuteDiff = 1440 + minuteDiff;
        }
        // Picking the current minute gives 0, and no forward is created.
        if (minuteDiff == 0) {
            DistinctToast.show(R.string.main_screen_time_pass, Toast.LENGTH_LONG, getApplicationContext());
        } else {
            // Only one change of the ongoing forward is allowed at a time. The active forward is
            // read only for the log line and stays null when there is no current person.
            if (CommunicationImpl.getInstance().isChangingOngoingForward()) {
                CurrentPerson currentPerson = ModelManager.getCurrentPerson();
                ForwardInfo earliestEffectiveForward;
                if (currentPerson != null) {
                    earliestEffectiveForward = currentPerson.getActiveForwardInfo();
                } else {
                    earliestEffectiveForward = null;
                }
                Log.d(TAG, className + " won't allow deletion of ongoing forward because is already changing forward. Active fwd:" + earliestEffectiveForward);
                DistinctToast.show(R.string.warning_already_changing_ongoing_forward, Toast.LENGTH_SHORT, getApplicationContext());
            } else {
                // On failure the progress dialog is closed here. On success it is left as is.
                showProgressDialog(false);
                boolean isSuccessfulCreatedForward = createForward((int) minuteDiff);

                if (isSuccessfulCreatedForward) {
                    // Ask if to log out from all groups AFTER successful create of forward.
                    boolean isLoggedInGroups = false;
                    for (ExtendedGroup eg : ModelManager.getPersonalExtendedGroups()) {
                        if (eg.getLoggedIn()) {
                            isLoggedInGroups = true;
                        }
                    }
                    // Offers the group logout only if the user is logged into at least one group
                    // and the auto preference is off.
                    if (isLoggedInGroups && !getAuto()) {
                        showDialogLogOutAllGroups();
                    }
                } else {
                    Log.d(TAG, className + " failed to create onTimeSet forward");
                    dismissProgressDialog();
                }
            }
        }
    }

    private void setAppThemeFromPref() {
        ModelManager.isAppThemeDownload.accept(true);
        setAppThemeObject();
        setAppThemeIconObject();
        setAppThemeBackgroundObject();
        setAppTheme();
        setAppThemeIcon();
        setAppThemeBackground();
    }

    /**
     * Every call builds new adapters around the same backing lists. The index picks both the title
     * from main_screen_array_text and the list to show, so it must stay within that array. An
     * unknown index keeps whatever adapter is already attached.
     */
    private void setMainScreenList(int index, int allGroups) {
        mainGroupListAdapter = new MainGroupListAdapter(ModelManager.getPersonalExtendedGroups(), allGroups, handler);
        mFavoriteContactsRowAdapter = new FavoriteContactsRowAdapter(MainActivity.this, R.layout.row_contact, mFavorites, handler);
        mPBXContactRowAdapter = new ContactAndSimpleGroupRowAdapter(MainActivity.this, R.layout.row_contact, mColleagueContactList, handler);
        nativePhoneContactRowAdapter = new NativePhoneContactRowAdapter(getApplicationContext(), mContactDataModelNatives, handler);
        mHistoryContactRowAdapter = new HistoryContactRowAdapter(MainActivity.this, R.layout.row_contact_history, personalCallHistory);

        String[] mainScreenArray = getResources().getStringArray(R.array.main_screen_array_text);
        switch (index) {
            case 0:
                mainScreenListText.setText(mainScreenArray[0]);
                listview.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(mainGroupListAdapter);
                break;
            case 1:
                mainScreenListText.setText(mainScreenArray[1]);
                updateFavouritesContactArray();
                recyclerView.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                listview.setAdapter(mFavoriteContactsRowAdapter);
                break;
            case 2:
                mainScreenListText.setText(mainScreenArray[2]);
                updateContactsArray();
                recyclerView.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                listview.setAdapter(mPBXContactRowAdapter);
                break;
            case 3:
                mainScreenListText.setText(mainScreenArray[3]);
                updateExternalContactsArray();
                recyclerView.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                listview.setAdapter(nativePhoneContactRowAdapter);
                break;
            case 4:
                mainScreenListText.setText(mainScreenArray[4]);
                recyclerView.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                listview.setAdapter(mHistoryContactRowAdapter);
                // The adapter is attached before the fetch, so the response can notify an adapter
                // that is already showing.
                getCallHistory();
                break;
            default:
        }
    }

    /**
     * States 0 to 4 match the actions in shortcutButtonPressed. State 0 and any unknown state both
     * show the 60-minute quick forward and refresh the forward countdown.
     */
    private void shortcutButtonUI(int buttonState) {
        switch (buttonState) {
            case 0:
                shortcutButton.setImageResource(R.drawable.ic_60min_white);
                refreshActiveForwardView();
                break;
            case 1:
                shortcutButton.setImageResource(R.drawable.ic_default_contact_icon);
                break;
            case 2:
                shortcutButton.setImageResource(R.drawable.ic_call_history);
                break;
            case 3:
                shortcutButton.setImageResource(R.drawable.ic_dont_disturb);
                break;
            case 4:
                shortcutButton.setImageResource(R.drawable.ic_mobile);
                break;
            default:
                Log.d(TAG, className + " Shortcut button UI - no choice detected.");
                shortcutButton.setImageResource(R.drawable.ic_60min_white);
                refreshActiveForwardView();
        }
    }

    private void shortcutButtonPressed(int buttonState) {

        switch (buttonState) {
            case 0:
                quickForwardButtonPressed(60);
                break;
            case 1:
                Intent Intent = new Intent(getApplicationContext(), ContactsActivity.class);
                // The request code is also sent as an extra. INDEX_TAB picks the tab that opens: 1
                // here and 3 in the next case.
                Intent.putExtra("REQUEST_CODE", 502);
                Intent.putExtra("INDEX_TAB", 1);
                startActivityForResult(Intent, 502);
                break;
            case 2:
                Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
                intent.putExtra("REQUEST_CODE", 502);
                intent.putExtra("INDEX_TAB", 3);
                startActivityForResult(intent, 502);
                break;
            case 3:
                Intent  forwardsActivityIntent = new Intent(getApplicationContext(), ForwardsActivity.class);
                // Results come back with this code (821), and with 750 below, so onActivityResult
                // has to match on these values.
                startActivityForResult(forwardsActivityIntent, 821);
                break;
            case 4:
                Intent weekScheduleActivity = new Intent(getApplicationContext(), WeekScheduleActivity.class);
                startActivityForResult(weekScheduleActivity, 750);
                break;
            default:
                Log.d(TAG, className + " Shortcut button pressed - no choice detected.");
                quickForwardButtonPressed(60);
        }
    }

    private void quickForwardButtonPressed(int num) {

        // A visible countdown means a forward is running. The press then extends that forward by
        // num minutes instead of creating a new one.
        if (mForwardCountdownText.getVisibility() == View.GONE) {
            createNewQuickForward(num);
        } else {
            increaseDurationActiveForward(num);
        }
    }

    private void createNewQuickForward(int num) {
        Log.d(TAG, className + " clicked on quick fwd - duration: " + num);
        // Analytics are recorded only for the 30 and 60 minute durations. Other values create the
        // forward without an event.
        if (num == 30) {
            MiApplication.getInstance().firebaseAppTrackEvent("quick_forward","30_min");
        } else if(num == 60){
            MiApplication.getInstance().firebaseAppTrackEvent("quick_forward","60_min");
        }

        // Same guard and follow-up as in onTimeSet: the request is refused while another change is
        // in progress, and the group logout is offered only after a successful create.
        if (CommunicationImpl.getInstance().isChangingOngoingForward()) {
            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            ForwardInfo earliestEffectiveForward;
            if (currentPerson != null) {
                earliestEffectiveForward = currentPerson.getActiveForwardInfo();
            } else {
                earliestEffectiveForward = null;
            }
            Log.d(TAG, className + " won't allow deletion of ongoing forward because is already changing forward. Active fwd:" + earliestEffectiveForward);
            DistinctToast.show(R.string.warning_already_changing_ongoing_forward, Toast.LENGTH_SHORT, getApplicationContext());
        } else {
            showProgressDialog(false);
            boolean isSuccessfulCreatedForward = createForward(num);

            if (isSuccessfulCreatedForward) {
                // Ask if to log out from all groups AFTER successful create of forward.
                boolean isLoggedInGroups = false;
                for (ExtendedGroup eg : ModelManager.getPersonalExtendedGroups()) {
                    if (eg.getLoggedIn()) {
                        isLoggedInGroups = true;
                    }
                }
                if (isLoggedInGroups && !getAuto()) {
                    showDialogLogOutAllGroups();
                }
            } else {
                Log.d(TAG, className + " failed to create -min- quick forward");
                dismissProgressDialog();
            }
        }
    }
}
