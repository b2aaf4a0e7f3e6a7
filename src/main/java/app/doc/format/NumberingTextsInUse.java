package app.doc.format;

import app.table.selection.NumberingStore;
import app.text.field.format.EscapedText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The bullet and number texts a numbering store has in use (SheetFormatAction registers each one it applies). */
public final class NumberingTextsInUse {

    private static final Map<NumberingStore, List<EscapedText>> USED = new WeakHashMap<NumberingStore, List<EscapedText>>();

    private NumberingTextsInUse() {
    }

    /** Puts the text among the store's texts in use (once). */
    public static synchronized void register(NumberingStore store, EscapedText text) {
        if (store == null || text == null) {
            return;
        }
        List<EscapedText> list = USED.computeIfAbsent(store, s -> new ArrayList<EscapedText>());
        if (!list.contains(text)) {
            list.add(text);
        }
    }

    /** The texts the store has in use, in the order registered. */
    public static synchronized EscapedText[] getRegistered(NumberingStore store) {
        List<EscapedText> list = USED.get(store);
        return list == null ? new EscapedText[0] : list.toArray(new EscapedText[0]);
    }
}
