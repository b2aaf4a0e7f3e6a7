package app.text.cell;

import app.base.text.model.CalcContext;
import app.office.common.undo.UndoAction;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;

/**
 * An undo/redo action for changing a cell's style flags (protected, hidden, locked).
 * <p>
 * Redo applies one set of flags and undo the other; both refresh the view.
 */
public class CellStyleUndo extends UndoAction {
    private CalcContext graphics;
    private TextCell cell;
    /**
     * Each field feeds the setter used in redo or undo. locked and hidden hold the protected state
     * for redo and undo, protectedFlag and newHidden hold the hidden state, and newLocked and
     * newProtected hold the locked state.
     */
    private boolean locked;
    private boolean hidden;
    private boolean protectedFlag;
    private boolean newLocked;
    private boolean newHidden;
    private boolean newProtected;

    /**
     * Constructs an undo for a style flag change on a cell.
     *
     * @param df            the context used to find the view to refresh
     * @param cell          the cell whose style changed
     * @param engine        protected state applied on redo
     * @param compressed    protected state applied on undo
     * @param index         hidden state applied on redo
     * @param layout        hidden state applied on undo
     * @param offset        locked state applied on redo
     * @param protectedFlag locked state applied on undo
     */
    public CellStyleUndo(CalcContext df, TextCell cell, boolean engine, boolean compressed, boolean index, boolean layout, boolean offset, boolean protectedFlag) {
        // Swapping any of these assignments changes which flag redo or undo restores.
        this.graphics = df;
        this.cell = cell;
        this.locked = engine;
        this.hidden = compressed;
        this.protectedFlag = index;
        this.newHidden = layout;
        this.newLocked = offset;
        this.newProtected = protectedFlag;
    }

    /**
     * Applies the redo flags.
     *
     * @return {@code true} always
     */
    @Override
    public boolean redo() {
        // Each setter replaces attrData with the array returned by BitFlags.put, so the three
        // flags are applied one after another.
        this.cell.setProtected(this.locked);
        this.cell.setHidden(this.protectedFlag);
        this.cell.setLocked(this.newLocked);

        // A missing view only skips the refresh; the flags are already set.
        TextDocumentView app = AppLookup.getInstance().getView(this.graphics);
        if (app != null) {
            app.refresh();
        }

        return true;
    }

    /**
     * Applies the undo flags.
     *
     * @return {@code true} always
     */
    @Override
    public boolean undo() {
        this.cell.setProtected(this.hidden);
        this.cell.setHidden(this.newHidden);
        this.cell.setLocked(this.newProtected);

        TextDocumentView app = AppLookup.getInstance().getView(this.graphics);
        if (app != null) {
            app.refresh();
        }

        return true;
    }

    /**
     * Releases the held references.
     */
    @Override
    public void dispose() {
        this.cell = null;
        this.graphics = null;
    }
}
