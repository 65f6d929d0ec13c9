// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.analytics;

/**
 * One analytics event, built with chained setters and handed to GodelTracker.
 */
public class Event {

    public enum Category { GODEL, UI }

    public enum Action { INFO, CLICK }

    private Category category;
    private Action action;
    private String label;
    private String value;

    public Event setCategory(Category category) {
        this.category = category;
        return this;
    }

    public Event setAction(Action action) {
        this.action = action;
        return this;
    }

    public Event setLabel(String label) {
        this.label = label;
        return this;
    }

    public Event setValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return category + "/" + action + "/" + label + (value != null ? "/" + value : "");
    }
}
