package app.tools.common;

import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.solid.image.CellStyle;
import app.text.table.RowSet;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

import java.awt.Color;

/**
 * Look-ups and conversions of the clip code of text tables (app.clip.range.TableHelper): the sheet
 * of a text context by id, a cell's value and style, twips to points, an RGB number to a colour.
 * Not emo.file.print.UnitConverter (the print units).
 */
public final class TextTableLookups {

    private TextTableLookups() {
    }

    /** The table of the text (one of the document's tables, CellStorage) one of whose cells holds the row, or null. */
    public static RowSet findSheet(long row, CalcContext context) {
        Object part = context == null ? null : context.getPart(5);
        if (part instanceof app.table.engine.write.CellStorage) {
            for (RowSet table : ((app.table.engine.write.CellStorage) part).getTables()) {
                if (table.getRangeAt(row, context) != null) {
                    return table;
                }
            }
        }
        return null;
    }

    /** The value of the cell of the sheet (a SharedFormula for rich text), or null. */
    public static Object findCellAt(Sheet sheet, int row, int col) {
        return sheet == null ? null : sheet.getCellValue(row, col);
    }

    /** The sheet with the id in the book of the context's document, or null. */
    public static Sheet resolveSheet(CalcContext context, int sheetId) {
        AppDocument document = context == null ? null : context.getDocument();
        return document == null || document.getWorkbook() == null ? null : document.getWorkbook().getSheetById(sheetId);
    }

    /** Whether the piece of text may be edited: it is not hidden. */
    public static boolean isEditable(CellText text, CalcContext context) {
        return text != null && !text.isHidden();
    }

    /** Twips as points (20 twips to the point). */
    public static float scaleAngle(int twips) {
        return twips / 20.0F;
    }

    /** The colour of an RGB number; null for null. */
    public static Color toColor(Integer rgb) {
        return rgb == null ? null : new Color(rgb.intValue());
    }

    /** The style of the cell of the sheet with the id (a new style of the document when it has none). */
    public static CellStyle getStyleAt(CalcContext context, int sheetId, int row, int col) {
        Sheet sheet = resolveSheet(context, sheetId);
        CellStyle style = sheet == null ? null : sheet.getCellStyle(row, col);
        if (style == null) {
            style = new CellStyle(context == null ? null : context.getDocument());
        }
        return (CellStyle) style.clone();
    }

    /** Sets the attribute key of the cell to value. */
    public static void setCellAttr(Sheet sheet, int row, int col, int key, int value) {
        if (sheet != null) {
            sheet.setCellAttribute(row, col, key, value);
        }
    }

    /** The table (region) of the model's text that holds the offset; null when it is in none. */
    public static app.api.table.template.Template findTemplate(long offset, CalcContext context) {
        return app.core.view.TableManager.of(context).findTemplate(offset);
    }

    /** Puts the value (a SharedFormula for rich text) into the cell of the sheet. */
    public static void setCellContent(Sheet sheet, int row, int col, Object value) {
        if (sheet != null) {
            sheet.setCellValue(row, col, value);
        }
    }

    /** Gives the table the width (points). */
    public static void applyWidth(RowSet table, float width) {
        if (table != null) {
            table.getFormat().setWidth(width);
        }
    }

    /** The table of the text that holds the first of the ranges (pairs of start, end). */
    public static RowSet findItemForRange(CalcContext context, long[] ranges) {
        return ranges == null || ranges.length == 0 ? null : findSheet(ranges[0], context);
    }

    /** Screen pixels (96 to the inch) as points. */
    public static float convert(float pixels) {
        return pixels * 72.0F / 96.0F;
    }

    /**
     * Lays the table out after its rows and columns changed. Stand-in: the table layout engine is
     * not in the tree, so there is nothing to lay out.
     */
    public static void updateLayout(RowSet table) {
    }

    /** Whether the table can join the one before it: both have rows of the same number of cells. */
    public static boolean canMerge(app.clip.FillHandler before, RowSet table) {
        if (!(before instanceof RowSet) || before == table || ((RowSet) before).getRowCount() == 0 || table.getRowCount() == 0) {
            return false;
        }
        return ((RowSet) before).getRow(0).getCellCount() == table.getRow(0).getCellCount();
    }
}
