package app.spreadsheet.object.textbox;

import app.richtext.attr.TextDocument;
import javax.swing.JComponent;

/** The in-cell editor of a text box: the text document it edits (DocumentCommandHandler spelling). */
public class TextBoxEditor extends JComponent {
    private TextDocument textDocument;

    public TextDocument getTextDocument() {
        return textDocument;
    }

    public void setTextDocument(TextDocument textDocument) {
        this.textDocument = textDocument;
    }
}
