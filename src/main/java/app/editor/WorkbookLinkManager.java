package app.editor;

/**
 * The link manager of a workbook (IWorkbook.getBorders): the object that makes the undo steps of
 * the workbook's cell links. app.doors.shift.LinkHandler implements it; callers cast to it.
 * Not app.ui.Borders (the look-and-feel borders of the widgets).
 */
public interface WorkbookLinkManager {
}
