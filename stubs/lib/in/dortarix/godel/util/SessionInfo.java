// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Attributes of the current payment session (the browser fragment puts its arguments here).
 */
public class SessionInfo {

    private static SessionInfo instance;
    private final Map<String, String> attributes = new HashMap<String, String>();

    public static synchronized SessionInfo getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }
        return instance;
    }

    public synchronized String getSessionAttribute(String name) {
        return attributes.get(name);
    }

    public synchronized void setSessionAttribute(String name, String value) {
        attributes.put(name, value);
    }
}
