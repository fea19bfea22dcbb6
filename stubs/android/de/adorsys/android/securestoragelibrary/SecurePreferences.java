// Stand-in for SecurePreferences of de.adorsys.android:securestoragelibrary (not served).
// Keeps the values in plain text in a private SharedPreferences file of the app; there is no
// keystore or encryption here.
package de.adorsys.android.securestoragelibrary;

import android.content.Context;
import android.content.SharedPreferences;

public final class SecurePreferences {
    private static final String FILE_NAME = "secure_storage";

    private SecurePreferences() {
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setValue(Context context, String key, String value) throws SecureStorageException {
        if (!store(context).edit().putString(key, value).commit()) {
            throw new SecureStorageException("Could not store the value of " + key,
                    SecureStorageException.ExceptionType.INTERNAL_LIBRARY_EXCEPTION);
        }
    }

    public static String getStringValue(Context context, String key, String defValue) throws SecureStorageException {
        try {
            return store(context).getString(key, defValue);
        } catch (ClassCastException e) {
            // The key holds a value of another type.
            throw new SecureStorageException("The value of " + key + " is not a string",
                    SecureStorageException.ExceptionType.INTERNAL_LIBRARY_EXCEPTION);
        }
    }

    public static void removeValue(Context context, String key) throws SecureStorageException {
        if (!store(context).edit().remove(key).commit()) {
            throw new SecureStorageException("Could not remove the value of " + key,
                    SecureStorageException.ExceptionType.INTERNAL_LIBRARY_EXCEPTION);
        }
    }
}
