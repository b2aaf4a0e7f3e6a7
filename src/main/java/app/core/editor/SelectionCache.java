package app.core.editor;

/**
 * The editing state of the input bar and of the selection of an application (AppSystem.selectionCache).
 * The formula bar (app.editor.keyinput.FormulaBar) is it: callers cast the field to FormulaBar.
 */
public interface SelectionCache {

    /** Puts the function into the edited cell (SUM, AVERAGE...), as the toolbar buttons do. */
    void applyFunction(String name);

    /** Shows the bar for the selection; event 0 recomputes it from the selection. */
    void updateForSelection(int event);

    void setFormulaText(String text);

    void setNameText(String text);

    long getSelectionStart();

    long getSelectionEnd();

    /** Selects the text of the input bar from startIndex to endIndex. */
    void select(long startIndex, long endIndex);

    /** Whether the input bar's field takes typing now. */
    boolean isEditable();

    /** Sets the edit state of the bar (0: not editing). */
    void setEditState(int state);

    /** Sets the status of the bar (1: texts cleared for a dialog). */
    void setStatus(int status);

    /** Whether the text of the input bar's field is being edited. */
    boolean isEditing();

    /** Starts a batch of selection changes of the kind (its edit state while it lasts). */
    default void begin(int kind) {
        setEditState(kind);
    }

    /** Ends the batch begun by begin. */
    default void end() {
        setEditState(0);
    }

    // The text table command 220 resets the bar's state for the selection (event 16)
    default void reset(int event) {
        updateForSelection(event);
    }
    /** Puts the caret of the edited text at the index (an empty selection there). */
    default void setIndex(int a0) {
        select(a0, a0);
    }

    /** The text being edited (the formula text). */
    default void setText(String a0) {
        setFormulaText(a0);
    }
    // Members its callers use that the class lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    default void selectText(int a0, int a1) {
    }
    // (end of the stand-in members)
}
