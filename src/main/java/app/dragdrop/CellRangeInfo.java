package app.dragdrop;

/**
 * The controller of a page view shown over a sheet (the print preview registers one under its
 * root page, AppLookup.registerHandler): its state (0 normal, 1 previewing), the object it
 * works on and whether the sheet has anything to print.
 */
public class CellRangeInfo extends app.core.view.control.ZoomController {

    private int state;

    private Object target;

    private boolean printable;

    /** The index of the selected range, as restoreSelection set it last. */
    private int selectionIndex;

    /** Selects the range of the index again after the view was laid out anew. */
    public void restoreSelection(app.editor.toolstate.TextDocumentView view, int index) {
        this.selectionIndex = index;
        if (view != null) {
            long[] ranges = view.getSelectionRanges();
            if (ranges != null && 2 * index + 1 < ranges.length) {
                view.setSelection(ranges[2 * index], ranges[2 * index + 1]);
            }
        }
    }

    public int getSelectionIndex() {
        return selectionIndex;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    /** Whether the controller works on a sheet (its target is one). */
    public boolean isSheet() {
        return getTarget() instanceof emo.ss1.Sheet;
    }

    public boolean isPrintable() {
        return printable;
    }

    public void setPrintable(boolean printable) {
        this.printable = printable;
    }

    /** Whether the controller works now (a print preview turns it on while it shows). */
    private boolean active;

    /** The mode the preview put the controller in (5 while a presentation preview shows). */
    private int mode;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The page the range starts on (with its place in the view), as the layout set it. */
    private Object pageInfo;

    public Object getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(Object pageInfo) {
        this.pageInfo = pageInfo;
    }

    /** The range to print of the sheet: {first row, first column, last row, last column} of its content. */
    public int[] getPrintRange(emo.ss1.Sheet sheet, emo.ss1.Sheet[] selected) {
        if (sheet == null) {
            return new int[] { 0, 0, 0, 0 };
        }
        return new int[] { 0, 0, Math.max(0, sheet.getLastRow()), Math.max(0, sheet.getLastColumn()) };
    }
}
