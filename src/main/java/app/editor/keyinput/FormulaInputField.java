package app.editor.keyinput;

import app.editor.toolstate.FileTypeItem;
import app.system.AppSystem;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * The field of the formula bar where the content of the active cell is shown and edited.
 */
public class FormulaInputField extends FileTypeItem {

    private FormulaBar owner;

    private TextKeyHandler keyHandler;

    private boolean suppressEvents = true;

    private boolean wrapEnabled;

    private boolean autoScroll;

    private boolean attached = true;

    public FormulaInputField(AppSystem system) {
        super(0, system);
    }

    public void setOwner(FormulaBar owner) {
        this.owner = owner;
    }

    public void removeOwner(FormulaBar owner) {
        if (this.owner == owner) {
            this.owner = null;
        }
    }

    public FormulaBar getFormulaBar() {
        return owner;
    }

    public void setKeyHandler(TextKeyHandler keyHandler) {
        this.keyHandler = keyHandler;
    }

    public TextKeyHandler getKeyHandler() {
        return keyHandler;
    }

    /** While events are suppressed, changes of the text are not told to the owner. */
    public void setSuppressEvents(boolean suppress) {
        this.suppressEvents = suppress;
    }

    public boolean isSuppressEvents() {
        return suppressEvents;
    }

    public void setWrapEnabled(boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
    }

    public boolean isWrapEnabled() {
        return wrapEnabled;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public boolean isAttached() {
        return attached;
    }

    public void setTextFont(Font font) {
        setFont(font);
    }

    public void setTextValue(String text) {
        setText(text);
    }

    public void setDisplayText(String text) {
        setText(text);
    }

    public void setSelectionRange(long start, long end) {
        setSelection(start, end);
    }

    /** Text put in where the selection starts replaces it (the bar selects all, then puts the cell's text in). */
    @Override
    public void insertText(long offset, String value, app.style2.TextStyle style) {
        replaceText(value, offset, offset == getSelectionStart() ? Math.max(offset, getSelectionEnd()) : offset, style);
    }

    /** The selected text, "" when nothing is selected. */
    public String getSelectedText() {
        String text = getText();
        int start = (int) Math.min(getSelectionStart(), text.length());
        int end = (int) Math.min(getSelectionEnd(), text.length());
        return start >= end ? "" : text.substring(start, end);
    }

    public void clearContent() {
        setText("");
    }

    /** The height the text needs: one line per line break, or per wrapped width. */
    public float getTextHeight() {
        Font font = getFont();
        if (font == null) {
            return 0;
        }
        FontMetrics metrics = getFontMetrics(font);
        String text = getText();
        int lines = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lines++;
            }
        }
        if (wrapEnabled && getWidth() > 0) {
            lines = Math.max(lines, (metrics.stringWidth(text) + getWidth() - 1) / getWidth());
        }
        return lines * metrics.getHeight();
    }

    /**
     * Keys typed here edit the active cell (a click on the field started that edit): the field's
     * text goes into the cell's editor as typed, and Enter or Escape end the edit in the sheet view
     * (commit and move on, or cancel).
     */
    @Override
    protected void processKeyEvent(java.awt.event.KeyEvent e) {
        app.editor2.SheetView view = owner == null ? null : owner.getCurrentSheet();
        int code = e.getKeyCode();
        if (view != null && view.isEditing() && e.getID() == java.awt.event.KeyEvent.KEY_PRESSED && e.getModifiers() == 0
                && (code == java.awt.event.KeyEvent.VK_ENTER || code == java.awt.event.KeyEvent.VK_ESCAPE)) {
            view.processKeyEvent(e);
            view.requestFocusInWindow();
            return;
        }
        String before = getText();
        super.processKeyEvent(e);
        if (view != null && view.isEditing() && view.getCellEditor() instanceof emo.text.input.CellEditorComponent && !before.equals(getText())) {
            ((emo.text.input.CellEditorComponent) view.getCellEditor()).setText(getText());
            owner.onEditChanged(null);
        }
    }

    /**
     * A press puts the caret at the character under the pointer (the text lies on one line from x 2),
     * before the bar's listeners see the press and again after the text view's own press, which
     * places the caret by its page layout.
     */
    @Override
    protected void processMouseEvent(java.awt.event.MouseEvent e) {
        int offset = -1;
        if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED && getFont() != null) {
            FontMetrics metrics = getFontMetrics(getFont());
            String text = getText();
            offset = 0;
            while (offset < text.length() && 2 + metrics.stringWidth(text.substring(0, offset + 1)) - metrics.charWidth(text.charAt(offset)) / 2 < e.getX()) {
                offset++;
            }
            getCaret().setDot(offset);
            requestFocusInWindow();
        }
        super.processMouseEvent(e);
        if (offset >= 0 && offset <= getText().length()) {
            getCaret().setDot(offset);
        }
    }

    @Override
    protected void paintComponent(java.awt.Graphics g) {
        paintLine(this, g, isFocusOwner());
    }

    /** Paints the text of the field on one line from x 2, and the caret where it shows (a field of the bar or of a cell). */
    public static void paintLine(FileTypeItem field, java.awt.Graphics g, boolean caret) {
        g.setColor(field.getBackground());
        g.fillRect(0, 0, field.getWidth(), field.getHeight());
        if (field.getFont() == null) {
            return;
        }
        g.setFont(field.getFont());
        FontMetrics metrics = g.getFontMetrics();
        String text = field.getText();
        int baseline = (field.getHeight() + metrics.getAscent() - metrics.getDescent()) / 2;
        g.setColor(field.isEnabled() ? java.awt.Color.black : java.awt.Color.gray);
        g.drawString(text, 2, baseline);
        if (caret) {
            int x = 2 + metrics.stringWidth(text.substring(0, (int) Math.min(text.length(), field.getCaret().getDot())));
            g.drawLine(x, baseline - metrics.getAscent(), x, baseline + metrics.getDescent());
        }
    }

    /** Selects the text between the two offsets (see setSelectionRange). */
    public void selectRange(int start, int end) {
        setSelectionRange(start, end);
    }
}
