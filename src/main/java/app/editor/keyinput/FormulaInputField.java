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

    /** Selects the text between the two offsets (see setSelectionRange). */
    public void selectRange(int start, int end) {
        setSelectionRange(start, end);
    }
}
