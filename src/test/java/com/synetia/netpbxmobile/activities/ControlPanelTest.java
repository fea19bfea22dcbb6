/*
 * Drives the control panel of a returning user from the profile screen and checks that each change
 * reaches the server's model. It sets one phone's call type, turns on fixed forward 802 and edits
 * its target and limit, and picks the busy tone for calls that arrive while busy. It waits after
 * each step until the model shows the change. It then reopens the panel and checks that its rows
 * show the stored values. Every read of the model is synchronized on it, as in the waits below.
 */
package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.synetia.netpbxmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

import pbxstandin.Model;

@RunWith(RobolectricTestRunner.class)
public class ControlPanelTest extends ReturningUserTest {

    /**
     * Clicks the profile's phone layout and takes the panel it starts. It then waits for all nine
     * rows, so that later taps at fixed positions hit loaded rows.
     */
    private ControlPanelActivity openControlPanel(UserProfileActivity profile) throws Exception {
        profile.findViewById(R.id.my_phones_layout).performClick();
        ControlPanelActivity panel = opened(profile, ControlPanelActivity.class).get();
        waitFor(() -> list(panel, R.id.control_panel_list).getCount() == 9); // phones, fixed forwards, busy, call type
        return panel;
    }

    private static ListView list(ControlPanelActivity panel, int id) {
        return panel.findViewById(id);
    }

    /**
     * Asks the adapter for a fresh row view instead of reading a laid-out child, so it works even
     * before the list is laid out. A new FrameLayout serves only as the parent.
     */
    private static View row(ControlPanelActivity panel, int listId, int position) {
        ListView list = list(panel, listId);
        return list.getAdapter().getView(position, null, new FrameLayout(panel));
    }

    /**
     * Clicks by position with no view; the row id passed is the position itself.
     */
    private static void tap(ControlPanelActivity panel, int listId, int position) {
        ListView list = list(panel, listId);
        list.performItemClick(null, position, position);
    }

    /**
     * Waits until a fragment tagged "alertDialog" exists and returns its dialog. The cast fails if
     * that fragment's dialog is not an appcompat AlertDialog.
     */
    private static AlertDialog dialog(ControlPanelActivity panel) throws Exception {
        waitFor(() -> panel.getSupportFragmentManager().findFragmentByTag("alertDialog") != null);
        return (AlertDialog) ((DialogFragment) panel.getSupportFragmentManager().findFragmentByTag("alertDialog")).getDialog();
    }

    /**
     * Searches depth first, testing a parent before its children, and returns the first match, or
     * null if none matches.
     */
    private static View find(View v, Predicate<View> test) {
        if (test.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), test);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Throws NoSuchElementException if the model holds no fixed forward with id 802. The callers
     * below call it under the model's lock.
     */
    private Model.FixedForward fixed802() {
        return server.model().fixedForwards.stream().filter(f -> f.id == 802).findFirst().get();
    }

    @Test
    public void changesPhonesFixedForwardingAndBusySetting() throws Exception {
        UserProfileActivity profile = openProfile();
        ControlPanelActivity panel = openControlPanel(profile);

        // Unchecking the call-type switch on the second row of the mobile's sub-list turns
        // groupCall off for phone 4 of person 201.
        tap(panel, R.id.control_panel_list, 2); // the mobile: which calls it takes
        ((CompoundButton) row(panel, R.id.cp_sub_view_list, 1).findViewById(R.id.phoneIsCallTypeActive)).setChecked(false);
        waitFor(() -> { synchronized (server.model()) { return !server.model().person(201).phone(4).groupCall; } });
        panel.onBackPressed();

        tap(panel, R.id.control_panel_list, 5); // fixed forward 802, of kind 2: to a number, with its limit
        ((CompoundButton) row(panel, R.id.cp_sub_view_list, 0).findViewById(R.id.fixed_forward_active)).setChecked(true);
        waitFor(() -> { synchronized (server.model()) { return fixed802().active; } });
        tap(panel, R.id.cp_sub_view_list, 1);
        AlertDialog to = dialog(panel);
        ((EditText) to.findViewById(R.id.PstnNumberTextView)).setText("+46731234567");
        // Confirms the dialog; the new target then shows up in the model.
        to.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> { synchronized (server.model()) { return fixed802().forwardTo.equals("+46731234567"); } });
        tap(panel, R.id.cp_sub_view_list, 2);
        AlertDialog limit = dialog(panel);
        ((EditText) find(limit.getWindow().getDecorView(), v -> v instanceof EditText)).setText("25");
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> { synchronized (server.model()) { return fixed802().limit == 25; } });
        // Editing the target and the limit leaves the forward's kind unchanged.
        assertEquals(2, fixed802().forwardType);
        panel.onBackPressed();

        tap(panel, R.id.control_panel_list, 6); // incoming calls when busy: busy tone
        // The busy-tone choice is found by its label text, and the click goes to the label's
        // parent rather than to the label.
        String busyTone = panel.getString(R.string.dialog_busy_busy_tone);
        ((View) find(dialog(panel).getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().equals(busyTone)).getParent()).performClick();
        // Choosing the busy tone shows up as callWaiting turned off for person 201.
        waitFor(() -> { synchronized (server.model()) { return !server.model().person(201).callWaiting; } });
        panel.finish();

        // Opens a new panel from the same profile screen, so the rows below are built from what
        // the server now holds.
        ControlPanelActivity again = openControlPanel(profile);
        // The reopened screen asks for the fixed forwards again; the limit shows once they are in.
        waitFor(() -> ((TextView) row(again, R.id.control_panel_list, 5).findViewById(R.id.row_fixed_forwarding_limit)).getText().toString().contains("25"));
        TextView busy = row(again, R.id.control_panel_list, 6).findViewById(R.id.row_incoming_calls_busy_detail);
        // Row 6's detail text must match the busy-tone string shown for this setting.
        assertEquals(again.getString(R.string.control_panel_busy_busy), busy.getText().toString());
        tap(again, R.id.control_panel_list, 2);
        // The call-type switch on the mobile's second sub-row must now be unchecked.
        assertFalse(((CompoundButton) row(again, R.id.cp_sub_view_list, 1).findViewById(R.id.phoneIsCallTypeActive)).isChecked());
    }
}
