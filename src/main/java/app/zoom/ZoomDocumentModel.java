package app.zoom;

import app.editor2.SheetView;
import app.paste.CellRange;

import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The zoom of a sheet view (kind 0 of ZoomDialog): 200/100/75 % and fit to the selection. Making
 * one opens the dialog over the frame; OK sets the view's zoom and keeps it on the sheet.
 */
public class ZoomDocumentModel implements ZoomModel {

    private final SheetView view;
    private int selected = -1;

    public ZoomDocumentModel(SheetView view, Frame frame, boolean modal) {
        this.view = view;
        new ZoomDialog(frame, modal, this);
    }

    /** The zoom of the page the window shows (a sheet view; any other page has no sheet zoom to set). */
    public ZoomDocumentModel(app.editor.CommandReceiver page, Frame frame, boolean modal) {
        this(page instanceof SheetView ? (SheetView) page : null, frame, modal);
    }

    /** The model asked for the document's values (getProperty). */
    public ZoomDocumentModel getDocument() {
        return this;
    }

    /** 48: {the zoom that fits the selection into the view}; else null. */
    public Object getProperty(int key, Object arg) {
        if (key == 48) {
            return new float[] {getFitScale()};
        }
        return null;
    }

    /** The zoom at which the selected range fills the view (10 % to 400 %). */
    private float getFitScale() {
        if (view == null) {
            return 1F;
        }
        Vector ranges = view.getSelection();
        Object first = ranges == null || ranges.isEmpty() ? null : ranges.get(0);
        if (!(first instanceof CellRange) || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return view.getZoom();
        }
        CellRange range = (CellRange) first;
        Rectangle a = view.getCellBounds(range.getStartRow(), range.getStartCol());
        Rectangle b = view.getCellBounds(range.getEndRow(), range.getEndCol());
        if (a == null || b == null) {
            return view.getZoom();
        }
        Rectangle all = a.union(b);
        if (all.width <= 0 || all.height <= 0) {
            return view.getZoom();
        }
        float fit = view.getZoom() * Math.min(view.getWidth() / (float) all.width, view.getHeight() / (float) all.height);
        return Math.max(0.1F, Math.min(4F, fit));
    }

    public float getScale() {
        return view == null ? 1F : view.getZoom();
    }

    public void setScale(float scale) {
        if (view == null) {
            return;
        }
        // the view shows the sheet at the zoom (the sheet's own stored zoom is not written here)
        view.setZoom(scale);
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }

    public int getOptionCount() {
        return 4;
    }

    public int getKind() {
        return 0;
    }

    public boolean hasExtraPreset() {
        return false;
    }

    public float[] getPresetScales() {
        return new float[] {2F, 1F, 0.75F};
    }

    public int[] getLimits() {
        return new int[] {10, 400};
    }
}
