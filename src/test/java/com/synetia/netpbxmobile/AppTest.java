package com.synetia.netpbxmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.synetia.netpbxmobile.activities.LoginSmsActivity;
import com.synetia.netpbxmobile.activities.MainActivity;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.TemporaryDisplayNumberInfo;
import com.synetia.netpbxmobile.utils.DisplayNumberTimer;
import com.synetia.netpbxmobile.server.CommunicationAsyncImpl;
import com.synetia.netpbxmobile.server.CommunicationUserStatusImpl;
import com.synetia.netpbxmobile.server.json.JsonCommunication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import pbxstandin.PbxServer;

/** Base of the job tests: the stand-in server in-process, the app pointed at it, and a bounded wait. */
public abstract class AppTest {
    protected PbxServer server;
    /** The app's JSON requests of this test that are sent and not yet answered. */
    private static final Set<Request<?>> jsonRequestsOpen = ConcurrentHashMap.newKeySet();

    @Before
    public void startServer() throws Exception {
        // The session lives in static singletons; a new test starts logged out, as after autoLogout.
        CommunicationAsyncImpl.getInstance().reset(RuntimeEnvironment.getApplication());
        CommunicationUserStatusImpl.getInstance().reset(RuntimeEnvironment.getApplication());
        ModelManager.setCurrentPerson(null);
        ModelManager.setUserInfoExtended(null);
        ModelManager.resetContactList();
        ModelManager.setForwardInfos(new ArrayList<>());
        ModelManager.setGroups(new ArrayList<>());
        ModelManager.setPersonalExtendedGroup(new ArrayList<>());
        ModelManager.set_temporaryDisplayNumberInfo(new TemporaryDisplayNumberInfo());
        DisplayNumberTimer.stopMyHandler();
        MainActivity.DIAL_INTENT = null;
        // Activities of earlier tests stay resumed in this JVM; their handlers must not hear this test's model.
        Field listeners = ModelManager.class.getDeclaredField("mHandlers");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        jsonRequestsOpen.clear();
        JsonCommunication.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) jsonRequestsOpen.add(request);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) jsonRequestsOpen.remove(request);
        });
        server = PbxServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_api_server", "http://" + server.address()).commit();
    }

    @After
    public void stopServer() {
        // Replies still on their way belong to this test; the next one must not receive them.
        JsonCommunication.getRequestQueue().cancelAll(request -> true);
        // A request without a timeout may wait on this test's server for ever: the next test gets a new queue.
        JsonCommunication.getRequestQueue().stop();
        JsonCommunication.requestQueue = null;
        CommunicationAsyncImpl.getInstance().reset(RuntimeEnvironment.getApplication());
        CommunicationUserStatusImpl.getInstance().reset(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /** Whether every JSON request that the app sent in this test has its answer. */
    protected static boolean jsonAnswered() {
        return jsonRequestsOpen.isEmpty();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(10);
        }
    }

    /**
     * As waitFor, but the main looper's clock moves on too, so delayed posts run, and frames do while
     * the Choreographer is paused (a layout pass waiting for its frame holds back every reply).
     */
    protected static void waitWhileTimePasses(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Logs in by SMS code, as the user of the given number, on the login screen that the given screen opens. */
    protected LoginSmsActivity logInBySms(Activity from, String number) throws Exception {
        LoginSmsActivity screen = startNext(from, LoginSmsActivity.class).get();
        screen.findViewById(R.id.login_login_using_phone_number_sms_button).performClick();
        ((EditText) screen.findViewById(R.id.login_phone_number)).setText(number);
        screen.findViewById(R.id.login_send_sms_code_button).performClick();
        waitFor(() -> screen.findViewById(R.id.login_sms_code) != null);
        ((EditText) screen.findViewById(R.id.login_sms_code)).setText(server.smsCode(number));
        waitFor(screen::isFinishing);
        return screen;
    }

    /** The intent by which the given activity asked the system to start a screen of this type. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Other starts on the way, such as a permission request, belong to no step of the test.
        while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())))
            intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("expected " + type.getSimpleName() + " to start");
        return intent;
    }

    /** Starts the activity that the given one asked the system to start. */
    protected static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup();
    }
}
