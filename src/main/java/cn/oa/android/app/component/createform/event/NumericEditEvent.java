package cn.oa.android.app.component.createform.event;

/**
 * A numeric field of the form changed: its key and its value as plain digits. Calculated fields
 * (CalculateLay) recompute from it.
 */
public class NumericEditEvent {

    private final String key;
    private final String value;

    public NumericEditEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
