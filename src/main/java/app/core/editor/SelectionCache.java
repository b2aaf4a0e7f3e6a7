package app.core.editor;

/**
 * The editing state of the input bar and of the selection of an application (AppSystem.selectionCache).
 * The formula bar (app.editor.keyinput.FormulaBar) is it: callers cast the field to FormulaBar.
 */
public interface SelectionCache {
}
