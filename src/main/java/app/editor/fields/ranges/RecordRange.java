package app.editor.fields.ranges;

import app.base.text.model.CalcContext;

/**
 * A field of a text document: where it begins, its separator (between code and result) and its
 * end, kept as offsets of the document; the document argument names the text they are in.
 */
public class RecordRange {

    private long begin;
    private long separator;
    private long end;
    private final int type;
    private String code;

    public RecordRange(int type, long begin, long separator, long end, String code) {
        this.type = type;
        this.begin = begin;
        this.separator = separator;
        this.end = end;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public long getBegin(CalcContext document) {
        return begin;
    }

    public long getSeparator(CalcContext document) {
        return separator;
    }

    public long getEnd(CalcContext document) {
        return end;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** Moves the field's offsets from the offset on by delta (text inserted or deleted before them). */
    public void shift(long offset, long delta) {
        if (begin >= offset) {
            begin += delta;
        }
        if (separator >= offset) {
            separator += delta;
        }
        if (end >= offset) {
            end += delta;
        }
    }
}
