/*
 * Tests dialling and calling for a returning user. Each test starts the main screen with a stored
 * token, server address and person id, then waits until the groups, the current person and a
 * session cookie are all in. The dialpad tests check what it returns and how it copies numbers.
 * They also cover choosing a temporary display number, including SMS verification of a mobile. The
 * call tests switch the outgoing call mode in the preferences and dial through the main screen.
 * They then check either the calls in the server's model or the ACTION_CALL intents the app
 * starts. Later tests use these for off-hook handling, hang-up, transfer, calls handed in from
 * other apps, and calling with no network.
 */
package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synetia.netpbxmobile.AppTest;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.call.CallManagerImpl;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.CommunicationAsyncImpl;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.PhoneNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.widget.ListView;

import com.synetia.netpbxmobile.fragments.TemporaryDisplayNumberFragment;
import com.synetia.netpbxmobile.model.PresentationNumberOption;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.TemporaryDisplayNumberInfo;
import com.synetia.netpbxmobile.utils.PresentationNumberType;

@RunWith(RobolectricTestRunner.class)
public class DialAndCallTest extends AppTest {

    /** A returning user (stored token, server and person id) on the main screen, once logged in. */
    private ActivityController<MainActivity> start(String token, int personId) throws Exception {
        // Grants the permissions to place calls and read the phone's state, so the call paths
        // below can run.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        // A display number activated by an earlier test would blink on this main screen without end.
        ModelManager.set_temporaryDisplayNumberInfo(new TemporaryDisplayNumberInfo());
        SecureToken.INSTANCE.setStoredToken(token);
        // commit writes the server and person id before MainActivity is built, so the app starts
        // as a logged-in user.
        MiPreferences.getSharedPreferences(app).edit()
                .putString("pref_key_credentials_server", server.address())
                .putInt("pref_key_credentials_personid", personId).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView groups = main.get().findViewById(R.id.group_main_recycler_view);
        // Waits for all three conditions, so every test begins with groups shown, a current person
        // and a session with the server.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0
                && ModelManager.getCurrentPerson() != null && CommunicationAsyncImpl.getInstance().hasCookie(app));
        // Returns the controller rather than the activity, so tests can deliver new intents and
        // drive pause and resume.
        return main;
    }

    private DialpadActivity openDialpad(MainActivity main) {
        // The main screen's dial button starts the dialpad; the next line takes that started
        // activity.
        main.findViewById(R.id.fabDialMain).performClick();
        return startNext(main, DialpadActivity.class).get();
    }

    /**
     * The position counts laid-out children, not adapter items.
     */
    private static String rowNumber(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.text_dialpad_adress)).getText().toString();
    }

    @Test
    public void dialpadReturnsTheTypedNumberAndAPickedMatch() throws Exception {
        MainActivity main = start("tok-anna-201", 201).get();
        DialpadActivity dialpad = openDialpad(main);
        ((EditText) dialpad.findViewById(R.id.edit_text_input_dialpad)).setText("0701234567");
        // The call button with a typed number finishes the dialpad with RESULT_OK, a REQUEST_CODE
        // extra of 510 and the number as a PhoneNumber.
        dialpad.findViewById(R.id.image_button_dialpad).performClick();
        assertTrue(dialpad.isFinishing());
        Intent result = shadowOf(dialpad).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(dialpad).getResultCode());
        assertEquals(510, result.getIntExtra("REQUEST_CODE", 0));
        assertEquals("0701234567", ((PhoneNumber) result.getParcelableExtra("PHONE_NUMBER")).getPhoneNumber());

        // Letters search the contacts; tapping a match returns its number.
        DialpadActivity second = openDialpad(main);
        RecyclerView list = second.findViewById(R.id.list_dialpad);
        // Waits for the list to fill before switching to letter input; the letters typed next must
        // narrow it to the contact whose first row reads 202.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        second.findViewById(R.id.button_dialpad_alphabetical).performClick();
        ((EditText) second.findViewById(R.id.edit_text_input_dialpad)).setText("erik");
        waitFor(() -> list.getChildCount() > 0 && rowNumber(list, 0).equals("202"));
        // Tapping the row's layout, not the row itself, returns that match's number.
        list.getChildAt(0).findViewById(R.id.constraint_layout_dialer_row).performClick();
        assertEquals("202", ((PhoneNumber) shadowOf(second).getResultIntent().getParcelableExtra("PHONE_NUMBER")).getPhoneNumber());
    }

    @Test
    public void dialpadRefusesABlankNumberAndLongPressCopies() throws Exception {
        MainActivity main = start("tok-anna-201", 201).get();
        DialpadActivity dialpad = openDialpad(main);
        ((EditText) dialpad.findViewById(R.id.edit_text_input_dialpad)).setText("   ");
        dialpad.findViewById(R.id.image_button_dialpad).performClick();
        assertFalse(dialpad.isFinishing());
        RecyclerView list = dialpad.findViewById(R.id.list_dialpad);
        waitFor(() -> list.getChildCount() > 0);
        String number = rowNumber(list, 0);
        // A long press on the first row copies that row's number, read just before, to the
        // clipboard as its first item.
        list.getChildAt(0).findViewById(R.id.constraint_layout_dialer_row).performLongClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) dialpad.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Opens the display number choice from the dialpad's header and returns its list, once shown. */
    private ListView displayNumberChoice(DialpadActivity dialpad) throws Exception {
        // Clicking the header opens a dialog as a child of the dialpad's navigation host fragment.
        // It waits until that dialog has a view and then returns its list.
        dialpad.findViewById(R.id.temporary_display_header).performClick();
        Fragment host = dialpad.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_dialpad);
        waitFor(() -> dialogOf(host) != null && dialogOf(host).getView() != null);
        return dialogOf(host).requireView().findViewById(R.id.temporary_display_number_list);
    }

    /**
     * Returns the first TemporaryDisplayNumberFragment among the host's children, or null while
     * none is attached.
     */
    private static Fragment dialogOf(Fragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments())
            if (f instanceof TemporaryDisplayNumberFragment) return f;
        return null;
    }

    /**
     * Matches each item's toString by prefix against a label string from the resources. It returns
     * the first match's index and throws AssertionError if none matches.
     */
    private static int optionOfType(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().startsWith(label)) return i;
        throw new AssertionError("no option " + label);
    }

    @Test
    public void picksATemporaryDisplayNumberFromTheDialpad() throws Exception {
        MainActivity main = start("tok-anna-201", 201).get();
        DialpadActivity dialpad = openDialpad(main);
        ListView list = displayNumberChoice(dialpad);
        String company = dialpad.getString(R.string.cp_company_phone);
        // Picks the company number option and creates the display number with it.
        int position = optionOfType(list, company);
        list.performItemClick(null, position, position);
        // The active display number's eye blinks without end; frames would keep the looper busy,
        // so they run only as the waits below move the clock on.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ((View) list.getParent()).getRootView().findViewById(R.id.button_create_temporary_display).performClick();
        String expected;
        // Reads the company number once under the lock; both waits compare against this value.
        synchronized (server.model()) { expected = server.model().tenant.companyNumber; }
        waitWhileTimePasses(() -> { synchronized (server.model()) { return expected.equals(server.model().person(201).tempPresentation); } });
        waitWhileTimePasses(() -> ((TextView) dialpad.findViewById(R.id.temporary_display_number_current_contacts)).getText().toString().equals(expected));
    }

    @Test
    public void aForeignMobileIsVerifiedBySmsFirst() throws Exception {
        MainActivity main = start("tok-erik-202", 202).get();
        DialpadActivity dialpad = openDialpad(main);
        ListView list = displayNumberChoice(dialpad);
        int position = optionOfType(list, dialpad.getString(R.string.cp_mobile));
        list.performItemClick(null, position, position);
        ((View) list.getParent()).getRootView().findViewById(R.id.button_create_temporary_display).performClick();
        ValidateNumberFragmentActivity validate = startNext(dialpad, ValidateNumberFragmentActivity.class).get();
        View sms = smsDialog(validate);
        // OK asks the server to send a code; the field for the code appears once that request is
        // answered.
        sms.findViewById(R.id.okButton).performClick();
        waitFor(() -> sms.findViewById(R.id.verify_sms_code_view).getVisibility() == View.VISIBLE);
        // Reads the code the server sent to that mobile.
        String code = server.smsCode("+46701000202");
        EditText field = sms.findViewById(R.id.verify_sms_code);
        // Types a code sure to be wrong: "1111" if the real one is "0000", otherwise "0000". The
        // fail text must then show and the screen must stay open.
        field.setText(code.equals("0000") ? "1111" : "0000");
        waitFor(() -> sms.findViewById(R.id.verify_sms_code_fail_text).getVisibility() == View.VISIBLE);
        assertFalse(validate.isFinishing());
        // The right code closes the screen with the success toast. The server then lists the
        // mobile among person 202's verified numbers.
        field.setText(code);
        waitFor(validate::isFinishing);
        assertEquals(validate.getString(R.string.cp_validation_succeeded), ShadowToast.getTextOfLatestToast());
        synchronized (server.model()) { assertTrue(server.model().person(202).verifiedMobiles.contains("+46701000202")); }
    }

    @Test
    public void anAlreadyVerifiedNumberSaysSo() throws Exception {
        // Only the login state is needed here; the validation screen is built straight from an
        // intent.
        start("tok-anna-201", 201);
        ArrayList<PresentationNumberOption> options = new ArrayList<>();
        // A single mobile option with an empty number; mobindex and selectedPosition both point at
        // it.
        options.add(new PresentationNumberOption("Mobile", PresentationNumberType.MOBILE_PHONE_NUMBER, ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValidateNumberFragmentActivity.class)
                .putExtra("mobindex", 0).putExtra("presentationNumberOptions", options).putExtra("selectedPosition", 0);
        // Turned while the dialog shows: the screen is made again and asks the same.
        ValidateNumberFragmentActivity validate = Robolectric.buildActivity(ValidateNumberFragmentActivity.class, intent).setup().recreate().get();
        // For person 201 the server answers that this mobile is already verified, so the screen
        // closes with that toast and sends no code.
        smsDialog(validate).findViewById(R.id.okButton).performClick();
        waitFor(validate::isFinishing);
        assertEquals(validate.getString(R.string.cp_validation_already_verified), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits until a fragment tagged "sms" exists and has a view, then returns that view.
     */
    private static View smsDialog(FragmentActivity activity) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("sms") != null
                && activity.getSupportFragmentManager().findFragmentByTag("sms").getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag("sms").requireView();
    }

    /** Dials the number on the dialpad opened from the main screen; the main screen gets the result. */
    private void dial(MainActivity main, String number) {
        // Unlike openDialpad, keeps the request intent the main screen started. That same intent
        // goes back with receiveResult, so the main screen handles the dialpad's result as the
        // answer to its own request.
        main.findViewById(R.id.fabDialMain).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        DialpadActivity dialpad = Robolectric.buildActivity(DialpadActivity.class, request).setup().get();
        ((EditText) dialpad.findViewById(R.id.edit_text_input_dialpad)).setText(number);
        dialpad.findViewById(R.id.image_button_dialpad).performClick();
        shadowOf(main).receiveResult(request, shadowOf(dialpad).getResultCode(), shadowOf(dialpad).getResultIntent());
    }

    /**
     * The mode is stored as a string, so mode 2 becomes "2". The tests use modes 1, 2 and 3.
     */
    private void callMode(int mode) {
        MiPreferences.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_outgoingCallMode", String.valueOf(mode)).commit();
    }

    /**
     * True if any call in the model belongs to the person and has exactly this number as its other
     * party. The scan holds the model's lock.
     */
    private boolean serverCallTo(int personId, String number) {
        synchronized (server.model()) {
            for (pbxstandin.Model.Call c : server.model().calls)
                if (c.personId == personId && number.equals(c.otherPartyEp)) return true;
        }
        return false;
    }

    /** The phone call the app asked the phone to place, after the app's short delay. */
    private static Intent phoneCall(Activity from) throws Exception {
        // Moves the main looper on by one second so the delayed call runs. It then drains the
        // started activities and returns the first ACTION_CALL intent. Intents drained before that
        // one are lost, and it throws AssertionError if none is found.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null)
            if (Intent.ACTION_CALL.equals(intent.getAction())) return intent;
        throw new AssertionError("no call placed");
    }

    @Test
    public void callbackModeAsksTheServerToCallBack() throws Exception {
        MainActivity main = start("tok-anna-201", 201).get();
        // In mode 2 the dialled number shows up on the server as a call of person 201.
        callMode(2);
        dial(main, "0812345678");
        waitFor(() -> serverCallTo(201, "0812345678"));
        // The phone itself dials nothing: the server rings it.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) assertFalse(Intent.ACTION_CALL.equals(i.getAction()));
    }

    @Test
    public void aRefusedCallbackLeavesNoCallAwaited() throws Exception {
        MainActivity main = start("tok-anna-201", 201).get();
        callMode(2);
        // With no phones left for person 201, the server has nowhere to ring back.
        synchronized (server.model()) { server.model().person(201).phones.clear(); }
        dial(main, "0812345678");
        // The app awaits the answer to make-call right after the dial.
        assertTrue(CallManagerImpl.getInstance().isWaitingForMakeCallResponse());
        // The server refuses (no phone to call back); the app no longer awaits the call.
        waitFor(() -> !CallManagerImpl.getInstance().isWaitingForMakeCallResponse());
    }

    @Test
    public void mobileExtensionDialsTheNumberAndDialThroughTheServersNumber() throws Exception {
        MainActivity main = start("tok-erik-202", 202).get();
        // In mode 1 the phone dials the other party of the app's current call directly.
        callMode(1);
        dial(main, "0812345678");
        assertEquals("tel:" + ModelManager.getCall().getOtherPartyEp(), phoneCall(main).getData().toString());

        // In mode 3 the app waits for a dial-through number from the server and then has the phone
        // dial it.
        callMode(3);
        dial(main, "0812345679");
        waitFor(() -> ModelManager.getDialThroughNumber() != null);
        String answered;
        synchronized (server.model()) {
            // The newest call in the model is the one just made.
            pbxstandin.Model.Call c = server.model().calls.get(server.model().calls.size() - 1);
            // Prefix plus the call id's last four digits, zero padded. For example, id 42 gives
            // the prefix followed by 0042, and id 12345 gives the prefix followed by 2345.
            answered = server.model().tenant.dialThroughPrefix + String.format("%04d", c.id % 10000);
        }
        assertEquals(answered, ModelManager.getDialThroughNumber());
        assertEquals("tel:" + answered, phoneCall(main).getData().toString());
    }

    /** A callback call dialled and answered: the phone goes off hook and the main screen shows the call screen. */
    private CallActivity answeredCall(ActivityController<MainActivity> main) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone is idle before the call (the receiver only reacts to changes of state).
        app.sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(android.telephony.TelephonyManager.EXTRA_STATE, android.telephony.TelephonyManager.EXTRA_STATE_IDLE));
        // Dials in mode 2, then waits until the server holds a call before the phone goes off
        // hook.
        callMode(2);
        dial(main.get(), "0812345678");
        waitFor(() -> { synchronized (server.model()) { return !server.model().calls.isEmpty(); } });
        // Sets the off-hook state in the TelephonyManager and sends the matching broadcast, so a
        // receiver that queries the state sees the same value as the broadcast extra.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setCallState(android.telephony.TelephonyManager.CALL_STATE_OFFHOOK);
        app.sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(android.telephony.TelephonyManager.EXTRA_STATE, android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK));
        // Moves the clock on three seconds so delayed work after going off hook runs before the
        // app's call is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        waitFor(() -> ModelManager.getCall() != null);
        // Pauses and resumes the main screen, then takes the call screen it starts.
        main.pause().resume().postResume();
        return startNext(main.get(), CallActivity.class).get();
    }

    @Test
    public void offHookShowsTheCallScreenAndHangUpEndsTheCall() throws Exception {
        CallActivity screen = answeredCall(start("tok-anna-201", 201));
        TextView number = screen.findViewById(R.id.call_party_number);
        // Waits for the number field to fill; it must show the call's other party.
        waitFor(() -> number.getText().length() > 0);
        assertEquals(ModelManager.getCall().getOtherPartyEp(), number.getText().toString());
        // Hang-up ends the call on the server and closes the call screen.
        screen.findViewById(R.id.call_hang_up_button).performClick();
        waitFor(() -> { synchronized (server.model()) { return server.model().calls.isEmpty(); } });
        waitFor(screen::isFinishing);
    }

    @Test
    public void theCallScreenTransfersTheCall() throws Exception {
        CallActivity screen = answeredCall(start("tok-anna-201", 201));
        waitFor(() -> ((TextView) screen.findViewById(R.id.call_party_number)).getText().length() > 0);
        // The transfer button opens the contacts screen to pick a target; its result carries
        // number 202.
        screen.findViewById(R.id.call_transfer_button).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PHONE_NUMBER", new PhoneNumber("202", 0)));
        // The transfer removes the call from the model, and the toast confirms the request was
        // sent.
        waitFor(() -> { synchronized (server.model()) { return server.model().calls.isEmpty(); } });
        waitFor(() -> screen.getString(R.string.call_transfer_request_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void callsFromOtherAppsGoThroughThePbx() throws Exception {
        ActivityController<MainActivity> main = start("tok-anna-201", 201);
        callMode(2);
        // A CALL_PRIVILEGED intent from another app goes to the main screen as a new intent. The
        // number is then placed through the server in mode 2.
        main.newIntent(new Intent("android.intent.action.CALL_PRIVILEGED", android.net.Uri.parse("tel:0812345678")));
        waitFor(() -> serverCallTo(201, "0812345678"));

        // The app as the phone's dialer hands the number to the main screen.
        Intent dial = new Intent(Intent.ACTION_CALL, android.net.Uri.parse("tel:0812345699"));
        // Built with an ACTION_CALL intent, this screen starts an intent with the app's own
        // make-call action. The test passes that intent on to the main screen.
        MakeCallDefaultDialer dialer = Robolectric.buildActivity(MakeCallDefaultDialer.class, dial).setup().get();
        Intent handed = shadowOf(dialer).getNextStartedActivity();
        assertEquals("com.synetia.Mi_Dialer.MAKE_CALL_IN_MI", handed.getAction());
        main.newIntent(handed);
        waitFor(() -> serverCallTo(201, "0812345699"));
    }

    @Test
    public void withoutInternetTheUserMayCallWithoutThePbx() throws Exception {
        ActivityController<MainActivity> main = start("tok-anna-201", 201);
        Application app = RuntimeEnvironment.getApplication();
        // A null active network means no connection, so the main screen asks before calling.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.newIntent(new Intent("com.synetia.Mi_Dialer.MAKE_CALL_IN_MI", android.net.Uri.parse("tel:0812345678")));
        main.pause().resume().postResume();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // button2 is the dialog's negative button. Choosing it has the phone dial the number
        // itself, and the server's model gets no call.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertEquals("tel:0812345678", phoneCall(main.get()).getData().toString());
        synchronized (server.model()) { assertTrue(server.model().calls.isEmpty()); }
    }
}
