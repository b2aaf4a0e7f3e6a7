package app.office.editor;

import app.paste.CellRange;

/**
 * A tracked change of a workbook as the accept/reject dialog (app.highlight.RevisionAcceptDialog)
 * reviews it; app.editor.ActionContext (the revision record) is one. Besides what the record
 * keeps, a change is accepted or rejected when reviewed.
 */
public interface TrackedChange {

    int getIndex();

    /** The kind of change, e.g. "修订单元格". */
    String getType();

    String getAuthor();

    String getDate();

    String getTime();

    int getSheetIndex();

    int getTargetSheetIndex();

    CellRange getSourceRange();

    CellRange getTargetRange();

    Object getOldValue();

    boolean isReviewed();

    void setReviewed(boolean reviewed);

    boolean isAccepted();

    void setAccepted(boolean accepted);

    boolean isRejected();

    void setRejected(boolean rejected);

    /** The sheet the change was made on. */
    default int getSheetId() {
        return getSheetIndex();
    }

    /** The sheet the change moved cells to (-1: none). */
    default int getTargetSheetId() {
        return getTargetSheetIndex();
    }

    /** The content the change replaced (a rejection puts it back). */
    default Object getContent() {
        return getOldValue();
    }

    /** Who made the change and when, as the dialog's header shows it. */
    default String getDescription() {
        return getAuthor() + ", " + getDate() + " " + getTime() + ":";
    }
}
