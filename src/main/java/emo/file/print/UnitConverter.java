package emo.file.print;

import app.sheet.util.LengthUnits;
import app.system.AppSystem;

public class UnitConverter
{
	/** Screen resolution in dots per inch. */
	public static int dpi = 96;

	/** Screen pixels per twip (1/20 point) at the screen resolution: 96 / 1440. */
	public static float scale = dpi / 1440f;

	/** Twips (text frame units) to points. */
	public static float toPoints(float twips) {
		return twips / 20f;
	}

	public static double toUnitsFromInt(double value) {
		// The cast drops the fraction before conversion, so 12.9 is treated as 12.
		return LengthUnits.pixelsToUnits(LengthUnits.intToPixels((int)value));
	}

	public static double fromFloatUnits(double value) {
		return LengthUnits.unitsToPixels((float)value);
	}

	public static double toFloatUnits(double value) {
		return LengthUnits.pixelsToUnits((float)value);
	}

	public static double roundToPixels(double value) {
		return LengthUnits.roundFloat((float)value, 0);
	}

	public static double toUnitsForStyle(AppSystem system, double pixels) {
		return LengthUnits.unitsForStyle(system, (float)pixels);
	}

	private static double toPixelsForStyle(AppSystem system, double units) {
		return LengthUnits.pixelsForStyle(system, (float)units);
	}

	public static double toPointsForStyle(AppSystem system, double inch) {
		// Points are pixels times UNIT_SCALE; fromPointsForStyle divides by the same factor to go
		// back.
		return toPixelsForStyle(system, inch)*LengthUnits.UNIT_SCALE;
	}
	public static double fromPointsForStyle(AppSystem system, double point) {
		return toUnitsForStyle(system, point/LengthUnits.UNIT_SCALE);
	}

	public static double toRoundedUnits(double value) {
		return LengthUnits.roundUnits((float)value);
	}

	public static double intPixelsToUnits(double value) {
		return LengthUnits.intToPixels((int)value);
	}

	public static String getUnitName(int unit){
		return LengthUnits.unitName(unit);
	}

	/**
	 * Returns a pair for codes 0 to 4; any other code gives {0, 0.1}.
	 */
	public static double[] getPaperSizeDimensions(int paperSize) {
		double[] dimensions = new double[2];
		dimensions[1] = 0.1;
		switch (paperSize) {
			case 0:
				dimensions[0] = 22;
				dimensions[1] = 0.1;
				break;
			case 1:
				dimensions[0] = 55.8;
				dimensions[1] = 0.1;
				break;
			case 2:
				dimensions[0] = 558;
				dimensions[1] = 1;
				break;
			case 3:
				dimensions[0] = 1584;
				dimensions[1] = 1;
				break;
			case 4:
				dimensions[0] = 132;
				dimensions[1] = 1;
				break;
		}
		return dimensions;
	}

	// ---- Look-ups of the tables in a rich-text document (app.table.selection.SelectionTracker).
	// Tables are those a DocumentModel keeps; other documents have none.

	private static java.util.List<app.ui.LayoutItem> tablesOf(app.base.text.model.CalcContext model) {
		return model instanceof app.table.selection.DocumentModel
				? ((app.table.selection.DocumentModel) model).getTables()
				: java.util.Collections.<app.ui.LayoutItem>emptyList();
	}

	/** The tables that overlap the text from start to end. */
	public static app.ui.LayoutItem[] getItems(app.base.text.model.CalcContext model, long start, long end) {
		java.util.List<app.ui.LayoutItem> found = new java.util.ArrayList<>();
		for (app.ui.LayoutItem item : tablesOf(model)) {
			if (item.getStart() <= end && item.getEnd() > start)
				found.add(item);
		}
		return found.toArray(new app.ui.LayoutItem[0]);
	}

	/** The table that holds the text position, or null. */
	public static app.ui.LayoutItem getItemAt(long position, app.base.text.model.CalcContext model) {
		for (app.ui.LayoutItem item : tablesOf(model)) {
			if (item.getStart() <= position && position < item.getEnd())
				return item;
		}
		return null;
	}

	/** The layout entries of the table for the text from start over length (one per position hit). */
	public static app.layout.item.LayoutEntry[] getEntries(app.base.text.model.CalcContext model, app.ui.LayoutItem item,
			long start, long length) {
		java.util.List<app.layout.item.LayoutEntry> found = new java.util.ArrayList<>();
		app.layout.item.LayoutEntry last = null;
		for (long p = start; p <= start + length && p < item.getEnd(); p++) {
			app.layout.item.LayoutEntry entry = item.getEntryAt(p, model);
			if (entry != null && entry != last) {
				found.add(entry);
				last = entry;
			}
		}
		return found.toArray(new app.layout.item.LayoutEntry[0]);
	}

	/** The log with the given id among the document's logs, or null. */
	public static emo.doors.ChangeLog getLogById(int id, app.base.text.model.CalcContext model) {
		emo.doors.ChangeLog main = model.getMainLog();
		if (main != null && main.getId() == id)
			return main;
		emo.doors.ChangeLog aux = model.getAuxLog();
		return aux != null && aux.getId() == id ? aux : null;
	}

	/** The row of the range that holds the text position (the document row kept inside the range). */
	public static int getRowIndex(app.base.text.model.CalcContext model, emo.doors.ChangeLog log, app.ref.RangeRef range,
			long position) {
		int row = app.table.selection.TypeCodes.getRow(model, position);
		if (range == null)
			return row;
		return Math.max(range.firstRow, Math.min(row, range.lastRow));
	}

    /**
     * Whether a mail merge of the document may take the fast path (PageLayoutUtil.mergeAll: the
     * page layout engine merges all records at once). That engine is not in this tree, so no
     * document may: merges copy record by record.
     */
    public static boolean supportsFastMerge(app.base.text.model.CalcContext document) {
        return false;
    }

	/** The tables of the text document, in document order. */
	public static java.util.ArrayList getTables(app.base.text.model.CalcContext model) {
		return new java.util.ArrayList<app.ui.LayoutItem>(tablesOf(model));
	}

    /** The page map of the document (which page holds a text offset). */
    public static office.core.layout.page.PageMapper getPageMapper(long offset, app.base.text.model.CalcContext doc) {
        return doc == null ? null : new office.core.layout.page.PageMapper();
    }

	/** A length in centimetres (the paper sizes' unit) in points. */
	public static double toUnits(double centimetres) {
		return LengthUnits.fromUnit((float) centimetres, 0);
	}

	/** A length in points in centimetres (the inverse of toUnits). */
	public static double fromUnits(double points) {
		return LengthUnits.toDisplayUnit(0, (float) points);
	}

	/** A length in points shown in the unit (0..4, see LengthUnits.unitName). */
	public static float toDisplayUnit(float points, int unit) {
		return LengthUnits.toDisplayUnit(points, unit);
	}

	/** A length shown in the unit (0..4) in points. */
	public static float fromDisplayUnit(float value, int unit) {
		return LengthUnits.toInternalUnit(value, unit);
	}

	/** The outermost table that holds the text position (the table around nested ones), or null. */
	public static app.ui.LayoutItem getOuterItemAt(long position, app.base.text.model.CalcContext model) {
		app.ui.LayoutItem item = getItemAt(position, model);
		while (item != null && item.getParentItem() != null) {
			item = item.getParentItem();
		}
		return item;
	}

    /** The cell of a text table at a position: its text with its mark; an empty range at the position outside the tables. */
    public static app.data.cell.range.TextTableRange getRangeAt(long position, app.base.text.model.CalcContext context) {
        app.text.table.RowSet table = app.tools.common.TextTableLookups.findSheet(position, context);
        app.text.table.ItemRange cell = table == null ? null : table.getRangeAt(position, context);
        return cell == null ? new app.data.cell.range.TextTableRange(position, position)
                : new app.data.cell.range.TextTableRange(cell.getStartRow(), cell.getEndRow());
    }
    /** Whether the offset of the text document lies in one of its tables (see TableManager.findTemplate). */
    public static boolean isInTable(Object textDocument, long offset) {
        return textDocument != null && app.core.view.TableManager.of(textDocument).findTemplate(offset) != null;
    }
    // Members that ShapeActions calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /**
     * The layout item (laid-out paragraph) of the text holding the position. The plain-text model
     * is not laid out into items (no layout engine in the tree), so there is none: null.
     */
    public static app.ui.LayoutItem findItem(long a0, app.base.text.model.CalcContext a1) {
        return null;
    }
    // (end of the stand-in members)
}
