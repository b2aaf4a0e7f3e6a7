package app.view;

import app.collab.DocumentModel;

import javax.swing.JComponent;

/**
 * The pane that shows a presentation document in the simple view (no text view of its own).
 * STAND-IN: the drawing of the document is not in this tree; the pane keeps its document and
 * draws its background.
 */
public class DocumentComponent extends JComponent {

    private final DocumentModel document;

    public DocumentComponent(DocumentModel document) {
        this.document = document;
        setOpaque(true);
    }

    public DocumentModel getDocument() {
        return document;
    }

    @Override
    protected void paintComponent(java.awt.Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
