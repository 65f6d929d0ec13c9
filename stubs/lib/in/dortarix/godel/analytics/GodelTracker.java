// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.analytics;

import in.dortarix.godel.util.DortarixLogger;

/**
 * Records analytics events and info messages in the log under the tag "GodelTracker".
 */
public class GodelTracker {

    private static final String TAG = "GodelTracker";
    private static GodelTracker instance;

    public static synchronized GodelTracker getInstance() {
        if (instance == null) {
            instance = new GodelTracker();
        }
        return instance;
    }

    public void trackEvent(Event event) {
        DortarixLogger.i(TAG, "event " + event);
    }

    public void trackInfo(String info) {
        DortarixLogger.i(TAG, "info " + info);
    }
}
