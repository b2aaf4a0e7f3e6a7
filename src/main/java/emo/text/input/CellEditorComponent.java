package emo.text.input;

import app.editor.CellEditor;
import app.editor.LifecycleListener;
import app.editor.toolstate.TextDocumentView;
import app.editor.toolstate.FileTypeItem;
import app.system.AppSystem;
import app.ui.ComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * The editor placed over a cell while its text is edited: a text field holding the cell's
 * text, which starts at a text offset of the field's document, and the character format that
 * typed text takes.
 * <p>
 * Stand-in for the rich text cell editor: the format set on it applies to the whole field.
 */
public class CellEditorComponent extends JPanel implements CellEditor {

    private final EventListenerList listeners = new EventListenerList();

    private final FileTypeItem textField;

    private long textOffset;

    private long start;

    private boolean insertMode = true;

    private String fontName;

    private int fontSize = 11;

    private boolean bold;

    private boolean italic;

    private int underlineType;

    private Color underlineColor;

    private Color fontColor;

    private int effects;

    public CellEditorComponent(AppSystem system) {
        super(new BorderLayout());
        this.textField = new FileTypeItem(0, system) {
            // the text typed into the cell shows, with the caret at its end
            @Override
            protected void paintComponent(java.awt.Graphics g) {
                app.editor.keyinput.FormulaInputField.paintLine(this, g, true);
            }
        };
        add(textField, BorderLayout.CENTER);
        setBackground(Color.white);
    }

    public Component getComponent() {
        return textField;
    }

    /** The panel placed over the cell: a press in it goes to the text field inside. */
    public Component getEditorComponent() {
        return this;
    }

    /** The edit context of the editor's text (the one its text field keeps). */
    public Object getEditContext() {
        return textField.getEditContext();
    }

    public FileTypeItem getTextField() {
        return textField;
    }

    public TextDocumentView getDocumentView() {
        return textField;
    }

    /** Where the cell's text starts in the field's document. */
    public long getTextOffset() {
        return textOffset;
    }

    public void setTextOffset(long textOffset) {
        this.textOffset = textOffset;
    }

    /** Where the cell's text starts in the field's document. */
    public long getStartOffset() {
        return textOffset;
    }

    public long getOffset() {
        return textOffset;
    }

    /** The place of the offset of the cell's text in the field's document. */
    public long getTextStart(long offset) {
        return textOffset + offset;
    }

    public TextDocumentView getView() {
        return textField;
    }

    public TextDocumentView getTextView() {
        return textField;
    }

    /** Ends a composition of the input method, so its text is in the field. */
    public void commitPending() {
        textField.getCaret().setComposing(false);
    }

    private app.editor.content.ContentSource contentSource;

    /** The content the editor edits: the text of the field, seen through its view. */
    public app.editor.content.ContentSource getContentSource() {
        if (contentSource == null) {
            contentSource = new app.editor.content.ContentSource();
            contentSource.setView(textField);
        }
        return contentSource;
    }

    /** Ends the edit of the field. */
    public void finishEdit() {
        textField.endEdit();
    }

    public void refresh() {
        textField.repaint();
    }

    /** The offset the edit started at. */
    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    /** The edited value: the text of the field. */
    public Object getValue() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public void setEditText(String text) {
        textField.setText(text);
    }

    public void setEditorText(String text) {
        textField.setText(text);
    }

    /** Puts the formula in as the field's text. */
    public void setFormula(String formula) {
        textField.setText(formula);
    }

    public void setCaretOffset(long offset) {
        textField.getCaret().setDot(textOffset + offset);
    }

    public void insertText(String text) {
        textField.insertText(text);
    }

    public void setInsertMode(boolean insertMode) {
        this.insertMode = insertMode;
    }

    public boolean isInsertMode() {
        return insertMode;
    }

    /** Hands a key to the text field. */
    public void processKey(KeyEvent event) {
        textField.dispatchEvent(event);
    }

    // ---- character format ----

    private void applyFont() {
        Font font = textField.getFont();
        String name = fontName != null ? fontName : font != null ? font.getName() : Font.DIALOG;
        int style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
        textField.setFont(new Font(name, style, fontSize));
        if (fontColor != null) {
            textField.setForeground(fontColor);
        }
        textField.repaint();
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        applyFont();
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        applyFont();
    }

    public void setFontName(String name) {
        this.fontName = name;
        applyFont();
    }

    /** Takes the size the font size box shows. */
    public void setFontSize(ComboBox sizeBox) {
        Object value = sizeBox.getSelected();
        if (value != null) {
            try {
                fontSize = Math.round(Float.parseFloat(value.toString()));
                applyFont();
            } catch (NumberFormatException e) {
                // not a size: the font stays
            }
        }
    }

    public void increaseFontSize() {
        fontSize++;
        applyFont();
    }

    public void decreaseFontSize() {
        if (fontSize > 1) {
            fontSize--;
            applyFont();
        }
    }

    public void setFontColor(Color color) {
        this.fontColor = color;
        applyFont();
    }

    public void setUnderline(boolean underline) {
        this.underlineType = underline ? 1 : 0;
    }

    public void setUnderlineType(int type) {
        this.underlineType = type;
    }

    public void setUnderlineColor(Color color) {
        this.underlineColor = color;
    }

    public void setUnderlineTypeAndColor(int type, Color color) {
        this.underlineType = type;
        this.underlineColor = color;
    }

    /** Switches a font effect (strike-through, superscript...) on or off; the type is its bit. */
    public void setEffect(int type, boolean on) {
        if (on) {
            effects |= 1 << type;
        } else {
            effects &= ~(1 << type);
        }
    }

    public int getUnderlineType() {
        return underlineType;
    }

    /** Whether the editor's text is bold / italic (as setBold / setItalic keep it). */
    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public Color getUnderlineColor() {
        return underlineColor;
    }

    public boolean hasEffect(int type) {
        return (effects & (1 << type)) != 0;
    }

    // ---- CellEditor ----

    public boolean open() {
        Object[] ls = listeners.getListenerList();
        for (int i = ls.length - 2; i >= 0; i -= 2) {
            if (ls[i] == LifecycleListener.class) {
                ((LifecycleListener) ls[i + 1]).onOpen();
            }
        }
        return true;
    }

    public void close(AppSystem system) {
        Object[] ls = listeners.getListenerList();
        for (int i = ls.length - 2; i >= 0; i -= 2) {
            if (ls[i] == LifecycleListener.class) {
                ((LifecycleListener) ls[i + 1]).onClose();
            }
        }
    }

    public void addListener(LifecycleListener listener) {
        listeners.add(LifecycleListener.class, listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(LifecycleListener.class, listener);
    }

    public void dispose() {
        Object[] ls = listeners.getListenerList();
        for (int i = ls.length - 2; i >= 0; i -= 2) {
            listeners.remove(LifecycleListener.class, (LifecycleListener) ls[i + 1]);
        }
        removeAll();
    }

    /**
     * Shows the function names (and argument tip) that fit the formula typed before the position
     * in the formula bar's list; the list reads the caret of this editor's field, which the
     * callers have at the position.
     */
    public void showCandidates(int position) {
        AppSystem system = textField.getSystem();
        if (system != null && system.selectionCache instanceof app.editor.keyinput.FormulaBar
                && position >= 0 && position <= textField.getText().length()) {
            ((app.editor.keyinput.FormulaBar) system.selectionCache).updateFunctionSuggestions(true);
        }
    }

    /** Brings the list of function names up to date with the text after a change (a deletion). */
    public void updateCandidates() {
        AppSystem system = textField.getSystem();
        if (system != null && system.selectionCache instanceof app.editor.keyinput.FormulaBar) {
            app.editor.keyinput.FormulaBar bar = (app.editor.keyinput.FormulaBar) system.selectionCache;
            if (bar.isSuggestionShowing()) {
                bar.updateFunctionSuggestions(true);
            }
        }
    }

    /** Inserts the text in the font named by style (null keeps the font). */
    public void insertText(String text, String style) {
        if (style != null) {
            setFontName(style);
        }
        insertText(text);
    }

    // Forms of app.cell.naming.PasteNameDialog

    /** The caret's place in the edited text. */
    public long getCaretPosition() {
        return textField.getCaret().getPosition();
    }

    /** The application the editor belongs to. */
    public AppSystem getOwner() {
        return textField.getSystem();
    }

    /** The graphic the edited text is laid out in: text put there goes into this editor. */
    public app.editor.toolstate.GraphicObject getGraphic() {
        return new app.editor.toolstate.GraphicObject() {
            @Override
            public void insertText(app.formula.shared.TextRun run, int width, int height, double offset) {
                if (run != null) {
                    CellEditorComponent.this.insertText(run.getText());
                }
            }
        };
    }
}
