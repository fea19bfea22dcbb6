/*
 * Shows one group or one favorite list: header, status, members and dialable numbers, reached from
 * a contact list. onCreate reads the group id or a parcelled group from the intent, wires the
 * views and subscribes to theme changes. onPostResume runs setup(), which fetches the extended
 * group from the server, and registers the shared handler with ModelManager; onPause unregisters
 * it. Server replies, adapter events and ModelManager updates all arrive as Messages on that
 * handler, which rebuilds the member list and header. Calls are not placed here: the chosen number
 * goes back to the caller through setResult and the activity finishes.
 */
package com.synetia.netpbxmobile.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.adapters.DetailedContactRowAdapter;
import com.synetia.netpbxmobile.adapters.GroupInfoRowAdapter;
import com.synetia.netpbxmobile.dialogs.FavoriteListSelectionDialog;
import com.synetia.netpbxmobile.model.FavoriteContactsHandler;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.favorite.FavoriteList;
import com.synetia.netpbxmobile.model.favorite.NewFavorite;
import com.synetia.netpbxmobile.model.group.ExtendedGroup;
import com.synetia.netpbxmobile.model.group.MembersItem;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.JsonResponse;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.utils.ContactSortFirstName;
import com.synetia.netpbxmobile.utils.ContactSortLastName;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.PhoneNumber;
import com.android.volley.VolleyError;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the item click listener for both the member list and the expandable details list;
 * onItemClick tells them apart by comparing the parent view.
 */
public class GroupInfoActivity extends ShowDetailedContactActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = MiApplication.TAG;
    /**
     * Request code passed to requestPermissions in extensionCall when CALL_PHONE has not been
     * granted yet.
     */
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 102;
    private final String className = this.getClass().getSimpleName();

    private LinearLayout collapsingBackground;

    /**
     * Rows of the details list, rebuilt by refreshExtendedGroup: the group extension first, then
     * the work phone when one exists.
     */
    private final List<PhoneNumber> mPhoneNumbers = new ArrayList<>();
    /**
     * The same list instance is given to GroupInfoRowAdapter, so it is changed in place and then
     * announced with notifyDataSetChanged; replacing the field would cut the adapter off from the
     * data.
     */
    private final List<ContactDataModel> mContactDataModelGroupMembers = new ArrayList<>();

    private TextView groupNameText;
    private TextView groupInfoText;
    private TextView groupLoggedInText;

    private AppCompatImageButton extensionButton;
    private AppCompatImageButton favoriteButton;
    private AppCompatImageButton openCloseButton;
    private AppCompatImageButton settingsButton;
    /**
     * Either parcelled in through the intent or filled in lazily by getNewGroup; the code that
     * reads it directly calls getNewGroup first so the field is set.
     */
    private ContactDataModel mContactDataModelGroup = null;
    /**
     * Stays null until message 181 arrives or an open/close reply comes back; the 182 handler
     * checks for null before using it.
     */
    private ExtendedGroup mExtendedGroup = null;

    /**
     * Set by message 181, even when that reply failed; while it is true setup() does nothing, and
     * only message 252 clears it again.
     */
    private boolean hasFinishedSetup = false;
    /**
     * Makes onPostResume run setup() on the first resume even when invokeSetupManually() returns
     * false.
     */
    private boolean firstSetup = true;

    private ListView mGroupInfoListView = null;
    private ExpandableListView mGroupDetailsListView = null;
    private GroupInfoRowAdapter mGroupInfoRowAdapter;
    private DetailedContactRowAdapter mDetailedContactRowAdapter;

    /**
     * Stays -1 only when the intent has no extras; with extras but no GROUP_ID key getInt returns
     * 0. Either way getGroupMembers skips the request, because it needs an id above 0.
     */
    private int mGroupId = -1;

    /**
     * One-shot flag set by message 252 so the next setup() refreshes favorites without fetching
     * the members again.
     */
    private boolean setupFromSAE = false;
    /**
     * Holds the theme subscription so onDestroy can dispose it and the callback stops touching
     * this activity's views.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass().getName() + " oncreate");
        setContentView(R.layout.group_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A missing "GROUP_ID" key with extras present reads as 0, not -1.
        mGroupId = getIntent().getExtras() != null ? getIntent().getExtras().getInt("GROUP_ID") : -1;

        // The caller may pass the whole group model in a nested bundle; when present, the lookup
        // by id in getNewGroup is skipped.
        Bundle b = getIntent().getBundleExtra("NEW_PBX_CONTACT");
        if (b != null) {
            mContactDataModelGroup = b.getParcelable("NEW_PBX_CONTACT");
        }

        collapsingBackground = findViewById(R.id.linear_layout_background_group_info);
        SharedPreferences mPref = MiPreferences.getSharedPreferences(collapsingBackground.getContext());
        int claims = mPref.getInt(getString(R.string.pref_key_claims_groupadmin), 0);

        // The adapter gets the shared member list, the group id, the stored group-admin claim (0
        // when unset) and the handler, so row actions come back here as Messages.
        mGroupInfoRowAdapter = new GroupInfoRowAdapter(getApplicationContext(), R.layout.row_group_info, mContactDataModelGroupMembers, mGroupId, mPref.getInt(getString(R.string.pref_key_claims_groupadmin), 0), handler);
        mGroupInfoListView = findViewById(R.id.list_group_info);
        mGroupInfoListView.setAdapter(mGroupInfoRowAdapter);
        mGroupInfoListView.setOnItemClickListener(this);

        mGroupDetailsListView = findViewById(R.id.expandable_list_group_details);
        // Group rows of this expandable list are also routed to onItemClick through the group
        // click listener set in refreshExtendedGroup.
        mGroupDetailsListView.setOnItemClickListener(this);

        ActionBar actionBar = getSupportActionBar();
        // initGUI calls getSupportActionBar() directly, so nothing after this point runs without
        // an action bar.
        if (actionBar == null) {
            return;
        }

        initGUI();

        // Without a parcelled group, the header is filled from the model found by id; if none
        // matches, the name stays unset and the favorite and extension buttons stay disabled from
        // initGUI.
        if (mContactDataModelGroup == null) {
            ContactDataModel group = getNewGroup();
            if (group != null) {
                groupNameText.setText(group.getDisplayName());
                initFavoriteButton(group.isFavorite());
                initExtensionButton(group.getExtension());

            }
        } else {
            groupNameText.setText(mContactDataModelGroup.getDisplayName());
            initFavoriteButton(mContactDataModelGroup.isFavorite());
            initExtensionButton(mContactDataModelGroup.getExtension());
        }

        // The settings button is wired here whatever the group state; updateFavorites may hide it
        // later.
        initGroupSettingsButton();

        toolbar.setBackgroundColor(Color.TRANSPARENT); // Set initial Toolbar background to transparent

        // Runs on every value of the theme-downloaded stream: true applies the downloaded primary
        // and gradient colors, false falls back to the colors bundled as resources.
        Disposable disposable = ModelManager.isAppThemeDownload.subscribe(isAppThemeDownload -> {
            if((Boolean) isAppThemeDownload) {
                if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getPrimaryAppthemeColor() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                    }
                    collapsingBackground.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
                }

                // The gradient needs both theme colors; with only the primary color set, the plain
                // background color from the block above is kept.
                if(ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getPrimaryAppthemeColor() != null && ModelManager.getAppTheme().getContactGradientAppthemeColor() != null) {
                    GradientDrawable gradient = new GradientDrawable(
                            GradientDrawable.Orientation.TL_BR,
                            new int[]{
                                    Color.parseColor(ModelManager.getAppTheme().getContactGradientAppthemeColor()),
                                    Color.parseColor(ModelManager.getAppTheme().getContactGradientAppthemeColor()),
                                    Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor())
                            }
                    );
                    // A radial gradient centred at half the width and 1.5 times the height sits
                    // below the view, so the header shows the outer ring: the gradient color
                    // fading toward the primary color at radius 700.
                    gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                    gradient.setGradientRadius(700f);
                    gradient.setGradientCenter(0.5f, 1.5f);
                    collapsingBackground.setBackground(gradient);
                }
            }
            else{
                // Same radial layout as the themed branch, built from the app's own color
                // resources.
                GradientDrawable gradient = new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        new int[]{
                                ContextCompat.getColor(collapsingBackground.getContext(), R.color.colorContactGradient),
                                ContextCompat.getColor(collapsingBackground.getContext(), R.color.colorContactGradient),
                                ContextCompat.getColor(collapsingBackground.getContext(), R.color.colorPrimary)
                        }
                );
                gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                gradient.setGradientRadius(700f);
                gradient.setGradientCenter(0.5f, 1.5f);
                collapsingBackground.setBackground(gradient);
            }
        });

        // Disposed in onDestroy before super.onDestroy so no theme emission reaches destroyed
        // views.
        compositeDisposable.addAll(disposable);
    }

    /**
     * Returns the cached group, or scans ModelManager's group list for a type-3 entry whose id
     * equals mGroupId and caches it. If several match, the last one wins; if none match, it
     * returns null and the field stays null, so later calls scan again.
     */
    private ContactDataModel getNewGroup(){

        if(mContactDataModelGroup != null){
            return mContactDataModelGroup;
        }

        List<ContactDataModel> contactDataModelGroups = ModelManager.getContactDataModelGroups();

        for(int i = 0; i < contactDataModelGroups.size(); i++){

            ContactDataModel contactDataModel = contactDataModelGroups.get(i);

            // Contact type 3 is a group
            if(contactDataModelGroups.get(i).getContactType() == 3 && contactDataModel.getId() == mGroupId){

                mContactDataModelGroup = contactDataModel;

            }

        }

        return mContactDataModelGroup;

    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, getClass().getName() + " onstart");
    }

    @Override
    protected void onDestroy() {
        // Disposed first so the subscriber is gone before the superclass tears the activity down.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, getClass().getName() + " onresume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, getClass().getName() + " onPause");
        Log.d(TAG, "Removing listener to model manager in group info activity");
        // Paired with addListener in onPostResume, so ModelManager only sends messages to this
        // handler while the activity is in the foreground.
        ModelManager.removeListener(handler);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.d(TAG, getClass().getName() + " onPostResume");
        // invokeSetupManually() comes from the superclass; firstSetup covers the first resume when
        // it returns false.
        if(invokeSetupManually() || firstSetup) {
            setup();
        }
        // Registered after setup() has been started, so model updates that follow also reach this
        // screen.
        ModelManager.addListener(handler);
    }

    /**
     * Requests the extended group only when a group model resolves, it has type 3 and the id is
     * positive. getNewGroup() is called first, so the field is filled before it is read. The reply
     * is handed to the handler as message 181 and not applied here.
     */
    private void getGroupMembers() {

        if (getNewGroup() != null && mContactDataModelGroup.getContactType() == 3 && mGroupId > 0) {

            JsonCommunication.getInstance().sendGetExtendedGroupRequest(mGroupId, new OnJsonEvent() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, " sendGetExtendedGroupRequest - JSONObject - OnResponse: " + response);
                    ExtendedGroup extendedGroup = JsonResponse.parseExtendedGroup(response);

                    // The progress dialog is closed on both the success path and the error path.
                    dismissProgressDialog();


                    // arg1 0 marks success; the handler shows an error toast for any non-zero arg1
                    // before it switches on what.
                    Message listMessage = handler.obtainMessage();
                    listMessage.what = 181;
                    listMessage.arg1 = 0;

                    Bundle data = new Bundle();
                    data.putParcelable("EXTENDED_GROUP", extendedGroup);
                    listMessage.setData(data);

                    handler.sendMessage(listMessage);
                    // Stored in ModelManager after the message is queued; the handler reads its
                    // copy from the message bundle, not from ModelManager.
                    ModelManager.setExtendedGroup(extendedGroup);
                }

                @Override
                public void onResponseArray(JSONArray response) {
                    Log.d(TAG, " sendGetExtendedGroupRequest - JSONArray - OnResponse: " + response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, " sendGetExtendedGroupRequest - VolleyError - OnResponse: " + error);
                    // On failure no 181 message is sent, so hasFinishedSetup stays false and the
                    // next setup() tries again.
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Does nothing once hasFinishedSetup is true. Otherwise it reapplies the favorite list and,
     * unless triggered by message 252, fetches the members again.
     */
    @Override
    protected void setup() {

        firstSetup = false;

        Log.d(TAG, getClass().getName() + " setup");

        // Copied and cleared first so the flag affects only this one call, even if setup() is
        // reached again from elsewhere.
        boolean _setupFromSAE = setupFromSAE;
        setupFromSAE = false;

        if (!hasFinishedSetup) {

            updateFavorites();
            if (!_setupFromSAE) {
                getGroupMembers();
            }
        }
    }

    /**
     * Shared message target for the adapters, ModelManager and this activity's own posts. Errors
     * (non-zero arg1) are shown even while paused; every other handling is skipped while isPaused
     * is set, and the message is still reported as handled.
     */
    final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if(msg != null && msg.arg1 != 0) {
                ErrorCodes.ShowToastError(getApplicationContext(), msg.arg1);
                Log.e(TAG, "Got error in handler main activity:" + msg.arg1);

                dismissAnyDialog();
            }

            if(isPaused || msg == null) {
                Log.d(TAG, "Group info activity is paused, don't handle message");
                return true;
            }


            switch (msg.what) {

                // Sent by onItemClick for colleague, simple-user and external contact rows; shows
                // that contact's detail screen.
                case 120:
                    showNewDetailedContact((ContactDataModel) msg.obj);
                    break;
                // Fetches the members again, only on success.
                case 179:
                    if(msg.arg1 == 0){
                        getGroupMembers();
                    }

                    break;
                case 204:
                    showNewDetailedGroup((ContactDataModel) msg.obj);
                    break;
                // Adjusts the logged-in count by one for a changed member and updates the matching
                // MembersItem by user id. Example: count 3, the contact arrives logged in → 4;
                // logged out → 2. The new count is stored in ModelManager and the header text is
                // redrawn.
                case 182:
                    if(msg.arg1 == 0 && mExtendedGroup != null){
                        ContactDataModel newPBXContact = msg.getData().getParcelable("NEW_PBX_CONTACT");

                        if(newPBXContact.isLoggedIn()) {
                            mExtendedGroup.setNumberOfLoggedIn(mExtendedGroup.getNumberOfLoggedIn() + 1);
                        } else{
                            mExtendedGroup.setNumberOfLoggedIn(mExtendedGroup.getNumberOfLoggedIn() - 1);
                        }
                        if(mExtendedGroup.getMembers() != null){
                            for(MembersItem membersItem : mExtendedGroup.getMembers()){
                                if(membersItem.getUserId() == newPBXContact.getId()){
                                    membersItem.setLoggedIn(newPBXContact.isLoggedIn());
                                }
                            }
                        }

                        ModelManager.setExtendedGroup(mExtendedGroup);
                        loginInMembersText();
                    }
                    break;
                // arg2 indexes ModelManager's colleague list. If the adapter holds that contact,
                // for example at position 2, the fresh model replaces it at the same position and
                // takes over the old row's logged-in flag, because the colleague list does not
                // carry group login state.
                case 293:
                    if(msg.arg1 == 0){
                        Log.d(TAG, "Updating contact in group info with index:" + msg.arg2);
                        if(msg.arg2 >=0) {

                            ContactDataModel contactDataModelTemp = ModelManager.getContactDataModelColleagues().get(msg.arg2);
                            int pos = mGroupInfoRowAdapter.getPosition(contactDataModelTemp);

                            if (pos >= 0) {

                                ContactDataModel replacedMember = mGroupInfoRowAdapter.getItem(pos);

                                contactDataModelTemp.setLoggedIn(replacedMember != null ? replacedMember.isLoggedIn() : null);
                                mGroupInfoRowAdapter.remove(replacedMember);
                                mGroupInfoRowAdapter.insert(contactDataModelTemp, pos);
                                mGroupInfoRowAdapter.notifyDataSetChanged();

                            }
                        }
                    }
                    break;
                // Only redraws both lists and closes the progress dialog; the data itself was
                // already changed elsewhere.
                case 273:

                    Log.d(TAG, className + " Message received.");


                    if(mGroupInfoRowAdapter != null){
                        mGroupInfoRowAdapter.notifyDataSetChanged();
                    }

                    if(mDetailedContactRowAdapter != null){
                        mDetailedContactRowAdapter.notifyDataSetChanged();
                    }

                    dismissProgressDialog();
                    break;
                // When any calls exist after the fetch, the activity closes with REQUEST_CODE 511
                // so the caller can take over.
                case 123:
                    Log.d(TAG, getClass().getName() + " GET_CALLS_FINISHED");
                    dismissAnyDialog();
                    if(msg.arg1 == 0 && ModelManager.getCalls().size() > 0){
                        Log.d(TAG, getClass().getName() + " ongoing call, go back to main activity");

                        Intent intent = new Intent();
                        intent.putExtra("REQUEST_CODE", 511);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 180:
                    break;
                // Setup counts as done even when the fetch failed, so resumes do not fetch again
                // until message 252 resets it.
                case 181:

                    hasFinishedSetup = true;

                    if (msg.arg1 == 0) {

                        // The group must still resolve with type 3 before the parcelled extended
                        // group is applied; the favorites are refreshed on any success.
                        if (getNewGroup() != null && mContactDataModelGroup.getContactType() == 3){

                            mExtendedGroup = msg.getData().getParcelable("EXTENDED_GROUP");
                            refreshExtendedGroup();
                        }
                        updateFavorites();
                    }

                    dismissAnyDialog();
                    break;
                case 202:
                    Log.d(TAG,"Got paged group members");
                    break;
                // ModelManager re-sorts its contact lists, then setup() is forced with
                // setupFromSAE so the favorite list is rebuilt without another member request.
                case 252:

                    if(msg.arg1 == 0) {
                        Log.d(TAG, className + " got groups and simple users.");

                        ModelManager.readdAndSortContactGroupOrSimpleUserList(getApplicationContext());

                        hasFinishedSetup = false;
                        setupFromSAE = true;

                        setup();
                    }

                    else{
                        Log.d(TAG, className + " failed to get groups and simple users. Code:" + msg.arg1);
                    }

                    dismissProgressDialog();
                    break;




                default:
                    Log.d(TAG, this.getClass().getName() + " handler got msg with id " + msg.what + ". It's NOT taken care of.");
                    break;
            }
            return true;
        }
    });





    /**
     * The favorite and extension buttons start disabled and are enabled only by their init methods
     * once a group model is known.
     */
    private void initGUI() {
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        groupNameText = findViewById(R.id.text_group_info_name);
        groupInfoText = findViewById(R.id.text_group_info_detailed);
        groupLoggedInText = findViewById(R.id.text_group_info_logged_in);
        extensionButton = findViewById(R.id.image_button_extension_group_info);
        openCloseButton = findViewById(R.id.image_button_open_close_group_info);
        favoriteButton = findViewById(R.id.image_button_favorite_group_info);
        settingsButton = findViewById(R.id.image_button_settings_group_info);

        extensionButton.setEnabled(false);
        favoriteButton.setEnabled(false);
    }

    /**
     * The extension is wrapped as a type-4 PhoneNumber and goes through extensionCall, which
     * returns it to the caller.
     */
    private void initExtensionButton(final String extension) {
        extensionButton.setEnabled(true);
        extensionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                extensionCall(new PhoneNumber(extension, 4));

            }
        });
    }

    /**
     * Only sets the filled icon; a non-favorite keeps the layout's default image until
     * refreshFavoriteState updates it.
     */
    private void initFavoriteButton(boolean favorite) {
        if (favorite) {
            favoriteButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_contact_favorite_attribute, null));
        }

        favoriteButton.setEnabled(true);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.isEnabled()) {
                    setFavorite();
                }
            }
        });
    }

    /**
     * Opens PromptRecordingActivity for this group id; its result comes back to onActivityResult
     * with request code 509.
     */
    private void initGroupSettingsButton() {

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isEnabled()) {

                    Intent intent = new Intent(getApplicationContext(), PromptRecordingActivity.class);
                    intent.putExtra("GROUP_ID",mGroupId);

                    startActivityForResult(intent, 509);
                }
            }
        });

    }

    /**
     * Shows the open/close button only when the group allows manual toggling and the resolved
     * claim is positive. Example: openclose claim 0 and group-admin claim 2 → claims 2 → the
     * button is shown and wired to openCloseGroup.
     */
    private void initGroupOpenCloseButton(boolean isCanManuallyOpenClose) {


        SharedPreferences mPref = MiPreferences.getSharedPreferences(getApplicationContext());


        int claims;

        // An openclose claim of exactly 1 is used as is; any other value falls back to the
        // group-admin claim, which defaults to 0.
        if (mPref.getInt(getString(R.string.pref_key_claims_openclose), 0) == 1) {
            claims = mPref.getInt(getString(R.string.pref_key_claims_openclose), 0);
        } else {
            claims = mPref.getInt(getString(R.string.pref_key_claims_groupadmin), 0);
        }

        Log.d(TAG, " initGroupOpenCloseButton - openClose: " + claims);

        if (isCanManuallyOpenClose) {
            if (claims > 0) {
                openCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openCloseGroup();
                    }
                });

                openCloseButton.setVisibility(View.VISIBLE);

            } else {
                openCloseButton.setVisibility(View.GONE);
            }

        } else {
            openCloseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only acts when the intent carries a non-zero FAVORITE_LIST_ID; the screen then lists the
     * members of that favorite list and hides the group-only controls.
     */
    private void updateFavorites() {
        int favoriteListId = getIntent().getExtras() != null ? getIntent().getExtras().getInt("FAVORITE_LIST_ID") : 0;

        if (favoriteListId != 0) {

            FavoriteList favoriteList = FavoriteContactsHandler.getInstance().getFavoriteMembersWithId(favoriteListId);

            groupNameText.setText(favoriteList.getName());
            findViewById(R.id.border_between_lists).setVisibility(View.GONE);
            extensionButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);

            // Cleared first so repeated setup() calls do not append the same favorites again.
            mContactDataModelGroupMembers.clear();

            List<ContactDataModel> members = ModelManager.getContactDataModels();
            List<NewFavorite> favorites = favoriteList.getFavorites();

            if (favorites != null) {

                // Each contact is checked against each favorite; the types must be equal, and the
                // id field compared depends on the type: personId for 1 and 2, groupId for 3,
                // externalContactId for 4 and 5. A contact matched by two favorites is added
                // twice. Type-1 matches are also marked logged in on the shared model.
                for (ContactDataModel c : members) {
                    for (NewFavorite favorite : favorites) {

                        if ((favorite.getContactType() == 1) && (c.getContactType() == 1)
                                && (favorite.getPersonId() == c.getId())) {

                            c.setLoggedIn(true);
                            mContactDataModelGroupMembers.add(c);
                        } else if ((favorite.getContactType() == 2) && (c.getContactType() == 2)
                                && (favorite.getPersonId() == c.getId())) {
                            mContactDataModelGroupMembers.add(c);
                        } else if ((favorite.getContactType() == 3) && (c.getContactType() == 3)
                                && (favorite.getGroupId() == c.getId())) {
                            mContactDataModelGroupMembers.add(c);
                        } else if ((favorite.getContactType() == 4) && (c.getContactType() == 4)
                                && (favorite.getExternalContactId() == c.getId())) {
                            mContactDataModelGroupMembers.add(c);
                        } else if ((favorite.getContactType() == 5) && (c.getContactType() == 5)
                                && (favorite.getExternalContactId() == c.getId())) {
                            mContactDataModelGroupMembers.add(c);
                        }
                    }
                }
            }


            // The contactSort preference defaults to true, which sorts by first name.
            SharedPreferences prefSpinner = MiPreferences.getSharedPreferences(getApplicationContext());
            if (prefSpinner.getBoolean(getString(R.string.pref_key_contactSort), true)) {
                Collections.sort(mContactDataModelGroupMembers, new ContactSortFirstName()); // Sort by first name
            } else {
                Collections.sort(mContactDataModelGroupMembers, new ContactSortLastName());  // Sort by last name
            }


            mGroupInfoRowAdapter.notifyDataSetChanged();
            Log.d(TAG,"Number group members:" + mContactDataModelGroupMembers.size());
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, className + " onCreateOptionsMenu");

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the favorite-list picker for the resolved group; does nothing if no group model
     * resolves.
     */
    private void setFavorite() {
        Log.e(TAG, className + " set favorite selected.");

        ContactDataModel contactDataModel = getNewGroup();

        if (contactDataModel != null) {

            Bundle b = new Bundle();
            b.putParcelable("NEW_PBX_CONTACT", contactDataModel);

            FavoriteListSelectionDialog newFragment = new FavoriteListSelectionDialog();
            newFragment.setArguments(b);
            newFragment.show(getSupportFragmentManager(), "Favorite list selection");

        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.Set_Favorite:
                setFavorite();
                break;

            // The Up button closes with RESULT_CANCELED, so the caller gets no number or contact.
            case android.R.id.home:
                this.setResult(RESULT_CANCELED);
                this.finish();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any cancelled child result refreshes the favorite icon and fetches the members again.
     * Request 900 without a group ends here. A 502 result is passed on: a phone number finishes
     * with that number for dialing, otherwise a returned contact is forwarded under request code
     * 509.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, className + " onActivityResult. Request code:" + requestCode + ". result code:" + resultCode + ". DIAL_INTENT:" + intent);

        if (resultCode == RESULT_CANCELED) {
            refreshFavoriteState();
            getGroupMembers();

            return;
        }

        if (requestCode == 900 && getNewGroup() == null) {
            return;
        }

        if (requestCode == 502 && resultCode == RESULT_OK) {

            Bundle extras = intent.getExtras();

            // The child's own REQUEST_CODE extra decides between passing a number on and passing a
            // contact on.
            if (extras != null && extras.getInt("REQUEST_CODE") == 502) {
                PhoneNumber phoneNumber = extras.getParcelable("PHONE_NUMBER");
                String displayName = intent.getStringExtra("PHONE_NUMBER_DISPLAY_NAME");

                if(phoneNumber != null) {

                    Intent result = new Intent();
                    result.putExtra("PHONE_NUMBER", phoneNumber);
                    result.putExtra("PHONE_NUMBER_DISPLAY_NAME",displayName);
                    result.putExtra("REQUEST_CODE", 502);

                    setResult(RESULT_OK, result);
                    this.finish();					/*We are starting a call here, so finish the activity*/
                } else{
                    setResult(RESULT_OK);
                    Log.d(TAG,"Group info finishing with dial DIAL_INTENT");
                    finish();
                }
            } else {	/*Otherwise pass a returned contact forward*/

                // A contact bundle is passed upward unchanged; without one the activity still
                // finishes with RESULT_OK and no data.
                Bundle b = intent.getBundleExtra("PBX_CONTACT");

                if (b != null) {
                    Intent result = new Intent();
                    result.putExtra("PBX_CONTACT", b);
                    result.putExtra("REQUEST_CODE", 509);

                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }

            }

        }

    }

    /**
     * Also receives group clicks from the details list, forwarded by the listener set in
     * refreshExtendedGroup.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        if (parent == mGroupInfoListView) {

            ContactDataModel contactDataModel = (ContactDataModel) ((ListView) parent).getItemAtPosition(position);
            // Types 1, 2, 4 and 5 go to the contact detail path via message 120.
            if (contactDataModel.getContactType() == 1 || contactDataModel.getContactType() == 2 || contactDataModel.getContactType() == 5 || contactDataModel.getContactType() == 4) { //Show contact details for colleagues and simple users
                Message message = handler.obtainMessage();
                message.what = 120;


                message.obj = contactDataModel;

                handler.sendMessage(message);
            } else if (contactDataModel.getContactType() == 3 || contactDataModel.getContactType() == -1) {   //Show group details when clicking on a group
                Message message = handler.obtainMessage();
                message.what = 204;

                message.obj = contactDataModel;

                handler.sendMessage(message);
            }
        }

        if (parent == mGroupDetailsListView) {
            Log.d(TAG, this.getClass().getSimpleName() + " Clicked on row");

            DetailedContactRowAdapter.DetailedContactData data = (DetailedContactRowAdapter.DetailedContactData) mGroupDetailsListView.getItemAtPosition(position);

            // Type 3 rows toggle favorites; types 1, 2, 4 and 5 are ignored; any other row is
            // treated as a phone number row.
            if (data.getContactDataType() == 3) {
                setFavorite();
            } else if (data.getContactDataType() != 2 && data.getContactDataType() != 1
                    && data.getContactDataType() != 4 && data.getContactDataType() != 5) {
                PhoneNumber phoneNumber = data.getPhoneNumber();
                ContactDataModel contactDataModelTemp = getNewGroup();

                // Without a group model there is nothing to open or dial for, so the click is
                // dropped.
                if (contactDataModelTemp == null) {
                    return;
                }

                // Phone number type 6 opens the instant message view
                if (phoneNumber.getType() == 6) {

                    // The group is parcelled in the same "NEW_PBX_CONTACT" form this activity
                    // accepts, and the result returns with request code 509.
                    Intent intent = new Intent(getApplicationContext(), IMActivity.class);

                    Bundle b = new Bundle();
                    b.putParcelable("NEW_PBX_CONTACT", contactDataModelTemp);

                    intent.putExtras(b);

                    startActivityForResult(intent, 509);
                } else {
                    extensionCall(phoneNumber);
                }
            }
        }
    }

    /**
     * Redraws everything derived from mExtendedGroup: status text and padlock, logged-in count,
     * open/close button, the member list and the phone rows. It reads mContactDataModelGroup
     * directly, so it only runs after getNewGroup has resolved the group.
     */
    private void refreshExtendedGroup() {

        ExtendedGroup extendedGroup = mExtendedGroup;
        List<ContactDataModel> contactDataModelList = new ArrayList<>();

        // Members are looked up among both colleagues and SAE contacts; a member id found in
        // neither list is not shown.
        contactDataModelList.addAll(ModelManager.getContactDataModelColleagues());
        contactDataModelList.addAll(ModelManager.getContactDataModelSAEs());

        String extendedGroupInfoText = "";

        // Odd statuses mean the group is open, even statuses mean it is closed
        if (extendedGroup.getStatus() == 1
                || extendedGroup.getStatus() == 3
                || extendedGroup.getStatus() == 5
                || extendedGroup.getStatus() == 7) {
            // Status 5 shows the open text without a date; 1, 3 and 7 append the next close date.
            if (extendedGroup.getStatus() != 5) {
                extendedGroupInfoText = groupInfoText.getContext().getResources().getString(R.string.extended_group_next_close) + extendedGroup.getNextCloseDate();
            } else {
                extendedGroupInfoText = groupInfoText.getContext().getResources().getString(R.string.extended_group_open);
            }
            openCloseButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.group_padlock_locked, null));
        } else if (extendedGroup.getStatus() == 2
                || extendedGroup.getStatus() == 4
                || extendedGroup.getStatus() == 6
                || extendedGroup.getStatus() == 8) {
            // Any status outside 1 to 8 leaves the text empty, which hides the info line below,
            // and keeps the current padlock icon.
            extendedGroupInfoText = groupInfoText.getContext().getResources().getString(R.string.extended_group_next_open) + extendedGroup.getNextOpenDate();
            openCloseButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.group_padlock_unlocked, null));
        }

        if (!extendedGroupInfoText.equals("")) {
            groupInfoText.setText(extendedGroupInfoText);
            groupInfoText.setVisibility(View.VISIBLE);
        } else {
            groupInfoText.setVisibility(View.GONE);
        }

        loginInMembersText();
        // The button state depends on the group's manual-toggle flag and the stored claims, read
        // again on every refresh.
        initGroupOpenCloseButton(extendedGroup.isCanManuallyOpenClose());

        mGroupInfoRowAdapter.clear();

        if (extendedGroup != null && !extendedGroup.getMembers().isEmpty()) {

            for (int i = 0; i < extendedGroup.getMembers().size(); i++) {


                // Each matching contact gets the member's logged-in flag written onto the shared
                // model before it is added.
                for (ContactDataModel contactDataModel : contactDataModelList) {
                    if (contactDataModel.getId() == extendedGroup.getMembers().get(i).getUserId()) {
                        contactDataModel.setLoggedIn(extendedGroup.getMembers().get(i).isLoggedIn());
                        mContactDataModelGroupMembers.add(contactDataModel);
                    }
                }
            }

            // Sorted twice: first by name, then by logged-in state descending. Collections.sort is
            // stable, so for example Eve, Bob and Ann, where only Eve is logged in, becomes Eve,
            // Ann, Bob: logged-in members first, each part in name order.
            SharedPreferences prefSpinner = MiPreferences.getSharedPreferences(getApplicationContext());
            if (prefSpinner.getBoolean(getString(R.string.pref_key_contactSort), true)) {
                Collections.sort(mContactDataModelGroupMembers, new ContactSortFirstName()); // Sort by first name
            } else {
                Collections.sort(mContactDataModelGroupMembers, new ContactSortLastName());  // Sort by last name
            }
            Collections.sort(mContactDataModelGroupMembers, new Comparator<ContactDataModel>() {
                @Override
                public int compare(ContactDataModel o1, ContactDataModel o2) {
                    return Boolean.compare(o2.isLoggedIn(), o1.isLoggedIn());
                }
            });
            mGroupInfoRowAdapter.notifyDataSetChanged();
        }

        // Add the group's phone numbers

        mPhoneNumbers.clear();

        // The extension is always the first row, added even when empty; the work phone is added
        // only when non-empty.
        mPhoneNumbers.add(new PhoneNumber(mContactDataModelGroup.getExtension(), 4));

        if (mContactDataModelGroup.getWorkPhone() != null && !mContactDataModelGroup.getWorkPhone().equals("")) {
            mPhoneNumbers.add(new PhoneNumber(mContactDataModelGroup.getWorkPhone(), 2));
        }
        // A new adapter is built on each refresh because the group model and the number list may
        // have changed.
        mDetailedContactRowAdapter = new DetailedContactRowAdapter(getApplicationContext(), mPhoneNumbers, null, mContactDataModelGroup, null, handler);
        mGroupDetailsListView.setAdapter(mDetailedContactRowAdapter);
        mGroupDetailsListView.setGroupIndicator(null);

        // Group clicks are forwarded with groupPosition as the row position; returning true
        // consumes the click, so rows never expand.
        mGroupDetailsListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            onItemClick(parent, v, groupPosition, id);
            return true;
        });

        mDetailedContactRowAdapter.notifyDataSetChanged();
    }


    /**
     * Shows the filled icon when the group is in at least one favorite list and the gray icon when
     * it is in none; with no resolved group the icon is left unchanged.
     */
    public void refreshFavoriteState() {
        ContactDataModel contactDataModelTemp = getNewGroup();


        FavoriteContactsHandler favoriteContactsHandler = FavoriteContactsHandler.getInstance();
        List<FavoriteList> favoriteLists = null;

        if (contactDataModelTemp != null) {
            favoriteLists = favoriteContactsHandler.getNewContactsFavoriteLists(contactDataModelTemp);
        }

        if (favoriteButton != null && favoriteLists != null) {
            favoriteButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), favoriteLists.isEmpty() ? R.drawable.ic_favorite_attribute_gray : R.drawable.ic_contact_favorite_attribute, null));
        }

        mGroupInfoRowAdapter.notifyDataSetChanged();
        mGroupDetailsListView.invalidateViews();
    }

    /**
     * Builds a confirmation dialog whose message depends on the claim (1 or 2 needed), the group's
     * manual-toggle flag and its status. Statuses 1 and 3 offer to close and 2 and 4 offer to
     * open; any other status only shows a message. Only the confirming button sends a request;
     * Cancel just closes the dialog.
     */
    private void openCloseGroup() {

        Log.d(TAG, className + " - ExtendedGroup - OPEN_CLOSE_EXTENDED_GROUP - getstatus: " + mExtendedGroup.getStatus() + " groupid: " + mExtendedGroup.getId() + " and isCanManuallyOpenClose: " + mExtendedGroup.isCanManuallyOpenClose());
        AlertDialog.Builder builder = new AlertDialog.Builder(openCloseButton.getContext());
        builder.setTitle(mExtendedGroup.getDisplayName());
        int claims;
        SharedPreferences mPref = MiPreferences.getSharedPreferences(getApplicationContext());
        if (mPref.getInt(getString(R.string.pref_key_claims_openclose), 0) == 1) {
            claims = mPref.getInt(getString(R.string.pref_key_claims_openclose), 0);
        } else {
            claims = mPref.getInt(getString(R.string.pref_key_claims_groupadmin), 0);
        }

        if (claims == 1 || claims == 2) {

            if (mExtendedGroup.isCanManuallyOpenClose()) {

                if (mExtendedGroup.getStatus() == 1
                        | mExtendedGroup.getStatus() == 2
                        | mExtendedGroup.getStatus() == 3
                        | mExtendedGroup.getStatus() == 4) {

                    if (mExtendedGroup.getStatus() == 1
                            | mExtendedGroup.getStatus() == 3) {
                        builder.setMessage(R.string.extended_group_dialog_prompt_close_group);
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                sendPutOpenCloseExtendedGroupRequest(mExtendedGroup.getId(), false);
                            }
                        });
                    } else if (mExtendedGroup.getStatus() == 2 | mExtendedGroup.getStatus() == 4) {
                        builder.setMessage(R.string.extended_group_dialog_prompt_open_group);
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                sendPutOpenCloseExtendedGroupRequest(mExtendedGroup.getId(), true);
                            }
                        });
                    }
                } else {
                    builder.setMessage(R.string.extended_group_dialog_prompt_status_unknown);
                }
            } else {
                builder.setMessage(R.string.extended_group_dialog_prompt_open_close_false);
            }
        } else {
            builder.setMessage(R.string.extended_group_error_unauthorized);
        }
        builder.setNegativeButton(getResources().getString(R.string.cp_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // show() builds the dialog itself; the separate create() call adds nothing.
        builder.create();
        builder.show();
    }

    /**
     * The stored secure token is sent as the system id. A parsed reply replaces ModelManager's
     * personal extended groups, and the entry with this group's id becomes mExtendedGroup and is
     * redrawn. A reply that does not parse makes getGroupMembers fetch the group again; errors are
     * only logged.
     */
    private void sendPutOpenCloseExtendedGroupRequest(int id, final Boolean open) {
        String systemId = SecureToken.INSTANCE.getStoredToken();
        JsonCommunication.getInstance().sendPutOpenCloseExtendedGroupRequest(systemId, id, open, new OnJsonEvent() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d(TAG, className + " ExtendedGroup - Json PutOpenCloseExtendedGroupRequest - onResponse: " + response);

                List<ExtendedGroup> extendedGroups = JsonResponse.parsePutExtendedGroup(response);

                if (extendedGroups != null) {
                    ModelManager.setPersonalExtendedGroup(extendedGroups);

                    for (int i = 0; i < extendedGroups.size(); i++) {
                        if (extendedGroups.get(i).getId() == mExtendedGroup.getId()) {
                            mExtendedGroup = extendedGroups.get(i);
                            refreshExtendedGroup();
                        }
                    }
                } else {
                    getGroupMembers();
                }
            }

            @Override
            public void onResponseArray(JSONArray response) {
                /* no implementation */
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, className + " ExtendedGroup - Json PutOpenCloseExtendedGroupRequest - onErrorResponse: " + error);
            }
        });
    }

    /**
     * Renders the logged-in label, count and member total. Example: 3 logged in out of 7 → the
     * label followed by "3 (7)". Nothing changes while mExtendedGroup is null.
     */
    private void loginInMembersText() {
        if (mExtendedGroup != null) {
            String loggedInText = groupLoggedInText.getContext().getResources().getString(R.string.loggedin_) + mExtendedGroup.getNumberOfLoggedIn() + " (" + mExtendedGroup.getNumberOfMembers() + ")";

            if (!loggedInText.equals("")) {
                groupLoggedInText.setText(loggedInText);
                groupLoggedInText.setVisibility(View.VISIBLE);
            } else {
                groupLoggedInText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the number to the caller instead of dialing. The display name reads "Group name
     * [number]" when a group resolves and is empty otherwise, and the result carries REQUEST_CODE
     * 502.
     */
    private void extensionCall(PhoneNumber number){
        Intent intent = new Intent();

        StringBuilder sb = new StringBuilder();


        if(getNewGroup() != null){
            sb.append(getNewGroup().getDisplayName(getApplicationContext())).append(" [").append(number.getPhoneNumberWithoutLeadingZero(getApplicationContext())).append("]");
        }




        intent.putExtra("PHONE_NUMBER",number);
        intent.putExtra("PHONE_NUMBER_DISPLAY_NAME",sb.toString());
        intent.putExtra("REQUEST_CODE", 502);

        // The click time is recorded before the result is set, whether or not the permission is
        // granted.
        ModelManager.setTimeLastOutgoingCallClick(new DateTime());

        setResult(RESULT_OK, intent);

        // When the call started from another tab, the intent is also stored in
        // MainActivity.DIAL_INTENT; the flag is cleared either way, so it applies to one call.
        if(ContactsActivity.CALL_FROM_ANOTHER_TAB){
            MainActivity.DIAL_INTENT = intent;
        }
        ContactsActivity.CALL_FROM_ANOTHER_TAB = false;

        // On API 23 and later the activity finishes only if CALL_PHONE is already granted;
        // otherwise it asks for the permission and stays open, with the result already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                this.finish();
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            this.finish();
        }
    }

}
