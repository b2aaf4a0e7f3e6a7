package app.editor.toolstate;

import app.system.AppSystem;

/**
 * The text field of an in-cell editor: a text view holding one paragraph.
 */
public class FileTypeItem extends TextDocumentView {

    public FileTypeItem(int type, AppSystem system) {
        super(type, system);
    }

    // The format commands and selection state the format handler (SheetCommandHandler) works with.
    private final app.core.view.ViewCommands commands = new app.core.view.ViewCommands();
    private final app.core.view.TableManager tableManager = new app.core.view.TableManager();
    private int selectionType;
    private boolean extendedSelection;
    private boolean editState;
    private int inputMode;

    /** The format commands of the view. */
    public app.core.view.ViewCommands getCommands() {
        return commands;
    }

    /** The tables of the view's document (the view's own while it has no document). */
    public app.core.view.TableManager getTableManager() {
        return getContext() == null ? tableManager : app.core.view.TableManager.of(getContext());
    }

    /** The offset the selection starts at. */
    public long getStartCell() {
        return getSelectionStart();
    }

    /** The offset the selection ends at. */
    public long getEndCell() {
        return getSelectionEnd();
    }

    /** The selection as a range list: {count 1, 0, start, end}. */
    public long[] getSelectionRange() {
        return new long[]{1, 0, getStartCell(), getEndCell()};
    }

    /** The selection {start, end}. */
    public long[] getSelection() {
        return new long[]{getStartCell(), getEndCell()};
    }

    /** The kind of the selection (0 and 1: cells, see AddressActionListener.isSheetMode). */
    public int getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    /** The attributes of the text at the selection start; null when the view has no document. */
    public Object getCellFormat() {
        app.core.layout.style.CellText cell = getContext() == null ? null : getContext().getCellAt(getStartCell());
        return cell == null ? null : cell.getDescriptor();
    }

    /** True while the selection is being extended (shift-selection mode). */
    public boolean isExtendedSelection() {
        return extendedSelection;
    }

    public void setExtendedSelection(boolean extendedSelection) {
        this.extendedSelection = extendedSelection;
    }

    /** The edit state; false also ends the editing going on. */
    public void setEditState(boolean editState) {
        this.editState = editState;
        if (!editState && isEditing()) {
            endEdit();
        }
    }

    public boolean getEditState() {
        return editState;
    }

    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }

    public int getInputMode() {
        return inputMode;
    }

    /** Ends the editing going on (the typed text is kept). */
    public void stopCellEditing() {
        if (isEditing()) {
            endEdit();
        }
    }
    // Members that FormulaBar, AppListButton, AutoCorrectDialog and ShapeMenuHandler2 call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    public int kind;
    /** The parts shown inside the item (its child components). */
    public Object getChildAt(int a0) {
        return a0 >= 0 && a0 < getComponentCount() ? getComponent(a0) : null;
    }
    public int getChildCount() {
        return getComponentCount();
    }
    // the item's command router and editor manager: parts it owns, made on first use
    private app.editor.toolstate.CommandRouter commandRouter;
    private app.core.layout.edit.EditorManager editorManager;
    public app.editor.toolstate.CommandRouter getCommandRouter() {
        if (commandRouter == null) {
            commandRouter = new app.editor.toolstate.CommandRouter();
        }
        return commandRouter;
    }
    public app.core.layout.edit.EditorManager getEditorManager() {
        if (editorManager == null) {
            editorManager = new app.core.layout.edit.EditorManager();
        }
        return editorManager;
    }
    // (end of the stand-in members)
    // Members callers use that the class lacked (were generated stand-ins)
    /** The animation state of the item (made on first use; callers switch it on and off). */
    private app.editor.toolstate.AnimationState animationState;
    /** The host that commits the item's edits (ToolHost, made on first use). */
    private app.editor.tools.ToolHost host;
    public app.editor.toolstate.AnimationState getAnimationState() {
        if (animationState == null) {
            animationState = new app.editor.toolstate.AnimationState();
        }
        return animationState;
    }
    public Object getHost() {
        if (host == null) {
            host = new app.editor.tools.ToolHost();
        }
        return host;
    }

    /** How the slide view shows its document (2: the print preview). */
    private int viewMode;

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        repaint();
    }
}
