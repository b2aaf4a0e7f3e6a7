package app.editor;

/**
 * A revision record of a workbook under change tracking: who changed which cells when, and
 * how the change is shown.
 */
public interface ActionContext {
}
