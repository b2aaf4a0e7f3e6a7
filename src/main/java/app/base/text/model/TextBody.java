package app.base.text.model;

import app.core.layout.style.CellText;
import app.formula.shared.TextRun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The body text of a rich-text document as a list of runs (TextRun, each with its attributes),
 * for the CalcContext defaults getItemAt/insert/delete/applyStyle. Stand-in for the text engine:
 * it keeps the characters and attributes given and hands them back; no layout, no paragraphs.
 */
final class TextBody {

    private static final Map<CalcContext, TextBody> BODIES = Collections.synchronizedMap(new WeakHashMap<CalcContext, TextBody>());

    private final List<TextRun> runs = new ArrayList<TextRun>();

    private int updateLevel;

    static TextBody of(CalcContext context) {
        synchronized (BODIES) {
            TextBody body = BODIES.get(context);
            if (body == null) {
                body = new TextBody();
                BODIES.put(context, body);
            }
            return body;
        }
    }

    /** The run holding the offset (the last run for the end of the text; null when empty). */
    synchronized CellText getItemAt(long offset) {
        long start = 0L;
        for (TextRun run : runs) {
            long end = start + run.getCharCount();
            if (offset < end) {
                return run;
            }
            start = end;
        }
        return runs.isEmpty() ? null : runs.get(runs.size() - 1);
    }

    synchronized void insert(long offset, String text, FormulaDescriptor style) {
        if (text == null || text.length() == 0) {
            return;
        }
        int index = splitAt(offset);
        TextRun run = new TextRun(-1, text, null, null);
        run.setStyle(style);
        runs.add(index, run);
        setOffsets();
    }

    synchronized void delete(long offset, long length) {
        int first = splitAt(offset);
        int last = splitAt(offset + length);
        for (int i = last - 1; i >= first; i--) {
            runs.remove(i);
        }
        setOffsets();
    }

    synchronized void applyStyle(long offset, long length, FormulaDescriptor style) {
        int first = splitAt(offset);
        int last = splitAt(offset + length);
        for (int i = first; i < last; i++) {
            runs.get(i).setStyle(style);
        }
    }

    /**
     * Sets the attribute key to the value on the runs of the range (each run gets its own copy of
     * its attributes); Integer.MIN_VALUE takes the key off.
     */
    synchronized void putValue(long offset, long length, int key, int value) {
        int first = splitAt(offset);
        int last = splitAt(offset + length);
        for (int i = first; i < last; i++) {
            FormulaDescriptor style = new FormulaDescriptor(runs.get(i).getStyle().getAttributes(null));
            if (value == Integer.MIN_VALUE) {
                style.removeValue(key);
            } else {
                style.putValue(key, value);
            }
            runs.get(i).setStyle(style);
        }
    }

    /** Adds the attributes of the set to the runs of the range (their other attributes stay). */
    synchronized void mergeStyle(long offset, long length, FormulaDescriptor set) {
        short[] add = set == null ? new short[0] : set.getAttributes(null);
        int first = splitAt(offset);
        int last = splitAt(offset + length);
        for (int i = first; i < last; i++) {
            FormulaDescriptor style = new FormulaDescriptor(runs.get(i).getStyle().getAttributes(null));
            for (int k = 0; k + 2 < add.length; k += 3) {
                style.putValue(add[k], ((add[k + 1] & 0xFFFF) << 16) | (add[k + 2] & 0xFFFF));
            }
            runs.get(i).setStyle(style);
        }
    }

    /** The whole text (all runs). */
    synchronized String text() {
        StringBuilder b = new StringBuilder();
        for (TextRun run : runs) {
            if (run.getText() != null) {
                b.append(run.getText());
            }
        }
        return b.toString();
    }

    synchronized void beginUpdate() {
        updateLevel++;
    }

    synchronized void endUpdate() {
        if (updateLevel > 0) {
            updateLevel--;
        }
    }

    synchronized boolean isUpdating() {
        return updateLevel > 0;
    }

    // Splits the run holding the offset there; gives the index of the run starting at the offset.
    private int splitAt(long offset) {
        long start = 0L;
        for (int i = 0; i < runs.size(); i++) {
            TextRun run = runs.get(i);
            long end = start + run.getCharCount();
            if (offset == start) {
                return i;
            }
            if (offset < end) {
                char[] chars = run.getChars();
                int cut = (int) (offset - start);
                TextRun tail = new TextRun(run.getAttributeId(), new String(chars, cut, chars.length - cut), run.getAttrs(), run.getContext());
                tail.setStyle(run.getStyle());
                run.delete(cut, chars.length);
                runs.add(i + 1, tail);
                setOffsets();
                return i + 1;
            }
            start = end;
        }
        return runs.size();
    }

    private void setOffsets() {
        long start = 0L;
        for (TextRun run : runs) {
            run.setOffsets(start, start + run.getCharCount());
            start += run.getCharCount();
        }
    }
}
