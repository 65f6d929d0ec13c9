// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of the SDK's texts: the system's condensed sans-serif.
 */
public class CustomFont {

    private static CustomFont instance;
    private final Typeface typeface;

    private CustomFont() {
        typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }

    public static synchronized CustomFont getInstance(Context context) {
        if (instance == null) {
            instance = new CustomFont();
        }
        return instance;
    }

    public Typeface getTypeFace() {
        return typeface;
    }
}
