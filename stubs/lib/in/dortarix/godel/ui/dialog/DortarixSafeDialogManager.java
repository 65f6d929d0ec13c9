// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.ui.dialog;

import android.app.AlertDialog;

import in.dortarix.godel.R;
import in.dortarix.godel.ui.DortarixBrowserFragment;

/**
 * Shows the dialog that tells the user the payment page is secured.
 */
public class DortarixSafeDialogManager {

    private static DortarixSafeDialogManager instance;
    private final DortarixBrowserFragment browserFragment;

    private DortarixSafeDialogManager(DortarixBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }

    /**
     * One manager for the browser fragment last asked for.
     */
    public static synchronized DortarixSafeDialogManager getInstance(DortarixBrowserFragment browserFragment) {
        if (instance == null || instance.browserFragment != browserFragment) {
            instance = new DortarixSafeDialogManager(browserFragment);
        }
        return instance;
    }

    public void showDortarixSecureDialog() {
        new AlertDialog.Builder(browserFragment.getAttachedActivity())
                .setTitle(R.string.godel_secure_title)
                .setMessage(R.string.godel_secure_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
