package cn.oa.android.app.component.createform.event;

/**
 * Posted when the text of a numeric form field changes: key is the field key and value its
 * current text. Calculated fields whose formula names the key recompute from it.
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
