/*
 * Keeps named values for each workbook in one static map, with both methods locked on the class;
 * put creates a book's map on first use.
 */
package app.editor;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** The named objects kept for the books (IWorkbook.getAttribute(String) / setAttribute(String, Object)). */
final class BookAttributes {

    /**
     * Books are held weakly, so an entry can go once its book is otherwise unreachable.
     */
    private static final Map<IWorkbook, Map<String, Object>> ATTRIBUTES = new WeakHashMap<>();

    private BookAttributes() {
    }

    static synchronized Object get(IWorkbook book, String name) {
        Map<String, Object> m = ATTRIBUTES.get(book);
        return m == null ? null : m.get(name);
    }

    static synchronized void put(IWorkbook book, String name, Object value) {
        Map<String, Object> m = ATTRIBUTES.get(book);
        if (m == null) {
            m = new HashMap<>();
            ATTRIBUTES.put(book, m);
        }
        // A null value removes the name, so get gives null for both.
        if (value == null) {
            m.remove(name);
        } else {
            m.put(name, value);
        }
    }
}
