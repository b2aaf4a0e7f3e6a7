package app.core.model;

import emo.chart.control.ChartControl;
import emo.doors.ChangeLog;

import javax.swing.JComponent;

/**
 * The data of a chart placed in a sheet (the value of a cell or the data of a drawn object of type 3).
 * Callers test for it with instanceof and cast it to app.sheet.cellvalue.ChartContent where they edit
 * the chart in place; the chart engine's data object implements it. The per-sheet chart options
 * (type, empty cells, sizing) are kept in the sheet's store, so their accessors take it.
 */
public interface CellValidator extends app.api.style.IShape {

    /** The index of the cell that holds the chart, -1 before it is placed. */
    int getCellIndex();

    /**
     * The key of the chart on its sheet, by which its drawn objects and references are found
     * (ChartWizard, CellAttributeUtil.getSolidObjects): the index of the cell that holds it.
     */
    default int getHandle() {
        return getCellIndex();
    }

    /** The component that shows and edits the chart. */
    ChartControl getControl();

    /** What is selected inside the chart (element, series, points). */
    app.core.range.ChartSelection getChartSelection();

    /** True while the chart is edited in place. */
    boolean isEditing();

    /** Starts editing the chart in place over the given area of the view, at the view's scale. */
    void beginEdit(JComponent view, float x, float y, float width, float height, double angle, float scale);

    /** Ends in-place editing; commit keeps the edits. */
    void stopEditing(JComponent view, boolean commit);

    void setEnabledFlag(boolean enabled);

    boolean isRestricted(ChangeLog store);

    int getType(ChangeLog store);

    void setType(ChangeLog store, int type);

    boolean isEnabled(ChangeLog store);

    void setEnabled(ChangeLog store, boolean enabled, int mode);

    boolean isFixedSize(ChangeLog store);

    void setFixedSize(ChangeLog store, boolean fixedSize);

    void setWidth(ChangeLog store, int width);

    void setHeight(ChangeLog store, int height);

    int getChartType(ChangeLog store);

    /** How empty cells are drawn. */
    int getEmptyCellMode(ChangeLog store);

    boolean isVisibleCellsOnly(ChangeLog store);

    boolean isSizeWithWindow(ChangeLog store);

    // The editor of a chart/cell object embedded in text while shapes are dropped on it
    // (app.dnd.ShapeTransferHandler). STAND-IN: the embedded editor is not in this tree; its state is
    // a fresh holder each time (what is set is not kept) and there is no text context (null).
    final class EditorState {
        private int alignment;
        private float scale = 1f;
        private float aspect = 1f;

        public void setAlignment(int alignment) {
            this.alignment = alignment;
        }

        public int getAlignment() {
            return alignment;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public float getScale() {
            return scale;
        }

        public void setAspect(float aspect) {
            this.aspect = aspect;
        }

        public float getAspect() {
            return aspect;
        }
    }

    default EditorState getEditorState() {
        return new EditorState();
    }

    default app.base.text.model.CalcContext getContext() {
        return null;
    }
    // Members that AnimationActionHandler calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    default app.core.model.Settings getSettings() {
        return null;
    }
    // (end of the stand-in members)
}
