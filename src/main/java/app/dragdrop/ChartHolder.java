package app.dragdrop;

import app.editor.toolstate.DocumentView2;

/**
 * The holder of a styled pane (DocUtils.getHolder): the view it shows the document in and the
 * controller of the page view over it.
 */
public interface ChartHolder {

    /** The view the holder shows its document in. */
    DocumentView2 getView();

    /** The controller of the page view the holder works with, or null. */
    CellRangeInfo getRangeInfo();
}
