package app.regions;

import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import app.editor.IWorkbook;
import emo.ss1.Sheet;

/**
 * The regions (RegionItem) of each sheet, kept while the sheet lives; a moved block of cells
 * takes the regions inside it along (PasteHelper.moveRegions).
 */
public final class RegionListManager {

    private static final Map<Sheet, RegionListManager> MANAGERS = new WeakHashMap<Sheet, RegionListManager>();

    private final IWorkbook book;

    private final Vector regions = new Vector();

    private RegionListManager(IWorkbook book) {
        this.book = book;
    }

    /** The manager of the sheet's regions (made on first use). */
    public static synchronized RegionListManager getInstance(IWorkbook book, Sheet sheet) {
        RegionListManager manager = MANAGERS.get(sheet);
        if (manager == null) {
            manager = new RegionListManager(book);
            MANAGERS.put(sheet, manager);
        }
        return manager;
    }

    /** The regions of the sheet (the live list). */
    public Vector getRegions() {
        return regions;
    }
}
