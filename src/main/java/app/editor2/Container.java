package app.editor2;

/**
 * The shape container a sheet view sits in when it is shown inside another window (an embedded
 * sheet): the hyperlink and chart tips, the hovered cell, the format painter and the shape view of
 * that window. A sheet view standing alone in its window has none (SheetView.getContainer: null).
 */
public interface Container {

    app.comment.CommentMediator.HyperlinkTip getHyperlinkTip();

    void hideChartToolTip();

    /** Alt pressed over the sheet. */
    void handleAltKey();

    /** The shape view of the container's window. */
    app.comment.SheetShapeView getView();

    /** The format painter's mode (0 off, 1 once, 2 kept on). */
    int getFormatPainterMode();

    void clearHover();

    void hoverCell(int row, int col);

    /** Takes the embedded object being edited (a bean) out of the window. */
    void removeBean();

    void deselectView();
}
