package com.synetia.netpbxmobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.synetia.netpbxmobile.MiApplication;

/**
 * Offers the app as a dialer for tel: numbers (MainActivity enables this component only when a
 * phone app exists for calls outside the PBX). It shows nothing: the number goes to MainActivity
 * with the action com.synetia.Mi_Dialer.MAKE_CALL_IN_MI, which calls it through the PBX.
 */
public class MakeCallDefaultDialer extends Activity {

	private static final String TAG = MiApplication.TAG;

	private final String className = this.getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent dialIntent = getIntent();
		Log.d(TAG, className + " dial intent:" + dialIntent);

		Uri number = dialIntent != null ? dialIntent.getData() : null;
		if (number != null) {
			Intent callIntent = new Intent("com.synetia.Mi_Dialer.MAKE_CALL_IN_MI", number);
			callIntent.setClass(getApplicationContext(), MainActivity.class);
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(callIntent);
		}
		finish();
	}
}
