/*
 * Robolectric tests that drive the group settings screens against an in-process server and check
 * both what the screens show and what the server's model holds afterwards. Each test logs in
 * through openSettings, which goes from the main group list to the group's info screen and opens
 * its settings. From there each test steps through the navigation fragments, found with shown, or
 * through the list rows, found with list and layOut. Some tests change the server model between
 * steps, always while holding the model's monitor, to act out edits made elsewhere while the app
 * is open. waitFor polls for conditions that the background loads make true.
 */
package com.synetia.netpbxmobile.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synetia.netpbxmobile.AppTest;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.GroupInfoActivity;
import com.synetia.netpbxmobile.activities.MainActivity;
import com.synetia.netpbxmobile.activities.PromptRecordingActivity;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.utils.MiPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import pbxstandin.Model;

@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest extends AppTest {

    /** Logs in as a returning user, opens the group's card and its settings button. */
    private PromptRecordingActivity openSettings(String token, int personId, int groupId) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SecureToken.INSTANCE.setStoredToken(token);
        // commit() writes synchronously, so the server address and person id are stored before
        // MainActivity starts and reads them.
        MiPreferences.getSharedPreferences(ctx).edit()
                .putString("pref_key_credentials_server", server.address())
                .putInt("pref_key_credentials_personid", personId).commit();
        // setup() drives MainActivity through create, start and resume, which starts loading the
        // groups.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView groups = main.get().findViewById(R.id.group_main_recycler_view);
        // The card reads the person who is in, and the settings this person's stored claims, so the
        // wait is for the person and this person's user info as well as the groups.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0 && ModelManager.getCurrentPerson() != null
                && ModelManager.getUserInfoExtended() != null && ModelManager.getUserInfoExtended().getNetPBXPersonId() == personId);
        // The group id travels as the GROUP_ID extra, so openSettings can open groups other than
        // 301, such as 302 in the membership test.
        Intent intent = new Intent(ctx, GroupInfoActivity.class).putExtra("GROUP_ID", groupId);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        info.findViewById(R.id.image_button_settings_group_info).performClick();
        return startNext(info, PromptRecordingActivity.class).get();
    }

    /**
     * The settings list is laid out on every call, so its child views exist and line up with
     * adapter positions before a row is read.
     */
    private static RecyclerView list(PromptRecordingActivity a) {
        return layOut(a.findViewById(R.id.list_group_settings));
    }

    /**
     * Returns null when the view is not VISIBLE, so an assertion against null checks that a field
     * is hidden rather than empty.
     */
    private static String text(View row, int id) {
        TextView t = row.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    @Test
    public void listsTheGroupsIvrsWithTheirPromptsAndEditOnlyForAdmins() throws Exception {
        // User 201 sees five rows: the schedule card (row 0), the membership card (row 1) and
        // three IVRs (rows 2 to 4), each with its edit button visible.
        PromptRecordingActivity a = openSettings("tok-anna-201", 201, 301);
        waitFor(() -> list(a).getAdapter().getItemCount() == 5);
        RecyclerView rv = list(a);
        String[][] shown = {{"Open greeting", "Welcome"}, {"Closed message", "Closed"}, {"Holiday menu", "Welcome"}};
        for (int i = 0; i < 3; i++) {
            View row = rv.getChildAt(2 + i);
            assertEquals(shown[i][0], text(row, R.id.text_header_ivr_name_item));
            assertEquals(shown[i][1], text(row, R.id.text_prompt_name_item));
            assertEquals(View.VISIBLE, row.findViewById(R.id.button_ivr_edit_item).getVisibility());
        }

        // User 202 gets one row fewer, so the same IVRs start at row 1, and none of them offers
        // the edit button.
        PromptRecordingActivity b = openSettings("tok-erik-202", 202, 301);
        waitFor(() -> list(b).getAdapter().getItemCount() == 4);
        RecyclerView rv2 = list(b);
        assertEquals("Open greeting", text(rv2.getChildAt(1), R.id.text_header_ivr_name_item));
        for (int i = 1; i < 4; i++)
            assertEquals(View.GONE, rv2.getChildAt(i).findViewById(R.id.button_ivr_edit_item).getVisibility());
    }

    /**
     * Returns the resource id the view's background drawable was made from; the tests use it to
     * tell the play icon from the stop icon.
     */
    private static int icon(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void playsAPromptFetchedFromTheServerAndSaysWhenTheFileIsMissing() throws Exception {
        // Every media source reports a 60 s duration, so the shadow MediaPlayer can prepare and
        // play whatever the app hands it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PromptRecordingActivity a = openSettings("tok-anna-201", 201, 301);
        waitFor(() -> list(a).getAdapter().getItemCount() == 5);
        View play = list(a).getChildAt(2).findViewById(R.id.image_button_ivr_play_prompt_item);
        play.performClick();
        // The app downloads the prompt into this file under the external files dir before playing
        // it, so its bytes can be compared with the server's audio.
        File played = new File(a.getExternalFilesDir(null), "promptaudio");
        waitFor(() -> icon(play) == R.drawable.ic_stop_square);
        // The file read and the rename happen under the model's lock, as every model access here
        // does. Renaming prompt 502's file on the server makes the next fetch of the row-3 prompt
        // fail.
        synchronized (server.model()) {
            assertArrayEquals(server.model().prompt(501).audio, Files.readAllBytes(played.toPath()));
            server.model().prompt(502).fileName = "gone.wav";
        }
        // A second click on a playing row stops it and brings back the play icon at once, with no
        // wait.
        play.performClick();
        assertEquals(R.drawable.ic_play_arrow, icon(play));

        list(a).getChildAt(3).findViewById(R.id.image_button_ivr_play_prompt_item).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failed fetch reaches the user only as a toast naming the file that was asked for.
        assertEquals("File closed.wav not found.", ShadowToast.getTextOfLatestToast());
    }

    /** The fragment the prompt recording navigation shows on top. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(PromptRecordingActivity a, Class<T> type) {
        // The prompt recording screens are fragments inside this nav host, so the search runs over
        // the host's child fragment manager.
        Fragment host = a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_prompt_recording);
        for (Fragment f : host.getChildFragmentManager().getFragments())
            if (type.isInstance(f) && f.isAdded()) return (T) f;
        return null;
    }

    /**
     * Measures and lays the view out at an exact 1080 by 20000 px. The 20000 px height lets
     * RecyclerView create a child for every row, so getChildAt(i) is the row at adapter position
     * i.
     */
    private static <V extends View> V layOut(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
        return v;
    }

    /** From the group settings, edits the IVR in the given row: the tenant's prompts to choose from. */
    private static RecyclerView editIvr(PromptRecordingActivity a, int row) throws Exception {
        // Clicking edit navigates to PromptFragment. Its view and its adapter both appear
        // asynchronously, hence the two waits before the list is laid out.
        list(a).getChildAt(row).findViewById(R.id.button_ivr_edit_item).performClick();
        waitFor(() -> shown(a, PromptFragment.class) != null && shown(a, PromptFragment.class).getView() != null);
        RecyclerView prompts = shown(a, PromptFragment.class).requireView().findViewById(R.id.list_prompts_tenant);
        waitFor(() -> prompts.getAdapter().getItemCount() > 0);
        return layOut(prompts);
    }

    @Test
    public void changesThePromptAnIvrPlaysAndShowsItOnReturn() throws Exception {
        PromptRecordingActivity a = openSettings("tok-anna-201", 201, 301);
        waitFor(() -> list(a).getAdapter().getItemCount() == 5);
        RecyclerView prompts = editIvr(a, 3);
        // The tenant has three prompts. Child 2 is "Holiday", so checking its radio button picks
        // it and opens the confirmation.
        assertEquals(3, prompts.getAdapter().getItemCount());
        View holiday = prompts.getChildAt(2);
        assertEquals("Holiday", text(holiday, R.id.text_prompt_display_name_item));
        ((CompoundButton) holiday.findViewById(R.id.radio_button_prompt_item)).setChecked(true);
        waitFor(() -> shown(a, IvrChangePromptFragment.class) != null);
        shown(a, IvrChangePromptFragment.class).requireView().findViewById(R.id.button_change_prompt).performClick();

        // Confirming pops both the confirmation and the prompt list, back to
        // GroupSettingsFragment.
        waitFor(() -> shown(a, GroupSettingsFragment.class) != null && shown(a, PromptFragment.class) == null);
        waitFor(() -> "Holiday".equals(text(list(a).getChildAt(3), R.id.text_prompt_name_item)));
        synchronized (server.model()) {
            // Row 3 is IVR 402, and its main prompt is now 503.
            assertEquals(503, server.model().ivr(402).mainPrompt);
        }
        // The header is unchanged, which shows the new prompt name sits on the same IVR row.
        assertEquals("Closed message", text(list(a).getChildAt(3), R.id.text_header_ivr_name_item));
    }

    @Test
    public void onReturnTheCardsAndIvrsShowTheGroupAsTheServerHasItNow() throws Exception {
        PromptRecordingActivity a = openSettings("tok-anna-201", 201, 301);
        waitFor(() -> list(a).getAdapter().getItemCount() == 5);
        RecyclerView prompts = editIvr(a, 3);
        ((CompoundButton) prompts.getChildAt(2).findViewById(R.id.radio_button_prompt_item)).setChecked(true);
        waitFor(() -> shown(a, IvrChangePromptFragment.class) != null);
        // The group changes on the server after the confirmation opens and before it is confirmed,
        // so only the reload on return can show it.
        synchronized (server.model()) { // meanwhile the group is renamed and its IVRs are taken from it
            server.model().group(301).name = "Service desk";
            for (Model.Ivr i : server.model().ivrs) i.groups.remove(Integer.valueOf(301));
        }
        // The list is laid out as soon as its view is made again, before the reload answers.
        a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_prompt_recording).getChildFragmentManager()
                .registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle saved) {
                        // list(a) forces a layout on the new list view, so its rows exist by the
                        // time the reloaded data arrives.
                        if (f instanceof GroupSettingsFragment) list(a);
                    }
                }, false);
        shown(a, IvrChangePromptFragment.class).requireView().findViewById(R.id.button_change_prompt).performClick();
        waitFor(() -> shown(a, GroupSettingsFragment.class) != null && shown(a, PromptFragment.class) == null);
        // With no IVRs left in group 301, only the schedule and membership cards remain.
        waitFor(() -> list(a).getAdapter().getItemCount() == 2);
        // Both cards format their descriptions with the group's new name.
        assertEquals(a.getString(R.string.group_schedule_description, "Service desk"), text(list(a).getChildAt(0), R.id.text_description_group_schedule_item));
        assertEquals(a.getString(R.string.group_membership_description, "Service desk"), text(list(a).getChildAt(1), R.id.text_description_membership_item));
    }

    @Test
    public void recordsANewPromptUploadsItAndPlaysItBack() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The microphone: a 440 Hz tone, delivered in real time.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // n counts samples across reads, so each read continues the sine where the last one
            // stopped.
            int n;
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // The 8000 in the angle is the sample rate the tone is computed for, and the 8000
                // amplitude stays within the short range of ±32767.
                for (int i = 0; i < size; i++, n++) data[offset + i] = (short) (8000 * Math.sin(n * 2 * Math.PI * 440 / 8000));
                // The 20 ms sleep per read paces the samples, so a 300 ms recording yields only a
                // few reads.
                try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                return size;
            }
        });
        PromptRecordingActivity a = openSettings("tok-anna-201", 201, 301);
        waitFor(() -> list(a).getAdapter().getItemCount() == 5);
        editIvr(a, 2);
        View fab = shown(a, PromptFragment.class).requireView().findViewById(R.id.fab_create_prompt_recording);
        // The first click only asks for RECORD_AUDIO, since the permission is not granted yet, and
        // opens no dialog.
        fab.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the permission is granted, the same click opens the record dialog.
        fab.performClick();
        waitFor(() -> shown(a, RecordPromptFragment.class) != null);
        View dialog = shown(a, RecordPromptFragment.class).requireView();
        View create = dialog.findViewById(R.id.button_create_prompt);
        EditText name = dialog.findViewById(R.id.edit_text_name_create_prompt);

        // With nothing recorded, create starts no upload, so the progress bar stays hidden.
        create.performClick(); // nothing recorded yet
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());
        File recording = new File(a.getExternalFilesDir(null), "promptrecording");
        // Playing the recording path throws FileNotFoundException, as it would with no recording,
        // so the play icon must stay as it is.
        ShadowMediaPlayer.addException(DataSource.toDataSource(recording.getPath()), new FileNotFoundException(recording.getPath()));
        View playRecording = dialog.findViewById(R.id.image_button_play_prompt);
        playRecording.performClick(); // nothing to play yet
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_play_arrow, icon(playRecording));

        // The first click starts recording and the second stops it, after 300 ms of the paced
        // source.
        dialog.findViewById(R.id.image_button_record_prompt).performClick();
        Thread.sleep(300);
        dialog.findViewById(R.id.image_button_record_prompt).performClick();
        // Polls until the recording file holds more than 44 bytes before using it.
        waitFor(() -> recording.length() > 44);
        name.setText("");
        create.performClick(); // no name
        // The empty name is refused with an error on the field, and the server still holds its
        // three prompts.
        assertEquals(a.getString(R.string.prompt_create_new_prompt_name_required), String.valueOf(name.getError()));
        synchronized (server.model()) {
            assertEquals(3, server.model().prompts.size());
        }
        // The bytes are read before the upload so they can be compared with the server's new
        // prompt and with the later download.
        byte[] recorded = Files.readAllBytes(recording.toPath());
        name.setText("Lunch");
        create.performClick();

        // A successful create closes the dialog, and the tenant list reloads with the new prompt
        // as its fourth item.
        waitFor(() -> shown(a, RecordPromptFragment.class) == null);
        RecyclerView prompts = shown(a, PromptFragment.class).requireView().findViewById(R.id.list_prompts_tenant);
        waitFor(() -> prompts.getAdapter().getItemCount() == 4);
        synchronized (server.model()) {
            assertArrayEquals(recorded, server.model().prompts.get(3).audio);
        }
        View lunch = layOut(prompts).getChildAt(3);
        assertEquals("Lunch", text(lunch, R.id.text_prompt_display_name_item));
        View play = lunch.findViewById(R.id.image_button_play_prompt_item);
        play.performClick();
        waitFor(() -> icon(play) == R.drawable.ic_stop_square);
        // Playing the new prompt downloads the uploaded bytes back into the same promptaudio file,
        // so the round trip returns exactly what was recorded.
        assertArrayEquals(recorded, Files.readAllBytes(new File(a.getExternalFilesDir(null), "promptaudio").toPath()));
    }

    /**
     * Collects the name in each laid-out row, in row order, with null for a row whose name is
     * hidden.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        layOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) l.add(text(rv.getChildAt(i), R.id.text_contact_membership_name));
        return l;
    }

    /**
     * Returns false both when the group is absent and when the person is not among its members.
     */
    private static boolean isMember(Model m, int groupId, int personId) {
        for (Model.Group g : m.groups) if (g.id == groupId) return g.member(personId) != null;
        return false;
    }

    @Test
    public void searchesFiltersAndChangesTheGroupsMembers() throws Exception {
        PromptRecordingActivity a = openSettings("tok-anna-201", 201, 301);
        waitFor(() -> list(a).getAdapter().getItemCount() == 5);
        // Row 1 is the membership card, and its edit button opens MembershipFragment.
        list(a).getChildAt(1).findViewById(R.id.button_membership_edit_item).performClick();
        waitFor(() -> shown(a, MembershipFragment.class) != null && shown(a, MembershipFragment.class).getView() != null);
        View screen = shown(a, MembershipFragment.class).requireView();
        RecyclerView rv = screen.findViewById(R.id.list_contacts_membership);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(List.of("Anna Berg", "Erik Lund", "Johan Ek", "Maria Sund", "Reception"), names(rv));

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        // The search box is the action view of the toolbar's search item, which exists only once
        // the fragment has built its menu.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // "jo" leaves a single contact, and clearing the query brings back all five.
        search.setQuery("jo", false);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Johan Ek"), names(rv));
        search.setQuery("", false);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);

        shadowOf(a).clickMenuItem(R.id.action_sort);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        layOut(choice.getListView());
        // The sort dialog is a multi-choice list. Clicking item 0 unticks the first filter, which
        // leaves only 1 contact after positive.
        choice.getListView().performItemClick(null, 0, 0); // colleagues off
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        shadowOf(a).clickMenuItem(R.id.action_sort);
        choice = (AlertDialog) ShadowDialog.getLatestDialog();
        layOut(choice.getListView());
        // Item 0 is ticked again and item 1 unticked, which leaves 4 contacts, shown in rows 0 to
        // 3.
        choice.getListView().performItemClick(null, 0, 0);
        choice.getListView().performItemClick(null, 1, 1); // others off
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 4);

        CompoundButton erik = layOut(rv).getChildAt(1).findViewById(R.id.checkbox_contact_membership);
        CompoundButton johan = rv.getChildAt(2).findViewById(R.id.checkbox_contact_membership);
        CompoundButton maria = rv.getChildAt(3).findViewById(R.id.checkbox_contact_membership);
        // Before the change, the users in rows 1 and 3 are group members and the user in row 2 is
        // not.
        assertTrue(erik.isChecked() && !johan.isChecked() && maria.isChecked());
        // Each checkbox change goes straight to the server and is confirmed by a toast naming the
        // contact.
        johan.setChecked(true);
        waitFor(() -> a.getString(R.string.group_membership_group_added, "Johan Ek").equals(ShadowToast.getTextOfLatestToast()));
        erik.setChecked(false);
        waitFor(() -> a.getString(R.string.group_membership_group_removed, "Erik Lund").equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.model()) {
            assertTrue(isMember(server.model(), 301, 204));
            assertFalse(isMember(server.model(), 301, 202));
            // Deleting user 203 from the first group on the server makes the next uncheck hit a
            // member who has already gone.
            server.model().groups.get(0).members.removeIf(m -> m.userId == 203); // removed elsewhere meanwhile
        }
        maria.setChecked(false);
        // The server's refusal shows as the already-removed toast.
        waitFor(() -> a.getString(R.string.group_membership_error_user_already_removed).equals(ShadowToast.getTextOfLatestToast()));

        // Group 302's membership card says membership is not supported and hides its edit button.
        PromptRecordingActivity sales = openSettings("tok-anna-201", 201, 302);
        waitFor(() -> list(sales).getAdapter().getItemCount() == 2);
        View card = list(sales).getChildAt(1);
        assertEquals(a.getString(R.string.group_membership_group_not_supported, "PHG", "Sales"), text(card, R.id.text_description_membership_item));
        assertEquals(View.GONE, card.findViewById(R.id.button_membership_edit_item).getVisibility());
    }

    private static void touch(View v, int action, long t, float x, float y) {
        // downTime 0 and eventTime t put successive events of one gesture on the same timeline.
        // The event is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(0, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Taps the week all over, as a user looking for what each slot does; returns the messages shown, the texts drawn go to drawn. */
    private static Set<String> tapAround(View week, List<String> drawn) {
        // The drawing only records every string the week view draws, in order, into drawn.
        week.draw(new Canvas(Bitmap.createBitmap(week.getWidth(), week.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        Set<String> shown = new LinkedHashSet<>();
        // Taps a grid from x = 60 in 70 px steps and from y = 40 in 12 px steps. For 1080 by 1400
        // px that is 15 columns by 114 rows, 1710 taps in all.
        for (int x = 60; x < week.getWidth(); x += 70)
            for (int y = 40; y < week.getHeight(); y += 12) {
                touch(week, MotionEvent.ACTION_DOWN, 0, x, y);
                touch(week, MotionEvent.ACTION_UP, 50, x, y);
                // Idling the main looper runs each tap's click handling before its toast is read.
                shadowOf(Looper.getMainLooper()).idle();
                if (ShadowToast.getLatestToast() != null) shown.add(ShadowToast.getTextOfLatestToast());
                // Resetting the toasts means each tap sees only its own message. The LinkedHashSet
                // keeps each message once, in the order it was first seen.
                ShadowToast.reset();
            }
        return shown;
    }

    @Test
    public void showsTheGroupsWeekScheduleByWeekWithItsHelp() throws Exception {
        PromptRecordingActivity a = openSettings("tok-anna-201", 201, 301);
        waitFor(() -> list(a).getAdapter().getItemCount() == 5);
        list(a).getChildAt(0).findViewById(R.id.button_group_schedule_show_schedule_item).performClick();
        waitFor(() -> shown(a, GroupScheduleFragment.class) != null && shown(a, GroupScheduleFragment.class).getView() != null);
        View week = shown(a, GroupScheduleFragment.class).requireView().findViewById(R.id.group_schedule_weekview);
        // The week view is laid out at 1080 by 1400 px, the size tapAround's grid is counted for.
        week.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        week.layout(0, 0, 1080, 1400);
        String night = "Plays Closed message", day = "Plays Open greeting", saturday = "Forwarded to Anna Berg +46701000201";
        String special = "Plays Holiday menu"; // three days ahead: this week from Monday to Thursday, else the next
        // getValue() numbers the days from Monday as 1 to Sunday as 7, so 4 or below means Monday
        // to Thursday.
        boolean thisWeek = LocalDate.now().getDayOfWeek().getValue() <= 4;
        List<String> drawn = new ArrayList<>();
        waitToShow(week, drawn, thisWeek ? Set.of(night, day, saturday, special) : Set.of(night, day, saturday));
        synchronized (server.model()) {
            // Forward 602 is removed on the server, so next week's load no longer shows the
            // Saturday forward.
            server.model().forwards.removeIf(f -> f.id == 602); // the Saturday forward ends
        }
        // A drag from x = 900 to x = 200 at y = 600 over 30 ms is a leftward swipe to the next
        // week.
        touch(week, MotionEvent.ACTION_DOWN, 0, 900, 600); // swipe to the next week
        touch(week, MotionEvent.ACTION_MOVE, 10, 600, 600);
        touch(week, MotionEvent.ACTION_MOVE, 20, 300, 600);
        touch(week, MotionEvent.ACTION_UP, 30, 200, 600);
        waitToShow(week, drawn, thisWeek ? Set.of(night, day) : Set.of(night, day, special));
        // Somewhere in all the drawn text, "Closed" is followed directly by the special message.
        assertTrue(Collections.indexOfSubList(drawn, List.of("Closed", special)) >= 0); // its block's title and text

        // The help screen spells out each kind of schedule entry with its open or closed state and
        // the IVR it plays.
        shadowOf(a).clickMenuItem(R.id.action_help);
        waitFor(() -> shown(a, GroupScheduleHelpFragment.class) != null);
        View help = shown(a, GroupScheduleHelpFragment.class).requireView();
        assertEquals("Open, plays Open greeting", text(help, R.id.text_group_schedule_help_default_message));
        assertEquals("Closed, plays Closed message", text(help, R.id.text_group_schedule_help_scheduled_message));
        assertEquals("Closed, plays Holiday menu", text(help, R.id.text_group_schedule_help_special_message));
    }

    /** Waits until tapping around the week shows these messages; a failure tells what it showed last. */
    private static void waitToShow(View week, List<String> drawn, Set<String> messages) throws InterruptedException {
        // The set lives in a one-element array because the lambda must assign it, and it keeps the
        // last set seen for the failure message.
        Set<?>[] shown = {null};
        try {
            waitFor(() -> messages.equals(shown[0] = tapAround(week, drawn)));
        } catch (AssertionError e) {
            // Rethrows waitFor's AssertionError with the last messages seen, keeping the original
            // as its cause.
            throw new AssertionError("the week showed " + shown[0] + ", not " + messages, e);
        }
    }

    @Test
    public void aWelcomeWithoutActionsSaysSoAndAPromptChangeCancelledOrRefusedChangesNothing() throws Exception {
        synchronized (server.model()) {
            // IVR 403's actions are cleared before the screen loads, so its row comes up without
            // them.
            server.model().ivr(403).actions.clear();
        }
        PromptRecordingActivity a = openSettings("tok-anna-201", 201, 301);
        waitFor(() -> list(a).getAdapter().getItemCount() == 5);
        // Row 4, IVR 403, shows the welcome-not-available text and hides its prompt name.
        assertEquals(a.getString(R.string.ivr_group_welcome_not_available), text(list(a).getChildAt(4), R.id.text_ivr_used_elsewhere_item));
        assertEquals(null, text(list(a).getChildAt(4), R.id.text_prompt_name_item));

        RecyclerView prompts = editIvr(a, 2);
        ((CompoundButton) prompts.getChildAt(1).findViewById(R.id.radio_button_prompt_item)).setChecked(true);
        waitFor(() -> shown(a, IvrChangePromptFragment.class) != null);
        // Cancelling closes only the confirmation and leaves the prompt list open.
        shown(a, IvrChangePromptFragment.class).requireView().findViewById(R.id.button_cancel_prompt).performClick();
        waitFor(() -> shown(a, IvrChangePromptFragment.class) == null);
        assertTrue(shown(a, PromptFragment.class) != null);

        ((CompoundButton) layOut(prompts).getChildAt(2).findViewById(R.id.radio_button_prompt_item)).setChecked(true);
        waitFor(() -> shown(a, IvrChangePromptFragment.class) != null);
        synchronized (server.model()) {
            // Prompt 503 is deleted after the confirmation opens, so the server refuses the
            // change.
            server.model().prompts.removeIf(p -> p.id == 503); // deleted elsewhere meanwhile
        }
        View dialog = shown(a, IvrChangePromptFragment.class).requireView();
        dialog.findViewById(R.id.button_change_prompt).performClick();
        // The progress bar hides when the request ends, and the confirmation stays open after the
        // refusal.
        waitFor(() -> dialog.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertTrue(shown(a, IvrChangePromptFragment.class) != null);
        synchronized (server.model()) {
            // IVR 401, edited from row 2, keeps its main prompt 501.
            assertEquals(501, server.model().ivr(401).mainPrompt);
        }
    }
}
