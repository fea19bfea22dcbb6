/*
 * Shows the PBX call that ModelManager returns, keeps it up to date, and offers hang-up and
 * transfer. While the screen is resumed, one handler listens to both ModelManager and
 * CallManagerImpl, and the calls are requested from the server. Every calls update (199) redraws
 * the screen through showCall, which finishes the activity once no call is left. Hang-up and
 * transfer send SOAP requests through CommunicationImpl and report back with toasts. A transfer
 * first needs a number returned from ContactsActivity in onActivityResult. CallManagerImpl knows
 * about this activity from onCreate until onDestroy.
 */
package com.synetia.netpbxmobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.call.Call;
import com.synetia.netpbxmobile.call.CallManager;
import com.synetia.netpbxmobile.call.CallManagerImpl;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.PhoneNumber;

import java.util.ArrayList;

/**
 * The ongoing PBX call: who is on the line, its state and duration, with hang-up (TerminateCall)
 * and transfer (BlindTransfer to a number picked in ContactsActivity). The call is the first one
 * of ModelManager's calls, refreshed through CallManagerImpl.getCallsFromServer; the screen closes
 * when the PBX lists no call any more.
 */
public class CallActivity extends MiActivity {

    private static final String TAG = MiApplication.TAG;
    /**
     * The runtime class name, used as a prefix in the log lines below.
     */
    private final String className = getClass().getSimpleName();

    /**
     * ContactsActivity started for a transfer: it checks canTransfer and does not send the user
     * back because of the ongoing call.
     */
    private static final int REQUEST_TRANSFER = 503;

    private TextView directionText;
    private TextView partyNameText;
    private TextView partyNumberText;
    private TextView stateText;
    private Chronometer durationChronometer;
    private Button transferButton;
    private Button hangUpButton;

    /**
     * Gets ModelManager's calls-updated message (199) and CallManagerImpl's results of the
     * hang-up and transfer actions (143 to 146, arg1 0).
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message codes are plain numbers shared with ModelManager and CallManagerImpl.
            // Any other code is only logged.
            switch (msg.what) {
                case 199:
                    Log.d(TAG, className + " UPDATED_CALLS");
                    // showCall may finish the activity when the update holds no call.
                    showCall();
                    break;
                case 143:
                    DistinctToast.show(R.string.call_no_call_to_terminate, Toast.LENGTH_LONG, getApplicationContext());
                    break;
                case 144:
                    DistinctToast.show(R.string.call_failed_to_hang_up, Toast.LENGTH_LONG, getApplicationContext());
                    break;
                case 145:
                    DistinctToast.show(R.string.call_transfer_request_sent, Toast.LENGTH_LONG, getApplicationContext());
                    break;
                case 146:
                    DistinctToast.show(R.string.call_no_call_to_transfer, Toast.LENGTH_LONG, getApplicationContext());
                    break;
                default:
                    Log.d(TAG, className + " unhandled message:" + msg.what);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.call_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        directionText = findViewById(R.id.call_direction);
        partyNameText = findViewById(R.id.call_party_name);
        partyNumberText = findViewById(R.id.call_party_number);
        stateText = findViewById(R.id.call_state);
        durationChronometer = findViewById(R.id.call_duration);
        transferButton = findViewById(R.id.call_transfer_button);
        hangUpButton = findViewById(R.id.call_hang_up_button);

        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTransferNumber();
            }
        });

        // The reference is cleared again in onDestroy, so CallManagerImpl holds this screen only
        // while it exists.
        CallManagerImpl.getInstance().setCallActivity(this);
    }

    @Override
    protected void setup() {
        Log.d(TAG, className + " - setup");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are added here and removed in onPause, so the handler gets messages only
        // while the screen is in front. showCall runs at once to redraw anything that changed
        // during the pause.
        ModelManager.addListener(handler);
        CallManagerImpl callManager = CallManagerImpl.getInstance();
        callManager.addListener(handler);
        showCall();
        // The answer updates ModelManager's calls, which redraws this screen through 199.
        callManager.getCallsFromServer(getApplicationContext(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ModelManager.removeListener(handler);
        CallManagerImpl.getInstance().removeListener(handler);
        // The chronometer stops while the screen is not visible. showCall starts it again after
        // the next resume when the call is connected.
        durationChronometer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallManagerImpl.getInstance().setCallActivity(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the first call; without one the call is over and the screen closes.
     */
    private void showCall() {
        // With no call, the screen finishes before any view is touched, so the fields below never
        // read a null call.
        Call call = ModelManager.getCall();
        if (call == null) {
            Log.d(TAG, className + " no call any more, closing");
            finish();
            return;
        }

        directionText.setText(call.getIsIncoming() ? R.string.call_incoming : R.string.call_outgoing);

        String number = call.getOtherPartyEp();
        String name = call.getDisplayName();
        // A call without a display name shows its number in both text views.
        if (name == null || name.isEmpty()) {
            name = number;
        }
        partyNameText.setText(name);
        partyNumberText.setText(number);

        // State 4 is a connected call; the others are still being set up.
        boolean connected = call.getCallState() == 4;
        // Only state 4 counts as connected. Every other value shows the connecting text and hides
        // the duration.
        stateText.setText(connected ? R.string.call_state_connected : R.string.call_state_connecting);

        long startTime = CallManagerImpl.getInstance().getCallStartTime();
        // A start time of 0 means none is recorded; hang-up resets it to 0. In that case the
        // duration is hidden, even for a connected call.
        if (connected && startTime > 0) {
            // The start time is wall-clock milliseconds, while the Chronometer counts on
            // elapsedRealtime, so the time since the start is subtracted from the current
            // elapsedRealtime. Example: a start at currentTimeMillis 1,000,000 read at 1,090,000
            // puts the base 90,000 ms back, and the chronometer shows 01:30.
            durationChronometer.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - startTime));
            durationChronometer.setVisibility(View.VISIBLE);
            durationChronometer.start();
        } else {
            durationChronometer.stop();
            // INVISIBLE rather than GONE keeps the chronometer's space, so the layout does not
            // shift when the call connects.
            durationChronometer.setVisibility(View.INVISIBLE);
        }
    }

    private void hangUp() {
        final CallManager callManager = CallManagerImpl.getInstance();
        Call call = ModelManager.getCall();
        // With no call there is nothing to terminate, so only the CallManager toast is shown and
        // no request is sent.
        if (call == null) {
            callManager.showToastNoCallToTerminate();
            return;
        }

        // The button stays disabled while TerminateCall runs, which prevents a second request.
        // Both callbacks enable it again first.
        hangUpButton.setEnabled(false);
        CommunicationImpl.getInstance().send(getApplicationContext(),
                SoapRequest.createTerminateCallSOAP(call.getId()),
                "TerminateCall",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        // The button is enabled and the dialog dismissed before parsing. A reply
                        // that throws while parsing therefore leaves the screen usable, with the
                        // start time and the calls unchanged.
                        hangUpButton.setEnabled(true);
                        dismissProgressDialog();
                        SoapResponse.parseTerminateCallResponse(response);
                        Log.d(TAG, className + " call terminated");
                        // The start time is zeroed so that a later call does not show this call's
                        // duration.
                        callManager.setCallStartTime(0);
                        // An empty list notifies 199, which closes this screen.
                        ModelManager.setCalls(new ArrayList<>());
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        hangUpButton.setEnabled(true);
                        dismissProgressDialog();
                        Log.w(TAG, className + " failed to terminate call, error:" + errorCode);
                        callManager.showToastFailedToHangup();
                    }
                });
    }

    private void chooseTransferNumber() {
        CallManager callManager = CallManagerImpl.getInstance();
        // Both conditions are checked before ContactsActivity opens, so the user is not sent to
        // pick a number for a transfer that cannot happen.
        if (ModelManager.getCall() == null) {
            callManager.showToastNoCallToTransfer();
            return;
        }
        if (!callManager.canTransfer(getApplicationContext())) {
            showDialogCannotTransfer();
            return;
        }
        Intent contactsIntent = new Intent(getApplicationContext(), ContactsActivity.class);
        // The request code goes in as an extra so ContactsActivity knows it serves a transfer. It
        // comes back as requestCode in onActivityResult.
        contactsIntent.putExtra("REQUEST_CODE", REQUEST_TRANSFER);
        startActivityForResult(contactsIntent, REQUEST_TRANSFER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, className + " onActivityResult. Request code:" + requestCode + " result code:" + resultCode);

        // A cancelled pick, a missing intent or a missing number does nothing.
        if (requestCode == REQUEST_TRANSFER && resultCode == RESULT_OK && data != null) {
            PhoneNumber phoneNumber = data.getParcelableExtra("PHONE_NUMBER");
            if (phoneNumber != null) {
                // The number is sent to BlindTransfer without its leading zero.
                transfer(phoneNumber.getPhoneNumberWithoutLeadingZero(getApplicationContext()));
            }
        }
    }

    private void transfer(final String number) {
        final CallManager callManager = CallManagerImpl.getInstance();
        // The call is read again here because it may have ended while ContactsActivity was open.
        Call call = ModelManager.getCall();
        if (call == null) {
            callManager.showToastNoCallToTransfer();
            return;
        }

        // The application context is captured for the callbacks, which use it for toasts and for
        // refreshing the calls.
        final Context context = getApplicationContext();
        CommunicationImpl.getInstance().send(context,
                SoapRequest.createBlindTransferSOAP(call.getId(), number),
                "BlindTransfer",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        dismissProgressDialog();
                        // A reply that parses to false only dismisses the dialog: no toast is
                        // shown and nothing is refreshed.
                        if (SoapResponse.parseBlindTransferResponse(response)) {
                            Log.d(TAG, className + " transfer to " + number + " sent");
                            // The hang-up that follows is then reported as a transfer.
                            callManager.setOngoingTransfer();
                            callManager.showToastTransferRequestWasSent();
                            // The refreshed calls come back as message 199. Once the PBX no longer
                            // lists the call, showCall closes the screen.
                            callManager.getCallsFromServer(context, CallActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        dismissProgressDialog();
                        // A failed request shows the toast for its error code, and the call is
                        // left untouched.
                        ErrorCodes.ShowToastError(context, errorCode);
                    }
                });
    }
}
