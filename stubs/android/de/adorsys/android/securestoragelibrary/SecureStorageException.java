// Stand-in for SecureStorageException of de.adorsys.android:securestoragelibrary (not served).
// Thrown by the SecurePreferences stand-in; the type tells what failed.
package de.adorsys.android.securestoragelibrary;

public class SecureStorageException extends Exception {
    public enum ExceptionType {
        KEYSTORE_NOT_SUPPORTED_EXCEPTION,
        KEYSTORE_EXCEPTION,
        CRYPTO_EXCEPTION,
        INTERNAL_LIBRARY_EXCEPTION
    }

    private final ExceptionType type;

    public SecureStorageException(String message, ExceptionType type) {
        super(message);
        this.type = type;
    }

    public ExceptionType getType() {
        return type;
    }
}
