package com.synetia.netpbxmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.call.CallManagerImpl;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.contact.Contact;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;

/**
 * Base of the screens whose rows open contact and group cards (MainActivity, ContactsActivity,
 * GroupInfoActivity). Cards are started for result with request code 502, so a number chosen in a
 * card comes back to the caller's onActivityResult to be dialled.
 */
public abstract class ShowDetailedContactActivity extends MiActivity {

    private static final String TAG = MiApplication.TAG;
    private final String className = this.getClass().getSimpleName();

    /**
     * Request code of every card started from here.
     */
    private static final int REQUEST_CODE_DETAILED_CARD = 502;

    /**
     * Opens the contact card of a colleague, simple user, external contact or history row.
     * DetailedContactActivity reads the model from a Bundle stored under "NEW_PBX_CONTACT".
     */
    protected void showNewDetailedContact(ContactDataModel contactDataModel) {
        Log.d(TAG, className + " show contact card:" + contactDataModel);

        Bundle bundle = new Bundle();
        bundle.putParcelable("NEW_PBX_CONTACT", contactDataModel);

        Intent intent = new Intent(this, DetailedContactActivity.class);
        intent.putExtra("NEW_PBX_CONTACT", bundle);
        startActivityForResult(intent, REQUEST_CODE_DETAILED_CARD);
    }

    /**
     * Opens the group card. A group (contact type 3) is passed by its id under "GROUP_ID"; a
     * favorite list row (contact type -1, its id is the list id) under "FAVORITE_LIST_ID", which
     * makes GroupInfoActivity list that favorite list's members.
     */
    protected void showNewDetailedGroup(ContactDataModel group) {
        Log.d(TAG, className + " show group card:" + group);

        Bundle bundle = new Bundle();
        bundle.putParcelable("NEW_PBX_CONTACT", group);

        Intent intent = new Intent(this, GroupInfoActivity.class);
        intent.putExtra("NEW_PBX_CONTACT", bundle);
        if (group.getContactType() == -1) {
            intent.putExtra("FAVORITE_LIST_ID", group.getId());
        } else {
            intent.putExtra("GROUP_ID", group.getId());
        }
        startActivityForResult(intent, REQUEST_CODE_DETAILED_CARD);
    }

    /**
     * Opens the contact card of a call history entry (for example a group call). The entry goes
     * to DetailedContactActivity as a Serializable in a Bundle stored under "PBX_CONTACT".
     */
    protected void showDetailedContact(Contact contact) {
        Log.d(TAG, className + " show contact card of history entry:" + contact);

        Bundle bundle = new Bundle();
        bundle.putSerializable("PBX_CONTACT", contact);

        Intent intent = new Intent(this, DetailedContactActivity.class);
        intent.putExtra("PBX_CONTACT", bundle);
        startActivityForResult(intent, REQUEST_CODE_DETAILED_CARD);
    }

    /**
     * Asks the server for the ongoing calls only when Android reports a call on this phone. The
     * calls go to ModelManager and the given handler gets message 123 (GET_CALLS_FINISHED), with
     * arg1 0 on success or the error code on failure.
     */
    protected void checkAndroidIfAnyCallsThenAskServerToGetCalls(final Handler handler) {
        if (!CallManagerImpl.getInstance().hasActiveCallAccordingToAndroid(getApplicationContext())) {
            Log.d(TAG, className + " no call according to Android, will not get calls from server");
            return;
        }

        String getCallsRequestString = SoapRequest.createGetCallsSOAP();
        CommunicationImpl.getInstance().send(getApplicationContext(), getCallsRequestString, "GetCalls",
                new OnCommunicationEvent() {

                    @Override
                    public void onStart() {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        ModelManager.setCalls(SoapResponse.parseGetCallsResponse(response));
                        Message msg = handler.obtainMessage();
                        msg.what = 123;
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        Message msg = handler.obtainMessage();
                        msg.what = 123;
                        msg.arg1 = errorCode;
                        handler.sendMessage(msg);
                    }
                });
    }
}
