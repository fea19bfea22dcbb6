package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synetia.netpbxmobile.AppTest;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.PhoneNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialAndCallTest extends AppTest {

    /** A returning user (stored token, server and person id) on the main screen, once logged in. */
    private ActivityController<MainActivity> start(String token, int personId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        SecureToken.INSTANCE.setStoredToken(token);
        MiPreferences.getSharedPreferences(app).edit()
                .putString("pref_key_credentials_server", server.address())
                .putInt("pref_key_credentials_personid", personId).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView groups = main.get().findViewById(R.id.group_main_recycler_view);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0);
        return main;
    }

    private DialpadActivity openDialpad(MainActivity main) {
        main.findViewById(R.id.fabDialMain).performClick();
        return startNext(main, DialpadActivity.class).get();
    }

    private static String rowNumber(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.text_dialpad_adress)).getText().toString();
    }

    @Test
    public void dialpadReturnsTheTypedNumberAndAPickedMatch() throws Exception {
        MainActivity main = start("tok-anna-201", 201).get();
        DialpadActivity dialpad = openDialpad(main);
        ((EditText) dialpad.findViewById(R.id.edit_text_input_dialpad)).setText("0701234567");
        dialpad.findViewById(R.id.image_button_dialpad).performClick();
        assertTrue(dialpad.isFinishing());
        Intent result = shadowOf(dialpad).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(dialpad).getResultCode());
        assertEquals(510, result.getIntExtra("REQUEST_CODE", 0));
        assertEquals("0701234567", ((PhoneNumber) result.getParcelableExtra("PHONE_NUMBER")).getPhoneNumber());

        // Letters search the contacts; tapping a match returns its number.
        DialpadActivity second = openDialpad(main);
        RecyclerView list = second.findViewById(R.id.list_dialpad);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        second.findViewById(R.id.button_dialpad_alphabetical).performClick();
        ((EditText) second.findViewById(R.id.edit_text_input_dialpad)).setText("erik");
        waitFor(() -> list.getChildCount() > 0 && rowNumber(list, 0).equals("202"));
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
        list.getChildAt(0).findViewById(R.id.constraint_layout_dialer_row).performLongClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) dialpad.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
