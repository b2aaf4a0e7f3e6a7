package app.editor2;

import app.editor.CellEditor;
import app.system.AppSystem;
import emo.ss1.Sheet;

/**
 * The input state of a sheet view: whether a cell is edited, where the edit came from
 * (the cell or the formula bar) and whether a formula is picking references.
 */
public class SheetInputState extends office.sheet.app.select.EditorState {

    private CellEditor activeEditor;

    /** The macro control being placed in a cell (a MacroComponent), or null. */
    public Object activeComponent;

    private boolean editingCell;

    private boolean formulaMode;

    private boolean fromFormulaBar;

    private int editSource;

    private Sheet editSheet;

    private boolean referenceMode;

    private boolean referencePoint;

    /** The component that takes the input now, or null when none does. */
    public Object isActive() {
        return activeEditor;
    }

    public CellEditor getActiveEditor() {
        return activeEditor;
    }

    public void setActiveEditor(CellEditor editor) {
        this.activeEditor = editor;
    }

    public boolean isEditingCell() {
        return editingCell;
    }

    public void setEditingCell(boolean editingCell) {
        this.editingCell = editingCell;
    }

    public boolean isFormulaMode() {
        return formulaMode;
    }

    public void setFormulaMode(boolean formulaMode) {
        this.formulaMode = formulaMode;
    }

    public boolean isFromFormulaBar() {
        return fromFormulaBar;
    }

    public void setFromFormulaBar(boolean fromFormulaBar) {
        this.fromFormulaBar = fromFormulaBar;
    }

    public int getEditSource() {
        return editSource;
    }

    /** The edit of the sheet's cell came from: 0 the cell, 1 the formula bar. */
    public void setEditSource(Sheet sheet, int editSource) {
        this.editSheet = sheet;
        this.editSource = editSource;
    }

    public Sheet getEditSheet() {
        return editSheet;
    }

    public boolean isReferenceMode() {
        return referenceMode;
    }

    /**
     * Sets whether a formula is typed and whether the caret stands where a reference may be
     * picked; references are picked only when both hold.
     */
    public void setReferenceMode(boolean formula, boolean referencePoint, AppSystem system) {
        this.formulaMode = formula;
        this.referencePoint = referencePoint;
        this.referenceMode = formula && referencePoint;
    }

    public boolean isReferencePoint() {
        return referencePoint;
    }

    private boolean selectionLocked;

    private boolean locked;

    /** The selection of the sheet may not change while it is locked (a dialog picks a range). */
    public void setSelectionLocked(boolean selectionLocked) {
        this.selectionLocked = selectionLocked;
    }

    public boolean isSelectionLocked() {
        return selectionLocked;
    }

    /** The input is locked: keys and mouse do not reach the cells. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    /** A reference is being picked with the mouse or the keys for the formula typed. */
    public boolean isPickingReference() {
        return referenceMode;
    }

    public boolean isReferencing() {
        return referenceMode;
    }

    public boolean isFormulaEditing() {
        return editingCell && formulaMode;
    }

    public boolean isCellEditing() {
        return editingCell;
    }

    public boolean isEditing() {
        return editingCell || activeEditor != null;
    }

    // ---- used through AppSystem.getEditorManager() ----

    private SheetView owner;

    private String modeText = "";

    public SheetInputState() {
    }

    /** The input state of the given view; editing is stopped on it. */
    public SheetInputState(SheetView owner) {
        this.owner = owner;
    }

    private boolean arrayEditing;

    private boolean refreshNeeded;

    /** An array formula is being edited (it is entered into the whole array). */
    public boolean isArrayEditing() {
        return arrayEditing;
    }

    public void setArrayEditing(boolean arrayEditing) {
        this.arrayEditing = arrayEditing;
    }

    /** The view must be refreshed after the key just handled. */
    public boolean needsRefresh() {
        return refreshNeeded;
    }

    public void setNeedsRefresh(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    /** The text in the active editor ("" when none edits or it shows no text). */
    public String getText() {
        java.awt.Component c = activeEditor == null ? null : activeEditor.getComponent();
        return c instanceof javax.swing.text.JTextComponent ? ((javax.swing.text.JTextComponent) c).getText() : "";
    }

    /** The formula bar has the input (the edit was started there). */
    public boolean isFormulaBarActive() {
        return fromFormulaBar && isEditing();
    }

    /** A formula is typed and the caret stands where a reference can be picked. */
    public boolean isPointMode() {
        return referenceMode;
    }

    /** Ends the edit of the sheet's cell: 1 keeps what was typed, 0 drops it. */
    public void stopEditing(Sheet sheet, int mode) {
        if (owner != null && owner.isEditing()) {
            if (mode == 1) {
                owner.commitEdit();
            } else {
                owner.cancelEdit();
            }
        }
        editSheet = sheet;
        editingCell = false;
        fromFormulaBar = false;
        formulaMode = false;
        referenceMode = false;
        referencePoint = false;
        activeEditor = null;
    }

    /** Ends the edit in the view: 1 keeps what was typed, 0 drops it. */
    public void stopEditing(SheetView view, int mode) {
        if (view != null && view != owner && view.isEditing()) {
            if (mode == 1) {
                view.commitEdit();
            } else {
                view.cancelEdit();
            }
        }
        stopEditing(view == null ? null : view.getSheet(), mode);
    }

    /** The component of the active editor, or null when no editor is open. */
    public java.awt.Component getEditorComponent() {
        return activeEditor == null ? null : activeEditor.getComponent();
    }

    /** Shows the text in the status bar of the program (e.g. the point mode). */
    public void showStatus(Sheet sheet, String text) {
        AppSystem system = owner == null ? null : owner.getAppSystem();
        if (system != null && system.getStatusBar() != null && system.getStatusBar().panel != null) {
            system.getStatusBar().panel.setStatusFor(sheet, text);
        }
    }

    /** The mode shown in the status bar (e.g. overwrite); the status panel shows it. */
    public void setModeText(String text) {
        this.modeText = text == null ? "" : text;
        AppSystem system = owner == null ? null : owner.getAppSystem();
        if (system != null && system.getStatusBar() != null && system.getStatusBar().panel != null) {
            system.getStatusBar().panel.setModeText(this.modeText);
        }
    }

    public String getModeText() {
        return modeText;
    }

    /** Repaints the editors after their content or look changed. */
    public void updateEditors(boolean content, boolean look, AppSystem system) {
        if (owner != null) {
            owner.updateEditor();
        }
    }

    /** Sets the edit source of the sheet (0 the cell, 1 the formula bar) and shows it. */
    public void updateState(Sheet sheet, int source) {
        setEditSource(sheet, source);
        this.fromFormulaBar = source == 1;
        if (owner != null) {
            owner.updateEditor();
        }
    }

    // The formula name completion (app.editor.replace.WordReplacer)

    /** Whether the caret counts as on a word even after a non-letter (the editor's word mode). */
    private boolean wordMode;
    /** How the completion leaves the text: 1 the caret after it, else it is selected. */
    private int selectMode;

    public boolean isWordMode() {
        return wordMode;
    }

    public void setWordMode(boolean wordMode) {
        this.wordMode = wordMode;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    // Whether an edit started by the program is committed when the focus leaves the cell
    private boolean autoCommit;

    public boolean isAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    /** The edit of the sheet changed (kind 1: its text): the cell being edited is the sheet's. */
    public void update(Sheet sheet, int kind) {
        if (sheet != null && kind == 1) {
            this.editSheet = sheet;
        }
    }

    // ---- the names the edit and chart menu handlers use (app.chart.action)

    /** True while the cell editing and the formula bar follow each other (a cell is being edited). */
    public boolean isSyncEnabled() {
        return isCellEditing();
    }

    private int inputMode;

    /** The input mode of the editing (0 enter, 1 edit, 2 point). */
    public int getInputMode() {
        return inputMode;
    }

    public void setInputMode(int mode) {
        this.inputMode = mode;
    }

    /** True when the edit must be taken back (as needsRefresh). */
    public boolean needsRestore() {
        return needsRefresh();
    }

    private String inputText;

    /** The text typed into the cell being edited. */
    public void setInputText(String text) {
        this.inputText = text;
    }

    public String getInputText() {
        return inputText;
    }

    /** True when the edit was started from the formula bar (the focus goes back there). */
    public boolean shouldFocusFormula() {
        return isFromFormulaBar();
    }

    /** Starts editing a cell of the sheet from the source (0 the cell, 1 the formula bar). */
    public void startEdit(Sheet sheet, int source) {
        setEditSource(sheet, source);
        setEditingCell(true);
    }
}
