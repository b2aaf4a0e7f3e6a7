package application.workbooks.workbook.shapes;

import app.ui.ColorCombo;
import office.model.DataSource;

/**
 * The line of an autoshape as a macro sees it (Shape.getLineFormat): the shape and the line format
 * the shape gives for it.
 */
public class LineFormat {

    private final DataSource shape;
    private final ColorCombo format;

    public LineFormat(DataSource shape, ColorCombo format) {
        this.shape = shape;
        this.format = format;
    }
}
