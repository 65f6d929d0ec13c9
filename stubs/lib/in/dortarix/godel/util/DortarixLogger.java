// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.util;

import android.util.Log;

import in.dortarix.godel.analytics.GodelTracker;

public class DortarixLogger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Logs the exception and tracks its message.
     */
    public static void trackAndLogException(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
        GodelTracker.getInstance().trackInfo(message + ": " + throwable);
    }
}
