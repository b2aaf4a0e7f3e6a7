package app.document.layout.table;

import app.text.model.pinyin.PinyinEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The phonetic guides of a text document (document part 6): each guide over the stretch of text it
 * was set on.
 */
public class TableModel {

    /** A guide and the stretch {start, end} it stands over. */
    public static final class Entry {
        public final PinyinEntry guide;
        public final long start;
        public final long end;

        Entry(PinyinEntry guide, long start, long end) {
            this.guide = guide;
            this.start = start;
            this.end = end;
        }
    }

    private final List<Entry> entries = new ArrayList<Entry>();

    /** The stretch {start, end} (the guides over it are found with getEntries). */
    public long[] getRange(long start, long end) {
        return new long[] {start, end};
    }

    public void addEntry(PinyinEntry guide, long start, long end) {
        entries.add(new Entry(guide, start, end));
    }

    public List<Entry> getEntries() {
        return entries;
    }
}
