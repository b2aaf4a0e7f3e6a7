/*
 * Drives the secondary text view from the application's drag events. Entering state 3 replaces the
 * current frame's text with a fixed placeholder string, and leaving state 3 deletes that text
 * again. Every path that reaches the end puts the caret at the text's start. The constructor picks
 * what the drag helper follows: a new DocumentComponent in simple view, otherwise the secondary
 * view, whose zoom is taken from the model. Text edits run between beginUpdate and endUpdate while
 * the calc context's edit lock is held.
 */
package app.ui.scroll;

import app.base.text.model.CalcContext;
import app.collab.DocumentModel;
import app.present.collab.slide.ImageFrame;
import app.dnd2.DragEvent;
import app.dnd2.DragListener;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor.zoom.ViewZoom;
import app.formula.shared.DocumentSettings;
import app.formula.shared.SharedFormula;
import app.present.util.PresentationViewUtil;
import app.view.DocumentComponent;

import javax.swing.JComponent;

public final class GridDragHandler implements DragTarget, DragListener {

    private TextDocumentView grid;
    private DragHelper dragger;
    private DocumentModel context;

    public GridDragHandler(DocumentModel context) {
        if (context.getAppContext().isSimpleView()) {
            // In simple view grid stays null, so paintAt and handleEvent do no text work unless
            // setGrid later supplies a view.
            this.dragger = new DragHelper(new DocumentComponent(context), 2, 1, this);
        } else {
            grid = context.getAppContext().getSecondaryView();
            dragger = new DragHelper(grid, 2, 1, this);
            ViewZoom selectedIndex = new ViewZoom();
            // The model's zoom percent is cast to short and applied to the view through AppLookup.
            selectedIndex.setPercent((short) context.getZoomPercent());
            AppLookup.getInstance().setZoom(grid, selectedIndex);
        }
        this.context = context;
        context.getAppContext().addDragListener(this);
    }

    public boolean isEnabled() {
        return dragger.isActive();
    }

    public void start() {
        dragger.activate();
    }

    public void attach(JComponent component) {
        this.dragger.attach(component);
    }

    public void paintAt(int x, int y) {
        // x is shifted 16 pixels left before locating, so 116 becomes 100. Nothing happens without
        // a model, a current frame or a view.
        x = x - 16;
        if (context == null || context.getCurrentFrame() == null) {
            return;
        }

        if (grid != null) {
            ImageFrame frameEdit = context.getCurrentFrame();
            PresentationViewUtil.locate(grid, frameEdit.getTextModel(), x, y, 0);
        }
    }

    public int getKind() {
        return 2;
    }

    public TextDocumentView getGrid() {
        context.getAppContext().syncView();
        return grid;
    }

    public void setGrid(TextDocumentView grid) {
        this.grid = grid;
    }

    public DragHelper getDragger() {
        return dragger;
    }

    public void release() {
        context.getAppContext().removeDragListener(this);

        if (dragger != null) {
            dragger.dispose();
            dragger = null;
        }

        grid = null;
    }

    public void handleEvent(DragEvent event) {
        // The direct transitions 0 to 2 and 2 to 0 are ignored before any syncing. Every other
        // transition syncs the view first.
        if (event.getPreviousState() == 0 && event.getState() == 2) {
            return;
        }

        if (event.getPreviousState() == 2 && event.getState() == 0) {
            return;
        }

        context.getAppContext().syncView();

        // The simple view has no text view, so there is no frame text to rewrite.
        if (grid == null) {
            return;
        }

        CalcContext calc = grid.getContext();
        ImageFrame frameGrid = context.getCurrentFrame();
        // With no current frame, only an event leaving state 3 acts. It selects sheet index 0 and
        // clears the text of that sheet's frame.
        if (frameGrid == null) {

            if (event.getPreviousState() == 3) {
                context.getAppContext().getSheet().setActiveIndex(0);
                frameGrid = context.getCurrentFrame();
                grid.beginUpdate();
                long selection = frameGrid.getTextModel().startOf(calc);
                // The count passed is the length at the text start less one, as on the other
                // delete paths; a length of 12 gives 11.
                calc.delete(selection, calc.getLength(selection) - 1L);
                grid.endUpdate();
            }
            return;
        }
        SharedFormula editModel = frameGrid.getTextModel();
        if (editModel == null)
            return;

        long selection = editModel.startOf(calc);

        if (event.getState() == 3) {
            if (frameGrid != null && frameGrid.getTextModel() != null && frameGrid.isEditable()) {
                calc.getEditLock().setLocked(true);
                try {
                    grid.beginUpdate();
                    // The two setProtected calls wrap the edit only when calc reports that it is
                    // protected.
                    boolean canFocus = calc.isProtected();
                    if (canFocus)
                        calc.setProtected(0, true);
                    // Old text longer than one character is trimmed first. Attributes whose first
                    // value is -9 are then set on one character at the start, and the placeholder
                    // is inserted there.
                    if (calc.getLength(selection) > 1L)
                        calc.delete(selection, calc.getLength(selection) - 1L);
                    short[] attributes = new short[3];
                    attributes[0] = -9;
                    DocumentSettings settings = new DocumentSettings(attributes);
                    calc.setAttributes(selection, 1L, settings);
                    calc.insert(selection, "单击此处添加备注", (app.base.text.model.FormulaDescriptor) null);
                    if (canFocus) {
                        calc.setProtected(0, false);
                    }
                    grid.endUpdate();
                    grid.repaint();
                } finally {
                    // The finally block releases the edit lock even when an edit step throws.
                    calc.getEditLock().setLocked(false);
                }
            }

        }

        // Leaving state 3 deletes the frame text with the same lock and protection handling as the
        // insert above.
        if (event.getPreviousState() == 3) {
            if (calc != null && frameGrid.isEditable()) {
                calc.getEditLock().setLocked(true);
                try {
                    grid.beginUpdate();
                    boolean canFocus = calc.isProtected();
                    if (canFocus)
                        calc.setProtected(0, true);
                    calc.delete(selection, calc.getLength(selection) - 1L);
                    if (canFocus) {
                        calc.setProtected(0, false);
                    }
                    grid.endUpdate();
                    grid.repaint();
                } finally {
                    calc.getEditLock().setLocked(false);
                }
            }

        }

        if (event.getState() == 9) {
            if (event.getPreviousState() >= 1) {
                event.getPreviousState();
            }
        }

        grid.getCaret().setPosition(selection);
    }

    public DocumentModel getContext() {
        return context;
    }
}
