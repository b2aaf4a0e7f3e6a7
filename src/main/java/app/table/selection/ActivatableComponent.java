package app.table.selection;

import app.base.text.model.CalcContext;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Whether a text model is protected against editing (an inserted document can be inserted with
 * its protection turned on or off). The setting is kept per model and given back by isProtected.
 */
public final class ActivatableComponent {

    private static final Map<CalcContext, Boolean> PROTECTED = new WeakHashMap<CalcContext, Boolean>();

    private ActivatableComponent() {
    }

    public static void setProtection(CalcContext model, boolean on) {
        synchronized (PROTECTED) {
            PROTECTED.put(model, Boolean.valueOf(on));
        }
    }

    public static boolean isProtected(CalcContext model) {
        synchronized (PROTECTED) {
            Boolean b = PROTECTED.get(model);
            return b != null && b.booleanValue();
        }
    }
}
