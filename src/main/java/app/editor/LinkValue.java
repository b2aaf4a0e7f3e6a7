package app.editor;

/**
 * A value that refers to a linked area of a sheet.
 */
public interface LinkValue {

    // ---- A page of cells to print or paint (a block of rows and columns of one sheet with its
    // scale, rotation and margins); comment pages carry text lines instead of cells. The callers
    // (app.table.render.CellRenderer, app.table.layout.CellPrintLayout) use these members; the
    // page class itself is made by the print engine.

    /** Width of the page content in pixels at scale 1. */
    int J();

    /** Height of the page content in pixels at scale 1. */
    int K();

    /** First row of the page. */
    int c();

    /** Last row of the page. */
    int d();

    /** Sets the first row. */
    void g(int row);

    /** Sets the last row. */
    void h(int row);

    /** The sheet the page shows. */
    emo.ss1.Sheet k();

    /** Index of the sheet in its book. */
    int M();

    /** Name of the document the page belongs to. */
    String m();

    /** Sets the document (by name) the page belongs to. */
    void L(app.system.AppSystem system, String documentName);

    /** Whether one scale applies in both directions (then x() is it). */
    boolean v();

    void w(boolean uniform);

    /** The scale used in both directions. */
    float x();

    void y(float scale);

    /** Horizontal scale. */
    float z();

    void A(float scaleX);

    /** Vertical scale. */
    float B();

    void C(float scaleY);

    /** Rotation in quarter turns (0..3). */
    int F();

    void G(int quarterTurns);

    /** Whether the grid lines of the sheet are printed. */
    boolean Z();

    /** Whether this is a page of comment text (aw() gives its lines). */
    boolean av();

    /** Text lines of a comment page. */
    char[][] aw();

    /** Left margin of the page text. */
    int r();

    /** Top margin of the page text. */
    int t();

    /** Width of the page at the given scale. */
    float ax(float scale);

    /** Height of the page at the given scale. */
    float a0(float scale);

    void setPrinting(boolean printing);

    /**
     * Sets the page to a block of a sheet: its book and sheet, first column/row and last column/row,
     * the repeated title rows and columns (-1 where none), the scale and the print setup.
     */
    void setup(IWorkbook book, int sheetId, int startColumn, int startRow, int endColumn, int endRow,
               int titleStartRow, int titleStartColumn, int titleEndRow, int titleEndColumn, float scale,
               emo.file.print.PrintSetup printSetup);

    /** Whether the grid lines are left out when the range is painted. */
    void setHideGrid(boolean hideGrid);

    void setScale(float scale);

    /** The scale setScale set: the one used in both directions. */
    default float getScale() {
        return x();
    }

    void setSheetId(int sheetId);

    void setCommentPage(boolean commentPage);

    void setLeftMargin(int margin);

    void setRightMargin(int margin);

    void setLines(char[][] lines);

    void setLayoutDone(boolean done);

    /** Frees the page's resources. */
    void dispose();

    /** Binds the linked area to the link (a single-range link; other links are ignored). */
    void bindLinkData(emo.system.link.model.LinkBase link);

    /** Empties the page for reuse. */
    void clear();

    // ---- As the value of a cell (RowHeightUtil sizes the cell of a link area by it)

    /** Whether the linked area was found (the book it shows is open). */
    boolean isResolved();

    /** Height of the linked area at scale 1 (K()), Integer.MAX_VALUE while it is not resolved. */
    default int getLinkedHeight() {
        return isResolved() ? K() : Integer.MAX_VALUE;
    }

    /** Opens the linked area (ChartMenuHandler, link at the cell). STAND-IN: opening the linked
     *  book needs the document loader, absent here; a resolved link shows its own sheet's active cell. */
    default void open() {
        emo.ss1.Sheet s = k();
        if (s != null && isResolved()) {
            s.setActiveCell(c(), s.getActiveColumn());
        }
    }
    // Layout properties of the linked value: kept per object in the shared format store (CellContentFormat,
    // the store CellContent keeps its rotation in: the same "Rotation" setting); unset ones read as the default.
    default int getDepth() {
        return ((Integer) CellContentFormat.get(this, "Depth", Integer.valueOf(0))).intValue();
    }
    default int getGap() {
        return ((Integer) CellContentFormat.get(this, "Gap", Integer.valueOf(0))).intValue();
    }
    default int getLayer() {
        return ((Integer) CellContentFormat.get(this, "Layer", Integer.valueOf(0))).intValue();
    }
    default int getLevel() {
        return ((Integer) CellContentFormat.get(this, "Level", Integer.valueOf(0))).intValue();
    }
    default int getMargin() {
        return ((Integer) CellContentFormat.get(this, "Margin", Integer.valueOf(0))).intValue();
    }
    default int getOffset() {
        return ((Integer) CellContentFormat.get(this, "Offset", Integer.valueOf(0))).intValue();
    }
    default float getOpacity() {
        return ((Float) CellContentFormat.get(this, "Opacity", Float.valueOf(1f))).floatValue();
    }
    default int getPadding() {
        return ((Integer) CellContentFormat.get(this, "Padding", Integer.valueOf(0))).intValue();
    }
    default float getRotation() {
        return ((Float) CellContentFormat.get(this, "Rotation", Float.valueOf(0f))).floatValue();
    }
    default boolean isEnabled() {
        return ((Boolean) CellContentFormat.get(this, "Enabled", Boolean.TRUE)).booleanValue();
    }
    default boolean isLocked() {
        return ((Boolean) CellContentFormat.get(this, "Locked", Boolean.FALSE)).booleanValue();
    }
    default boolean isVisible() {
        return ((Boolean) CellContentFormat.get(this, "Visible", Boolean.TRUE)).booleanValue();
    }
    default void setEnabled(boolean a0) {
        CellContentFormat.put(this, "Enabled", Boolean.valueOf(a0));
    }
    default void setLocked(boolean a0) {
        CellContentFormat.put(this, "Locked", Boolean.valueOf(a0));
    }
    default void setVisible(boolean a0) {
        CellContentFormat.put(this, "Visible", Boolean.valueOf(a0));
    }
    default void setGap(int a0) {
        CellContentFormat.put(this, "Gap", Integer.valueOf(a0));
    }
    default void setMargin(int a0) {
        CellContentFormat.put(this, "Margin", Integer.valueOf(a0));
    }
    default void setOffset(int a0) {
        CellContentFormat.put(this, "Offset", Integer.valueOf(a0));
    }
    default void setOpacity(float a0) {
        CellContentFormat.put(this, "Opacity", Float.valueOf(a0));
    }
    default void setPadding(int a0) {
        CellContentFormat.put(this, "Padding", Integer.valueOf(a0));
    }
    default void setRotation(float a0) {
        CellContentFormat.put(this, "Rotation", Float.valueOf(a0));
    }
}
