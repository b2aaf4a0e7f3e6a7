package app.sheet.cell;

import app.editor.toolstate.TableDoc;
import app.system.AppSystem;
import emo.doors.settings.DocumentSettings;

import java.awt.Color;

/**
 * Cell operations of a text table: delete the selected cells, reset their format, the shading
 * (background) settings and a dialog's format object.
 * STAND-IN of the lost text-table engine (see TableDoc): the settings are kept on the table.
 */
public final class CellOperations {

    private CellOperations() {
    }

    /** Deletes the selected cells: their text goes. */
    public static void deleteCells(AppSystem system, TableDoc table) {
        if (table == null || table.getView() == null) {
            return;
        }
        long start = table.getSelectionStart();
        long end = table.getSelectionEnd();
        if (end > start) {
            table.getView().replaceText("", start, end, null);
        }
    }

    /** The shading settings of the colour (null: no shading); kept on the table. */
    public static DocumentSettings createBackground(TableDoc table, Color color) {
        table.putProperty("background", color);
        if (color == null) {
            return null;
        }
        AppSystem system = table.getView() == null ? null : table.getView().getSystem();
        return new DocumentSettings(system);
    }
}
