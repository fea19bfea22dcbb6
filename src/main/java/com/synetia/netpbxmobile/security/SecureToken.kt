/*
 * Keeps a single credential token in the encrypted storage of the adorsys SecurePreferences
 * library, under a key taken from string resources. init must run before any get or set call,
 * because both the lazy key and every storage call use mContext. Storage failures are logged and
 * shown as a toast instead of being passed to the caller.
 */
package com.synetia.netpbxmobile.security

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.synetia.netpbxmobile.MiApplication
import com.synetia.netpbxmobile.R
import de.adorsys.android.securestoragelibrary.SecurePreferences
import de.adorsys.android.securestoragelibrary.SecureStorageException

object SecureToken {
    internal lateinit var mContext: Context

    fun init(context: Context) {
        mContext = context
    }

    /**
     * Lazy, so the resource lookup waits until init has set mContext; it runs only once.
     */
    private val SECURE_TOKEN_KEY: String by lazy {
        mContext.resources.getString(R.string.pref_key_credentials_secure_token)
    }

    /**
     * Yields "" when no token is stored, when the library returns null, or when storage fails, so
     * callers cannot tell these cases apart.
     */
    fun getStoredToken(): String {
        return try {
            SecurePreferences.getStringValue(mContext,
                    SecureToken.SECURE_TOKEN_KEY, "") ?: ""
        } catch (e: SecureStorageException) {
            handleException(e)
            ""
        }
    }

    fun setStoredToken(value: String) {

        try {
            // An empty value deletes the entry rather than storing "", so a later read falls back
            // to the default "".
            if (value != "") {
                SecurePreferences.setValue(mContext,
                        SecureToken.SECURE_TOKEN_KEY, value)
            } else {
                SecurePreferences.removeValue(mContext,
                        SecureToken.SECURE_TOKEN_KEY)
            }
        } catch (e: SecureStorageException) {
            handleException(e)
        }
    }

    private fun handleException(e: SecureStorageException) {
        Log.e(MiApplication.TAG, e.message!!)
        // Shows a long toast for each of these four exception types.
        when (e.type) {
            SecureStorageException.ExceptionType.KEYSTORE_NOT_SUPPORTED_EXCEPTION ->
                Toast.makeText(mContext, "Keystore not supported", Toast.LENGTH_LONG).show()
            SecureStorageException.ExceptionType.KEYSTORE_EXCEPTION ->
                Toast.makeText(mContext, "Keystore Exception", Toast.LENGTH_LONG).show()
            SecureStorageException.ExceptionType.CRYPTO_EXCEPTION ->
                Toast.makeText(mContext, "Crypto Exception", Toast.LENGTH_LONG).show()
            SecureStorageException.ExceptionType.INTERNAL_LIBRARY_EXCEPTION ->
                Toast.makeText(mContext, "Internal Library Exception", Toast.LENGTH_LONG).show()
        }
    }
}
