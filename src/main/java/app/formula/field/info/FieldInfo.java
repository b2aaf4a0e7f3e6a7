package app.formula.field.info;

import app.base.text.model.CalcContext;

/**
 * A field in a text (FieldBuilder): its type (55 page, 98 pages, 76 date, 80 time, 46 path, 91
 * file name, 49 sheet name, 88 author), its code and the span of the text it shows.
 */
public class FieldInfo {

    private final CalcContext text;
    private final int type;
    private final String code;
    private long start;
    private long end;

    public FieldInfo(CalcContext text, int type, String code, long start, long end) {
        this.text = text;
        this.type = type;
        this.code = code;
        this.start = start;
        this.end = end;
    }

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public long getStart(CalcContext context) {
        return start;
    }

    public long getEnd(CalcContext context) {
        return end;
    }

    /** Puts the shown text in place of the field's text in the text it stands in. */
    public void setText(String shown) {
        text.delete(start, end - start);
        text.insert(start, shown, null);
        end = start + shown.length();
    }

    /** Moves the field by delta after a change of the text before it. */
    public void shift(long delta) {
        start += delta;
        end += delta;
    }
}
