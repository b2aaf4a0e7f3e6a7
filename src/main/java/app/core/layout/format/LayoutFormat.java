package app.core.layout.format;

import app.calc.data.Borders;
import app.formula.shared.DocumentSettings;
import app.formula.shared.FormatSource;
import emo.doors.AppDocument;

/**
 * The format of a text table (app.text.table.RowSet.getFormat): its width in points, its borders
 * and the attributes applied to it. Stand-in for the word processor's table format: it keeps and
 * gives back what is set.
 */
public class LayoutFormat implements FormatSource {

    private float width;
    private final Borders borders = new Borders();
    private final DocumentSettings attributes = new DocumentSettings();

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public Borders getBorders() {
        return this.borders;
    }

    public DocumentSettings getAttributes() {
        return this.attributes;
    }

    /** Adds the attributes to those of the table. */
    public void applyAttributes(DocumentSettings settings, AppDocument document) {
        this.attributes.addValues(settings.getAttributes());
    }
}
