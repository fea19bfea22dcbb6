/*
 * Downloads an update through one shared client, which fetches the path held in ModelManager's
 * version info and writes it into a fixed file under the app's files directory. Both download
 * callbacks, and the missing-path check, report through sendFinished, so the caller's handler gets
 * the result as one message. interruptDownload cancels by application context and deletes that
 * same file. It therefore pairs with a getLatestVersion call made from the same application.
 */
package com.synetia.netpbxmobile.server;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.VersionInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.HttpResponseException;

/**
 * Downloads the latest version of the app from the path the server gave in its version check,
 * to NetPbxMobile.apk in the app's files directory. The handler gets message 157
 * (GET_LATEST_VERSION_FINISHED) with arg1 0 when the file is there, else the error code.
 */
public class DownloadApp {
    private static final String APK_FILE_NAME = "NetPbxMobile.apk";
    /**
     * The lazily created instance is shared, so interruptDownload reaches the same client that
     * started the download.
     */
    private static DownloadApp downloadApp;

    private final AsyncHttpClient client = new AsyncHttpClient();
    private final String TAG = MiApplication.TAG;
    private String className = getClass().getSimpleName();

    private DownloadApp() {
        // This timeout is set once and applies to every request the shared client makes.
        client.setTimeout(CommunicationAsyncImpl.TIMEOUT);
    }

    public static DownloadApp getInstance() {
        if (downloadApp == null) {
            downloadApp = new DownloadApp();
        }
        return downloadApp;
    }

    /**
     * Returns at once. The outcome arrives later as a message on handler, from the client's
     * callbacks.
     */
    public void getLatestVersion(final Handler handler, Context ctx) {
        VersionInfo versionInfo = ModelManager.getVersionInfo();
        String path = versionInfo != null ? versionInfo.getPath() : null;
        // With no version info or an empty path, code 3 is reported without any network request.
        if (path == null || path.equals("")) {
            Log.w(TAG, className + " no path to the latest version");
            sendFinished(handler, 3);
            return;
        }

        // Each download overwrites the same file name, which interruptDownload also deletes.
        final File file = new File(ctx.getFilesDir(), APK_FILE_NAME);
        Log.d(TAG, className + " downloading " + path + " to " + file.getPath());

        // The application context tags the request, so cancelRequests with the application context
        // in interruptDownload finds it whichever screen started it.
        client.get(ctx.getApplicationContext(), path, new FileAsyncHttpResponseHandler(file) {

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, File response) {
                Log.d(TAG, className + " downloaded " + response.length() + " bytes");
                sendFinished(handler, 0);
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable error, File response) {
                Log.w(TAG, className + " download failed. Status code:" + statusCode, error);
                // The partly written file is removed before reporting, so a failed download leaves
                // no file behind.
                file.delete();
                // Order matters because SocketTimeoutException and HttpResponseException are both
                // IOException subclasses. Checked later, they would both become code 2. A non-2xx
                // reply lands on code 3.
                if (error instanceof SocketTimeoutException) {
                    sendFinished(handler, 7);
                } else if (error instanceof HttpResponseException) {
                    sendFinished(handler, 3);
                } else if (error instanceof IOException) {
                    sendFinished(handler, 2);
                } else {
                    sendFinished(handler, 1);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                Log.d(TAG, className + " onProgress. Written:" + bytesWritten + ". Total size:" + totalSize);
            }
        });
    }

    /**
     * Stops a download the user cancelled; the partly written file is removed.
     */
    public void interruptDownload(Context ctx) {
        Log.d(TAG, className + " interrupting download");
        client.cancelRequests(ctx.getApplicationContext(), true);
        new File(ctx.getFilesDir(), APK_FILE_NAME).delete();
    }

    private void sendFinished(Handler handler, int errorCode) {
        // Message.obtain(handler) sets the target, so sendMessage delivers it to that handler's
        // thread.
        Message m = Message.obtain(handler);
        m.what = 157;
        m.arg1 = errorCode;
        handler.sendMessage(m);
    }
}
