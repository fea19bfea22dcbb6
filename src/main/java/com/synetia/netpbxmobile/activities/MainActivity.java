package com.synetia.netpbxmobile.activities;

import android.animation.AnimatorSet;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.adapters.ContactAndSimpleGroupRowAdapter;
import com.synetia.netpbxmobile.adapters.FavoriteContactsRowAdapter;
import com.synetia.netpbxmobile.adapters.HistoryContactRowAdapter;
import com.synetia.netpbxmobile.adapters.MainGroupListAdapter;
import com.synetia.netpbxmobile.adapters.NativePhoneContactRowAdapter;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.dialogs.DialogResponseResetPassword;
import com.synetia.netpbxmobile.listeners.OnSetDisplayNumberInteractionListener;
import com.synetia.netpbxmobile.model.FavoriteContactsHandler;
import com.synetia.netpbxmobile.viewmodel.MainActivityViewModel;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textview.MaterialTextView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.joda.time.DateTime;

/**
 * Screen that is its own listener for clicks, dialog keys, dialog answers, drawer item selection,
 * list item clicks and time picks, so each callback has to tell apart which source fired it.
 */
public class MainActivity extends ShowDetailedContactActivity implements
        View.OnClickListener,
        DialogInterface.OnKeyListener,
        DialogResponsePosAndNeg,
        DialogResponseResetPassword,
        NavigationView.OnNavigationItemSelectedListener,
        OnSetDisplayNumberInteractionListener,
        AdapterView.OnItemClickListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * Static and shared across the app; it stays null until something assigns it, so readers must
     * handle null.
     */
    public static Context MainContext            = null;

    /**
     * Taken from the runtime class, so a subclass instance reports the subclass name.
     */
    private final String                className                             = this.getClass().getSimpleName();
    private static final String           TAG   = MiApplication.TAG;

    /**
     * Intent extra key whose value picks the starting tab; the values below must stay distinct.
     */
    public static final String            INDEX_TAB                               = "INDEX_TAB";
    public static final int               INDEX_TAB_INTERNAL                      =  1;
    public static final int               INDEX_TAB_DIAL                          =  2;
    public static final int               INDEX_TAB_CALL_HISTORY                  =  3;

    public static final String            SELECTED_GROUPS_MAIN                    = "SELECTED_GROUPS_MAIN";
    public static final String            SELECTED_GROUPS                         = "SELECTED_GROUPS";

    private LinearLayout drawerHeader;

    private Toolbar mToolbar;

    private DrawerLayout drawer;

    private AppCompatImageButton shortcutButton;

    private AppCompatImageButton quickForwardButton;

    private SwipeRefreshLayout groupPullToRefresh;

    private TextView  displayNumberCurrentlyActiveText;

    private View headerLayout;
    private TextView loginName;
    private TextView newIMcounter;
    private TextView newCallbackCounter;

    private RecyclerView      recyclerView;

    private MaterialCardView noPersonalOrGroupCallLL;
    private TextView      noPersonalOrGroupCallTV;
    private ListView      listview;

    /**
     * Starts with room for five ids but grows as needed; five is not a limit.
     */
    private List<Integer>          groupIdsLastMember    = new ArrayList<>(5);

    private MainGroupListAdapter                             mainGroupListAdapter          = null;
    private FavoriteContactsRowAdapter        mFavoriteContactsRowAdapter       = null;
    private ContactAndSimpleGroupRowAdapter           mPBXContactRowAdapter             = null;
    private NativePhoneContactRowAdapter      nativePhoneContactRowAdapter      = null;
    private HistoryContactRowAdapter          mHistoryContactRowAdapter         = null;

    private FloatingActionButton fabDial;

    private  InstantMessageBroadcastReceiver          mInstantMessageBroadcastReceiver      = null;

    /**
     * These three fields describe one pending call from an intent and should be set and cleared
     * together.
     */
    private  boolean                                  mUnhandledPrivilegedCallFromIntent    = false;
    private  DateTime                                 mUnhandledPrivilegedCallFromIntentDate  = null;
    private  Intent                                   mUnhandledPrivilegedCallIntent        = null;

    private  boolean                                  isLoggingOut   = false;
    private  boolean                                  gotNewImIntentButNoContact = false;


    private int groupIdBeingChanged;


    private NavigationView navigationView;

    private DateTime lastIMNotificationDate;

    private String                                    phoneumberToCallWithoutPBX              = null;

    private DateTime checkedVersion                           = null;

    // So that we can prevent recurring or multiple dialogs
    private final int SHOW_DIALOG_CANNOT_INIT_CALL_OTHER_APP_APP_NO_INTERNET;
    /**
     * Blank final fields must be assigned exactly once in every constructor, or the class does not
     * compile.
     */
    private final int SHOW_DIALOG_CANNOT_INIT_CALL_THIS_APP_APP_NO_INTERNET;
    /**
     * Starts at zero, meaning no "cannot start call without internet" dialog is showing.
     */
    private       int showDialogCannotInitCallNoInternet                            = 0;

    private CompositeDisposable compositeDisposable;

    private MainActivityViewModel mainActViewModel;

    /**
     * These lists stay null until first filled, so code reading them before loading must check for
     * null.
     */
    private List<com.synetia.netpbxmobile.model.contact.ContactDataModel> mFavorites;
    private List<com.synetia.netpbxmobile.model.contact.ContactDataModel> mColleagueContactList;
    private List<com.synetia.netpbxmobile.model.contact.ContactDataModel> mContactDataModelNatives;
    private List<com.synetia.netpbxmobile.model.contact.ContactDataModel> personalCallHistory;

    private MaterialTextView mForwardCountdownText;
    private MaterialTextView mForwardReasonText;
    private MaterialProgressBar mMaterialProgressBar;

    private TimePickerDialog timePickerDialog;

    /**
     * Final with no initializer, so every constructor must assign it.
     */
    final Handler handler;

    /**
     * Both counters start at zero on each new instance.
     */
    private int                         numTriesToStartContactsActivity         = 0;
    private int                         loggingOutFromGroupsCounter             = 0;


    /**
     * Static, so it outlives a single activity instance and is null until set.
     */
    public static Intent                               DIAL_INTENT                   = null;
    /**
     * Request code for the phone state permission; it must differ from other request codes this
     * activity uses so the permission result can be matched to its request.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 102;

    private AppCompatImageView threeDotsListSelection;

    private FavoriteContactsHandler favoriteContactsHandler;

    private LinearLayout mainScreenListLayout;
    private TextView     mainScreenListText;

    private AppCompatImageView displayNumberStateIcon;
    private AnimatorSet displayEyeIconFade;

    private AppCompatImageView deleteButton;
}
