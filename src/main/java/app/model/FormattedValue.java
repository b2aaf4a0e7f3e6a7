package app.model;

import emo.doors.AppDocument;

/**
 * A cell value that gives its own display text, formatted for the document it belongs to.
 */
public interface FormattedValue {

    String format(AppDocument document);
}
