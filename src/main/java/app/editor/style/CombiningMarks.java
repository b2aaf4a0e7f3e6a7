package app.editor.style;

/**
 * Questions on the combining marks of a text (see app.util.Attachment).
 */
public final class CombiningMarks {

    private CombiningMarks() {
    }

    /** Whether the text begins with a combining mark (one with no base character before it). */
    public static boolean isMarked(char[] text) {
        if (text == null || text.length == 0) {
            return false;
        }
        int type = Character.getType(text[0]);
        return type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK
                || type == Character.COMBINING_SPACING_MARK;
    }
}
