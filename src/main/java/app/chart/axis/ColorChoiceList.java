/*
 * A combo box whose rows ColorSwatchRenderer draws as line samples; selectionColor, set through
 * setSelectionColor or setLineColor, is the colour the renderer reads for every row.
 */
package app.chart.axis;

import app.ui.AutoCompleteComboBox;
import emo.doors.ChangeLog;

import java.awt.Color;

public class ColorChoiceList extends AutoCompleteComboBox {
    Color selectionColor = Color.black;

    public ColorChoiceList(ChangeLog changeLog, Object[] items, int i) {
        super(items, i);
        setPopupScrollVisible(true);
        setRenderer(new ColorSwatchRenderer(changeLog, this));
    }

    public void setSelectionColor(Color color) {
        this.selectionColor = color;
    }

    /** The colour the line samples are drawn in (as setSelectionColor). */
    public void setLineColor(Color color) {
        setSelectionColor(color);
    }
}
