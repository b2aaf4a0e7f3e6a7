package app.data;

/**
 * A content object that is a source of data for its cell (the picture-in-cell content implements
 * it). No member of it is called in the tree.
 * Note: PrintPreviewHelper also imports app.data.DataSource, but uses it as the print preview's
 * static state (documentModel, docWindow, context, refreshPreview): that is another class.
 */
public interface DataSource {
}
