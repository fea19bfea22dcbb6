/*
 * Robolectric tests of the SMS-code login against the test server. A correct code leads back to
 * the main screen, which then lists the user's 2 groups. A wrong code is refused: the field is
 * cleared, the screen stays open and no token is stored.
 */
package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.synetia.netpbxmobile.AppTest;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.security.SecureToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void logsInWithTheSmsCodeAndListsTheUsersGroups() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // logInBySms runs the whole SMS flow for this number on the main screen.
        logInBySms(main.get(), "+46701000201");

        // A full stop and restart makes the main screen run its start and resume work again after
        // the login; only then must its list show 2 groups.
        main.pause().stop().restart().start().resume().postResume();
        RecyclerView groups = main.get().findViewById(R.id.group_main_recycler_view);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
    }

    @Test
    public void refusesAWrongCodeAndStaysOnTheLoginScreen() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LoginSmsActivity screen = startNext(main.get(), LoginSmsActivity.class).get();
        screen.findViewById(R.id.login_login_using_phone_number_sms_button).performClick();
        ((EditText) screen.findViewById(R.id.login_phone_number)).setText("+46701000202");
        screen.findViewById(R.id.login_send_sms_code_button).performClick();
        waitFor(() -> screen.findViewById(R.id.login_sms_code) != null);
        // Picks a code that always differs from the one the server sent: 1111 if the real code is
        // 0000, otherwise 0000.
        String wrong = server.smsCode("+46701000202").equals("0000") ? "1111" : "0000";
        EditText code = screen.findViewById(R.id.login_sms_code);
        code.setText(wrong);
        // No submit click is made: entering the text alone triggers the check, and a wrong code
        // empties the field.
        waitFor(() -> code.getText().length() == 0);
        assertFalse(screen.isFinishing());
        // The stored token is still the empty string, so no session was kept.
        assertEquals("", SecureToken.INSTANCE.getStoredToken());
    }
}
