/*
 * Shows the prompt recording screen by inflating its layout in onCreate, and leaves setup empty.
 * Permission results are logged before and after being passed to the superclass, so the log shows
 * whether the inherited handling returned.
 */
package com.synetia.netpbxmobile.activities

import android.os.Bundle
import android.util.Log
import com.synetia.netpbxmobile.MiApplication
import com.synetia.netpbxmobile.R

class PromptRecordingActivity : MiActivity() {

    override fun setup() {

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.prompt_recording_activity)
    }
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        Log.d(MiApplication.TAG, " activity - pre super - onRequestPermissionsResult: requestCode = $requestCode")
        super.onRequestPermissionsResult(requestCode, permissions,grantResults)
        Log.d(MiApplication.TAG, " activity - after super - onRequestPermissionsResult: requestCode = $requestCode")
    }
}
