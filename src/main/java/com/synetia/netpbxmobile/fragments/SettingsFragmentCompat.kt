package com.synetia.netpbxmobile.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.synetia.netpbxmobile.BuildConfig
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.activities.SettingsActivity
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.Phone
import com.synetia.netpbxmobile.utils.MiPreferences
import java.util.Locale

private const val TELLIT_URL = "https://partner-support.example/support"
private const val SYNETIA_URL = "https://help-desk.example/hc/sv/articles/360020120899"
private const val DIALECT_URL = "https://help-desk.example/hc/sv/articles/360020120899"

/**
 * Call type codes; each of the three values must stay distinct.
 */
private const val CALL_TYPE_MOBILE_EXTENSION = 1
private const val CALL_TYPE_CALL_BACK = 2
private const val CALL_TYPE_DIAL_THROUGH = 3

/**
 * The settings of xml/preferences.xml, kept in the shared preferences MiPreferences reads (the
 * default ones).
 */
class SettingsFragmentCompat : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)

        findPreference<ListPreference>(getString(R.string.pref_key_outgoingCallMode))?.let { setCallModes(it) }
        findPreference<ListPreference>(getString(R.string.pref_key_dialer))?.let { setDialers(it) }
        askPermissionWhenSwitchedOn(R.string.pref_key_showToastsPbxCalls, Manifest.permission.READ_PHONE_STATE)
        askPermissionWhenSwitchedOn(R.string.pref_key_letAppInterruptOtherOutgoingCalls, Manifest.permission.PROCESS_OUTGOING_CALLS)
        findPreference<Preference>(getString(R.string.pref_key_logout))?.setOnPreferenceClickListener {
            (activity as SettingsActivity).logOut()
            true
        }
    }

    /**
     * Mobile extension needs a MEX phone (type 6), and a user with one is not offered dial-through
     * (MiActivity moves such a user to mobile extension); without a current person all three are
     * offered. Stored as the number in text, as MiPreferences.getOutgoingCallMode reads it.
     */
    private fun setCallModes(preference: ListPreference) {
        val person = ModelManager.getCurrentPerson()
        val modes = when {
            person == null -> listOf(CALL_TYPE_MOBILE_EXTENSION, CALL_TYPE_CALL_BACK, CALL_TYPE_DIAL_THROUGH)
            person.getPhoneByType(Phone.TYPE_MEX) != null -> listOf(CALL_TYPE_MOBILE_EXTENSION, CALL_TYPE_CALL_BACK)
            else -> listOf(CALL_TYPE_CALL_BACK, CALL_TYPE_DIAL_THROUGH)
        }
        preference.entries = modes.map {
            getString(when (it) {
                CALL_TYPE_MOBILE_EXTENSION -> R.string.settings_call_mode_mobile_extension
                CALL_TYPE_CALL_BACK -> R.string.settings_call_mode_call_back
                else -> R.string.settings_call_mode_dial_through
            })
        }.toTypedArray()
        preference.entryValues = modes.map { it.toString() }.toTypedArray()
    }

    /**
     * The phone app for calls outside the PBX (CallManagerImpl.getEmbeddedPhonePackage): "" lets
     * the app find one, or one of the other apps that place tel: calls.
     */
    private fun setDialers(preference: ListPreference) {
        val context = requireContext()
        val packageManager = context.packageManager
        val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:12345"))
        val dialers = packageManager.queryIntentActivities(callIntent, PackageManager.MATCH_DEFAULT_ONLY)
            .filter { it.activityInfo.packageName != context.packageName }
            .distinctBy { it.activityInfo.packageName }
        preference.entries = (listOf(getString(R.string.settings_dialer_automatic)) +
                dialers.map { it.loadLabel(packageManager).toString() }).toTypedArray()
        preference.entryValues = (listOf("") + dialers.map { it.activityInfo.packageName }).toTypedArray()
    }

    /**
     * MiActivity switches these settings off at login while their permission is missing, so the
     * permission is asked for when the user switches one on.
     */
    private fun askPermissionWhenSwitchedOn(keyRes: Int, permission: String) {
        findPreference<Preference>(getString(keyRes))?.setOnPreferenceChangeListener { _, newValue ->
            if (newValue == true && Build.VERSION.SDK_INT >= 23 &&
                requireContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(permission), 0)
            }
            true
        }
    }

    companion object {
        /**
         * The help-desk page of the customer's app theme in Swedish or English, else the brand's
         * support page.
         */
        @JvmStatic
        fun getSupportUrl(context: Context): String {
            val themeKey = if (Locale.getDefault().language == "sv") "sv_helpdeskurl_text" else "en_helpdeskurl_text"
            val themeUrl = MiPreferences.getSharedPreferences(context).getString(themeKey, "") ?: ""
            if (themeUrl.isNotEmpty()) {
                return themeUrl
            }
            return when {
                BuildConfig.TELLIT -> TELLIT_URL
                BuildConfig.DIALECT -> DIALECT_URL
                else -> SYNETIA_URL
            }
        }
    }
}
