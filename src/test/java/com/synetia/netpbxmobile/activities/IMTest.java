/*
 * Robolectric tests of the instant-message chat, run against the test server's model. Each test
 * opens the chat for contact 202 from a notification-shaped intent sent to MainActivity, then
 * waits until the chat's ListView holds the expected number of rows. The conversation starts with
 * 3 messages; sending one makes 4, and a reply added on the server and announced by broadcast
 * makes 5. Every read or change of the server's model holds that model's lock, and the tests also
 * check the model itself, not only the screen.
 */
package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.utils.BroadcastMessage;
import com.synetia.netpbxmobile.utils.MiPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;
import java.util.ArrayList;

import pbxstandin.Model;

@RunWith(RobolectricTestRunner.class)
public class IMTest extends ReturningUserTest {

    /** Anna (201) has the app open and taps the notification of Erik's (202) message: the chat opens. */
    private IMActivity openChatFromNotification() throws Exception {
        // startAs signs in user 201 with this token; the controller is kept so that lifecycle
        // calls can be driven on it below.
        ActivityController<MainActivity> main = startAs("tok-anna-201", 201);
        // REQUEST_CODE together with PBX_CONTACT_ID 202 (the sender) is the extra pair the main
        // screen reads as a tapped message notification.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("REQUEST_CODE", 512).putExtra("PBX_CONTACT_ID", 202);
        // This follows the order Android uses when a resumed activity gets a new intent: onPause,
        // then onNewIntent, then onResume.
        main.pause().newIntent(notification).resume();
        // The chat is the IMActivity that the main screen started in answer to the intent.
        return opened(main.get(), IMActivity.class).get();
    }

    /**
     * Types the text, then clicks child 1 of the box's parent, the send control in this layout.
     * The click is made even for empty or blank text, so the screen's own checks decide what
     * happens.
     */
    private static void send(IMActivity chat, String text) {
        EditText box = chat.findViewById(R.id.edit_text_out);
        box.setText(text);
        ((ViewGroup) box.getParent()).getChildAt(1).performClick();
    }

    @Test
    public void readsTheConversationSendsAndReceives() throws Exception {
        IMActivity chat = openChatFromNotification();
        ListView list = chat.findViewById(R.id.immsg);
        // Every fetch of the thread is answered before sending: a later answer would replace the list.
        waitFor(() -> list.getAdapter().getCount() == 3 && CommunicationImpl.getInstance().numberOfRequests() == 0);
        // Opening the chat marks the thread as read, so every message in the model must now have
        // its received time set.
        synchronized (server.model()) {
            for (Model.Message m : server.model().messages) assertNotNull("read: " + m.id, m.received);
        }

        send(chat, "See you at one");
        // The list is checked only after the server holds a message from 201 to 202 with exactly
        // this text.
        waitFor(() -> {
            synchronized (server.model()) {
                return server.model().messages.stream().anyMatch(m -> m.fromId == 201 && m.toId == 202 && m.text.equals("See you at one"));
            }
        });
        // The 3 fetched messages plus the one just sent.
        assertEquals(4, list.getAdapter().getCount());

        synchronized (server.model()) {
            // A reply from 202 is put straight into the server model, id 1999, as if the other
            // user had sent it.
            Model.Message reply = new Model.Message();
            reply.id = 1999; reply.fromId = 202; reply.toId = 201; reply.sent = LocalDateTime.now(); reply.text = "Great";
            server.model().messages.add(reply);
        }
        // The new-IM broadcast names contact 202; the open chat is expected to show the reply,
        // which makes 3 + 1 + 1 = 5 rows.
        chat.sendBroadcast(new Intent(BroadcastMessage.RECEIVED_NOTIFICATION_NEW_IM).putExtra("PBX_CONTACT_ID", 202));
        waitFor(() -> list.getAdapter().getCount() == 5);
    }

    @Test
    public void blankTextIsNotSentAndTooLongTextOpensItsDialog() throws Exception {
        IMActivity chat = openChatFromNotification();
        ListView list = chat.findViewById(R.id.immsg);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // An empty text and a whitespace-only text must both be dropped without reaching the
        // server.
        send(chat, "");
        send(chat, "   \n ");
        // 300 NUL characters, each replaced by 'x', give a 300-character string that must be over
        // the limit, since a dialog tagged alertDialog is expected.
        String tooLong = new String(new char[300]).replace('\0', 'x');
        send(chat, tooLong);
        waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("alertDialog") != null);
        // The refused text stays in the box so the user can shorten it.
        assertEquals(tooLong, ((EditText) chat.findViewById(R.id.edit_text_out)).getText().toString());
        // No attempt reached the list or the server: both still hold the 3 messages of the thread.
        assertEquals(3, list.getAdapter().getCount());
        synchronized (server.model()) {
            assertEquals(3, server.model().messages.size());
        }
    }

    @Test
    public void aNotificationThatStartsTheAppOpensTheChatOnceTheContactsAreLoaded() throws Exception {
        ModelManager.setContactDataModels(new ArrayList<>()); // a new process: no contacts yet
        ModelManager.setContactDataModelColleagues(new ArrayList<>());
        // Token and preferences are set by hand instead of through startAs, because here the
        // activity has to be built with the notification as its launch intent.
        SecureToken.INSTANCE.setStoredToken("tok-anna-201");
        MiPreferences.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_credentials_server", server.address()).putInt("pref_key_credentials_personid", 201).commit();
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("REQUEST_CODE", 512).putExtra("PBX_CONTACT_ID", 202);
        // setup() runs create, start and resume with the notification as the launch intent, so the
        // chat may only open once the contacts arrive.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, notification).setup().get();
        ListView list = opened(main, IMActivity.class).get().findViewById(R.id.immsg);
        waitFor(() -> list.getAdapter().getCount() == 3); // the conversation with Erik
    }
}
