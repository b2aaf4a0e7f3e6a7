package app.sheet.api;

import app.solid.image.CellStyle;
import emo.interfaces.ss.ma.MSearch;

/**
 * A search of the macro API (SheetManager.hasOverlap and mergeRange take it): the find options
 * as app.find.CellFinder reads them (0 whole word, 1 wrap
 * around, 7 direction, 8 what to look in, 9 match case, 10 references), the text, the format
 * looked for (or null), and for a replace its replacement and flags. Each getter gives what was
 * set.
 */
public class SearchRequest implements MSearch {

    private int[] ranges = new int[11];
    private String text;
    private CellStyle options;
    private String replacement;
    private int flags;
    private boolean replace;

    public SearchRequest() {
    }

    public SearchRequest(int[] options, String text, CellStyle format, String replacement, int flags, boolean replace) {
        if (options != null) {
            this.ranges = options;
        }
        this.text = text;
        this.options = format;
        this.replacement = replacement;
        this.flags = flags;
        this.replace = replace;
    }

    /** The find options (see the class comment). */
    public int[] getRanges() {
        return this.ranges;
    }

    public void setRanges(int[] options) {
        this.ranges = options;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The cell format looked for, or null. */
    public CellStyle getOptions() {
        return this.options;
    }

    public void setOptions(CellStyle format) {
        this.options = format;
    }

    public String getReplacement() {
        return this.replacement;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** Whether all matches are replaced (true) or only the one at the active cell. */
    public boolean isReplace() {
        return this.replace;
    }

    public void setReplace(boolean replace) {
        this.replace = replace;
    }
}
