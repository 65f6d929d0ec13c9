// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.ui;

import android.app.Activity;
import android.app.Fragment;

/**
 * Base of the SDK's fragments: keeps the activity it was attached to.
 */
public class GodelFragment extends Fragment {

    private Activity attachedActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedActivity = activity;
    }

    public Activity getAttachedActivity() {
        return attachedActivity;
    }
}
