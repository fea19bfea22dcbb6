/*
 * Drives the app from MainActivity through SMS login and each menu screen, saving a PNG of every
 * step. The login pictures are taken on LoginSmsActivity before it finishes. MainActivity is then
 * taken through stop and resume so it acts on the new session. Each menu screen is built from the
 * intent MainActivity asked the system to start, then settle() gives its requests three seconds
 * before picture() draws its window.
 */
package com.synetia.netpbxmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.synetia.netpbxmobile.activities.ContactsActivity;
import com.synetia.netpbxmobile.activities.ForwardsActivity;
import com.synetia.netpbxmobile.activities.LoginSmsActivity;
import com.synetia.netpbxmobile.activities.MainActivity;
import com.synetia.netpbxmobile.activities.SettingsActivity;
import com.synetia.netpbxmobile.activities.WeekScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app from its launcher against the stand-in server, logs in as a user would and writes
 * a picture of each screen it reaches to the folder given by -Dscreens (default target/screens).
 * Not part of the test suite: run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenTour extends AppTest {
    /**
     * The system property "screens" overrides the output folder; a relative path resolves against
     * the working directory.
     */
    private final File folder = new File(System.getProperty("screens", "target/screens"));

    @Test
    public void tour() throws Exception {
        // mkdirs creates missing parents too; pictures overwrite files of the same name.
        folder.mkdirs();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // startNext throws AssertionError if MainActivity, starting without a session, did not ask
        // for the login screen.
        LoginSmsActivity login = startNext(main.get(), LoginSmsActivity.class).get();
        picture(login, "01-login");
        login.findViewById(R.id.login_login_using_phone_number_sms_button).performClick();
        ((EditText) login.findViewById(R.id.login_phone_number)).setText("+46701000201");
        picture(login, "02-login-number");
        login.findViewById(R.id.login_send_sms_code_button).performClick();
        waitFor(() -> login.findViewById(R.id.login_sms_code) != null);
        picture(login, "03-login-code");
        ((EditText) login.findViewById(R.id.login_sms_code)).setText(server.smsCode("+46701000201"));
        waitFor(login::isFinishing);
        // Taking MainActivity through stop and back to resumed runs its return-to-screen work, as
        // when the login screen closes on a device.
        main.pause().stop().restart().start().resume().postResume();
        settle();
        picture(main.get(), "04-main");
        main.get().findViewById(R.id.main_screen_list_title).performClick();
        // Taps the item at index 2 of the list dialog that the title click opened; the next
        // picture's name calls that view the colleagues view.
        shadowOf(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        settle();
        picture(main.get(), "04-main-colleagues");

        // The three arrays are parallel: index i pairs a file name, a menu item and the activity
        // that item must start.
        String[] names = {"05-contacts", "06-forwards", "07-week-schedule", "08-settings"};
        int[] items = {R.id.nav_contact_book, R.id.nav_forwards, R.id.nav_week_schedule, R.id.nav_settings};
        Class<?>[] screens = {ContactsActivity.class, ForwardsActivity.class, WeekScheduleActivity.class, SettingsActivity.class};
        NavigationView nav = main.get().findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            main.get().onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            // Both the wall clock and the looper clock move on 400 ms, so a start posted with a
            // delay after the item is selected has run before startNext looks for it.
            SystemClock.sleep(400);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            @SuppressWarnings("unchecked")
            Activity screen = startNext(main.get(), (Class<Activity>) screens[i]).get();
            settle();
            picture(screen, names[i]);
        }
    }

    /** Lets the replies the screen asked for arrive. */
    private static void settle() throws InterruptedException {
        // Unlike waitFor, there is no condition here: the looper always runs for the full three
        // seconds, however soon the replies come.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The decor view must already be laid out: a zero width or height makes Bitmap.createBitmap
     * throw IllegalArgumentException.
     */
    private void picture(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
