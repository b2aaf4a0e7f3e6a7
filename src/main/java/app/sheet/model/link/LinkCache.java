package app.sheet.model.link;

import java.util.HashMap;
import java.util.Map;

/**
 * The external references of a book as last resolved, by reference index: the reference info
 * (link state, first and last sheet index) and the book info (the book read, then what the
 * caller keeps with it). Kept in memory; put stores an entry, the getters give it back.
 */
public class LinkCache {

    private final Map<Integer, int[]> refInfo = new HashMap<Integer, int[]>();
    private final Map<Integer, Object[]> bookInfo = new HashMap<Integer, Object[]>();

    /** Keeps the entry of the reference index. */
    public synchronized void put(int refIndex, int[] info, Object[] book) {
        refInfo.put(Integer.valueOf(refIndex), info);
        bookInfo.put(Integer.valueOf(refIndex), book);
    }

    public synchronized void remove(int refIndex) {
        refInfo.remove(Integer.valueOf(refIndex));
        bookInfo.remove(Integer.valueOf(refIndex));
    }

    /** The reference info of the index, null when none is kept. */
    public synchronized int[] getRefInfo(int refIndex) {
        return refInfo.get(Integer.valueOf(refIndex));
    }

    /** The book info of the index (element 0 the book), null when none is kept. */
    public synchronized Object[] getBookInfo(int refIndex) {
        return bookInfo.get(Integer.valueOf(refIndex));
    }
}
