package app.formula.shared;

import app.core.layout.style.CellText;
import emo.doors.ChangeLog;
import emo.ss1.Sheet;

/**
 * A run of text of one style in a cell or text box: the id of its attribute set (style), its
 * characters, its offset in the text it belongs to, and the context (log or layout) it was made
 * for.
 */
public class TextRun extends CellText implements Cloneable {

    private int attributeId;
    private StringBuilder chars;
    private Object attrs;
    private Object context;
    private int offset;

    public TextRun() {
        this(-1, new char[0], null, null);
    }

    public TextRun(int attributeId, char[] chars, Object attrs, Object context) {
        super(attributeId, chars == null ? "" : new String(chars), null);
        this.attributeId = attributeId;
        this.chars = new StringBuilder(chars == null ? 0 : chars.length);
        if (chars != null) {
            this.chars.append(chars);
        }
        this.attrs = attrs;
        this.context = context;
    }

    public TextRun(int attributeId, String text, Object attrs, Object context) {
        this(attributeId, text == null ? new char[0] : text.toCharArray(), attrs, context);
    }

    /** A run of the text with the attributes, for the model (no attribute id of its own). */
    public TextRun(Object attrs, String text, app.base.text.model.CalcContext context) {
        this(-1, text, attrs, context);
    }

    public TextRun(int attributeId, char[] chars, ChangeLog log) {
        this(attributeId, chars, null, log);
    }

    /** The style (attribute set id) of the run, as getAttributeId. */
    @Override
    public int getStyleIndex() {
        return attributeId;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public int getAttrIndex() {
        return attributeId;
    }

    public void setAttributeId(int attributeId) {
        this.attributeId = attributeId;
    }

    /** The attributes given when the run was made (or null). */
    public Object getAttrs() {
        return attrs;
    }

    public Object getContext() {
        return context;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int length() {
        return chars.length();
    }

    public int getCharCount() {
        return chars.length();
    }

    public char charAt(int index) {
        return chars.charAt(index);
    }

    public String getText() {
        return new String(chars);
    }

    public String getValueText() {
        return new String(chars);
    }

    public char[] getChars() {
        return toCharArray();
    }

    public char[] toCharArray() {
        char[] out = new char[chars.length()];
        chars.getChars(0, out.length, out, 0);
        return out;
    }

    public void setChars(char[] text) {
        chars.setLength(0);
        if (text != null) {
            chars.append(text);
        }
    }

    /** Removes the characters from start (inclusive) to end (exclusive). */
    public void delete(int start, int end) {
        chars.delete(start, end);
    }

    /** Inserts the characters at the index. */
    public void insert(int index, char[] text) {
        chars.insert(index, text);
    }

    /** Replaces count characters from start with length characters of text from offset. */
    public void replace(int start, int count, char[] text, int offset, int length) {
        chars.replace(start, start + count, new String(text, offset, length));
    }

    /** A run of text. */
    @Override
    public int getKind() {
        return 1;
    }

    /** The number of characters of the run. */
    @Override
    public long getLength(Object document) {
        return chars.length();
    }

    /** A separate run with the same style and characters. */
    public TextRun copy() {
        TextRun c = new TextRun(attributeId, toCharArray(), attrs, context);
        c.offset = offset;
        return c;
    }

    /**
     * A copy of the run for another document or sheet. The attribute id is kept as it is (the
     * attribute libraries keep their numbering, see emo.doors.AttrStore).
     */
    public TextRun copyTo(Object target, int targetIndex, Sheet sheet, int index, int flags, int attrFlags) {
        TextRun c = copy();
        c.context = target;
        return c;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String toString() {
        return new String(chars);
    }
}
