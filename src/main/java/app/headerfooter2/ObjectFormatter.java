package app.headerfooter2;

import app.base.text.model.CalcContext;
import app.doc.format.text.FormatOptions;
import app.editor.toolstate.TextDocumentView;
import app.formula.shared.DocumentSettings;
import app.table.selection.NumberingStore;
import app.text.field.format.EscapedText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The bullets and numbering of a text (SheetFormatAction): the bullet texts chosen for its first
 * and second level, and the list formats registered for it. Applying a format marks the
 * paragraphs of a span with the format's id (NumberingStore.NUMBERING_ID) and level; removing it
 * sets the id to 0.
 */
public class ObjectFormatter {

    private static final Map<CalcContext, ObjectFormatter> BY_TEXT = new WeakHashMap<CalcContext, ObjectFormatter>();

    private final WeakReference<CalcContext> text;
    private EscapedText firstRange;
    private EscapedText secondRange;
    /** The formats registered: their options and bullet texts; a format's id is its index + 1. */
    private final List<Object[]> formats = new ArrayList<Object[]>();

    private ObjectFormatter(CalcContext text) {
        this.text = new WeakReference<CalcContext>(text);
    }

    /** The list formatter of the text (made on first use). */
    public static synchronized ObjectFormatter of(CalcContext text) {
        return BY_TEXT.computeIfAbsent(text, ObjectFormatter::new);
    }

    /** The bullet text of the first level (null: none). */
    public EscapedText getFirstRange() {
        return firstRange;
    }

    public void setFirstRange(EscapedText firstRange) {
        this.firstRange = firstRange;
    }

    /** The bullet text of the second level (null: none). */
    public EscapedText getSecondRange() {
        return secondRange;
    }

    public void setSecondRange(EscapedText secondRange) {
        this.secondRange = secondRange;
    }

    /** Registers a list format (options and bullet texts of its levels) for the text; gives its id. */
    public static synchronized int registerFormat(CalcContext text, FormatOptions options, EscapedText[] texts) {
        ObjectFormatter formatter = of(text);
        formatter.formats.add(new Object[] {options, texts});
        return formatter.formats.size();
    }

    /** The bullet texts of the format with the id, null for an id not registered. */
    public EscapedText[] getTexts(int id) {
        return id >= 1 && id <= formats.size() ? (EscapedText[]) formats.get(id - 1)[1] : null;
    }

    /** Marks the paragraphs from start to end with the format of the id (the owner is repainted by its caller). */
    public void applyFormat(Object owner, long start, long end, FormatOptions options, EscapedText[] texts, int id) {
        DocumentSettings settings = new DocumentSettings();
        settings.putValue(NumberingStore.NUMBERING_ID, id);
        settings.putValue(NumberingStore.INDENT_LEVEL, texts != null && texts.length > 0 && texts[0] == secondRange ? 2 : 1);
        text.get().setAttributes(start, Math.max(0L, end - start), settings);
    }

    /** Removes the bullets and numbering of the paragraphs from start to end. */
    public static void applyRange(CalcContext text, long start, long end) {
        DocumentSettings settings = new DocumentSettings();
        settings.putValue(NumberingStore.NUMBERING_ID, 0);
        text.setAttributes(start, Math.max(0L, end - start), settings);
    }

    /** Removes the bullets and numbering of the selected paragraphs of the view. */
    public static void clearFormat(TextDocumentView view) {
        long start = Math.min(view.getSelectionStart(), view.getSelectionEnd());
        long end = Math.max(view.getSelectionStart(), view.getSelectionEnd());
        applyRange(view.getCalcContext(), start, end);
        view.refresh();
    }

    /**
     * Registers the format and applies it to the selected paragraphs of the view (kind: the kind
     * of document; the paragraph format is the choice it was made from).
     */
    public static void applyFormatRequest(TextDocumentView view, FormatOptions options, EscapedText[] texts, boolean autoLine,
            int kind, app.text.style.ParagraphFormat format) {
        CalcContext model = view.getCalcContext();
        int id = registerFormat(model, options, texts);
        long start = Math.min(view.getSelectionStart(), view.getSelectionEnd());
        long end = Math.max(view.getSelectionStart(), view.getSelectionEnd());
        of(model).applyFormat(view, start, end, options, texts, id);
        view.refresh();
    }
}
