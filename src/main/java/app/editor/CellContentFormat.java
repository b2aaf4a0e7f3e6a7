package app.editor;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The display format of a cell object (CellContent): font name and size, bold, italic, underline,
 * alignments, wrap, indent, rotation, shrink to fit. STAND-IN: the cell objects of this tree keep
 * no format of their own; what is set through CellContent's defaults is kept here per object and
 * given back.
 */
public final class CellContentFormat {
    private static final Map<Object, Map<String, Object>> FORMATS = new WeakHashMap<Object, Map<String, Object>>();

    private CellContentFormat() {
    }

    static synchronized Object get(Object owner, String key, Object defaultValue) {
        Map<String, Object> values = FORMATS.get(owner);
        Object v = values == null ? null : values.get(key);
        return v == null ? defaultValue : v;
    }

    static synchronized void put(Object owner, String key, Object value) {
        Map<String, Object> values = FORMATS.get(owner);
        if (values == null) {
            values = new HashMap<String, Object>();
            FORMATS.put(owner, values);
        }
        values.put(key, value);
    }
}
