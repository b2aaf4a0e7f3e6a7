/*
 * A combo box whose list cells are drawn as line samples by a LineStyleRenderer tied to the given
 * ChangeLog.
 */
package app.chart.axis;

import app.ui.AutoCompleteComboBox;

import java.awt.Color;

import emo.doors.ChangeLog;

public class LineStyleComboBox extends AutoCompleteComboBox {

    /**
     * Read directly by LineStyleRenderer each time a cell is rendered; setting it does not
     * repaint.
     */
    Color lineColor = Color.black;

    public LineStyleComboBox(ChangeLog document, Object[] list, int preferredSize) {
        super(list, preferredSize);
        setPopupScrollVisible(true);
        setRenderer(new LineStyleRenderer(document, this));
    }

    public void setLineColor(Color c) {
        this.lineColor = c;
    }
}
