package app.editor.toolstate;

import app.system.AppSystem;

/**
 * The text field of an in-cell editor: a text view holding one paragraph.
 */
public class FileTypeItem extends DocumentView2 {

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
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4cValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4C_STATIC_VALUES = new java.util.HashMap<>();
    public int kind;
    public Object getChildAt(int a0) {
        return r4cValues.get("ChildAt" + "," + a0);
    }
    public int getChildCount() {
        return r4c_intOf(r4cValues.get("ChildCount"));
    }
    public app.editor.toolstate.CommandRouter getCommandRouter() {
        Object v = r4cValues.get("CommandRouter");
        return v instanceof app.editor.toolstate.CommandRouter ? (app.editor.toolstate.CommandRouter) v : null;
    }
    public app.core.layout.edit.EditorManager getEditorManager() {
        Object v = r4cValues.get("EditorManager");
        return v instanceof app.core.layout.edit.EditorManager ? (app.core.layout.edit.EditorManager) v : null;
    }
    private static int r4c_intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    // R4C-END
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public app.editor.toolstate.AnimationState getAnimationState() {
        Object v = r4jValues.get("AnimationState");
        return v instanceof app.editor.toolstate.AnimationState ? (app.editor.toolstate.AnimationState) v : null;
    }
    public Object getHost() {
        return r4jValues.get("Host");
    }
    // R4J-END
}
