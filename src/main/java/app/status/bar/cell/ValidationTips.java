package app.status.bar.cell;

import app.sheet.api.CellAttributes;
import app.system.AppSystem;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The data-validation input tip of the current cell, per system: the validation rule with its
 * cell (CellAttributes), or null when the cell has none.
 */
public class ValidationTips {

    private static final Map<AppSystem, CellAttributes> tips = new WeakHashMap<>();

    private ValidationTips() {
    }

    public static synchronized void setCellValidation(AppSystem system, CellAttributes attributes) {
        if (attributes == null) {
            tips.remove(system);
        } else {
            tips.put(system, attributes);
        }
    }

    public static synchronized CellAttributes getCellValidation(AppSystem system) {
        return tips.get(system);
    }
}
