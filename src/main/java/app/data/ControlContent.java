package app.data;

/**
 * The content of a cell that holds a form control (the formula bar neither edits nor shows its
 * text). The callers only test for the type; the control kinds that implement it are not in the
 * tree.
 */
public interface ControlContent {
}
