/*
 * Lets the user change how the PBX routes their calls, in one activity that swaps between two
 * inflated layouts. refresh rebuilds both row lists from ModelManager's current person, fixed
 * forwards and person info. One RowAdapter class turns each Row into a view according to its kind.
 * subViewPhoneId and subViewFixedForwardId decide whether the sub list shows a phone's three call
 * kinds or a fixed forward's active, target and limit rows. Switch changes and dialog answers go
 * through sendChange, which wraps a SOAP request in the progress dialog and sets settingsChanged
 * on success. The fixed forwards are fetched once, in onCreate.
 */
package com.synetia.netpbxmobile.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.call.CallManagerImpl;
import com.synetia.netpbxmobile.databinding.ControlPanelBinding;
import com.synetia.netpbxmobile.databinding.ControlPanelListViewBinding;
import com.synetia.netpbxmobile.databinding.RowControlPanelHeaderBinding;
import com.synetia.netpbxmobile.databinding.RowControlPanelItemBinding;
import com.synetia.netpbxmobile.databinding.RowControlPanelItemPhoneBinding;
import com.synetia.netpbxmobile.databinding.RowFixedForwardingActiveBinding;
import com.synetia.netpbxmobile.databinding.RowFixedForwardingLimitBinding;
import com.synetia.netpbxmobile.databinding.RowFixedForwardingToBinding;
import com.synetia.netpbxmobile.databinding.RowIncomingCallsBinding;
import com.synetia.netpbxmobile.databinding.RowIncomingCallsBusyBinding;
import com.synetia.netpbxmobile.databinding.RowPhoneBinding;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.FixedForward;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.PersonInfo;
import com.synetia.netpbxmobile.model.Phone;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.MiPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Control panel ("my phones"): which calls reach each of the user's phones (personal, group and
 * portal calls, SetPhone), the fixed forwardings of incoming calls (SetFixedForward), what a caller
 * meets while the user is busy (call waiting, UpdatePersonInfo) and the outgoing call type (a
 * preference). A phone or a fixed forwarding opens its own list (control_panel_list_view); back
 * returns to the main list. The dialogs 51, 55, 61 and 62 answer with doPositiveClick; a change
 * they made (to the fixed forward they were given, or to the person info's call waiting) is sent. RESULT_OK tells the caller that something changed, so
 * it reloads the current person.
 */
public class ControlPanelActivity extends MiActivity {

    private static final String TAG = MiApplication.TAG;
    /**
     * The runtime class name, used as a prefix in the log lines below.
     */
    private final String className = getClass().getSimpleName();

    // Row kinds, also the adapter's view types.
    private static final int ROW_HEADER = 0;
    private static final int ROW_PHONE = 1;
    private static final int ROW_FIXED_FORWARD = 2;
    private static final int ROW_INCOMING_BUSY = 3;
    private static final int ROW_CALL_TYPE = 4;
    private static final int ROW_PHONE_CALL_KIND = 5;
    private static final int ROW_FIXED_FORWARD_ACTIVE = 6;
    private static final int ROW_FIXED_FORWARD_TO = 7;
    private static final int ROW_FIXED_FORWARD_LIMIT = 8;
    /**
     * This is the adapter's view type count, so every row kind from 0 to 8 must stay below it.
     * Otherwise getItemViewType would return a type the list view cannot handle.
     */
    private static final int ROW_KINDS = 9;

    // The calls a phone can take.
    private static final int CALLS_PERSONAL = 0;
    /**
     * A row's callKind indexes CALL_KIND_NAMES and CALL_KIND_DETAILS directly, so these values
     * must stay 0, 1 and 2 in the order of the arrays.
     */
    private static final int CALLS_GROUP = 1;
    private static final int CALLS_PORTAL = 2;
    // Name and explanation of each call kind, by its number.
    private static final int[] CALL_KIND_NAMES = {R.string.control_panel_personal_calls,
            R.string.control_panel_group_calls, R.string.control_panel_portal_calls};
    private static final int[] CALL_KIND_DETAILS = {R.string.control_panel_personal_calls_detail,
            R.string.control_panel_group_calls_detail, R.string.control_panel_portal_calls_detail};

    /**
     * The layout of the main list, kept for the activity's lifetime.
     */
    private ControlPanelBinding binding;
    /**
     * A single layout reused for every sub list: only its rows and its toolbar title change
     * between a phone and a fixed forward.
     */
    private ControlPanelListViewBinding subBinding;

    /**
     * The adapters hold these same list objects. refresh therefore clears and refills them in
     * place and then notifies. Assigning new lists would leave the adapters showing the old ones.
     */
    private final List<Row> mainRows = new ArrayList<>();
    private final List<Row> subRows = new ArrayList<>();
    private RowAdapter mainAdapter;
    private RowAdapter subAdapter;

    /**
     * What the sub list shows: a phone id or a fixed forward id; -1 = the main list is shown.
     */
    private int subViewPhoneId = -1;
    /**
     * At most one of the two ids differs from -1, because each show method sets both ids.
     */
    private int subViewFixedForwardId = -1;

    /**
     * The fixed forward handed to dialog 61 or 62, and its number and limit when the dialog
     * opened: a change the dialog made in place is sent on its positive answer.
     */
    private FixedForward dialogFixedForward;
    /**
     * Snapshots taken by rememberDialogFixedForward. doPositiveClick compares them with the fixed
     * forward as the dialog left it.
     */
    private String dialogForwardTo;
    private int dialogLimit;

    /**
     * Call waiting when dialog 55 opened.
     */
    private Boolean dialogCallWaiting;

    /**
     * Set by any change the server accepts. onBackPressed reads it to decide the activity's
     * result.
     */
    private boolean settingsChanged = false;

    /**
     * ModelManager tells of a new current person (198); the phones are redrawn from it.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 198 rebuilds the rows, and with them the sub list if one is shown.
                case 198:
                    Log.d(TAG, className + " UPDATED_CURRENT_PERSON");
                    refresh();
                    break;
                default:
                    Log.d(TAG, className + " unhandled message:" + msg.what);
                    break;
            }
        }
    };

    /**
     * One list entry. kind picks the layout. item is the header text, a Phone or a FixedForward,
     * and null for the busy and call type rows, which read ModelManager or the preferences
     * instead. callKind matters only for ROW_PHONE_CALL_KIND.
     */
    private static class Row {
        final int kind;
        final Object item;
        final int callKind;

        Row(int kind, Object item, int callKind) {
            this.kind = kind;
            this.item = item;
            this.callKind = callKind;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        // Both layouts are inflated once and kept. Switching views only swaps the content view
        // between their roots, so bindings, adapters and listeners survive each switch.
        binding = ControlPanelBinding.inflate(inflater);
        subBinding = ControlPanelListViewBinding.inflate(inflater);

        mainAdapter = new RowAdapter(mainRows);
        subAdapter = new RowAdapter(subRows);
        binding.controlPanelList.setAdapter(mainAdapter);
        subBinding.cpSubViewList.setAdapter(subAdapter);

        binding.controlPanelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to either list, so position indexes the row list
                // directly.
                onRowClicked(mainRows.get(position));
            }
        });
        subBinding.cpSubViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClicked(subRows.get(position));
            }
        });

        // showMainView sets the content view and runs refresh. getFixedForwards then loads the
        // forwards, and its answer refreshes again.
        showMainView();
        getFixedForwards();
    }

    @Override
    protected void setup() {
        Log.d(TAG, className + " - setup");
        // Redraws from ModelManager each time MiActivity runs this setup hook.
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is active only while the screen is resumed. refresh catches anything that
        // changed during the pause.
        ModelManager.addListener(handler);
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ModelManager.removeListener(handler);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like back, so from a sub list it returns to the main list instead of
            // closing the activity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // From a sub list, back returns to the main list and the activity stays open.
        if (subViewPhoneId != -1 || subViewFixedForwardId != -1) {
            showMainView();
            return;
        }
        if (settingsChanged) {
            // RESULT_OK is set only after at least one change was accepted. Otherwise the default
            // result stays and the caller does not reload.
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /*===========================================
     *               Views
     *===========================================*/

    private void showMainView() {
        subViewPhoneId = -1;
        subViewFixedForwardId = -1;
        // setContentView must come before setToolbar, because each layout has its own toolbar to
        // install as the action bar.
        setContentView(binding.getRoot());
        setToolbar(binding.toolbar.toolbar, getString(R.string.control_panel_title));
        refresh();
    }

    private void showPhoneView(Phone phone) {
        // The id is set before refresh so that refresh builds this phone's rows. phoneTitle is
        // read once here and is not updated later.
        subViewPhoneId = phone.getId();
        subViewFixedForwardId = -1;
        setContentView(subBinding.getRoot());
        setToolbar(subBinding.toolbar.toolbar, phoneTitle(phone));
        refresh();
    }

    private void showFixedForwardView(FixedForward fixedForward) {
        subViewPhoneId = -1;
        subViewFixedForwardId = fixedForward.getId();
        setContentView(subBinding.getRoot());
        setToolbar(subBinding.toolbar.toolbar, fixedForwardTitle(fixedForward));
        refresh();
    }

    private void setToolbar(androidx.appcompat.widget.Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Rebuilds the rows from ModelManager. A sub list whose phone or fixed forward is gone falls
     * back to the main list.
     */
    private void refresh() {
        // Returns early if called before onCreate has inflated the layouts, since the adapters and
        // lists are not set up yet.
        if (binding == null) {
            return;
        }
        CurrentPerson currentPerson = ModelManager.getCurrentPerson();

        mainRows.clear();
        mainRows.add(new Row(ROW_HEADER, getString(R.string.control_panel_header_phones), 0));
        if (currentPerson != null) {
            // Without a current person, the phones header is shown with no rows under it.
            for (Phone phone : currentPerson.getPhones()) {
                mainRows.add(new Row(ROW_PHONE, phone, 0));
            }
        }
        mainRows.add(new Row(ROW_HEADER, getString(R.string.control_panel_header_incoming_calls), 0));
        for (FixedForward fixedForward : ModelManager.getFixedForwards()) {
            mainRows.add(new Row(ROW_FIXED_FORWARD, fixedForward, 0));
        }
        // The busy row appears only once person info is loaded, because both its text and its
        // dialog read that info.
        if (ModelManager.getPersonInfo() != null) {
            mainRows.add(new Row(ROW_INCOMING_BUSY, null, 0));
        }
        mainRows.add(new Row(ROW_HEADER, getString(R.string.control_panel_header_outgoing_calls), 0));
        mainRows.add(new Row(ROW_CALL_TYPE, null, 0));
        mainAdapter.notifyDataSetChanged();

        // The sub rows are rebuilt on every call, and they are left empty while the main list is
        // shown.
        subRows.clear();
        if (subViewPhoneId != -1) {
            Phone phone = findPhone(subViewPhoneId);
            if (phone == null) {
                // The shown phone is gone, for example after the person was reloaded without it.
                // showMainView resets both ids and calls refresh again, so this fallback ends
                // after one extra pass.
                showMainView();
                return;
            }
            // The three rows share one Phone and differ only in callKind, which decides the flag
            // each switch shows and changes.
            subRows.add(new Row(ROW_PHONE_CALL_KIND, phone, CALLS_PERSONAL));
            subRows.add(new Row(ROW_PHONE_CALL_KIND, phone, CALLS_GROUP));
            subRows.add(new Row(ROW_PHONE_CALL_KIND, phone, CALLS_PORTAL));
        } else if (subViewFixedForwardId != -1) {
            FixedForward fixedForward = findFixedForward(subViewFixedForwardId);
            if (fixedForward == null) {
                showMainView();
                return;
            }
            subRows.add(new Row(ROW_FIXED_FORWARD_ACTIVE, fixedForward, 0));
            subRows.add(new Row(ROW_FIXED_FORWARD_TO, fixedForward, 0));
            subRows.add(new Row(ROW_FIXED_FORWARD_LIMIT, fixedForward, 0));
        }
        subAdapter.notifyDataSetChanged();
    }

    private void onRowClicked(Row row) {
        // ROW_PHONE_CALL_KIND and ROW_FIXED_FORWARD_ACTIVE are missing from this dispatch on
        // purpose: those rows change through their switches.
        switch (row.kind) {
            case ROW_PHONE:
                showPhoneView((Phone) row.item);
                break;
            case ROW_FIXED_FORWARD:
                showFixedForwardView((FixedForward) row.item);
                break;
            case ROW_INCOMING_BUSY:
                PersonInfo personInfo = ModelManager.getPersonInfo();
                // Records the call waiting value before the dialog opens, for comparison with the
                // value after a positive answer. It is null when no person info exists.
                dialogCallWaiting = personInfo != null ? personInfo.getCallWaiting() : null;
                showDialogIncomingCallsBusyAction();
                break;
            case ROW_CALL_TYPE:
                showDialogCallType();
                break;
            case ROW_FIXED_FORWARD_TO:
                // The snapshot is taken before the dialog opens, so doPositiveClick can tell
                // whether the dialog edited the number or the limit.
                rememberDialogFixedForward((FixedForward) row.item);
                showDialogFixedForwardTo(dialogFixedForward);
                break;
            case ROW_FIXED_FORWARD_LIMIT:
                rememberDialogFixedForward((FixedForward) row.item);
                showDialogFixedForwardLimit(dialogFixedForward);
                break;
            default:
                // Headers are not clickable, switch rows change through their switch.
                break;
        }
    }

    @Override
    public void doPositiveClick(int dialogId) {
        switch (dialogId) {
            // Dialog 51 only redraws, so the call type row shows the new preference.
            case 51:
                // The dialog stored the outgoing call type in the preferences.
                refresh();
                break;
            case 55:
                PersonInfo personInfo = ModelManager.getPersonInfo();
                // Objects.equals copes with a null call waiting on either side. An unchanged value
                // only redraws and sends nothing.
                if (personInfo != null && !Objects.equals(dialogCallWaiting, personInfo.getCallWaiting())) {
                    sendPersonInfo();
                } else {
                    refresh();
                }
                break;
            case 61:
            case 62:
                // The fixed forward is sent only when its number or limit differs from the
                // snapshot. Example: a limit of 20 before and 30 after sends SetFixedForward,
                // while the same number and limit only redraw.
                if (dialogFixedForward != null
                        && (!TextUtils.equals(dialogForwardTo, dialogFixedForward.getForwardTo())
                        || dialogLimit != dialogFixedForward.getLimit())) {
                    sendFixedForward(dialogFixedForward);
                } else {
                    refresh();
                }
                break;
            default:
                super.doPositiveClick(dialogId);
                break;
        }
    }

    @Override
    public void doNegativeClick(int dialogId) {
        // Cancelling any of the four dialogs only redraws the rows from the model.
        switch (dialogId) {
            case 51:
            case 55:
            case 61:
            case 62:
                refresh();
                break;
            default:
                super.doNegativeClick(dialogId);
                break;
        }
    }

    private void rememberDialogFixedForward(FixedForward fixedForward) {
        // Stores the object itself together with copies of its number and limit. Only the copies
        // keep the values from before the dialog.
        dialogFixedForward = fixedForward;
        dialogForwardTo = fixedForward.getForwardTo();
        dialogLimit = fixedForward.getLimit();
    }

    /*===========================================
     *               Server
     *===========================================*/

    private void getFixedForwards() {
        // Loads every fixed forward into ModelManager and redraws. It also runs after each
        // SetFixedForward, whether the change was accepted or refused.
        final Context context = getApplicationContext();
        CommunicationImpl.getInstance().send(context,
                SoapRequest.createGetFixedForwardInfosSOAP(),
                "GetFixedForwards",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        dismissProgressDialog();
                        // The forwards are stored before refresh, so the rows and any open fixed
                        // forward sub list read the new list.
                        ModelManager.setFixedForwards(SoapResponse.getFixedForwarding(response));
                        refresh();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        dismissProgressDialog();
                        ErrorCodes.ShowToastError(context, errorCode);
                    }
                });
    }

    /**
     * Sends the phone with one of its call flags changed; the local phone is replaced only when
     * the server agrees, otherwise the switch returns to the stored state.
     */
    private void setPhoneCalls(Phone phone, int callKind, boolean on) {
        // A new Phone is built instead of changing the shown one, so the model keeps its old flags
        // until the server agrees. Every field is copied, and only the chosen call flag takes the
        // new value. Example: CALLS_GROUP with on false copies the personal and portal flags and
        // clears the group flag.
        final Phone changedPhone = new Phone();
        changedPhone.setId(phone.getId());
        changedPhone.setPhoneType(phone.getPhoneType());
        changedPhone.setAddress(phone.getAddress());
        changedPhone.setActive(phone.getActive());
        changedPhone.setPersonalCall(callKind == CALLS_PERSONAL ? on : phone.getPersonalCall());
        changedPhone.setGroupCall(callKind == CALLS_GROUP ? on : phone.getGroupCall());
        changedPhone.setPortalCall(callKind == CALLS_PORTAL ? on : phone.getPortalCall());

        sendChange(SoapRequest.createSetPhoneSOAP(changedPhone, false), "SetPhone", response -> {
            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            // The local phone is replaced only when the reply is positive and a current person
            // exists. Otherwise refresh redraws the stored flag, which flips the switch back.
            if (SoapResponse.getSetPhoneResponse(response, false) && currentPerson != null) {
                currentPerson.updateLocalPhone(changedPhone);
                return true;
            }
            return false;
        }, this::refresh, this::refresh);
    }

    /**
     * Sends the fixed forward as edited, then reads the fixed forwards back, so the list shows
     * what the server holds also when the change was refused.
     */
    private void sendFixedForward(FixedForward fixedForward) {
        // Both outcomes re-fetch the forwards. An edit already made in place on the object is then
        // replaced by the server's state when the change was refused.
        sendChange(SoapRequest.createSetFixedForwardSOAP(fixedForward), "SetFixedForward",
                SoapResponse::setFixedForwarding, this::getFixedForwards, this::getFixedForwards);
    }

    /**
     * Sends the person info after dialog 55 changed its call waiting.
     */
    private void sendPersonInfo() {
        // The dialog changed this object in place, so it is sent as it now stands.
        final PersonInfo personInfo = ModelManager.getPersonInfo();
        if (personInfo == null) {
            return;
        }
        // A refusal reads the person info back with getPersonInfo, which replaces the locally
        // edited object.
        sendChange(SoapRequest.createUpdatePersonInfoSOAP(personInfo), "UpdatePersonInfo",
                SoapResponse::updatePersonInfo, this::refresh, this::getPersonInfo);
    }

    /**
     * Sends a change under the progress dialog. A change the server takes (accepted reads its
     * reply) sets settingsChanged and runs onAccepted; a refused one shows
     * control_panel_change_failed, a failed request its error, and both run onRefused.
     */
    private void sendChange(String body, String method, ChangeReply accepted, Runnable onAccepted, Runnable onRefused) {
        final Context context = getApplicationContext();
        // One request path for every change, so the progress dialog, the toasts and
        // settingsChanged behave the same for phones, forwards and person info.
        CommunicationImpl.getInstance().send(context, body, method, new OnCommunicationEvent() {
            @Override
            public void onStart() {
                showProgressDialog(false);
            }

            @Override
            public void onSuccessfulResponse(String response) throws Exception {
                dismissProgressDialog();
                // The dialog is dismissed before parsing. A reply whose parsing throws therefore
                // still closes it, and then settingsChanged stays as it was and neither callback
                // runs.
                if (accepted.test(response)) {
                    settingsChanged = true;
                    onAccepted.run();
                } else {
                    DistinctToast.show(R.string.control_panel_change_failed, Toast.LENGTH_LONG, context);
                    onRefused.run();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                ErrorCodes.ShowToastError(context, errorCode);
                // A failed request gets the same undo as a refused change, after its own error
                // toast.
                onRefused.run();
            }
        });
    }

    /** Tells from a reply whether the server took the change. */
    private interface ChangeReply {
        /**
         * test may throw any Exception, so reply parsers that declare checked exceptions can be
         * passed as method references.
         */
        boolean test(String response) throws Exception;
    }

    /**
     * Reads the person info back after a refused change.
     */
    private void getPersonInfo() {
        // Runs without a progress dialog, since onStart is empty. Only a failure becomes visible,
        // as a toast.
        final Context context = getApplicationContext();
        CommunicationImpl.getInstance().send(context,
                SoapRequest.createGetPersonInfoSOAP(),
                "GetPersonInfo",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        // The person info read back replaces the model's object, and refresh shows
                        // it in the busy row.
                        ModelManager.setPersonInfo(SoapResponse.getPersonInfo(response));
                        refresh();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        ErrorCodes.ShowToastError(context, errorCode);
                    }
                });
    }

    /*===========================================
     *               Helpers
     *===========================================*/

    private Phone findPhone(int phoneId) {
        // A linear search by id through the current person's phones. It returns null when there is
        // no current person or no phone with that id.
        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        if (currentPerson != null) {
            for (Phone phone : currentPerson.getPhones()) {
                if (phone.getId() == phoneId) {
                    return phone;
                }
            }
        }
        return null;
    }

    private FixedForward findFixedForward(int fixedForwardId) {
        // A linear search by id through ModelManager's fixed forwards. It returns null when none
        // matches.
        for (FixedForward fixedForward : ModelManager.getFixedForwards()) {
            if (fixedForward.getId() == fixedForwardId) {
                return fixedForward;
            }
        }
        return null;
    }

    /**
     * E.g. "Mobile 0701234567" for a mobile phone, the address alone for a desk phone.
     */
    private String phoneTitle(Phone phone) {
        String type = phone.getAddressTypeAsString(this);
        String address = phone.getAddress();
        // An empty address, or one equal to the type name, shows the type alone, so the title does
        // not repeat a word.
        if (address == null || address.isEmpty() || address.equals(type)) {
            return type;
        }
        return type + " " + address;
    }

    private String fixedForwardTitle(FixedForward fixedForward) {
        // indexOf gives -1 for a forward no longer in the list, and Math.max turns the resulting 0
        // into 1. Example: the third forward has index 2 and gets title number 3.
        int number = ModelManager.getFixedForwards().indexOf(fixedForward) + 1;
        return getString(R.string.control_panel_fixed_forward_title, Math.max(number, 1));
    }

    private String fixedForwardTo(FixedForward fixedForward) {
        // The readable text is preferred, and the raw number is the fallback. When neither is set
        // the result is an empty string, never null.
        String text = fixedForward.getForwardToText();
        if (text == null || text.isEmpty()) {
            text = fixedForward.getForwardTo();
        }
        return text == null ? "" : text;
    }

    private String fixedForwardLimit(FixedForward fixedForward) {
        // A limit of 0 or less shows the no-limit text. A limit of 20 fills the seconds string
        // with 20.
        if (fixedForward.getLimit() > 0) {
            return getString(R.string.control_panel_fixed_forward_limit_seconds, fixedForward.getLimit());
        }
        return getString(R.string.control_panel_fixed_forward_limit_none);
    }

    /**
     * Any callKind other than personal or group reads the portal flag.
     */
    private static boolean phoneTakes(Phone phone, int callKind) {
        switch (callKind) {
            case CALLS_PERSONAL:
                return phone.getPersonalCall();
            case CALLS_GROUP:
                return phone.getGroupCall();
            default:
                return phone.getPortalCall();
        }
    }

    /**
     * Any other mode, including values unknown here, shows the mobile extension name.
     */
    private static int callTypeName(int callType) {
        switch (callType) {
            case CallManagerImpl.CALL_TYPE_CALL_BACK:
                return R.string.control_panel_call_type_callback;
            case CallManagerImpl.CALL_TYPE_DIAL_THROUGH:
                return R.string.control_panel_call_type_dial_through;
            default:
                return R.string.control_panel_call_type_mobile_extension;
        }
    }

    private static void setOnOffImage(ImageView imageView, boolean on) {
        imageView.setImageResource(on ? R.drawable.ic_control_panel_on : R.drawable.ic_control_panel_off);
    }

    /*===========================================
     *               Rows
     *===========================================*/

    private class RowAdapter extends BaseAdapter {

        /**
         * This is the activity's own list object, which refresh fills before notifying this
         * adapter.
         */
        private final List<Row> rows;

        RowAdapter(List<Row> rows) {
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids do not follow a row when refresh rebuilds the
            // list.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return ROW_KINDS;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the kind makes the list view recycle only views of the same kind, so each
            // bind call below gets a root of its own layout.
            return rows.get(position).kind;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers are disabled, so they take no clicks, matching the ignored case in
            // onRowClicked.
            return rows.get(position).kind != ROW_HEADER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Row row = rows.get(position);
            LayoutInflater inflater = getLayoutInflater();

            switch (row.kind) {
                case ROW_HEADER: {
                    // Each kind inflates its layout when nothing is recycled, and otherwise
                    // rebinds the recycled root.
                    RowControlPanelHeaderBinding b = convertView == null
                            ? RowControlPanelHeaderBinding.inflate(inflater, parent, false)
                            : RowControlPanelHeaderBinding.bind(convertView);
                    b.rowControlPanelHeaderTextView.setText((String) row.item);
                    return b.getRoot();
                }
                case ROW_PHONE: {
                    RowControlPanelItemPhoneBinding b = convertView == null
                            ? RowControlPanelItemPhoneBinding.inflate(inflater, parent, false)
                            : RowControlPanelItemPhoneBinding.bind(convertView);
                    Phone phone = (Phone) row.item;
                    b.rowControlPanelItemPhoneTitle.setText(phoneTitle(phone));
                    b.rowControlPanelItemPhoneStatusPersonal.setText(CALL_KIND_NAMES[CALLS_PERSONAL]);
                    b.rowControlPanelItemPhoneStatusGroup.setText(CALL_KIND_NAMES[CALLS_GROUP]);
                    b.rowControlPanelItemPhoneStatusPortal.setText(CALL_KIND_NAMES[CALLS_PORTAL]);
                    setOnOffImage(b.rowControlPanelPersonalImageView, phone.getPersonalCall());
                    setOnOffImage(b.rowControlPanelGroupImageView, phone.getGroupCall());
                    setOnOffImage(b.rowControlPanelPortalImageView, phone.getPortalCall());
                    return b.getRoot();
                }
                case ROW_FIXED_FORWARD: {
                    RowIncomingCallsBinding b = convertView == null
                            ? RowIncomingCallsBinding.inflate(inflater, parent, false)
                            : RowIncomingCallsBinding.bind(convertView);
                    FixedForward fixedForward = (FixedForward) row.item;
                    b.rowFixedForwardingTitle.setText(fixedForwardTitle(fixedForward));
                    b.rowFixedForwardingForwardActive.setText(fixedForward.getActive() ? R.string.control_panel_on : R.string.control_panel_off);
                    setOnOffImage(b.rowFixedForwardingActiveImageView, fixedForward.getActive());
                    b.rowFixedForwardingForwardTo.setText(getString(R.string.control_panel_fixed_forward_to, fixedForwardTo(fixedForward)));
                    b.rowFixedForwardingLimit.setText(fixedForwardLimit(fixedForward));
                    // The busy information is hidden in fixed forward rows, because the busy
                    // setting has its own row.
                    b.rowFixedForwardingForwardBusyInfo.setVisibility(View.GONE);
                    return b.getRoot();
                }
                case ROW_INCOMING_BUSY: {
                    RowIncomingCallsBusyBinding b = convertView == null
                            ? RowIncomingCallsBusyBinding.inflate(inflater, parent, false)
                            : RowIncomingCallsBusyBinding.bind(convertView);
                    PersonInfo personInfo = ModelManager.getPersonInfo();
                    // Missing person info or a null call waiting counts as off.
                    boolean callWaiting = personInfo != null && Boolean.TRUE.equals(personInfo.getCallWaiting());
                    b.rowIncomingCallsBusyTitle.setText(R.string.control_panel_busy_title);
                    b.rowIncomingCallsBusyDetail.setText(callWaiting ? R.string.control_panel_busy_call_waiting : R.string.control_panel_busy_busy);
                    return b.getRoot();
                }
                case ROW_CALL_TYPE: {
                    RowControlPanelItemBinding b = convertView == null
                            ? RowControlPanelItemBinding.inflate(inflater, parent, false)
                            : RowControlPanelItemBinding.bind(convertView);
                    b.rowControlPanelItemTitle.setText(R.string.control_panel_call_type_title);
                    // The value is read from the preferences on each bind, so the refresh after
                    // dialog 51 shows the new call type.
                    b.rowControlPanelItemStatus.setText(callTypeName(MiPreferences.getOutgoingCallMode(getApplicationContext())));
                    return b.getRoot();
                }
                case ROW_PHONE_CALL_KIND: {
                    RowPhoneBinding b = convertView == null
                            ? RowPhoneBinding.inflate(inflater, parent, false)
                            : RowPhoneBinding.bind(convertView);
                    final Phone phone = (Phone) row.item;
                    b.phoneNameTextView.setText(CALL_KIND_NAMES[row.callKind]);
                    b.phoneDetailTextView.setText(CALL_KIND_DETAILS[row.callKind]);
                    // The listener is removed while the recycled switch is set, so only the
                    // user's own change is sent.
                    b.phoneIsCallTypeActive.setOnCheckedChangeListener(null);
                    b.phoneIsCallTypeActive.setChecked(phoneTakes(phone, row.callKind));
                    b.phoneIsCallTypeActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The listener captures this row's phone and call kind. The reply,
                            // through refresh, settles what the switch finally shows.
                            setPhoneCalls(phone, row.callKind, isChecked);
                        }
                    });
                    return b.getRoot();
                }
                case ROW_FIXED_FORWARD_ACTIVE: {
                    RowFixedForwardingActiveBinding b = convertView == null
                            ? RowFixedForwardingActiveBinding.inflate(inflater, parent, false)
                            : RowFixedForwardingActiveBinding.bind(convertView);
                    final FixedForward fixedForward = (FixedForward) row.item;
                    b.fixedForwardTitle.setText(R.string.control_panel_fixed_forward_active);
                    // The same listener reset as for the call kind switch, so setting a recycled
                    // switch sends nothing.
                    b.fixedForwardActive.setOnCheckedChangeListener(null);
                    b.fixedForwardActive.setChecked(fixedForward.getActive());
                    b.fixedForwardActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Unlike the phone flags, the active flag is changed on the model
                            // object before sending. sendFixedForward re-fetches the forwards
                            // either way, so a refused change is replaced by the server's state.
                            fixedForward.setActive(isChecked);
                            sendFixedForward(fixedForward);
                        }
                    });
                    return b.getRoot();
                }
                case ROW_FIXED_FORWARD_TO: {
                    RowFixedForwardingToBinding b = convertView == null
                            ? RowFixedForwardingToBinding.inflate(inflater, parent, false)
                            : RowFixedForwardingToBinding.bind(convertView);
                    b.fixedForwardTitle.setText(R.string.forwardto);
                    b.fixedForwardTo.setText(fixedForwardTo((FixedForward) row.item));
                    return b.getRoot();
                }
                // The default case covers ROW_FIXED_FORWARD_LIMIT, the only kind that no case
                // above handles.
                default: {
                    RowFixedForwardingLimitBinding b = convertView == null
                            ? RowFixedForwardingLimitBinding.inflate(inflater, parent, false)
                            : RowFixedForwardingLimitBinding.bind(convertView);
                    b.fixedForwardTitle.setText(R.string.control_panel_fixed_forward_limit_title);
                    b.fixedForwardLimit.setText(fixedForwardLimit((FixedForward) row.item));
                    return b.getRoot();
                }
            }
        }
    }
}
