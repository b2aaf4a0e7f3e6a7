package app.table.selection;

import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.formula.shared.DocumentSettings;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The list numbering settings of a text model (of): the attributes its numbered paragraphs take.
 * STAND-IN: the plain-text model of this tree numbers nothing itself; the store keeps the
 * attributes set on it and gives them back (fillSettings, initSettings), and check finds nothing
 * to reset (0).
 */
public class NumberingStore {

    private static final Map<CalcContext, NumberingStore> STORES = new WeakHashMap<CalcContext, NumberingStore>();

    private final DocumentSettings settings = new DocumentSettings();

    /** The store of the model (made on first use). */
    public static NumberingStore of(CalcContext model) {
        synchronized (STORES) {
            NumberingStore store = STORES.get(model);
            if (store == null) {
                store = new NumberingStore();
                STORES.put(model, store);
            }
            return store;
        }
    }

    /** Non-zero when the model's numbering must be reset to the store's first settings. */
    public int check(FormulaDescriptor model) {
        return 0;
    }

    /** Puts the first settings of the numbering (level) into the set. */
    public void initSettings(DocumentSettings set, int level) {
        copy(set);
    }

    /** Puts the store's settings into the set (all of them, or only the changed ones). */
    public void fillSettings(DocumentSettings set, boolean changedOnly) {
        copy(set);
    }

    /** The numbering attribute with the key is set to the value. */
    public void putValue(int key, int value) {
        settings.putValue(key, value);
    }

    private void copy(DocumentSettings set) {
        short[] a = settings.getAttributes(null);
        for (int i = 0; i + 2 < a.length; i += 3) {
            set.putValue(a[i], settings.getValue(a[i], 0));
        }
    }
}
