package app.ui.bridge;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The store of the attribute cache (AttrCache): the cached item under key 2 (a copy made from the
 * item's data), the raw value under key 3. request(12, key, null) gives what is kept under key,
 * request(13, key, value) keeps value (null removes it) and gives the old one, request(14, 0, item)
 * gives the item where the raw value kept under key 3 holds it (null else).
 */
class MenuActionBuilder {
    static final MenuActionBuilder store = new MenuActionBuilder();

    private final Map<Integer, Object> values = new HashMap<Integer, Object>();

    synchronized Object request(int op, int key, Object value) {
        Integer k = Integer.valueOf(key);
        switch (op) {
            case 12:
                return values.get(k);
            case 13:
                return value == null ? values.remove(k) : values.put(k, value);
            case 14: {
                Object raw = values.get(Integer.valueOf(3));
                if (raw == null || value == null) {
                    return null;
                }
                if (raw == value) {
                    return value;
                }
                if (raw instanceof Vector) {
                    return ((Vector<?>) raw).contains(value) ? value : null;
                }
                if (raw instanceof Object[]) {
                    for (Object o : (Object[]) raw) {
                        if (o == value) {
                            return value;
                        }
                    }
                }
                return null;
            }
            default:
                return null;
        }
    }
}
