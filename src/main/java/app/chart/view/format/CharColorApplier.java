package app.chart.view.format;

import app.system.AppSystem;
import java.awt.Color;

/**
 * Applies a character colour from the toolbar (FormatCommandHandler.applyCharColor): the colour's
 * pool value is kept as the settings' character colour and the text or cells of the current page
 * get it.
 */
public class CharColorApplier {
    public void apply(AppSystem system, int colorValue, Color color) {
        if (system == null) return;
        if (system.getSettings() != null) system.getSettings().charColor = colorValue;
        Object page = system.getCurrentPage();
        if (page instanceof app.editor2.SheetView && color != null) {
            new app.actions.CellFormatActions((app.editor2.SheetView) page).setFontColor(color);
        }
    }
}
