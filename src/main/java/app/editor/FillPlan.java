package app.editor;

/**
 * The fill (series/copy) planned for a sheet's selection.
 */
public class FillPlan {
}
