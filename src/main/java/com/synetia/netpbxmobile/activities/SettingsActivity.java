/*
 * Shows either the settings fragment under a toolbar or, when started with REQUEST_CODE 514, only
 * the support web page, whose history the back key walks before the screen closes. The log out
 * preference goes through dialog 101, and a yes calls confirmAutoLogout and finishes this screen.
 */
package com.synetia.netpbxmobile.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.fragments.SettingsFragmentCompat;

/**
 * The settings screen (SettingsFragmentCompat). Opened with the extra REQUEST_CODE 514 (the
 * drawer's support item) it shows the support page instead.
 */
public class SettingsActivity extends MiActivity {

	private static final String TAG = MiApplication.TAG;

	/**
	 * Read at run time, so a subclass logs its own name.
	 */
	private final String className = this.getClass().getSimpleName();

	private static final int REQUEST_CODE_SUPPORT = 514;

	/**
	 * The log out question (MiActivity dialog 101).
	 */
	private static final int DIALOG_LOG_OUT = 101;

	/**
	 * Set only in support mode; onBackPressed relies on it staying null otherwise.
	 */
	private WebView supportWebView = null;

	@Override
	protected void setup() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getInt("REQUEST_CODE") == REQUEST_CODE_SUPPORT) {
			Log.d(TAG, className + " shows the support page");
			supportWebView = MyPagesActivity.showWebPage(this, SettingsFragmentCompat.getSupportUrl(getApplicationContext()));
			// Returning here skips the settings layout, so the support page stays the content and
			// no fragment is added.
			return;
		}

		setContentView(R.layout.settings_activity);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.settings_title);

		// On recreation the fragment manager restores the fragment, so a new one is added only on
		// first creation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.settings_container, new SettingsFragmentCompat())
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Steps back through the support page's own history first; only with none left does the
		// screen close.
		if (supportWebView != null && supportWebView.canGoBack()) {
			supportWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The log out preference: asks first (dialog 101).
	 */
	public void logOut() {
		showDialogLogOut();
	}

	@Override
	public void doPositiveClick(int dialogId) {
		if (dialogId == DIALOG_LOG_OUT) {
			// Ends the session and starts the main screen again, which then shows the login.
			confirmAutoLogout();
			finish();
		} else {
			super.doPositiveClick(dialogId);
		}
	}

	@Override
	public void doNegativeClick(int dialogId) {
		// A no to the log out question needs no action here; other dialogs are left to MiActivity.
		if (dialogId != DIALOG_LOG_OUT) {
			super.doNegativeClick(dialogId);
		}
	}
}
