package com.synetia.netpbxmobile.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;

/**
 * Hosts the dialpad navigation graph: DialpadFragment first, then TemporaryDisplayNumberFragment.
 * DialpadFragment sets the result (PHONE_NUMBER and REQUEST_CODE 510) and finishes this activity;
 * the callers (MainActivity, ContactsActivity) dial on RESULT_OK. The fragment sets its own
 * toolbar as the support action bar.
 */
public class DialpadActivity extends AppCompatActivity {

    private static final String TAG = MiApplication.TAG;
    private final String className = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialpad_activity);

        // The graph is set here rather than in the layout; after a re-creation the controller
        // restores its back stack onto the graph set again.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_dialpad);
        if (navHostFragment != null) {
            navHostFragment.getNavController().setGraph(R.navigation.dialpad_navigation);
        } else {
            Log.e(TAG, className + " no navigation host in the layout");
        }
    }
}
