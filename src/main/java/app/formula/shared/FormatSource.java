package app.formula.shared;

import emo.doors.AppDocument;

/**
 * A format that takes attributes (a text table's format, app.core.layout.format.LayoutFormat).
 */
public interface FormatSource {

    void applyAttributes(DocumentSettings settings, AppDocument document);
}
