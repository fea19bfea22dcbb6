/*
 * Chooses one of five screens by the pre-onboarding state saved in preferences and fills it with
 * texts saved under keys for that state, then asks the server for fresh info and redraws.
 * showStateScreen reads only preferences, so it can show what an earlier reply stored before the
 * server answers. requestPreOnboardingInfo updates ModelManager and the preferences first and then
 * calls showStateScreen again. The delivery screen's countdown timer is the only running state;
 * each redraw, onDestroy and endPreOnboarding cancel it first. Both the logout button and the
 * active screen's finish button go through endPreOnboarding.
 */
package com.synetia.netpbxmobile.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synetia.netpbxmobile.BuildConfig;
import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.PreonboardingActiveFragmentBinding;
import com.synetia.netpbxmobile.databinding.PreonboardingActivityBinding;
import com.synetia.netpbxmobile.databinding.PreonboardingDeliveryFragmentBinding;
import com.synetia.netpbxmobile.databinding.PreonboardingDeliverypostponedFragmentBinding;
import com.synetia.netpbxmobile.databinding.PreonboardingNotsubscriberFragmentBinding;
import com.synetia.netpbxmobile.databinding.PreonboardingQualityFragmentBinding;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.PreOnboardingInfo;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shown to a user whose subscription is not active yet (a token but no PBX server): the screen
 * of the saved pre-onboarding state (quality, delivery, deliverypostponed, active, any other
 * state = not a subscriber) with its texts, refreshed from the server. Log out (and finish on the
 * active screen) end the pre-onboarding, so the next start shows the SMS login.
 */
public class PreOnboardingActivity extends MiActivity {

	private static final String TAG = MiApplication.TAG;

	private final String className = this.getClass().getSimpleName();

	private PreonboardingActivityBinding binding;

	/**
	 * Set only while the delivery screen shows a countdown, null otherwise. It is cancelled before
	 * each redraw, so a timer never writes to the views of a screen that has been replaced.
	 */
	private CountDownTimer activationTimer = null;

	@Override
	protected void setup() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, className + " onCreate");

		binding = PreonboardingActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		binding.preonboardingLogoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endPreOnboarding();
			}
		});

		// The saved state is drawn first so the screen is filled at once; the request then builds
		// the screen again from the new values when it succeeds.
		showStateScreen();
		requestPreOnboardingInfo();
	}

	@Override
	protected void onDestroy() {
		stopActivationTimer();
		super.onDestroy();
	}

	/**
	 * Fetches the state and its texts, stores them as MiActivity does and shows the state's screen.
	 */
	private void requestPreOnboardingInfo() {
		String path;
		// Chooses the portal path by build flag. TELLIT is checked before DIALECT, and a build
		// with neither flag uses the synetia path.
		if (BuildConfig.TELLIT) {
			path = "&path=tellit/miapp";
		} else if (BuildConfig.DIALECT) {
			path = "&path=unified/miapp";
		} else {
			path = "&path=synetia/miapp";
		}
		showProgressDialog(true);
		JsonCommunication.getInstance().sendPreOnboardingInfoRequest(SecureToken.INSTANCE.getStoredToken(), path, new OnJsonEvent() {
			@Override
			public void onResponse(JSONObject response) {
				dismissProgressDialog();
				PreOnboardingInfo preOnboardingInfo = new Gson().fromJson(response.toString(), PreOnboardingInfo.class);
				// transferPreOnboardingInfoToSharedPreferences chooses the keys by the state in
				// ModelManager, so the info is set there first; a reply without a state is not kept.
				if (preOnboardingInfo != null && preOnboardingInfo.getPreOnboardingState() != null) {
					ModelManager.setPreOnboardingInfo(preOnboardingInfo);
					transferPreOnboardingInfoToSharedPreferences(preOnboardingInfo);
				}
				// Runs even when the reply had no state, in which case the screen is redrawn from
				// the values stored earlier.
				showStateScreen();
			}

			@Override
			public void onResponseArray(JSONArray response) {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.w(TAG, className + " pre-onboarding info request failed: " + error);
				dismissProgressDialog();
				// On failure the screen built from the saved values stays as it is, and only a
				// toast is shown.
				DistinctToast.show(R.string.error_couldnotconnecttoserver, Toast.LENGTH_LONG, getApplicationContext());
			}
		});
	}

	private void showStateScreen() {
		stopActivationTimer();
		SharedPreferences prefs = MiPreferences.getSharedPreferences(getApplicationContext());
		// A missing state gives "", which falls to the default case and the not-a-subscriber
		// screen.
		String state = prefs.getString(getString(R.string.pref_key_preonboarding_state), "");
		Log.d(TAG, className + " state: " + state);

		View screen;
		switch (state) {
			case "quality": {
				// Each case inflates its layout without attaching it to the container (false), so
				// the old screen can be removed before the new one is added below.
				PreonboardingQualityFragmentBinding quality = PreonboardingQualityFragmentBinding.inflate(getLayoutInflater(), binding.preonboardingFragmentContainer, false);
				quality.preonboardingQualityText1.setText(savedText(prefs, R.string.pref_key_preonboarding_qualitytext1));
				quality.preonboardingQualityInfo.setText(savedText(prefs, R.string.pref_key_preonboarding_qualitytext2));
				screen = quality.getRoot();
			}
			break;
			case "delivery": {
				PreonboardingDeliveryFragmentBinding delivery = PreonboardingDeliveryFragmentBinding.inflate(getLayoutInflater(), binding.preonboardingFragmentContainer, false);
				delivery.preonboardingDeliveryText1.setText(savedText(prefs, R.string.pref_key_preonboarding_deliverytext1));
				delivery.preonboardingDeliveryDate1.setText(savedText(prefs, R.string.pref_key_preonboarding_deliverydate1));
				delivery.preonboardingDeliveryDate2.setText(savedText(prefs, R.string.pref_key_preonboarding_deliverydate2));
				delivery.preonboardingActivationDate.setText(savedText(prefs, R.string.pref_key_preonboarding_activationdate));
				delivery.preonboardingDeliveryInfo.setText(savedText(prefs, R.string.pref_key_preonboarding_deliveryinfo));
				delivery.preonboardingCheckIfActiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestPreOnboardingInfo();
					}
				});
				// Of the five screens, only the delivery screen has a countdown. Its seconds are
				// stored as text and parsed in startActivationCountdown.
				startActivationCountdown(delivery, savedText(prefs, R.string.pref_key_preonboarding_timeuntilactivation),
						savedText(prefs, R.string.pref_key_preonboarding_deliveryactivationpassed));
				screen = delivery.getRoot();
			}
			break;
			case "deliverypostponed": {
				PreonboardingDeliverypostponedFragmentBinding postponed = PreonboardingDeliverypostponedFragmentBinding.inflate(getLayoutInflater(), binding.preonboardingFragmentContainer, false);
				postponed.preonboardingPostponeddeliveryText1.setText(savedText(prefs, R.string.pref_key_preonboarding_deliverypostponedpostponeddeliverytext1));
				postponed.preonboardingPostponeddeliveryInfo.setText(savedText(prefs, R.string.pref_key_preonboarding_deliverypostponedpostponeddeliverytext2));
				screen = postponed.getRoot();
			}
			break;
			case "active": {
				PreonboardingActiveFragmentBinding active = PreonboardingActiveFragmentBinding.inflate(getLayoutInflater(), binding.preonboardingFragmentContainer, false);
				active.preonboardingActiveText1.setText(savedText(prefs, R.string.pref_key_preonboarding_activeactivationpassed));
				active.preonboardingActiveInfo.setText(savedText(prefs, R.string.pref_key_preonboarding_activeactivationcustomerservice));
				active.preonboardingFinishButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						endPreOnboarding();
					}
				});
				screen = active.getRoot();
			}
			break;
			default: {
				PreonboardingNotsubscriberFragmentBinding notSubscriber = PreonboardingNotsubscriberFragmentBinding.inflate(getLayoutInflater(), binding.preonboardingFragmentContainer, false);
				notSubscriber.preonboardingNotsubscriberText1.setText(savedText(prefs, R.string.pref_key_preonboarding_notsubscribernotsubscriber));
				notSubscriber.preonboardingNotsubscriberInfo.setText(savedText(prefs, R.string.pref_key_preonboarding_notsubscribernotsubscriberinfo));
				screen = notSubscriber.getRoot();
			}
			break;
		}
		// Clearing the container first keeps exactly one state screen in it.
		binding.preonboardingFragmentContainer.removeAllViews();
		binding.preonboardingFragmentContainer.addView(screen);
	}

	/**
	 * Counts down the time until activation (seconds); when it has passed, the countdown is
	 * hidden and the activation-passed text shown.
	 */
	private void startActivationCountdown(final PreonboardingDeliveryFragmentBinding delivery, String timeUntilActivation, final String activationPassedText) {
		long seconds = 0;
		try {
			// trim lets surrounding spaces through; an empty or non-numeric value is caught and
			// leaves seconds at 0.
			seconds = Long.parseLong(timeUntilActivation.trim());
		} catch (NumberFormatException e) {
			Log.d(TAG, className + " no time until activation: " + timeUntilActivation);
		}
		// Zero or a negative value means the activation time has passed, so no timer is started.
		if (seconds <= 0) {
			showActivationPassed(delivery, activationPassedText);
			return;
		}
		// The digits are filled from the full value at once, so they never show blank while the
		// timer starts.
		showCountdown(delivery, seconds);
		// Ticks once a second over seconds * 1000 ms. Each tick divides the remaining milliseconds
		// by 1000, which rounds down, e.g. 89500 ms shows as 89.
		activationTimer = new CountDownTimer(seconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				showCountdown(delivery, millisUntilFinished / 1000);
			}

			@Override
			public void onFinish() {
				showActivationPassed(delivery, activationPassedText);
			}
		};
		activationTimer.start();
	}

	private void showActivationPassed(PreonboardingDeliveryFragmentBinding delivery, String activationPassedText) {
		// Hides the countdown digits. The info text is replaced only when a non-empty
		// activation-passed text was saved; otherwise the delivery info already shown stays.
		delivery.preonboardingLlDeliveryCountdownTimer.setVisibility(View.GONE);
		if (!activationPassedText.equals("")) {
			delivery.preonboardingDeliveryInfo.setText(activationPassedText);
		}
	}

	private void showCountdown(PreonboardingDeliveryFragmentBinding delivery, long seconds) {
		// Splits the total into the four two-digit fields, e.g. 90061 s gives 1 day, 1 hour, 1
		// minute and 1 second. Days are capped at 99 to fit two digits, while hours, minutes and
		// seconds still come from the full total.
		long days = Math.min(seconds / 86400, 99);
		long hours = (seconds / 3600) % 24;
		long minutes = (seconds / 60) % 60;
		long secs = seconds % 60;
		setDigits(delivery.preonboardingCountdownTimerDays0, delivery.preonboardingCountdownTimerDays1, days);
		setDigits(delivery.preonboardingCountdownTimerHours0, delivery.preonboardingCountdownTimerHours1, hours);
		setDigits(delivery.preonboardingCountdownTimerMinutes0, delivery.preonboardingCountdownTimerMinutes1, minutes);
		setDigits(delivery.preonboardingCountdownTimerSeconds0, delivery.preonboardingCountdownTimerSeconds1, secs);
	}

	private static void setDigits(TextView tens, TextView ones, long value) {
		// Writes one digit to each view, e.g. 7 gives "0" and "7" and 42 gives "4" and "2". Every
		// value passed here is at most 99, so the tens view never gets two digits.
		tens.setText(String.valueOf(value / 10));
		ones.setText(String.valueOf(value % 10));
	}

	private void stopActivationTimer() {
		if (activationTimer != null) {
			activationTimer.cancel();
			activationTimer = null;
		}
	}

	private String savedText(SharedPreferences prefs, int keyRes) {
		String text = prefs.getString(getString(keyRes), "");
		// Callers put the result straight into views and compare it with equals, so null is turned
		// into "".
		return text == null ? "" : text;
	}

	/**
	 * Clears the token and the saved pre-onboarding state (MiActivity's logout) and leaves; the
	 * main screen then finds no login and opens the SMS login.
	 */
	private void endPreOnboarding() {
		stopActivationTimer();
		confirmAutoLogout();
		finish();
	}
}
