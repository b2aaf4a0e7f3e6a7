/*
 * Hands out one calculation context per AppSystem, built on first request; the map holds systems
 * weakly and contexts through weak references, so a collected context is rebuilt on the next call.
 */
package emo.ss1.util;

import app.formula.FormulaCallContext;
import app.formula.FormulaInterpreter;
import app.system.AppSystem;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/** Gives each AppSystem its calculation context for FormulaDispatcher.invokeFunction (made on first use). */
public final class SSSHelper {

    private static final Map<AppSystem, WeakReference<FormulaCallContext>> LISTENERS = new WeakHashMap<AppSystem, WeakReference<FormulaCallContext>>();

    private SSSHelper() {
    }

    public static synchronized FormulaCallContext getListener(AppSystem system) {
        WeakReference<FormulaCallContext> ref = LISTENERS.get(system);
        FormulaCallContext listener = ref == null ? null : ref.get();
        // Null covers both an unseen system and a context already collected; either case builds a
        // new one and replaces the entry.
        if (listener == null) {
            listener = new FormulaCallContext(new FormulaInterpreter(system));
            LISTENERS.put(system, new WeakReference<FormulaCallContext>(listener));
        }
        return listener;
    }
}
