package emo.system.link.bridge;

import emo.doors.AppDocument;
import emo.ss1.Sheet;

/**
 * The chart side of the link bridge when sheets are copied or moved between books
 * (emo.ss1.SheetOps): charts that refer to the source sheets are pointed at the new sheets.
 * links holds pairs: source sheet id, new sheet id.
 */
public final class ChartLinkBridge {

    private ChartLinkBridge() {
    }

    /** Sheets were copied: charts elsewhere that refer to the source sheets refer to the copies. */
    public static void copyLinks(AppDocument source, AppDocument target, int[] links) {
        update(source, target, links, 1);
    }

    /** Sheets were moved to another book: references to them follow, with the book name. */
    public static void moveLinks(AppDocument source, AppDocument target, int[] links) {
        update(source, target, links, 0);
    }

    private static void update(AppDocument source, AppDocument target, int[] links, int copyFlag) {
        if (source == null || target == null || links == null || links.length < 2
                || source.getWorkbook() == null || target.getWorkbook() == null || target.getSystem() == null) {
            return;
        }
        int n = links.length / 2;
        java.util.List<Sheet> from = new java.util.ArrayList<Sheet>(n);
        java.util.List<Sheet> to = new java.util.ArrayList<Sheet>(n);
        for (int i = 0; i < n; i++) {
            Sheet a = source.getWorkbook().getSheetById(links[i * 2]);
            Sheet b = target.getWorkbook().getSheetById(links[i * 2 + 1]);
            if (a != null && b != null) {
                from.add(a);
                to.add(b);
            }
        }
        if (!from.isEmpty()) {
            emo.ss1.cellops.SheetOps.updateChartReferences(target.getSystem(),
                    from.toArray(new Sheet[0]), to.toArray(new Sheet[0]), copyFlag);
        }
    }
}
