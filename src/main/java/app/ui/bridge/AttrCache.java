/*
 * Exposes a list of menu attribute entries as a CacheService built on BaseMenuItem. newAttribute
 * adds an item to the view, and loadAttributes wraps every view item in a SubMenuItem. The
 * overridden hooks read and write two slots of MenuActionBuilder.store: a current target item and
 * a fallback value. attach writes these slots and removeCurrent nulls both. The keepAll field is
 * set on each loadAttributes call and later read by renderItem, so the last load decides whether
 * items flagged 0x800 are rendered.
 */
package app.ui.bridge;

import java.util.Vector;

import app.api.tools.ApplicationContext;
import app.api.service.Attribute;
import app.api.service.CacheService;
import app.vba.api.Control;
import emo.ebeans.data.MenuDataProvider;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;

public class AttrCache extends BaseMenuItem implements CacheService {
    /**
     * Set by each loadAttributes call. When true, renderItem keeps items whose 0x800 flag is set
     * without asking the store.
     */
    private boolean keepAll;

    public AttrCache(ApplicationContext ctx) {
        super(ctx, null, -2);
        keepAll = false;
    }

    public Attribute newAttribute(int kind, int slot, String key, boolean dirty) {
        // A dirty attribute gets 0x20000000 on top of 0x10000000; both bits are ORed into kind
        // before the view sees it.
        int flags = (dirty ? 0x30000000 : 0x10000000);
        Control slotItem = getView().addItem(kind | flags, slot, 8, key, false);
        return new SubMenuItem((BaseMenuItem) slotItem);
    }

    public Attribute[] getAttributes() {
        return loadAttributes(false);
    }

    public Attribute[] loadAttributes(boolean all) {
        // Stored before the view is read, so rendering that follows uses this mode. getAttributes
        // always resets it to false.
        keepAll = all;
        Control[] items = getView().getItems();
        // A null item list yields an empty array rather than null.
        int count = items != null ? items.length : 0;
        Attribute[] result = new Attribute[count];
        for (int i = 0; i < count; ++i) {
            result[i] = new SubMenuItem((BaseMenuItem) items[i]);
        }
        return result;
    }

    @Override
    protected Object fetch(boolean want4) {
        MenuOption mo = load();
        if (mo != null) {
            Object value = getFallbackValue();
            // With no fallback value, the loaded option is returned on its own instead of being
            // wrapped.
            if (value == null) {
                return mo;
            }
            if (!want4) {
                int adKind = mo.getCachedCount();
                // Values are resolved twice, first with 256 and then with 16640. The search below
                // walks the second result but splits the first.
                Object[] raw = MenuItemData.resolveValues(mo.decodeValue(), app.systemConfig, adKind, 256);
                Object[] v = MenuItemData.resolveValues(raw, app.systemConfig, adKind, 16640);
                int len = v != null ? v.length : 0;
                // the fallback value goes before the first flagged entry that has a value
                for (int i = 0; i < len; ++i) {
                    if (v[i] instanceof MenuOption) {
                        MenuOption e = (MenuOption) v[i];
                        int fl = 0x800;
                        if ((e.flags & fl) != 0) {
                            char ch = 0;
                            if ((e.findValue(ch) & 0xff) > 0) {
                                // A match at index 0 breaks out and falls through to the
                                // two-element result. Example: with len 5 and a match at 2, the
                                // result is before = raw[0..1], then value, then after =
                                // raw[2..4].
                                if (i > 0) {
                                    Object[] oriData = raw;
                                    Object[] beforeData = new Object[i];
                                    System.arraycopy(oriData, 0, beforeData, 0, i);
                                    Object[] afterData = new Object[len - i];
                                    System.arraycopy(oriData, i, afterData, 0, len - i);
                                    Object[] out = new Object[3];
                                    out[0] = beforeData;
                                    out[1] = value;
                                    out[2] = afterData;
                                    return out;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            Object[] out2 = new Object[2];
            out2[0] = mo;
            out2[1] = value;
            return out2;
        } else {
            return null;
        }
    }

    @Override
    protected Object getTarget() {
        return MenuActionBuilder.store.request(12, 2, null);
    }

    @Override
    protected void attach(MenuOption mo, Object newValue, int slot, int permanent, ChainEntry bsi) {
        MenuOption item = mo;
        if (mo == null)
            item = bsi.data;
        if (item != null) {
            // Setting the value already held does nothing: nothing is written to the store and
            // update is not called.
            if (item == newValue) return;
            item = copyWith(item, newValue);
            MenuActionBuilder.store.request(13, 2, item);
        } else {
            MenuActionBuilder.store.request(13, 3, newValue);
        }
        // A negative slot falls back to the chain entry's own index.
        update(newValue, item, slot < 0 ? bsi.index : slot, permanent, bsi);
    }

    @Override
    protected Object getFallbackValue() {
        Object fb = MenuActionBuilder.store.request(12, 3, null);
        // A Vector fallback is converted to an Object array, so callers only ever see an array,
        // another object, or null.
        if (fb instanceof Vector<?>)
            fb = ((Vector<?>) fb).toArray();
        return fb;
    }

    @Override
    protected Object renderItem(MenuItemData mid, MenuDataProvider provider, int mode) {
        int fl = 0x800;
        // mid is kept only when checkVisibility returns that same object, and in addition keepAll
        // is on, its 0x800 flag is clear, or store request 14 answers non-null for it.
        return mid.checkVisibility(provider, mode | 0x10) == mid && (
                        keepAll
                                || (mid.flags & fl) == 0
                                || MenuActionBuilder.store.request(14, 0, mid) != null
                )
                ? mid
                : null;
    }

    @Override
    public void removeCurrent() {
        // Nulls both slots that attach writes, the target and the fallback.
        MenuActionBuilder.store.request(13, 2, null);
        MenuActionBuilder.store.request(13, 3, null);
    }
}
