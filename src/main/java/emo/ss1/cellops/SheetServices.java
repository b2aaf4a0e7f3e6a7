/*
 * Keeps one set of sheet services for each AppSystem, stored as a system property keyed by the
 * SheetServicesHolder class. Every getter fetches the holder, creating and storing it on first
 * use, and returns one of its fields. Once reset has run, the next getter call builds a new
 * holder.
 */
package emo.ss1.cellops;

import app.calc.DrawUtil;
import app.calc.Recalc;
import app.formula2.FormulaEvaluator;
import app.ui.AddressKeyListener;
import app.formula.CellFormulaEngine;
import app.formula.FormulaTokens;
import app.system.AppSystem;

public class SheetServices {

    // The holder is created on first use and stored on the system object.
    private static SheetServicesHolder getHolder(AppSystem system) {
        SheetServicesHolder holder = (SheetServicesHolder)system.getProperty(SheetServicesHolder.class);
        if (holder == null) {
            holder = new SheetServicesHolder();
            system.putProperty(SheetServicesHolder.class, holder);
        }
        return holder;
    }

    /** Drops the services kept for this system object (the program is closing). */
    public static void reset(AppSystem system) {
        // Storing null makes the next getHolder call create a new holder, so services fetched
        // earlier are no longer the ones returned.
        system.putProperty(SheetServicesHolder.class, null);
    }

    public static FormulaEvaluator getKernel(AppSystem system) {
        return getHolder(system).kernel;
    }

    public static AddressKeyListener getRenderer(AppSystem system) {
        return getHolder(system).renderer;
    }

    public static CellFormulaEngine getFormulaParser(AppSystem system) {
        return getHolder(system).formulaParser;
    }

    public static Recalc getLayoutSettings(AppSystem system) {
        return getHolder(system).layoutSettings;
    }

    public static FormulaTokens getCalculator(AppSystem system) {
        return getHolder(system).calculator;
    }

    public static DrawUtil getEventSink(AppSystem system) {
        return getHolder(system).eventSink;
    }
}
