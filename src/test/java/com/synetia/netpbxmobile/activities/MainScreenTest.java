package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synetia.netpbxmobile.AppTest;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.security.SecureToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pbxstandin.Model;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    /** A returning user: stored token and server, the main screen built and its groups listed. */
    private MainActivity start(String token, int personId) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SecureToken.INSTANCE.setStoredToken(token);
        MiPreferences.getSharedPreferences(ctx).edit()
                .putString("pref_key_credentials_server", server.address())
                .putInt("pref_key_credentials_personid", personId).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView groups = main.get().findViewById(R.id.group_main_recycler_view);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
        return main.get();
    }

    private View groupRow(MainActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.group_main_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.GroupNameTextView)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private boolean loggedIn(int groupId, int personId) {
        synchronized (server.model()) {
            for (Model.Group g : server.model().groups)
                if (g.id == groupId) return g.member(personId).loggedIn;
        }
        throw new AssertionError();
    }

    @Test
    public void tappingAGroupLogsInAndOut() throws Exception {
        MainActivity screen = start("tok-anna-201", 201);
        groupRow(screen, "Sales").findViewById(R.id.row_group_main_constraint_layout).performClick();
        waitFor(() -> loggedIn(302, 201));
        waitFor(() -> ((TextView) groupRow(screen, "Sales").findViewById(R.id.LoggedinTextView)).getText().toString().contains("3 (3)"));
        groupRow(screen, "Support").findViewById(R.id.row_group_main_constraint_layout).performClick();
        waitFor(() -> !loggedIn(301, 201));
    }
}
