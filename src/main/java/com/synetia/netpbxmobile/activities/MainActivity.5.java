package com.synetia.netpbxmobile.activities;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.call.CallManagerImpl;
import com.synetia.netpbxmobile.call.CallStateReceiver;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.dialogs.DialogResponseResetPassword;
import com.synetia.netpbxmobile.listeners.OnSetDisplayNumberInteractionListener;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.contact.ContactInternal;
import com.synetia.netpbxmobile.model.group.ExtendedGroup;
import com.synetia.netpbxmobile.server.CommunicationAsyncImpl;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.DownloadApp;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.BroadcastMessage;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.PhoneNumber;
import com.synetia.netpbxmobile.utils.PresenceCode;
import com.android.volley.VolleyError;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen activity. It routes drawer picks to other screens, acts on their results by request
 * code, and handles the answers from its yes/no dialogs by dialog code.
 */
public class MainActivity
        extends ShowDetailedContactActivity
        implements
        View.OnClickListener,
        DialogInterface.OnKeyListener,
        DialogResponsePosAndNeg,
        DialogResponseResetPassword,
        NavigationView.OnNavigationItemSelectedListener,
        OnSetDisplayNumberInteractionListener,
        AdapterView.OnItemClickListener,
        TimePickerDialog.OnTimeSetListener {

    private static final String TAG = MiApplication.TAG;
    private final String className = this.getClass().getSimpleName();
    private DrawerLayout drawer;
    /**
     * Group chosen before a login/logout dialog is shown. Dialog codes 11 and 15 read it when the
     * user confirms.
     */
    private int groupIdBeingChanged;
    /**
     * Time the last chat window was opened from a notification. It stays null until the first one,
     * so the first notification is never throttled.
     */
    private DateTime lastIMNotificationDate;

    /**
     * Ids of groups where the user is the last logged-in member. While it holds entries, the user
     * is asked about them one after another.
     */
    private List<Integer> groupIdsLastMember = new ArrayList<>(5);
    private boolean gotNewImIntentButNoContact = false;

    /**
     * Number kept while the code 131 dialog is open. The negative answer dials it directly, and
     * the positive answer drops it.
     */
    private String phoneumberToCallWithoutPBX = null;
    final Handler handler;

    /**
     * Opens the chat for the contact named in an IM notification. Throttled so a burst of
     * notifications opens only one window.
     */
    private void handleNewImIntent(Bundle extrasBundle) {

        // avoid opening a second chat window for notifications arriving shortly after each other
        if (lastIMNotificationDate != null && lastIMNotificationDate.plusSeconds(5).isAfter(DateTime.now())) {
            Log.d(TAG, className + " Opened a chat window just a few seconds ago. Don't open another one");
            return;
        } else {
            lastIMNotificationDate = DateTime.now();
        }

        // A parcelled contact is preferred. The numeric id is only a fallback. Its default -1 and
        // any other negative id skip the lookup.
        ContactDataModel contactFromNotification = extrasBundle.getParcelable("NEW_PBX_CONTACT");
        if (contactFromNotification == null) {
            int contactId = extrasBundle.getInt("PBX_CONTACT_ID", -1);
            Log.d(TAG, className + " no contact, will use contact id to find contact:" + contactId);
            if (contactId >= 0) {
                contactFromNotification = ModelManager.findColleagueWithId(contactId);
            }
        }
        if (contactFromNotification != null) {
            Log.i(TAG, className + " contactPresence:" + contactFromNotification);

            // use the contact that is the same as in the Notification
            Intent chatIntent = new Intent(getApplicationContext(), IMActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("NEW_PBX_CONTACT", contactFromNotification);
            chatIntent.putExtras(bundle);

            startActivityForResult(chatIntent, 509);
            gotNewImIntentButNoContact = false;
        } else {
            // The flag is set only when no colleagues are loaded yet. If the list is loaded but
            // has no match, the flag is cleared.
            if (ModelManager.getContactDataModelColleagues().size() == 0) {
                gotNewImIntentButNoContact = true;
            } else {
                gotNewImIntentButNoContact = false;
            }
            Log.e(TAG, className + " Got new IM DIAL_INTENT no contact");
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, className + " onPrepareOptionsMenu");
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, className + " onCreateOptionsMenu");
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        // The drawer is closed first. The chosen screen starts 350 ms later, so the closing runs
        // before the new activity covers it.
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Handle navigation view item clicks here.
        final int id = item.getItemId();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (id == R.id.nav_home) {
                    // already on the home screen, nothing to start
                } else if (id == R.id.nav_contact_book) {
                    Intent contactIntent = new Intent(getApplicationContext(), ContactsActivity.class);
                    // the tab to open is passed as extra
                    contactIntent.putExtra("REQUEST_CODE", 502);
                    contactIntent.putExtra("INDEX_TAB", 1);
                    startActivityForResult(contactIntent, 502);

                } else if (id == R.id.nav_call_history) {
                    Intent callLogsIntent = new Intent(getApplicationContext(), ContactsActivity.class);
                    // the tab to open is passed as extra
                    callLogsIntent.putExtra("REQUEST_CODE", 502);
                    callLogsIntent.putExtra("INDEX_TAB", 3);
                    startActivityForResult(callLogsIntent, 502);

                } else if (id == R.id.nav_forwards) {
                    Intent forwardIntent = new Intent(getApplicationContext(), ForwardsActivity.class);
                    startActivityForResult(forwardIntent, 821);

                } else if (id == R.id.nav_week_schedule) {
                    Intent wsIntent = new Intent(getApplicationContext(), WeekScheduleActivity.class);
                    startActivityForResult(wsIntent, 750);

                } else if (id == R.id.nav_settings) {
                    Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                    startActivityForResult(settingsIntent, 505);

                } else if (id == R.id.nav_support) {
                    // Support reuses the settings screen. Request code 514 in the extra lets it
                    // show the support part.
                    Intent supportSettingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                    supportSettingsIntent.putExtra("REQUEST_CODE", 514);
                    startActivityForResult(supportSettingsIntent, 514);
                }
            }
        }, 350);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Log.e(TAG, className + " unknown option selected:" + item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, className + " onActivityResult. Request code:" + requestCode + ". result code:" + resultCode + ". DIAL_INTENT:" + data);
        // Without a session cookie every result is ignored, including the quick guide case below.
        if (!CommunicationAsyncImpl.getInstance().hasCookie(getApplicationContext())) {
            Log.d(TAG, className + " user isn't logged in so don't handle any activity result");
            return;
        }
        // A cancelled child screen still counts as a return to home. The forward state is checked
        // against the server-side presence.
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, className + " no activity result. It was canceled");
            // check that the current person and its contact internal agree about an active forward
            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            if (currentPerson != null) {
                // Despite its name, this stays true when the states agree or no own internal is
                // found. It turns false only on a mismatch: presence NO_PRESENCE with a forward
                // set, or any other presence with none set. A mismatch fetches the current person
                // again rather than just redrawing.
                boolean requiresActiveForwardRefresh = true;
                int id = currentPerson.getId();
                ContactInternal myInternal = null;
                List<ContactInternal> intList = ModelManager.getContactInternals();
                for (int i = 0; i < intList.size(); i++) {
                    if (intList.get(i).getId() == id) {
                        myInternal = intList.get(i);
                        break;
                    }
                }
                if (myInternal != null) {
                    if (myInternal.getPresenceCode().num == PresenceCode.NO_PRESENCE.num) {
                        if (currentPerson.getActiveForwardInfo() != null) {
                            requiresActiveForwardRefresh = false;
                            Log.d(TAG, className + " current person says ongoing forward but contact internal says no ongoing forward:" + myInternal.getPresenceCode());
                        }
                    } else {
                        if (currentPerson.getActiveForwardInfo() == null) {
                            requiresActiveForwardRefresh = false;
                            Log.d(TAG, className + " current person says no forward but contact internal says ongoing forward:" + myInternal.getPresenceCode());
                        }
                    }
                }
                if (requiresActiveForwardRefresh) {
                    Log.d(TAG, className + " will refresh active fwd view");
                    refreshActiveForwardView();
                } else {
                    Log.d(TAG, className + " Need to get current person because internal contact and current person didn't match");
                    final Context context = getApplicationContext();
                    String soap = SoapRequest.createGetCurrentPersonSOAP();
                    CommunicationImpl.getInstance().send(context, soap, "GetCurrentPerson_2", new OnCommunicationEvent() {

                        @Override
                        public void onStart() {
                            showProgressDialog(true);
                        }

                        @Override
                        public void onSuccessfulResponse(String response) throws Exception {
                            // The current person is stored before the message is sent, so the
                            // handler sees the fresh value.
                            Message msg = handler.obtainMessage();
                            msg.what = 141;
                            msg.arg1 = 0;
                            ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(response));
                            handler.sendMessage(msg);
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                            dismissProgressDialog();
                        }
                    });
                }
            }
            // TODO: Find a cleaner way to handle special case
            if (requestCode == 513 && quickGuideAutoStarted) {
                doPostLoginActions();
            }
        } else {
            // Request code 0 comes from a dial intent and needs no action.
            if (requestCode == 0) {
                Log.d(TAG, className + " on DIAL_INTENT do nothing");
            } else if (requestCode == 502 && resultCode == Activity.RESULT_OK) {
                if (data != null) { //first ensure the intent was valid.
                    Bundle extrasBundle = data.getExtras();
                    // dial number here
                    if (extrasBundle.getInt("REQUEST_CODE") == 502 || extrasBundle.getInt("REQUEST_CODE") == 510) {
                        PhoneNumber phoneNumberToDial = extrasBundle.getParcelable("PHONE_NUMBER");
                        String nameToDisplay = data.getStringExtra("PHONE_NUMBER_DISPLAY_NAME");
                        // dial phone number
                        Intent broadcast = new Intent();
                        broadcast.setAction(BroadcastMessage.WILL_MAKE_OUTGOING_CALL);
                        CallManagerImpl.getInstance().initiateCall(phoneNumberToDial, nameToDisplay, getApplicationContext(), handler, this);
                        // let other activities know that an outgoing call is being made
                        sendBroadcast(broadcast);
                    }
                }
            } else if (requestCode == 509) {
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "IM chat ended, now updating bar image");
                    checkIfNewUnreadNotification();
                }
            } else if (requestCode == 511) {
                Log.d(TAG, className + " on DIAL_INTENT ONGOING_PBX_CALL");
                showCallActivityIfAnyOngoingCall();
            } else if (requestCode == 750) {
                // update UI
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, " Profile - Returning from Displaynumber, activity result");
                    updateTempDisplaynumberAfterDisplaynumberChange();
                }
            } else if (requestCode == 502 || requestCode == 801) {
                Log.d(TAG, className + " will get current person because returned from control panel");
                final Context context = getApplicationContext();
                String soap = SoapRequest.createGetCurrentPersonSOAP();
                CommunicationImpl.getInstance().send(context, soap, "GetCurrentPerson_2", new OnCommunicationEvent() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        Message msg = handler.obtainMessage();
                        msg.what = 141;
                        msg.arg1 = 0;
                        ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(response));
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                    }
                });
            } else if (requestCode == 802) {
                setUI();
            } else {
                Log.d(TAG, className + " on DIAL_INTENT, unhandled request code:" + requestCode);
            }
        }
    }

    @Override
    public void doPositiveClick(int requestCode) {
        // Dialog codes: 7 and 102 upgrade, 71 opens the control panel, 131 cancels a direct call,
        // 5 is not logged in, 14 is reset password done, 10 logs out of all groups, 11 and 15
        // toggle group login.
        switch (requestCode) {
            case 7:
                //  start upgrade
                doUpdateApp();
                break;
            case 71:
                // open the control panel
                Intent controlPanelIntent = new Intent(getApplicationContext(), ControlPanelActivity.class);
                controlPanelIntent.putExtra("REQUEST_CODE", 802);
                startActivityForResult(controlPanelIntent, 801);
                break;
            case 102:
                //  start upgrade
                if (isVersionUpgradePossible()) {
                    Log.d(TAG, className + " will upgrade app");
                    // The upgrade starts one second later and is moved onto the UI thread,
                    // whatever thread the handler runs on.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                doUpdateApp();
                            }
                        });
                    }
                }, 1000);
                }
                break;
            case 131:
                phoneumberToCallWithoutPBX = null;
                break;
            case 5:
                // not logged in
                Log.d(TAG, className + " DIALOG_NOT_LOGGED_IN");
                // Auto login is tried only when init leaves no current person.
                init(null);
                if (ModelManager.getCurrentPerson() == null) {
                    autoLogin();
                }
                break;
            case 14:
                Log.d(TAG, "clicked ok in alert view DIALOG_RESET_PASSWORD_IS_DONE");
                dismissAnyDialog();
                showDialogLogIn();
                break;
            case 10:
                logOutAllGroups();
                break;
            case 11:
                // Runs 100 ms later on the UI thread so the dialog that was just answered is gone
                // first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ExtendedGroup gr = ModelManager.getExtendedGroup(groupIdBeingChanged);
                                if (gr != null) {
                                    // Only a clone is edited. The stored group is replaced only
                                    // after the server answers with an array, so an error leaves
                                    // the model as it was.
                                    ExtendedGroup groupCloned = gr.clone();
                                    boolean amILoggedInToGroup = groupCloned.getLoggedIn();
                                    // A person id of 0 is sent when no extended user info is
                                    // loaded.
                                    int personId = 0;
                                    if (ModelManager.getUserInfoExtended() != null) {
                                        personId = ModelManager.getUserInfoExtended().getNetPBXPersonId();
                                    }
                                    // The count follows the toggle, e.g. 3 logged in and the user
                                    // leaves, so the clone shows 2.
                                    if (amILoggedInToGroup) {
                                        groupCloned.setNumberOfLoggedIn(groupCloned.getNumberOfLoggedIn() - 1);
                                    } else {
                                        groupCloned.setNumberOfLoggedIn(groupCloned.getNumberOfLoggedIn() + 1);
                                    }
                                    groupCloned.setLoggedIn(!amILoggedInToGroup);
                                    showProgressDialog(false);
                                    JsonCommunication.getInstance().sendPutLoginLogoutGroup(groupCloned.getId(), personId, !amILoggedInToGroup, new OnJsonEvent() {

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Log.d(TAG, " sendPutLoginLogoutGroup - JSONObject - OnResponse: " + response);
                                        }

                                        @Override
                                        public void onResponseArray(JSONArray response) {
                                            Log.d(TAG, " sendPutLoginLogoutGroup - JSONArray - onResponseArray: " + response);
                                            ModelManager.updateExtendedGroup(groupCloned);
                                            dismissProgressDialog();
                                            // After each toggle the user is asked about the next
                                            // group where they are the last member.
                                            askIfLogOutFromGroupAndLastLoggedIn();
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - OnErrorResponse: " + error);
                                            dismissProgressDialog();
                                            // user needs to logout and login
                                            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                                                Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - onErrorResponse - Error code 401 - Missing claim / Unauthorized");
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }, 100);
                break;
            // Same toggle as 11, but without the delay and without flipping the clone's logged-in
            // flag.
            case 15: {
                ExtendedGroup gr = ModelManager.getExtendedGroup(groupIdBeingChanged);
                if (gr != null) {
                    ExtendedGroup groupCloned = gr.clone();
                    boolean amILoggedInToGroup = groupCloned.getLoggedIn();
                    int personId = 0;
                    if (ModelManager.getUserInfoExtended() != null) {
                        personId = ModelManager.getUserInfoExtended().getNetPBXPersonId();
                    }
                    if (amILoggedInToGroup) {
                        groupCloned.setNumberOfLoggedIn(groupCloned.getNumberOfLoggedIn() - 1);
                    } else {
                        groupCloned.setNumberOfLoggedIn(groupCloned.getNumberOfLoggedIn() + 1);
                    }
                    Log.d(TAG, className + " will logout to/from group:" + groupCloned);
                    // The progress dialog is shown only when no last-member questions are queued.
                    // Otherwise the next question dialog takes over the screen.
                    if (groupIdsLastMember.size() == 0) {
                        Log.d(TAG, className + " will show progress dialog because no more group where user is the last member");
                        showProgressDialog(false);
                    }
                    JsonCommunication.getInstance().sendPutLoginLogoutGroup(groupCloned.getId(), personId, !amILoggedInToGroup, new OnJsonEvent() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, " sendPutLoginLogoutGroup - JSONObject - OnResponse: " + response);
                        }

                        @Override
                        public void onResponseArray(JSONArray response) {
                            Log.d(TAG, " sendPutLoginLogoutGroup - JSONArray - onResponseArray: " + response);
                            ModelManager.updateExtendedGroup(groupCloned);
                            dismissProgressDialog();
                            // The next last-member question is asked only while the list still
                            // holds entries.
                            if (groupIdsLastMember.size() > 0) {
                                askIfLogOutFromGroupAndLastLoggedIn();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - OnErrorResponse: " + error);
                            dismissProgressDialog();
                            // user needs to logout and login
                            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                                Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - onErrorResponse - Error code 401 - Missing claim / Unauthorized");
                            }
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void doNegativeClick(int requestCode) {
        switch (requestCode) {
            case 5:
                // Without a login the home screen cannot be used, so it closes.
                finish();    // not logged in, close the activity
                break;
            case 11:
                Log.d(TAG, className + " user tapped negative button, will not logout from group because are last one");
                // Declining one group moves on to the next queued group.
                if (groupIdsLastMember.size() > 0) {
                    askIfLogOutFromGroupAndLastLoggedIn();
                } else {
                    Log.w(TAG, "Failed to delete dialog 'last member in group when setting quick forward' in list");
                }
                break;
            case 131:
                Log.d(TAG, className + " setup call without PBX. Phonenumber:" + phoneumberToCallWithoutPBX);
                // An empty or missing number places no call. The outgoing call interrupt is turned
                // off first so this direct call goes through.
                if (phoneumberToCallWithoutPBX != null && phoneumberToCallWithoutPBX.length() > 0) {
                    CallStateReceiver.interruptOutgoingCall = false;
                    CallManagerImpl.getInstance().setupDirectCall(this, getApplicationContext(), phoneumberToCallWithoutPBX);
                }
                break;
            default:
                break;
        }
    }

    private void doUpdateApp() {
        Log.d(TAG, "Will download update");
        // Without a suitable connection only a toast is shown and nothing is downloaded.
        if (canInstall()) {
            Log.d(TAG, "Can download update");
            showProgressDialogUpgradingVersion();
            DownloadApp.getInstance().getLatestVersion(handler, getApplicationContext());
        } else {
            Log.d(TAG, className + " cannot download update");
            DistinctToast.show(R.string.youmusthave3gorwifi, Toast.LENGTH_LONG, getApplicationContext());
        }
    }

    @Override
    public void didClickCancelInDialog() {
        Log.d(TAG, className + " cancel reset password dialog");
        dismissAnyDialog();
        showDialogLogIn();
    }

    // Fetches the current person again after the display number has been changed
    private void updateTempDisplaynumberAfterDisplaynumberChange() {
        final Context context = getApplicationContext();
        CommunicationImpl.getInstance().send(
                context,
                SoapRequest.createGetCurrentPersonSOAP(),
                "GetCurrentPerson_2",
                new OnCommunicationEvent() {

                    @Override
                    public void onStart() {
                        // The spinner is shown only when there is no current person yet to
                        // display. It is hidden again on both success and failure.
                        if (ModelManager.getCurrentPerson() == null) {
                            // no current person yet, so show the indeterminate progress
                            setProgressBarIndeterminateVisibility(true);
                        }
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        // This uses miActivityHandler rather than the activity's own handler.
                        Message msg = miActivityHandler.obtainMessage();
                        msg.what = 141;
                        msg.arg1 = 0;
                        ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(response));
                        setProgressBarIndeterminateVisibility(false);
                        miActivityHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        setProgressBarIndeterminateVisibility(false);
                    }
                });
    }
}
