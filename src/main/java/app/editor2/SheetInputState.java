package app.editor2;

import app.system.AppSystem;

/**
 * The input state of a sheet view: whether a cell is edited, where the edit came from
 * (the cell or the formula bar) and whether a formula is picking references.
 */
public class SheetInputState {

    private Object activeEditor;

    private boolean editingCell;

    private boolean formulaMode;

    private boolean fromFormulaBar;

    private int editSource;

    private boolean referenceMode;

    private String referenceFormula;

    private Object referencePoint;

    /** The component that takes the input now, or null when none does. */
    public Object isActive() {
        return activeEditor;
    }

    public Object getActiveEditor() {
        return activeEditor;
    }

    public void setActiveEditor(Object editor) {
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

    public void setEditSource(int editSource) {
        this.editSource = editSource;
    }

    public boolean isReferenceMode() {
        return referenceMode;
    }

    /** Starts picking references for the formula typed so far; a null formula ends it. */
    public void setReferenceMode(String formula, Object point, AppSystem system) {
        this.referenceFormula = formula;
        this.referencePoint = point;
        this.referenceMode = formula != null;
        this.formulaMode = formula != null;
    }

    public String getReferenceFormula() {
        return referenceFormula;
    }

    public Object getReferencePoint() {
        return referencePoint;
    }
}
