package app.editor;

import app.paste.CellRange;

/**
 * A revision record of a workbook under change tracking: which change (type), by whom and when,
 * on which sheets and ranges, with the old and new values, and how far it was reviewed.
 */
public interface ActionContext extends app.office.editor.TrackedChange {

    /** Key of the record in the history list. */
    int getKey();

    int getActionId();

    int getSerial();

    int getIndex();

    void setIndex(int index);

    /** The kind of change, e.g. "修订单元格". */
    String getType();

    String getTypeName();

    String getActionName();

    String getAuthor();

    String getDate();

    String getTime();

    String getAddress();

    String formatRange(CellRange range);

    int getSheetIndex();

    void setSheetIndex(int index);

    int getFirstSheet();

    int getTargetSheetIndex();

    int getSecondSheet();

    int getSourceBook();

    int getTargetBook();

    CellRange getRange();

    void setRange(CellRange range);

    CellRange getFirstRange();

    CellRange getSourceRange();

    CellRange getSecondRange();

    CellRange getTargetRange();

    Object getOldValue();

    Object getNewValue();

    String getOldText();

    String getNewText();

    String getState();

    void setState(String state);

    void setHeader(String header);

    boolean isDone();

    void setDone(boolean done);

    boolean isResolved();

    void setResolved(boolean resolved);

    boolean isReviewed();

    void setReviewed(boolean reviewed);

    boolean isAccepted();

    void setPending(boolean pending);

    void setSucceeded(boolean succeeded);
}
