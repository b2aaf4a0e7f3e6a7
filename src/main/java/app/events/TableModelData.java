/*
 * Table data source: widths and heights as int arrays, strings for names, titles and labels,
 * options per AppSystem, values, an enabled state, and apply to a SheetView.
 */
package app.events;

import app.editor2.SheetView;

import app.system.AppSystem;

public interface TableModelData {
    void setWidths(int[] widths);

    int[] getWidths();

    void setHeights(int[] heights);

    int[] getHeights();

    String[] getNames();

    String[] getTitles();

    String[] getLabels();

    String[] getOptions(AppSystem system);

    void apply(SheetView sheet, boolean updateUI);

    boolean isEnabled();

    void setValues(Object[] values);
}
