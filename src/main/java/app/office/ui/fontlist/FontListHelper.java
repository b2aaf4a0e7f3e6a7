package app.office.ui.fontlist;

import app.system.AppSystem;
import app.table.selection.NumberingStore;
import app.text.field.format.EscapedText;

/**
 * The bullet texts of the numbering gallery (SheetFormatAction): for a type 1..7 of the gallery,
 * the text each list level shows. The gallery's marks are the project's own choice.
 */
public final class FontListHelper {

    /** The mark of each gallery type (1..7): four bullets, then numbers, letters and roman numbers. */
    private static final String[] MARKS = {"\u25cf", "\u25a0", "\u25c6", "\u2714", "1.", "a)", "I."};

    private FontListHelper() {
    }

    /** The texts of levels 1 to level for the gallery type (active: in use). */
    public static EscapedText[] createRuns(AppSystem system, NumberingStore store, int level, int type, boolean active) {
        int count = Math.max(1, level);
        String mark = MARKS[Math.max(1, Math.min(MARKS.length, type)) - 1];
        EscapedText[] texts = new EscapedText[count];
        for (int i = 0; i < count; i++) {
            texts[i] = new EscapedText(mark.toCharArray(), new byte[] {(byte) (i + 1)});
            texts[i].setType((byte) type);
            texts[i].setActive(active);
        }
        return texts;
    }
}
