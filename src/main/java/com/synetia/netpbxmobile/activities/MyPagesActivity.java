package com.synetia.netpbxmobile.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.WebLayoutBinding;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.utils.MiPreferences;

/**
 * "My pages" of a user with the mvno role: the portal's web page for the user, opened with the
 * user's token, on the PBX server the user logged in to.
 */
public class MyPagesActivity extends MiActivity {

	private static final String TAG = MiApplication.TAG;

	private final String className = this.getClass().getSimpleName();

	private WebView webView;

	@Override
	protected void setup() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String server = MiPreferences.getSharedPreferences(getApplicationContext()).getString(getString(R.string.pref_key_credentials_server), "");
		String url = "http://" + server + "/Portal/MyPages?api_token=" + SecureToken.INSTANCE.getStoredToken();
		Log.d(TAG, className + " onCreate");
		webView = showWebPage(this, url);
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows web_layout as the activity's screen with the page at url; links open in the same
	 * view and pulling down loads the page again. Also the support page of SettingsActivity.
	 */
	static WebView showWebPage(Activity activity, String url) {
		WebLayoutBinding binding = WebLayoutBinding.inflate(activity.getLayoutInflater());
		activity.setContentView(binding.getRoot());
		final SwipeRefreshLayout swipeRefreshLayout = binding.swiperefresh;
		final WebView webView = binding.getRoot().findViewById(R.id.webView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String loadedUrl) {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				webView.reload();
			}
		});
		webView.loadUrl(url);
		return webView;
	}
}
