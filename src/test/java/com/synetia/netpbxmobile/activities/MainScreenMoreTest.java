/*
 * Robolectric tests of main-screen work for returning users, each run against the test server's
 * model. start() also waits for the async client's session cookie, so every request a test
 * triggers is made inside a session. Changes to the server model are made under its lock before
 * the screen starts, or afterwards to trigger pushes. Dialogs are found with question(), which
 * skips progress dialogs, and clicked with answer(). Every wait goes through waitWhileTimePasses,
 * so timed work such as upgrade checks and countdowns can run while the test waits.
 */
package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.navigation.NavigationView;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.CommunicationAsyncImpl;
import com.synetia.netpbxmobile.utils.BroadcastMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import pbxstandin.Model;

/** Main-screen jobs beyond MainScreenTest: badges, upgrade, log out, warning card, notifications, mistakes. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenMoreTest extends ReturningUserTest {

    /** Every wait here lets the clock move on: see AppTest.waitWhileTimePasses. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitWhileTimePasses(condition);
    }

    /** A returning user on the main screen with a session. */
    private ActivityController<MainActivity> start(String token, int personId) throws Exception {
        ActivityController<MainActivity> main = startAs(token, personId);
        // Until the cookie exists, requests from the test steps would be made without a session.
        waitFor(() -> CommunicationAsyncImpl.getInstance().hasCookie(RuntimeEnvironment.getApplication()));
        return main;
    }

    /** The question dialog shown last, progress dialogs aside. */
    private static Dialog question() {
        // Walks from the newest shown dialog to the oldest and returns the first that is still
        // showing and not a ProgressDialog. It returns null when there is none.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) return shown.get(i);
        return null;
    }

    /** Waits for a question and clicks one of its buttons. */
    private static void answer(int which) throws Exception {
        // The wait comes first because many questions appear only after an answer from the server.
        waitFor(() -> question() != null);
        Dialog d = question();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        // Idling runs the work the button's handler posted to the main looper, so its effects are
        // visible when answer returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void noInternet() {
        Context app = RuntimeEnvironment.getApplication();
        // With a null active network the app sees no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static TextView badge(MainActivity main, int item) {
        // The drawer item's action view is the TextView that holds its badge count.
        return (TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item).getActionView();
    }

    @Test
    public void drawerBadgeMarksUnreadMessages() throws Exception {
        // An empty unread list makes the badge start at nothing, so "1" can only come from the new
        // message.
        ModelManager.setUnreadMessages(new ArrayList<>());
        MainActivity main = start("tok-erik-202", 202).get();
        synchronized (server.model()) {
            Model.Message m = new Model.Message();
            // A message from 201 to 202, the user signed in here, added only on the server.
            m.id = 1099;
            m.fromId = 201;
            m.toId = 202;
            m.sent = Model.now();
            m.text = "Lunch?";
            server.model().messages.add(m);
        }
        // The push of a new message reaches the open app as this broadcast.
        main.sendBroadcast(new Intent(BroadcastMessage.RECEIVED_NOTIFICATION_NEW_IM));
        // The contact-book badge counts the one unread message.
        waitFor(() -> "1".equals(badge(main, R.id.nav_contact_book).getText().toString()));
    }

    /** Anna's main screen once it asks whether to upgrade to the server's version 7. */
    private MainActivity offeredVersion7() throws Exception {
        synchronized (server.model()) {
            // The server reports version 7; the test expects the app to ask about upgrading at
            // start.
            server.model().tenant.latestVersion = 7;
        }
        MainActivity main = start("tok-anna-201", 201).get();
        waitFor(() -> question() != null);
        return main;
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedWithProgress() throws Exception {
        MainActivity main = offeredVersion7();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Accepting downloads the update and then finishes the main screen.
        waitFor(main::isFinishing);
        // During the download, a ProgressDialog with the downloading message must have been shown.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
                && main.getString(R.string.dialog_downloading_update).equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))));
        // Other activities may have been started first, so the started intents are skipped until
        // the ACTION_VIEW install request.
        Intent install = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(install.getAction())) install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer reads the file through the app's content provider: a file URI may not leave the app.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The last path segment of the content URI names the file in the files dir. Its
        // version.txt entry reads "7", which proves it is the server's build.
        try (ZipFile apk = new ZipFile(new File(main.getFilesDir(), install.getData().getLastPathSegment()))) {
            assertEquals("7", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aNewerVersionIsOfferedOnce() throws Exception {
        MainActivity main = offeredVersion7();
        // Long enough for a second question to be asked.
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > later);
        // Exactly one question dialog was shown over the whole wait.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count());
    }

    @Test
    public void logOutFromSettingsReturnsToTheLoginScreen() throws Exception {
        MainActivity main = start("tok-anna-201", 201).get();
        // The drawer item is selected by calling the handler directly; the 400 ms idle lets any
        // delayed start after the selection run.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_settings));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        SettingsActivity settings = opened(main, SettingsActivity.class).get();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container))
                .findPreference(settings.getString(R.string.pref_key_logout)).performClick();
        // Confirms the log-out question.
        answer(DialogInterface.BUTTON_POSITIVE);
        // Settings returns to a main screen, which with no session goes on to the login screen.
        MainActivity again = opened(settings, MainActivity.class).get();
        opened(again, LoginSmsActivity.class);
        assertEquals("", SecureToken.INSTANCE.getStoredToken());
        // Logging out clears both the stored token and the async client's cookie.
        assertFalse(CommunicationAsyncImpl.getInstance().hasCookie(again));
    }

    @Test
    public void noCallsToThisMobileCardLeadsToTheControlPanel() throws Exception {
        synchronized (server.model()) {
            // Phone 4 of person 201 stops taking personal calls, which is the case the warning
            // card reports.
            server.model().person(201).phone(4).personalCall = false;
        }
        MainActivity main = start("tok-anna-201", 201).get();
        View card = main.findViewById(R.id.NoPersonalOrGroupCallLL);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_personal_call), ((TextView) main.findViewById(R.id.NoPersonalOrGroupCallTV)).getText().toString());
        card.performClick();
        // Confirming the card's question opens the control panel.
        answer(DialogInterface.BUTTON_POSITIVE);
        opened(main, ControlPanelActivity.class);
    }

    private int completedBy(int groupCallId) {
        synchronized (server.model()) {
            // Reads completedById of the group call with this id; get() throws if no such call
            // exists.
            return server.model().groupCalls.stream().filter(c -> c.id == groupCallId).findFirst().get().completedById;
        }
    }

    @Test
    public void groupCallbackNotificationMarksTheCallHandled() throws Exception {
        ActivityController<MainActivity> main = start("tok-anna-201", 201);
        // The callback intent names group 301, its extension and the caller's number.
        Intent tapped = new Intent(BroadcastMessage.CALL_FROM_NOTIFICATION_CALLBACK)
                .putExtra("GROUP_ID", 301).putExtra("GROUP_EXT", "3001").putExtra("CALLBACK_NUMBER", "+46812345678");
        main.newIntent(tapped);
        // The first delivery marks group call 901 as completed by 201.
        waitFor(() -> completedBy(901) == 201);
        // Tapped again, the call is already handled: the user is told so.
        ShadowToast.reset();
        // The toast was reset just before, so the toast checked below can only come from this
        // second delivery.
        main.newIntent(tapped);
        waitFor(() -> main.get().getString(R.string.call_has_already_been_handled).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUpgradeWithoutInternetDownloadsNothing() throws Exception {
        MainActivity main = offeredVersion7();
        // The network goes away after the offer appears but before it is accepted.
        noInternet();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.youmusthave3gorwifi), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Nothing was downloaded, and the screen stays open.
        assertFalse(new File(main.getFilesDir(), "NetPbxMobile.apk").exists());
    }

    @Test
    public void aForwardUntilNowIsRefusedAndAPassedTimeMeansTomorrow() throws Exception {
        MainActivity main = start("tok-anna-201", 201).get();
        // A forward until the current minute is no forward.
        main.findViewById(R.id.button_main_forward).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Past second 56 the minute could turn before the screen checks the time, so the test
        // sleeps into the next minute: at 12:00:58 the sleep moves it to 12:01:02.
        if (Calendar.getInstance().get(Calendar.SECOND) > 56) Thread.sleep(4000); // the minute must not turn meanwhile
        Calendar now = Calendar.getInstance();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        answer(DialogInterface.BUTTON_POSITIVE);
        // A forward until the current minute is refused with a toast, and no forward is created.
        assertEquals(main.getString(R.string.main_screen_time_pass), ShadowToast.getTextOfLatestToast());
        synchronized (server.model()) {
            assertNull(server.model().activeForward(server.model().person(201), Model.now()));
        }
        // A time already passed today means that time tomorrow.
        LocalDateTime past = LocalDateTime.now().minusMinutes(30);
        // Second case: the picker is set to 30 minutes ago.
        main.findViewById(R.id.button_main_forward).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(past.getHour(), past.getMinute());
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> { synchronized (server.model()) { return server.model().activeForward(server.model().person(201), Model.now()) != null; } });
        synchronized (server.model()) {
            LocalDateTime to = server.model().activeForward(server.model().person(201), Model.now()).to;
            // The end must be that time tomorrow, give or take a minute: picked at 14:10 with
            // 13:40 set, the forward runs until 13:40 the next day.
            assertTrue(to.toString(), Math.abs(Duration.between(past.plusDays(1), to).toMinutes()) <= 1);
        }
    }
}
