/*
 * Shows a ValidateNumberFragment dialog built from three intent extras: an index, a serializable
 * list of presentation number options and a selected position. The activity has no layout of its
 * own, and the dialog is shown under the tag "sms". Portrait orientation is forced on every
 * Android version except 8.0 (O).
 */
package com.synetia.netpbxmobile.activities

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.synetia.netpbxmobile.fragments.ValidateNumberFragment

class ValidateNumberFragmentActivity : FragmentActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        // The dialog is built from the intent's extras; no saved fragment is restored.
        super.onCreate(null)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Both int extras fall back to 0 when absent, so a missing position selects the first
        // option.
        val mobindex = intent.getIntExtra("mobindex", 0)
        // The caller must put this list in the intent, because a missing extra cannot be cast to
        // the non-null list type.
        val presentationNumberOptions = intent.getSerializableExtra("presentationNumberOptions") as MutableList<com.synetia.netpbxmobile.model.PresentationNumberOption>
        val selectedPosition = intent.getIntExtra("selectedPosition", 0)
        val fm = supportFragmentManager
        val validateNumberFragment = ValidateNumberFragment(mobindex, presentationNumberOptions, selectedPosition)
        validateNumberFragment.show(fm,"sms")
    }
}
