package app.clip;

import app.base.text.model.CalcContext;
import app.solid.image.CellStyle;
import app.text.table.RowSet;
import app.tools.common.TextTableLookups;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers of the clip code of text tables (app.clip.range.TableHelper): the text of the cell area
 * of a nested table (cells separated by tabs, rows by line ends), the table style a text context
 * keeps for a sheet, and the release of a table taken out of its text.
 */
public final class ClipUtil {

    private static final Map<CalcContext, Map<Integer, CellStyle>> STYLES = new WeakHashMap<CalcContext, Map<Integer, CellStyle>>();

    private ClipUtil() {
    }

    /** Appends the text of the handler's cell area in the document's book to the buffer. */
    public static void appendText(FillHandler handler, AppDocument document, StringBuffer buffer) {
        Sheet sheet = document == null || document.getWorkbook() == null ? null : document.getWorkbook().getSheetById(handler.getSheetId());
        buffer.append(areaText(handler, sheet));
    }

    /** The text of the handler's cell area in the document's book. */
    public static String getText(FillHandler handler, AppDocument document) {
        Sheet sheet = document == null || document.getWorkbook() == null ? null : document.getWorkbook().getSheetById(handler.getSheetId());
        return areaText(handler, sheet);
    }

    private static String areaText(FillHandler handler, Sheet sheet) {
        StringBuffer text = new StringBuffer();
        if (handler == null || sheet == null) {
            return "";
        }
        for (int row = handler.getStartRow(); row <= handler.getEndRow(); row++) {
            for (int col = handler.getStartCol(); col <= handler.getEndCol(); col++) {
                Object value = sheet.getCellValue(row, col);
                if (value != null) {
                    text.append(value);
                }
                text.append(col < handler.getEndCol() ? '\t' : '\n');
            }
        }
        return text.toString();
    }

    /** Lets go of the rows and cells of a table taken out of its text. */
    public static void applyRelease(RowSet table, boolean all) {
        if (table != null) {
            table.release();
        }
    }

    /** The table style the context keeps for the sheet with the id, or null. */
    public static synchronized CellStyle findStyle(CalcContext context, int sheetId) {
        Map<Integer, CellStyle> styles = STYLES.get(context);
        return styles == null ? null : styles.get(Integer.valueOf(sheetId));
    }

    public static synchronized void storeStyle(CalcContext context, int sheetId, CellStyle style) {
        Map<Integer, CellStyle> styles = STYLES.get(context);
        if (styles == null) {
            styles = new HashMap<Integer, CellStyle>();
            STYLES.put(context, styles);
        }
        styles.put(Integer.valueOf(sheetId), style);
    }

    /** Gives the cell of the sheet with the id (in the context's book) the style. */
    public static void setCellStyle(CalcContext context, int sheetId, int row, int col, CellStyle style) {
        Sheet sheet = TextTableLookups.resolveSheet(context, sheetId);
        if (sheet != null) {
            sheet.setCellStyle(row, col, style, 0);
        }
    }
}
