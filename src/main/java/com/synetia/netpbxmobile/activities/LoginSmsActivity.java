package com.synetia.netpbxmobile.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.LoginSmsCodeFragmentBinding;
import com.synetia.netpbxmobile.databinding.LoginStartFragmentBinding;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Login with the user's mobile number: the start screen, the number, then the code the server
 * sends by SMS. The server answers a right code with the token, the PBX server address and the
 * person id; they are stored and the login goes on through MiActivity (token as user name, server
 * address as password). An empty server address means the subscription is not active yet, and
 * MiActivity opens the pre-onboarding screen instead.
 */
public class LoginSmsActivity extends MiActivity {

	private static final String TAG = MiApplication.TAG;

	private final String className = this.getClass().getSimpleName();

	/**
	 * The codes the server sends have 4 digits; a complete code is checked at once.
	 */
	private static final int SMS_CODE_LENGTH = 4;

	/**
	 * Time before a new code can be asked for.
	 */
	private static final long RESEND_WAIT_MILLIS = 60000;

	private LoginStartFragmentBinding startBinding;
	private View phoneNumberView;
	private EditText phoneNumberEditText;
	private LoginSmsCodeFragmentBinding smsCodeBinding;

	private View shownScreen;

	/**
	 * The number as the server wrote it back; the code is checked against this number.
	 */
	private String phoneNumber = null;

	private CountDownTimer resendTimer = null;

	@Override
	protected void setup() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, className + " onCreate");

		startBinding = LoginStartFragmentBinding.inflate(getLayoutInflater());
		startBinding.loginLoginUsingPhoneNumberSmsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showScreen(phoneNumberView);
			}
		});

		phoneNumberView = getLayoutInflater().inflate(R.layout.login_phone_number, null);
		phoneNumberEditText = phoneNumberView.findViewById(R.id.login_phone_number);
		phoneNumberView.findViewById(R.id.login_send_sms_code_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = phoneNumberEditText.getText().toString().trim();
				if (!number.equals("")) {
					requestSmsCode(number);
				}
			}
		});

		smsCodeBinding = LoginSmsCodeFragmentBinding.inflate(getLayoutInflater());
		smsCodeBinding.loginSmsCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() == SMS_CODE_LENGTH) {
					verifySmsCode(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		smsCodeBinding.loginResendSmsCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSmsCode(phoneNumber);
			}
		});
		smsCodeBinding.loginWrongNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showScreen(phoneNumberView);
			}
		});

		showScreen(startBinding.getRoot());
	}

	@Override
	protected void onDestroy() {
		stopResendTimer();
		super.onDestroy();
	}

	/**
	 * Back goes one screen back; on the start screen it leaves the app, as nothing can be used
	 * before the login.
	 */
	@Override
	public void onBackPressed() {
		if (shownScreen == smsCodeBinding.getRoot()) {
			showScreen(phoneNumberView);
		} else if (shownScreen == phoneNumberView) {
			showScreen(startBinding.getRoot());
		} else {
			finishAffinity();
		}
	}

	private void showScreen(View screen) {
		stopResendTimer();
		shownScreen = screen;
		setContentView(screen);
	}

	private void showSmsCodeScreen() {
		smsCodeBinding.loginPhoneNumberShow.setText(phoneNumber);
		smsCodeBinding.loginSmsCode.setText("");
		showScreen(smsCodeBinding.getRoot());
		smsCodeBinding.loginSmsCode.requestFocus();

		// A new code can be asked for when the wait is over.
		smsCodeBinding.resendCodeLayout.setVisibility(View.GONE);
		resendTimer = new CountDownTimer(RESEND_WAIT_MILLIS, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				smsCodeBinding.loginSmsCodeTimer.setText(getString(R.string.login_sms_code_resend_in, (int) (millisUntilFinished / 1000)));
			}

			@Override
			public void onFinish() {
				smsCodeBinding.loginSmsCodeTimer.setText("");
				smsCodeBinding.resendCodeLayout.setVisibility(View.VISIBLE);
			}
		};
		resendTimer.start();
	}

	private void stopResendTimer() {
		if (resendTimer != null) {
			resendTimer.cancel();
			resendTimer = null;
		}
	}

	/**
	 * Asks the server to send a code to the number; an unknown number is answered with 404.
	 */
	private void requestSmsCode(final String number) {
		showProgressDialog(false);
		JsonCommunication.getInstance().sendLoginSmsCodeRequest(number, new OnJsonEvent() {
			@Override
			public void onResponse(JSONObject response) {
				dismissProgressDialog();
				String answeredNumber = text(response, "PhoneNumber");
				phoneNumber = answeredNumber.equals("") ? number : answeredNumber;
				showSmsCodeScreen();
			}

			@Override
			public void onResponseArray(JSONArray response) {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.w(TAG, className + " SMS code request failed: " + error);
				dismissProgressDialog();
				if (statusCode(error) == 404) {
					DistinctToast.show(R.string.login_unknown_phone_number, Toast.LENGTH_LONG, getApplicationContext());
				} else {
					DistinctToast.show(R.string.error_couldnotconnecttoserver, Toast.LENGTH_LONG, getApplicationContext());
				}
			}
		});
	}

	/**
	 * Sends the code; a wrong code is answered with 401 and the screen stays for a new try.
	 */
	private void verifySmsCode(String code) {
		showProgressDialog(false);
		JsonCommunication.getInstance().sendLoginSmsVerifyRequest(phoneNumber, code, new OnJsonEvent() {
			@Override
			public void onResponse(JSONObject response) {
				dismissProgressDialog();
				String token = text(response, "Token");
				if (token.equals("")) {
					refuseCode();
					return;
				}
				String server = text(response, "Server");

				SecureToken.INSTANCE.setStoredToken(token);
				SharedPreferences.Editor editor = MiPreferences.getSharedPreferences(getApplicationContext()).edit();
				editor.putString(getString(R.string.pref_key_credentials_server), server);
				editor.putInt(getString(R.string.pref_key_credentials_personid), response.optInt("PersonId", 0));
				// autoLogin reads both from storage, so they are written before the login starts.
				editor.commit();

				stopResendTimer();
				didClickLoginInDialogLogin(token, server);
			}

			@Override
			public void onResponseArray(JSONArray response) {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.w(TAG, className + " SMS code check failed: " + error);
				dismissProgressDialog();
				if (statusCode(error) == 401) {
					refuseCode();
				} else {
					DistinctToast.show(R.string.error_couldnotconnecttoserver, Toast.LENGTH_LONG, getApplicationContext());
				}
			}
		});
	}

	private void refuseCode() {
		smsCodeBinding.loginSmsCode.setText("");
		DistinctToast.show(R.string.login_wrong_sms_code, Toast.LENGTH_LONG, getApplicationContext());
	}

	/**
	 * A missing key or a JSON null gives "".
	 */
	private static String text(JSONObject response, String key) {
		if (response == null || response.isNull(key)) {
			return "";
		}
		return response.optString(key, "");
	}

	private static int statusCode(VolleyError error) {
		if (error != null && error.networkResponse != null) {
			return error.networkResponse.statusCode;
		}
		return 0;
	}
}
