package app.base.text.model;

import emo.doors.ChangeLog;

/**
 * A rich-text document (the text of a text box, comment, cell or word-processor document). Its
 * content lives in change logs: the main log for the body, an auxiliary log for list and style
 * tables, and the log of the segment (body, header, table cell...) that holds a text position.
 */
public interface CalcContext {

    /** The log of the document body. */
    ChangeLog getMainLog();

    /** The log of the segment that holds the given text position. */
    ChangeLog getLogAt(long position);

    /** The log of the document's shared tables (lists, styles). */
    ChangeLog getAuxLog();

    /** Whether changes of the document are followed (cells of its logs refreshed). */
    boolean isTracking();
}
