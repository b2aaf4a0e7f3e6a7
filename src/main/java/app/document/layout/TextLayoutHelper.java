package app.document.layout;

import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;

/**
 * Questions about characters as the text layout breaks words.
 */
public final class TextLayoutHelper {

    private TextLayoutHelper() {
    }

    /** Whether the character belongs to a word (letters, digits, and CJK ideographs). */
    public static boolean isWordChar(CalcContext context, char c, CellText run) {
        return Character.isLetterOrDigit(c) || Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
    /**
     * Whether the character needs no phonetic guide (DocumentCommandHandler opens the guide
     * dialog at the first character that does: a CJK ideograph).
     */
    public static boolean isSupported(CalcContext context, char c, CellText paragraph, CellText run,
            app.doors.shape.ChangeList changes) {
        return Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN;
    }
    // Members that PageController calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private static final java.util.HashMap<Object, Object> KEPT_STATIC_VALUES = new java.util.HashMap<>();
    public static byte[] getBytesAt(app.base.text.model.CalcContext a0, int a1) {
        Object v = KEPT_STATIC_VALUES.get("BytesAt" + "," + a0 + "," + a1);
        return v instanceof byte[] ? (byte[]) v : null;
    }
    // (end of the stand-in members)

    /** Opens a batch of changes to the text (a clip copy or paste): the text is laid out again when it closes. */
    public static void beginBatch(CalcContext context) {
        context.beginUpdate();
    }

    /** Closes the batch beginBatch opened (copy: the batch only read the text). */
    public static void endBatch(CalcContext context, boolean copy) {
        context.endUpdate();
    }
}
