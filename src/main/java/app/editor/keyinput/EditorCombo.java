package app.editor.keyinput;

import app.editor.toolstate.FileTypeItem;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The combo of the formula bar that shows a text in a label and lets it be edited in a field
 * in its place. Mode 0 shows the label, 1 the edit field, 2 the label with its list open.
 */
public class EditorCombo extends JPanel {

    private static final String SHOW = "show";

    private static final String EDIT = "edit";

    private final FormulaBar bar;

    private final JLabel display = new JLabel();

    private final FileTypeItem field;

    private final int rows;

    private int mode;

    private boolean editableState = true;

    private boolean active;

    private boolean adjusting;

    public EditorCombo(FormulaBar bar, Font font, int rows) {
        super(new CardLayout());
        this.bar = bar;
        this.rows = rows;
        this.field = new FileTypeItem(0, bar.getContext());
        display.setFont(font);
        field.setFont(font);
        add(display, SHOW);
        add(field, EDIT);
    }

    /** The label that shows the text while it is not edited. */
    public Component getDisplayComponent() {
        return display;
    }

    public FileTypeItem getEditorField() {
        return field;
    }

    public int getRows() {
        return rows;
    }

    public String getText() {
        return isEditing() ? field.getText() : display.getText();
    }

    /** Shows the text (also in the name box's editor, which the bar shows). */
    public void setText(String text) {
        adjusting = true;
        display.setText(text);
        field.setText(text);
        if (bar.nameBox != null) {
            bar.nameBox.getEditor().setItem(text);
        }
        adjusting = false;
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    public int getMode() {
        return mode;
    }

    /** 0 shows the label, 1 the edit field, 2 the label with its list open. */
    public void setMode(int mode) {
        this.mode = mode;
        ((CardLayout) getLayout()).show(this, mode == 1 ? EDIT : SHOW);
        if (mode == 1) {
            focusEditor();
        }
    }

    public boolean isEditing() {
        return mode == 1;
    }

    public void startEditing() {
        if (editableState) {
            field.setText(display.getText());
            setMode(1);
        }
    }

    /** Leaves the edit field without taking its text. */
    public void cancelEditing() {
        field.setText(display.getText());
        setMode(0);
    }

    public void focusEditor() {
        field.requestFocusInWindow();
    }

    public boolean isEditableState() {
        return editableState;
    }

    public void setEditableState(boolean editableState) {
        this.editableState = editableState;
        if (!editableState && isEditing()) {
            cancelEditing();
        }
    }

    /** The combo takes the input: it is the active part of the formula bar. */
    public void activate() {
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    /** Back to showing an empty label. */
    public void reset() {
        active = false;
        setText("");
        setMode(0);
    }

    /** Takes the colors of the current look. */
    public void updateColors() {
        display.setForeground(UIManager.getColor("Label.foreground"));
        setBackground(UIManager.getColor("TextField.background"));
    }

    /** The text view the formula is edited in (the edit field). */
    public app.editor.toolstate.TextDocumentView getTextView() {
        return field;
    }

    /** Whether the box shows more than one line. */
    public boolean isExpanded() {
        return getRows() > 1;
    }
}
