package app.equation.model;

import app.base.text.model.CalcContext;
import app.system.AppSystem;

/**
 * Operations on the equations of a text: the relative sizes applied to the equation tool, and
 * whether a text position is an equation object.
 * Stand-in: the equation layout engine is not in this tree; the sizes are kept here per
 * application and the objects of a text are the tables made through CalcContext.createTable.
 */
public final class EquationSupport {

    private EquationSupport() {
    }

    private static final java.util.Map<AppSystem, float[]> SIZES =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<AppSystem, float[]>());

    /** Applies the relative sizes (1.0 = 100%: full, subscript, sub-subscript, symbol, sub-symbol, user 1, user 2). */
    public static void applySizes(float full, float sub, float subSub, float symbol, float subSymbol, float user1,
            float user2, AppSystem system) {
        if (system != null) {
            SIZES.put(system, new float[] { full, sub, subSub, symbol, subSymbol, user1, user2 });
        }
    }

    /** The relative sizes last applied for the application, or null. */
    public static float[] getSizes(AppSystem system) {
        return system == null ? null : SIZES.get(system);
    }

    /** True when the position of the text holds an equation table (made by createTable). */
    public static boolean isEquationObject(CalcContext context, long position) {
        if (context == null) {
            return false;
        }
        for (int i = 0;; i++) {
            long p = context.resolveTable(i);
            if (p == -1L) {
                return false;
            }
            if (p == position) {
                return true;
            }
        }
    }
}
