package app.sheet.view.print;

import app.base.text.model.CalcContext;
import app.editor.IWorkbook;
import app.editor.toolstate.TextDocumentView;
import app.system.AppSystem;
import app.ui.ComboRenderer;
import app.ui.DocWindow;
import emo.file.print.PrintSession;
import emo.ss1.Sheet;
import emo.ss1.Workbook;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * STAND-IN of the spreadsheet's print preview window: it paints nothing, it only keeps the
 * settings the status/review controller hands it (preview on/off per system, the print job's
 * configuration, the bounds and sizes of the preview items) and gives them back.
 */
public class PrintPreview {

    /** View type of the preview view (TextDocumentView type). */
    public static final int PREVIEW_VIEW = 1;

    private static final Map<AppSystem, Boolean> active = new IdentityHashMap<>();
    private static final Map<Object, DocWindow> configs = new IdentityHashMap<>();
    private static final Map<String, Rectangle2D.Float> itemBounds = new HashMap<>();
    private static final Map<Sheet, Boolean> printed = new IdentityHashMap<>();
    private static final Map<Sheet, CalcContext> itemRows = new IdentityHashMap<>();
    private static final Map<Workbook, Integer> refreshCount = new IdentityHashMap<>();

    private PrintPreview() {
    }

    public static synchronized void setPreviewActive(AppSystem system, boolean flag) {
        active.put(system, flag);
    }

    public static synchronized boolean isPreviewActive(AppSystem system) {
        return Boolean.TRUE.equals(active.get(system));
    }

    /** The preview view of a print run; the configuration is kept with it. */
    public static synchronized TextDocumentView createPreview(PrintSession session, DocWindow config) {
        TextDocumentView view = new TextDocumentView(PREVIEW_VIEW, session == null ? null : session.getAppSystem());
        configs.put(view, config);
        return view;
    }

    /** The preview view for a page size; flag true marks the view as already active. */
    public static synchronized TextDocumentView createPreviewSheet(ComboRenderer size, DocWindow config, boolean flag) {
        TextDocumentView view = new TextDocumentView(PREVIEW_VIEW, null);
        configs.put(view, config);
        if (size != null) {
            configs.put(size, config);
        }
        view.setVisible(flag);
        return view;
    }

    public static synchronized DocWindow getConfig(Object view) {
        return configs.get(view);
    }

    /** Starts the preview of a sheet: the sheet is kept as previewed with its configuration. */
    public static synchronized void startPreview(IWorkbook book, Sheet sheet, DocWindow config, boolean flag) {
        if (sheet == null) {
            return;
        }
        printed.put(sheet, flag);
        configs.put(sheet, config);
    }

    /** A sheet can be previewed when there is one and it is not already in preview with the same flag. */
    public static synchronized boolean checkPrintable(IWorkbook book, Sheet sheet, DocWindow config, boolean flag) {
        if (sheet == null) {
            return false;
        }
        Boolean kept = printed.get(sheet);
        return kept == null || kept.booleanValue() != flag || configs.get(sheet) != config;
    }

    public static synchronized void setItemBounds(AppSystem system, String id, int file, float left, float top,
            float width, float height, float x, float y) {
        itemBounds.put(key(id, file), new Rectangle2D.Float(left + x, top + y, width, height));
    }

    public static synchronized void setItemSize(AppSystem system, String id, int file, double top, double left) {
        Rectangle2D.Float r = itemBounds.get(key(id, file));
        if (r == null) {
            itemBounds.put(key(id, file), new Rectangle2D.Float((float) left, (float) top, 0, 0));
        } else {
            r.x = (float) left;
            r.y = (float) top;
        }
    }

    public static synchronized Rectangle2D.Float getItemBounds(String id, int file) {
        return itemBounds.get(key(id, file));
    }

    /** Keeps the text rows laid out for the sheet's preview item. */
    public static synchronized void layoutItemRows(CalcContext context, Sheet sheet) {
        if (sheet != null) {
            itemRows.put(sheet, context);
        }
    }

    public static synchronized CalcContext getItemRows(Sheet sheet) {
        return itemRows.get(sheet);
    }

    /** Marks the workbook's preview as needing a new layout (counted). */
    public static synchronized void refreshPreviewState(Workbook book) {
        if (book != null) {
            refreshCount.merge(book, 1, Integer::sum);
        }
    }

    public static synchronized int getRefreshCount(Workbook book) {
        Integer n = refreshCount.get(book);
        return n == null ? 0 : n;
    }

    private static String key(String id, int file) {
        return file + ":" + id;
    }
}
