package emo.ss1.util;

import app.formula.AddressKeyListener;
import app.formula.FormulaInterpreter;
import app.system.AppSystem;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/** Gives each AppSystem its calculation context for FormulaDispatcher.invokeFunction (made on first use). */
public final class SSSHelper {

    private static final Map<AppSystem, WeakReference<AddressKeyListener>> LISTENERS = new WeakHashMap<AppSystem, WeakReference<AddressKeyListener>>();

    private SSSHelper() {
    }

    public static synchronized AddressKeyListener getListener(AppSystem system) {
        WeakReference<AddressKeyListener> ref = LISTENERS.get(system);
        AddressKeyListener listener = ref == null ? null : ref.get();
        if (listener == null) {
            listener = new AddressKeyListener(new FormulaInterpreter(system));
            LISTENERS.put(system, new WeakReference<AddressKeyListener>(listener));
        }
        return listener;
    }
}
