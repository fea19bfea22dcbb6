package com.synetia.netpbxmobile.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.ViewModel

import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.microbranding.AppTheme
import com.synetia.netpbxmobile.server.json.JsonCommunication
import com.synetia.netpbxmobile.server.json.JsonResponse
import com.synetia.netpbxmobile.server.json.OnJsonEvent
import com.synetia.netpbxmobile.utils.MiPreferences
import com.android.volley.VolleyError

import org.json.JSONArray
import org.json.JSONObject

/**
 * Downloads the tenant's app theme. A theme is stored in the preferences MainActivity reads it back
 * from at the next start, put in ModelManager and announced on ModelManager.isAppThemeDownload,
 * which every screen listens to. When the tenant has no theme (HTTP 404) the stored one is
 * forgotten and false is announced, so the default theme is used.
 */
class MainActivityViewModel : ViewModel() {
    private val TAG = "MainActivityViewModel"

    fun downloadAppTheme(token: String?, context: Context) {
        val appContext = context.applicationContext
        JsonCommunication.getInstance().sendGetAppTheme(token, object : OnJsonEvent {
            override fun onResponse(response: JSONObject) {
                Log.d(TAG, " downloadAppTheme - onResponse: $response")
                val appTheme = JsonResponse.parseAppTheme(response)
                storeAppTheme(appTheme, appContext)
                ModelManager.setAppTheme(appTheme)
                ModelManager.isAppThemeDownload.accept(true)
            }

            override fun onResponseArray(response: JSONArray) {}

            override fun onErrorResponse(error: VolleyError) {
                Log.e(TAG, " downloadAppTheme - onErrorResponse: $error")
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    MiPreferences.getSharedPreferences(appContext).edit().putBoolean("appThemeDownloaded", false).apply()
                    ModelManager.isAppThemeDownload.accept(false)
                }
            }
        })
    }

    /**
     * Under the keys MainActivity.setAppThemeObject reads; an absent colour is stored as "".
     */
    private fun storeAppTheme(appTheme: AppTheme, context: Context) {
        MiPreferences.getSharedPreferences(context).edit()
            .putString("primaryColor", appTheme.primaryAppthemeColor ?: "")
            .putString("secondaryColor", appTheme.secondaryAppthemeColor ?: "")
            .putString("contactGradientColor", appTheme.contactGradientAppthemeColor ?: "")
            .putString("primaryVariantColor", appTheme.primaryVariantAppthemeColor ?: "")
            .putString("secondaryVariantColor", appTheme.secondaryVariantAppthemeColor ?: "")
            .putString("sv_toolbar_text", appTheme.svToolbarText ?: "")
            .putString("en_toolbar_text", appTheme.enToolbarText ?: "")
            .putString("sv_helpdeskurl_text", appTheme.svHelpDeskUrlText ?: "")
            .putString("en_helpdeskurl_text", appTheme.enHelpDeskUrlText ?: "")
            .putBoolean("appThemeDownloaded", true)
            .apply()
    }
}
