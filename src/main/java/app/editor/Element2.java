package app.editor;

/**
 * Base of the elements of a document's layout tree.
 */
public class Element2 {
}
