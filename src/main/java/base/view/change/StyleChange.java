package base.view.change;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A set of style attribute changes collected by the style setters (setDocumentFlagA,
 * setLineStartChars, ...) and then applied at once to a text document (applyChange):
 * attribute name to new value, in the order they were set.
 */
public class StyleChange {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public StyleChange() {
    }

    public void set(String attribute, Object value) {
        values.put(attribute, value);
    }

    public Object get(String attribute) {
        return values.get(attribute);
    }

    public boolean contains(String attribute) {
        return values.containsKey(attribute);
    }

    public Set<String> getAttributes() {
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }
}
