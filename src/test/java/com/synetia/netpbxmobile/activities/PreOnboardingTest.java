/*
 * Robolectric test that logs a user in by SMS, lands on the pre-onboarding screen and checks its
 * delivery texts and dates against the server model. It then logs out and in again, moves the
 * activation time to now so the check button shows the active text, and finishes into the main
 * screen. Every read and write of server.model() takes the model's lock.
 */
package com.synetia.netpbxmobile.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synetia.netpbxmobile.AppTest;
import com.synetia.netpbxmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.format.DateTimeFormatter;

import pbxstandin.Model;

@RunWith(RobolectricTestRunner.class)
public class PreOnboardingTest extends AppTest {
    /**
     * Phone number used for the SMS logins; person 203 of the server model is read as this same
     * user.
     */
    private static final String MARIA = "+46701000203";

    /**
     * Returns null while the view is not in the layout, so waitFor conditions can poll it before
     * the screen has loaded.
     */
    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void deliveryShowsItsTextsAndDatesUntilActiveThenTheMainScreenOpens() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PreOnboardingActivity delivery = startNext(logInBySms(main.get(), MARIA), PreOnboardingActivity.class).get();
        Model.Person maria;
        JsonObject texts, active;
        // The person and both text objects are fetched under the model's lock; texts holds the
        // delivery state's strings and active holds the active state's strings.
        synchronized (server.model()) {
            maria = server.model().person(203);
            texts = server.model().tenant.preonboardingTexts.get("delivery");
            active = server.model().tenant.preonboardingTexts.get("active");
        }
        // The dates are only checked after the first delivery text has appeared, so the screen has
        // been filled by then.
        waitFor(() -> texts.get("DeliveryText1").getAsString().equals(text(delivery, R.id.preonboarding_delivery_text1)));
        // Dates are shown to the minute, so the model's times are formatted the same way before
        // comparing.
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        assertEquals(shown.format(maria.deliveryFrom), text(delivery, R.id.preonboarding_delivery_date1));
        assertEquals(shown.format(maria.deliveryTo), text(delivery, R.id.preonboarding_delivery_date2));
        assertEquals(shown.format(maria.activation), text(delivery, R.id.preonboarding_activation_date));
        assertEquals(texts.get("DeliveryInfo").getAsString(), text(delivery, R.id.preonboarding_delivery_info));
        assertEquals(View.VISIBLE, delivery.findViewById(R.id.preonboarding_ll_delivery_countdown_timer).getVisibility());

        // Logging out returns to the main screen, where a second SMS login opens a new
        // pre-onboarding screen.
        delivery.findViewById(R.id.preonboarding_logout_button).performClick();
        PreOnboardingActivity again = startNext(logInBySms(startNext(delivery, MainActivity.class).get(), MARIA), PreOnboardingActivity.class).get();
        waitFor(() -> text(again, R.id.preonboarding_delivery_text1) != null);
        // Moving activation to now under the lock lets the check button find the account active on
        // its next request.
        synchronized (server.model()) {
            maria.activation = Model.now();
        }
        again.findViewById(R.id.preonboarding_check_if_active_button).performClick();
        waitFor(() -> active.get("ActiveActivationPassed").getAsString().equals(text(again, R.id.preonboarding_active_text1)));

        again.findViewById(R.id.preonboarding_finish_button).performClick();
        ActivityController<MainActivity> last = startNext(again, MainActivity.class);
        logInBySms(last.get(), MARIA);
        // Running the main screen through a full pause to resume cycle makes it load again after
        // the login; two groups are expected from the model's data.
        last.pause().stop().restart().start().resume().postResume();
        RecyclerView groups = last.get().findViewById(R.id.group_main_recycler_view);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
    }
}
