package app.word.fields.codes;

import app.base.text.model.CalcContext;
import app.editor.fields.ranges.RecordRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The fields of a text document (handler 4 of the document): inserting a field, finding the
 * fields of a type and name, turning fields into plain text.
 * <p>
 * Stand-in: the field engine is not in this tree. A field is written into the text as its begin
 * mark, code, separator mark and end mark (U+0013, U+0014, U+0015) and kept here as a RecordRange;
 * refresh and update compute the results of merge fields only (other field kinds keep their text).
 */
public class MergeView implements app.word.print.labels.RecordLabels, app.document.model.text.TextAccessor {

    public static final char FIELD_BEGIN = '\u0013';
    public static final char FIELD_SEPARATOR = '\u0014';
    public static final char FIELD_END = '\u0015';

    private final CalcContext document;
    private final List<RecordRange> fields = new ArrayList<RecordRange>();

    public MergeView(CalcContext document) {
        this.document = document;
    }

    public CalcContext getDocument() {
        return document;
    }

    /** Inserts a field of the type with the code at the offset; its range. */
    public RecordRange insertField(long offset, int type, String code) {
        String text = FIELD_BEGIN + code + FIELD_SEPARATOR + "" + FIELD_END;
        if (document != null) {
            document.insert(offset, text, null);
        }
        for (RecordRange field : fields) {
            field.shift(offset, text.length());
        }
        long separator = offset + 1 + code.length();
        RecordRange range = new RecordRange(type, offset, separator, separator + 2, code);
        fields.add(range);
        update(range);
        return range;
    }

    /** Whether a field of the type lies between start and end (both 0: anywhere). */
    public boolean containsFields(int type, long start, long end) {
        for (RecordRange field : fields) {
            if (field.getType() == type && (start == 0L && end == 0L
                    || field.getBegin(document) < end && field.getEnd(document) > start)) {
                return true;
            }
        }
        return false;
    }

    /** The fields of the type whose code names the name (case ignored). */
    public Vector findFields(int type, String name) {
        Vector found = new Vector();
        for (RecordRange field : fields) {
            if (field.getType() == type && TextUtil.getFieldName(field.getCode(), type).trim().equalsIgnoreCase(name)) {
                found.add(field);
            }
        }
        return found;
    }

    /**
     * Computes the results of the fields of the type again: merge fields (117) show what the
     * document's mail merge gives for them (MailMergeController.writeFieldValue), last field first.
     */
    public void refresh(int type) {
        if (type != 117 || document == null) {
            return;
        }
        Vector labels = getLabels(type);
        for (int i = labels.size() - 1; i >= 0; i--) {
            update((RecordRange) labels.get(i));
        }
    }

    private void shiftAll(long offset, long delta) {
        for (RecordRange field : fields) {
            field.shift(offset, delta);
        }
    }

    /**
     * Computes the result of the field again: a merge field (117) shows what the document's mail
     * merge gives for it (MailMergeController.writeFieldValue) between its separator and end marks.
     */
    public void update(RecordRange field) {
        if (field.getType() != 117 || document == null) {
            return;
        }
        long start = field.getSeparator(document) + 1;
        long old = field.getEnd(document) - 1 - start;
        if (old > 0) {
            document.delete(start, old);
            shiftAll(start, -old);
        }
        long length = document.getLength(0L);
        ((app.mailmerge.MailMergeController) document.getHandler(7)).writeFieldValue(field.getCode(), null,
                new RecordRange(117, field.getBegin(document), start, field.getEnd(document), field.getCode()));
        shiftAll(start, document.getLength(0L) - length);
    }

    /** Turns the fields of the type into plain text: they are no longer kept as fields. */
    public void convertToText(int type) {
        if (document != null) {
            Vector labels = getLabels(type);
            for (int i = labels.size() - 1; i >= 0; i--) {
                RecordRange field = (RecordRange) labels.get(i);
                long begin = field.getBegin(document);
                long result = field.getSeparator(document) + 1;
                long end = field.getEnd(document) - 1;
                fields.remove(field);
                document.delete(end, 1L);
                shiftAll(end, -1L);
                document.delete(begin, result - begin);
                shiftAll(begin, -(result - begin));
            }
        }
        fields.removeIf(field -> field.getType() == type);
    }

    /** The fields of the type, in document order. */
    public Vector getLabels(int type) {
        Vector found = new Vector();
        for (RecordRange field : fields) {
            if (field.getType() == type) {
                found.add(field);
            }
        }
        found.sort((a, b) -> Long.compare(((RecordRange) a).getBegin(document), ((RecordRange) b).getBegin(document)));
        return found;
    }

    public Vector getLabelsFor(int type, String name) {
        return findFields(type, name);
    }

    public void removeLabels(int type) {
        convertToText(type);
    }

    /** The fields kept. */
    public List<RecordRange> getFields() {
        return new ArrayList<RecordRange>(fields);
    }

    /** The text of the merge fields in the range: the document's text there (the fields show their text). */
    public String getFieldText(long offset, long length) {
        return length <= 0 ? null : document.getText(offset, length);
    }
}
