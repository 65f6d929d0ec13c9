// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.util;

import android.content.Context;
import android.widget.TextView;

/**
 * Texts of the SDK's screens, kept as string resources named "godel_" + key.
 */
public class FragmentConfig {

    private static final String TAG = FragmentConfig.class.getName();

    /**
     * Shows the text for key in the view; leaves the view as it is when there is no such text.
     */
    public static void setStringContentToView(String key, TextView view) {
        Context context = view.getContext();
        int id = context.getResources().getIdentifier("godel_" + key, "string", context.getPackageName());
        if (id != 0) {
            view.setText(id);
        } else {
            DortarixLogger.d(TAG, "No text for " + key);
        }
    }
}
