package emo.ss1.util;

import app.formula.AddressKeyListener;
import app.formula.FormulaInterpreter;
import app.system.AppSystem;

import java.util.Map;
import java.util.WeakHashMap;

/** Gives each AppSystem its calculation context for FormulaDispatcher.invokeFunction (made on first use). */
public final class SSSHelper {

    private static final Map<AppSystem, AddressKeyListener> LISTENERS = new WeakHashMap<AppSystem, AddressKeyListener>();

    private SSSHelper() {
    }

    public static synchronized AddressKeyListener getListener(AppSystem system) {
        AddressKeyListener listener = LISTENERS.get(system);
        if (listener == null) {
            listener = new AddressKeyListener(new FormulaInterpreter(system));
            LISTENERS.put(system, listener);
        }
        return listener;
    }
}
