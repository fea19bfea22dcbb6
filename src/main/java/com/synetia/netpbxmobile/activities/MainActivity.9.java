package com.synetia.netpbxmobile.activities;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.adapters.MainGroupListAdapter;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.dialogs.DialogResponseResetPassword;
import com.synetia.netpbxmobile.listeners.OnSetDisplayNumberInteractionListener;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ForwardInfo;
import com.synetia.netpbxmobile.model.IMSession;
import com.synetia.netpbxmobile.model.InstantMessage;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.TimeSchedule;
import com.synetia.netpbxmobile.server.Communication;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.BroadcastMessage;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.SwipeRevealLayout;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainActivity extends ShowDetailedContactActivity
                          implements View.OnClickListener,
                                     DialogInterface.OnKeyListener,
                                     DialogResponsePosAndNeg,
                                     DialogResponseResetPassword,
                                     NavigationView.OnNavigationItemSelectedListener,
                                     OnSetDisplayNumberInteractionListener,
                                     AdapterView.OnItemClickListener,
                                     TimePickerDialog.OnTimeSetListener {

    private static final String TAG = MiApplication.TAG;
    /**
     * The runtime class name, used as a prefix in log lines.
     */
    private final String className = this.getClass().getSimpleName();


    private RecyclerView recyclerView;

    final Handler handler;

    /**
     * Extends the currently active forward by the given number of minutes. Recurring forwards are
     * re-read from the server and resent as a whole schedule. Non-recurring forwards are updated
     * by id. Every successful path ends by reloading the current person.
     */
    private void increaseDurationActiveForward(final int duration) {
        // Only 30 and 60 record a tracking event. Any other duration still extends the forward but
        // records nothing.
        if(duration == 30) {
            MiApplication.getInstance().firebaseAppTrackEvent("quick_forward", "update_forward");
        } else if(duration == 60) {
            MiApplication.getInstance().firebaseAppTrackEvent("quick_forward", "shortcut_update");
        }

        Communication communication = CommunicationImpl.getInstance();
        // Only one change to the ongoing forward may be in flight. While one is running, this call
        // only logs and shows a toast, and sends nothing.
        if(communication.isChangingOngoingForward()) {
            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            ForwardInfo activeFwd = currentPerson != null ? currentPerson.getActiveForwardInfo() : null;
            Log.d(TAG, this.className + " won't allow deletion of ongoing forward because is already " +
                    "changing forward. Active fwd:" + activeFwd);
            DistinctToast.show(R.string.warning_already_changing_ongoing_forward,
                    Toast.LENGTH_SHORT, getApplicationContext());

        } else {
            // The dialog is shown before the checks below. Each refusal and each failure path
            // dismisses it.
            showProgressDialog(false);
            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            if (currentPerson != null) {
                final ForwardInfo activeFwd = currentPerson.getActiveForwardInfo();
                if (activeFwd != null) {
                    final Context c = getApplicationContext();
                    if (activeFwd.isRecurring()) {
                        String request = SoapRequest.createGetForwardInfos2ClientTimeZoneSOAP();
                        communication.send(c, request, "GetForwardInfos2ClientTimeZone", new OnCommunicationEvent() {
                            @Override
                            public void onStart() {
                                showProgressDialog(false);
                            }

                            @Override
                            public void onSuccessfulResponse(String soapResponse) throws Exception {
                                Log.d(TAG, className + " getForwardInfoResponse:" + soapResponse);
                                List<ForwardInfo> fwdInfos = SoapResponse.getForwardScheduleInfos(soapResponse);
                                // The fetched list replaces the cached forward infos before the
                                // match, so the cache reflects the server even if the extension is
                                // refused below.
                                ModelManager.setForwardInfos(fwdInfos);
                                ForwardInfo ongoingFwd = null;
                                for(ForwardInfo fwdInfo : fwdInfos) {
                                    // Matching is by id only. If the server no longer lists the
                                    // active forward, the branch below reports that there is no
                                    // ongoing forward instead of extending anything.
                                    if(fwdInfo.getId() == activeFwd.getId()) {
                                        ongoingFwd = fwdInfo;
                                        break;
                                    }
                                }
                                if(ongoingFwd == null) {
                                    Log.w(TAG, className + " cannot find any ongoing forward");
                                    Toast.makeText(getApplicationContext(), R.string.no_ongoing_forward, Toast.LENGTH_LONG).show();
                                    dismissProgressDialog();
                                } else {
                                    TimeSchedule timeSchedule = ongoingFwd.getTimeSchedule();
                                    // A recurring forward with no end time runs until further
                                    // notice, so there is nothing to extend. The user gets a toast
                                    // and no request is sent.
                                    if (timeSchedule.getEndTime() == null) {
                                        Log.d(TAG, className + " will not extend forward because it continues until further " +
                                                "notice:" + ongoingFwd);
                                        Toast.makeText(getApplicationContext(), R.string.cannot_extend_forward_no_end_date, Toast.LENGTH_LONG).show();
                                        dismissProgressDialog();
                                    } else {
                                        Context c2 = getApplicationContext();
                                        // The extension is applied to the freshly fetched copy,
                                        // not the cached activeFwd, so the request carries the
                                        // server's current schedule. Duration and end time must
                                        // grow by the same minutes. For example, an end of 14:00
                                        // and a duration of 90 with duration 30 become 14:30 and
                                        // 120.
                                        timeSchedule.setDuration(timeSchedule.getDuration() + duration);
                                        timeSchedule.setEndTime(timeSchedule.getEndTime().plusMinutes(duration));
                                        String request = SoapRequest.createProcessRecurringForwardInfosSOAP(ongoingFwd, c2);

                                        // This send has an empty onStart because the dialog from
                                        // the outer request is still showing.
                                        CommunicationImpl.getInstance().send(c2, request, "ProcessRecurringForwardInfo", new OnCommunicationEvent() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onSuccessfulResponse(String soapResponse) throws Exception {
                                                if(SoapResponse.parseProcessRecurringForwardInfoResponse(soapResponse) == null) {
                                                    Log.w(TAG, className + " got no forward info when process recurring fwd info");
                                                } else {
                                                    Context c = getApplicationContext();
                                                    String request = SoapRequest.createGetCurrentPersonSOAP();
                                                    CommunicationImpl.getInstance().send(c, request, "GetCurrentPerson_2", new OnCommunicationEvent() {
                                                        @Override
                                                        public void onStart() {
                                                            showProgressDialog(false);
                                                        }

                                                        @Override
                                                        public void onSuccessfulResponse(String soapResponse) throws Exception {
                                                            Message msg = handler.obtainMessage();
                                                            // The arg1 of 0 goes with message 141 on every path
                                                            // that reloads the current person.
                                                            msg.what = 141;
                                                            msg.arg1 = 0;

                                                            // The current person is stored before the message is
                                                            // sent, so the handler sees the refreshed active
                                                            // forward when it handles message 141.
                                                            ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(soapResponse));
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

                                            @Override
                                            public void onFailure(int errorCode) {
                                                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                                dismissProgressDialog();
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                Log.w(TAG, className + " update forward failed. Error code:" + errorCode);
                                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                dismissProgressDialog();
                            }
                        });
                    } else {
                        //non-recurring
                        if(activeFwd.getNoTo()) {
                            Log.d(TAG, className + " will not extend forward because it continues until further " +
                                    "notice:" + activeFwd);
                            Toast.makeText(getApplicationContext(), R.string.cannot_extend_forward_no_end_date, Toast.LENGTH_LONG).show();
                            dismissProgressDialog();
                        } else {
                            // The server applies the extension itself from the forward id and the
                            // added minutes. The local copy is not edited.
                            String request = SoapRequest.createUpdateForwardSOAP(activeFwd.getId(), duration);
                            communication.send(c, request, "UpdateForwardInfo", new OnCommunicationEvent() {
                                @Override
                                public void onStart() {
                                    showProgressDialog(false);
                                }

                                @Override
                                public void onSuccessfulResponse(String soapResponse) throws Exception {
                                    ForwardInfo updatedForward = SoapResponse.parseUpdateForwardInfoResponse(soapResponse);
                                    Log.d(TAG, "fwd updated:" + updatedForward);
                                    // A null parse result leaves the cached forward untouched. The
                                    // current person is still refreshed below either way.
                                    if(updatedForward != null) {
                                        ModelManager.updateOrAddForwardInfo(updatedForward);
                                    }

                                    Context c = getApplicationContext();
                                    String request = SoapRequest.createGetCurrentPersonSOAP();
                                    CommunicationImpl.getInstance().send(c, request, "GetCurrentPerson_2", new OnCommunicationEvent() {
                                        @Override
                                        public void onStart() {
                                            showProgressDialog(false);
                                        }

                                        @Override
                                        public void onSuccessfulResponse(String soapResponse) throws Exception {
                                            Message msg = handler.obtainMessage();
                                            msg.what = 141;
                                            msg.arg1 = 0;

                                            ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(soapResponse));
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

                                @Override
                                public void onFailure(int errorCode) {
                                    Log.w(TAG, className + " update forward failed. Error code:" + errorCode);
                                    ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                    dismissProgressDialog();
                                }
                            });
                        }
                    }
                } else {
                    Log.e(TAG, "Tried to update forward but no active forward existed");
                    dismissProgressDialog();
                }
            }
        }
    }



    /**
     * Deletes the active forward, or only its next occurrence if it is recurring. On success it
     * reloads the current person and then the extended group. The same in-flight guard as for
     * extending applies.
     */
    private void deleteButtonPressed() {
        MiApplication.getInstance().firebaseAppTrackEvent("forwards", "delete_forward");
        Communication communication = CommunicationImpl.getInstance();
        if(communication.isChangingOngoingForward()) {
            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            ForwardInfo activeFwd = currentPerson != null ? currentPerson.getActiveForwardInfo() : null;
            Log.d(TAG, this.className + " won't allow deletion of ongoing forward because is already " +
                    "changing forward. Active fwd:" + activeFwd);
            DistinctToast.show(R.string.warning_already_changing_ongoing_forward,
                    Toast.LENGTH_SHORT, getApplicationContext());

        } else {
            final Context c = getApplicationContext();
           // Shown up front. Each callback branch and the no-forward path dismiss it.
           showProgressDialog(false);
            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            // Final so the callbacks below can use it after the request returns.
            final ForwardInfo activeFwd = currentPerson != null ?
                                                currentPerson.getActiveForwardInfo()
                                                : null;
            if(activeFwd != null) {
                if(activeFwd.isRecurring()) {
                    // For a recurring forward, only the next occurrence is deleted. The series
                    // itself stays.
                    String request = SoapRequest.createDeleteNextOccurrenceSOAP(activeFwd, getApplicationContext());
                    communication.send(c, request, "DeleteNextOccurenceForwardInfo", new OnCommunicationEvent() {
                        @Override
                        public void onStart() {
                            showProgressDialog(false);
                        }

                        @Override
                        public void onSuccessfulResponse(String soapResponse) throws Exception {
                            // A non-null result here is unexpected and only logged. The flow
                            // continues to the refresh either way.
                            String result = SoapResponse.parseDeleteNextOccurrenceForwardInfoResponse(soapResponse);
                            if(result != null) {
                                Log.w(TAG, className + " delete next occurrence result should be null but wasn't. Result:" + result);
                            }
                            Context c = getApplicationContext();
                            String request = SoapRequest.createGetCurrentPersonSOAP();
                            CommunicationImpl.getInstance().send(c, request, "GetCurrentPerson_2", new OnCommunicationEvent() {
                                @Override
                                public void onStart() {
                                    showProgressDialog(false);
                                }

                                @Override
                                public void onSuccessfulResponse(String soapResponse) throws Exception {
                                    // Same message and order as the extend paths: the model is
                                    // updated first, then the handler is told.
                                    Message msg = handler.obtainMessage();
                                    msg.what = 141;
                                    msg.arg1 = 0;

                                    ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(soapResponse));
                                    handler.sendMessage(msg);

                                    dismissProgressDialog();
                                    // The group request is sent only after the current person has
                                    // been reloaded and the dialog dismissed, so it runs against
                                    // the updated state.
                                    sendGetExtendedGroupRequest();
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                    dismissProgressDialog();

                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                            dismissProgressDialog();
                        }
                    });
                } else {
                    //non-recurring
                    String request = SoapRequest.createDeleteForwardInfoSOAP(activeFwd.getId());
                    communication.send(c, request, "DeleteForwardInfo", new OnCommunicationEvent() {
                        @Override
                        public void onStart() {
                            showProgressDialog(false);
                        }

                        @Override
                        public void onSuccessfulResponse(String soapResponse) throws Exception {
                            SoapResponse.parseDeleteForwardInfoResponse(soapResponse);
                            // The instance captured when the button was pressed is removed from
                            // the cache, not one looked up again after the response.
                            ModelManager.removeForwardInfo(activeFwd);
                            Log.d(TAG, className + " deleted forward");
                            Context c = getApplicationContext();
                            String request = SoapRequest.createGetCurrentPersonSOAP();
                            CommunicationImpl.getInstance().send(c, request, "GetCurrentPerson_2", new OnCommunicationEvent() {
                                @Override
                                public void onStart() {
                                    showProgressDialog(false);
                                }

                                @Override
                                public void onSuccessfulResponse(String soapResponse) throws Exception {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 141;
                                    msg.arg1 = 0;

                                    ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(soapResponse));
                                    handler.sendMessage(msg);

                                    dismissProgressDialog();
                                    sendGetExtendedGroupRequest();
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                    dismissProgressDialog();

                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                            dismissProgressDialog();
                        }
                    });
                }
            } else {
                Log.e(TAG, "Tried to delete forward but no active forward existed");
                // With no active forward, the view is redrawn so that a stale forward display is
                // cleared.
                refreshActiveForwardView();
                dismissProgressDialog();
            }
        }
    }


    /**
     * Shows a single-choice dialog for the main-screen list. A pick is saved, applied at once, and
     * the dialog is closed.
     */
    private void selectHomescreenListDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(getString(R.string.main_screen));
        // The preselected row is the stored main-screen index, defaulting to 0 when none has been
        // saved.
        builder.setSingleChoiceItems(R.array.main_screen_array_text, MiPreferences.getSharedPreferences(view.getContext()).getInt(getString(R.string.pref_main_screen), 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPreferences = MiPreferences.getSharedPreferences(((Dialog)dialog).getContext());
                // The choice is saved before the list is switched, so the stored index and the
                // shown list agree.
                sharedPreferences.edit().putInt(getString(R.string.pref_main_screen), which).apply();
                // The second argument is 1 when the open/close claim pref is 1, and otherwise the
                // group-admin claim pref. For example, open/close 0 with group-admin 1 gives 1,
                // open/close 1 gives 1, and both 0 gives 0.
                setMainScreenList(which, (sharedPreferences.getInt(getString(R.string.pref_key_claims_openclose), 0) == 1) ? sharedPreferences.getInt(getString(R.string.pref_key_claims_openclose), 0) : sharedPreferences.getInt(getString(R.string.pref_key_claims_groupadmin), 0));
                dialog.dismiss();
            }
        });
        AlertDialog customDialog;
        customDialog = builder.create();
        customDialog.show();
    }

    /**
     * deleyTime is in milliseconds, since it goes to postDelayed. The wait lets the list lay out
     * its rows before they are looked up.
     */
    private void swipeHelperSetListener(int deleyTime) {

        final SharedPreferences sharedPreferences = MiPreferences.getSharedPreferences(getApplicationContext());

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                MainGroupListAdapter.MainGroupListViewHolder mainGroupListViewHolder = (MainGroupListAdapter.MainGroupListViewHolder)
                        recyclerView.findViewHolderForAdapterPosition(0);
                // If the first row has no view holder yet, for example because the list is empty
                // or not laid out, no hint is shown and no listeners are set.
                if(mainGroupListViewHolder != null){
                    mainGroupListViewHolder.animateHelpSwipe();
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        // This assumes the visible children sit at adapter positions 0 to
                        // childCount-1. Any position without a holder makes requireNonNull throw.
                        Objects.requireNonNull((MainGroupListAdapter.MainGroupListViewHolder) recyclerView.findViewHolderForAdapterPosition(i)).setHelpListener(new SwipeRevealLayout.SwipeRevealLayoutHelpListener() {
                            @Override
                            public void onRevealedButtons(boolean buttonsRevealed) {
                                if (buttonsRevealed) {
                                    // The saved preference and the model flag mark the swipe hint
                                    // as shown. Only the first row is faded out.
                                    sharedPreferences.edit().putBoolean(getString(R.string.pref_help_swipe_indicator), true).apply();
                                    ModelManager.getHelperIndicators().setHasShownSwipeHelper(true);
                                    mainGroupListViewHolder.animateHelpSwipeFadeOut();
                                    // All help listeners are cleared after the first reveal, so
                                    // this block runs only once per hint.
                                    mainGroupListViewHolder.setHelpListener(null);
                                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                                        Objects.requireNonNull((MainGroupListAdapter.MainGroupListViewHolder) recyclerView.findViewHolderForAdapterPosition(i)).setHelpListener(null);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }, deleyTime);
    }

    /**
     * A non-static inner class, so it can use the activity's handler, progress dialog and class
     * name.
     */
    public class InstantMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "InstantMessageBroadcastReceiver in MainActivity got action:" + intent.getAction());

            // Each branch sends one request for the matching action. Any other action is ignored.
            if(intent.getAction().equals(BroadcastMessage.RECEIVED_NOTIFICATION_NEW_IM)) {
                Context c = getApplicationContext();
                CommunicationImpl.getInstance().send(c, SoapRequest.createPreviewMessagesSOAP(50), "PreviewUnreadMessages", new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onSuccessfulResponse(String soapResponse) throws Exception {

                        Message msg = handler.obtainMessage();
                        msg.what = 186;
                        msg.arg1 = 0;

                        IMSession messages = SoapResponse.parseGetPreviewedMessageResponse(soapResponse);
                        // The parsed session goes to the handler even when it is null. The handler
                        // gets message 186 on every successful response.
                        msg.obj = messages;
                        // The unread messages are replaced only when both the session and its list
                        // are non-null. Otherwise the previous unread list is kept.
                        if(messages != null) {
                            ArrayList<InstantMessage> newMessages = messages.getMessages();
                            if(newMessages != null) {
                                ModelManager.setUnreadMessages(newMessages);
                            }

                        }

                        handler.sendMessage(msg);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                        dismissProgressDialog();
                    }
                });
            } else if(intent.getAction().equals(BroadcastMessage.ON_REGISTERED_ON_GCM_SERVER)) {
                // The id from the broadcast extra is passed on as received.
                String regId = intent.getStringExtra("GCM_REGISTRATION_ID");
                Context c = getApplicationContext();
                CommunicationImpl.getInstance().send(c, SoapRequest.registerNotificationTokenSOAP(regId),
                        "RegisterNotificationToken",
                        new OnCommunicationEvent() {
                            // Token registration shows no progress dialog. The user only sees a
                            // toast if it fails.
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccessfulResponse(String soapResponse) throws Exception {
                                Log.d(TAG, className + " Registration token succ.");
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                Log.d(TAG, className + " Registration token failed.");
                            }
                        });
            } else if(intent.getAction().equals(BroadcastMessage.ON_UNREGISTERED_ON_GCM_SERVER)) {
                String regId = intent.getStringExtra("GCM_REGISTRATION_ID");
                Log.d(TAG, className + " Got DIAL_INTENT with action GCM_REG_ID. Reg id:" + regId);
                // Unregistering is sent only for a non-empty id. A missing or empty id does
                // nothing beyond the log line.
                if(regId != null && regId.length() > 0) {
                    Context c = getApplicationContext();
                    CommunicationImpl.getInstance().send(c, SoapRequest.unregisterNotificationTokenSOAP(regId),
                            "UnregisterNotificationToken",
                            new OnCommunicationEvent() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccessfulResponse(String soapResponse) throws Exception {
                                    Log.d(TAG, className + "Unregistration token succ.");
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                    Log.d(TAG, className + "Unregistration token failed.");
                                }
                            });
                }
            }
        }
    }
}
