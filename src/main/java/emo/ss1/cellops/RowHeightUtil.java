/*
 * Computes the pixel heights that rows need and the widths that columns need from their cells'
 * values, styles and borders, and applies them to a sheet. Changes are recorded as undoable
 * commands in a CompoundEdit. Row work runs through measureRowHeight and computeRowHeightOfRow,
 * which call measureCellHeight for each cell. measureCellHeight in turn uses getCellFontHeight,
 * which keeps a small static font-height cache shared by every sheet and call, and
 * getBorderOffset, which reads the heightOffsets table. Column work runs through getCellWidth and
 * getContentWidth. Callers hand findMatchingRange a clone of the sheet's range list, because it
 * removes entries from the list it searches.
 */
package emo.ss1.cellops;

import app.sheet.cellvalue.ChartContent;
import app.formula.shared.SharedFormula;
import app.doors.shape.FormatState;
import app.editor.ExtendedAttribute;
import app.editor.FilterInfo;
import app.editor.FormulaValue;
import app.editor.LinkValue;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.solid.image.CellStyle;
import app.solid.image.SolidPictureContent;
import app.sheet.util.CellPool;
import app.sheet.util.SheetUtil;
import app.sheet.util.LengthUnits;
import b.g.format.CellFormatter;
import b.g.format.FormatResult;
import app.media.CloneableValue;
import app.doors.undo.UndoGroupEdit;
import app.view.layout.CellLayout;
import emo.commonkit.font.EmoFont;
import emo.commonkit.font.FontDescriptor;
import emo.commonkit.font.FontFileParseKit;
import emo.commonkit.font.FontUtil;
import app.paste.CellRange;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.AttributeTable;
import emo.sheet.Cell;
import emo.sheet.Cell2;
import emo.sheet.ExtAttrCell;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Arrays;
import java.util.Vector;

/**
 * Row/column height computation and auto-fitting helpers for cells.
 */
public class RowHeightUtil {

	/**
	 * Capacity of the font-height cache; once it is full, cacheHeight overwrites the entry with
	 * the fewest hits instead of growing.
	 */
	private static final short MAX_CACHE_SIZE = 128;
	/**
	 * Cache keys, allocated on the first cacheHeight call; findCachedHeight only reads them while
	 * cacheCount is above zero, so they are never read while still null.
	 */
	private static long[] fontKeys;
	/**
	 * Cached font heights, parallel to fontKeys; they exclude the border offset, which
	 * getCellFontHeight adds per style on every return.
	 */
	private static int[] fontHeights = new int[MAX_CACHE_SIZE];
	/**
	 * Lookup hits per slot, raised by findCachedHeight on each match and reset to 0 when a slot is
	 * filled or replaced; used to pick the slot to evict.
	 */
	private static int[] hitCounts = new int[MAX_CACHE_SIZE];

	/**
	 * Number of filled cache slots, from 0 up to MAX_CACHE_SIZE.
	 */
	private static short cacheCount;

	// Border offsets, indexed by border type and by line width slot (see indexForScale)
	private static double[][] heightOffsets = {
		{0.25, 0.125, 0.0, 0.25, 0.375, 0.749, 1.125, 1.875, 2.625},
		{0.25, 0.125, 0.0, 0.25, 0.375, 0.749, 1.125, 1.875, 2.625},
		{0.25, 0.125, 0.0, 0.25, 0.375, 0.749, 1.125, 1.875, 2.625},
		{0.25, 0.125, 0.0, 0.25, 0.375, 0.749, 1.125, 1.875, 2.625},
		{0.25, 0.125, 0.0, 0.25, 0.375, 0.749, 1.125, 1.875, 2.625},
		{0.25, 0.125, 0.0, 0.25, 0.375, 0.749, 1.125, 1.875, 2.625},
		{0.999, 0.875, 0.749, 0.0, 1.875, 2.999, 4.125, 0.0, 0.0},
		{1.749, 1.625, 1.499, 0.0, 3.375, 5.249, 7.125, 0.0, 0.0},
		{0.0, 0.0, 0.0, 0.0, 1.125, 1.499, 1.875, 2.625, 3.375},
		{0.0, 0.0, 0.0, 0.0, 1.125, 1.499, 1.875, 2.625, 3.375},
		{0.0, 0.0, 0.0, 0.0, 1.875, 2.249, 2.625, 3.375, 4.499},
		{0.999, 1.625, 0.749, 1.0, 1.125, 1.499, 2.625, 4.125, 5.625},
		{0.999, 1.625, 0.749, 1.0, 1.125, 1.499, 2.625, 4.125, 5.625},
		{0.999, 0.875, 1.499, 1.749, 1.875, 2.249, 4.125, 6.375, 0.0},
		{1.375, 1.249, 1.125, 1.749, 1.499, 1.875, 2.249, 2.999, 3.749},
		{1.375, 1.249, 1.125, 1.749, 1.499, 1.875, 2.249, 2.999, 3.749},
		{2.125, 1.999, 1.875, 2.499, 2.625, 3.375, 4.125, 5.625, 7.125},
		{0.0, 0.0, 1.125, 0.0, 1.499, 0.0, 0.0, 0.0, 0.0},
		{0.0, 0.0, 1.875, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0},
		{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.125, 0.0, 0.0},
		{0.0, 0.0, 1.499, 0.0, 1.875, 2.249, 2.625, 3.375, 4.125},
		{0.0, 0.0, 1.499, 0.0, 1.875, 2.249, 2.625, 3.375, 4.125},
		{0.0, 0.0, 0.0, 0.0, 0.375, 0.749, 1.125, 1.875, 2.625},
		{0.0, 0.0, 0.0, 0.0, 0.375, 0.749, 1.125, 1.875, 2.625}
	};

	/**
	 * Set the height of multiple rows according to the height setting mode
	 * @param sheet the sheet containing the cells
	 * @param row0 the starting row index
	 * @param col0 the starting column index
	 * @param row1 the ending row index
	 * @param col1 the ending column index
	 * @param mode the sizing mode (0 to 3)
	 * @param hauto the row of the active cell
	 * @param offset the column of the active cell
	 * @return the compound edit command recording the row height changes, or null
	 */
	public static CellCommand applyRowHeightsByMode(Sheet sheet, int row0,
												int col0, int row1, int col1, int mode, int hauto, int offset) {

		// Collects the row-height commands; it is finished and returned after the switch for every
		// mode, so a mode that changes nothing returns an empty edit rather than null.
		CompoundEdit edit = new CompoundEdit();

		// Sheet-level style attribute, the last fallback when neither cell, row nor column has an
		// explicit attribute.
		int defAttr = sheet.getSheetAttrId();

		// Mode 0 fits the rows of the range, mode 1 may extend the fit to the whole sheet, and
		// modes 2 and 3 measure each cell whose style differs from its left neighbour.
		switch(mode) {
		case 0: {
			if (col1 < col0)
				return null;
			// One slot per column holding the resolved attribute seen in the previous visible row;
			// -3 marks a slot that has not been filled yet.
			int[] attrs = new int[col1 - col0 + 1];
			for (int i = 0; i<attrs.length; i++)
				attrs[i] = -3;

			// prevHeight is the previous visible row's height before any change; h1 carries the
			// last measured height forward to rows that are not measured again.
			int prevHeight = 0;
			int h1 = 0;

			for (int j = row0; j <= row1; j++) {
				if(!sheet.isRowHidden(j)){
					int attr0 = sheet.getRowAttr(j);
					int index = 0;
					int h = sheet.getRowHeight(j);

                    int h0 = 0;
                    boolean changed = false;
					// Resolves each cell's attribute in order: the cell, then the row, then the
					// column (row -1), then the sheet default.
					for(int k=col0; k<=col1; k++){
						int attr = sheet.getExplicitAttr(j, k);
						if (attr == -1)
							attr = attr0;
						if (attr == -1)
							attr = sheet.getExplicitAttr(-1, k);
						if (attr == -1)
							attr = defAttr;
						if (attrs[index] != attr) {
							attrs[index] = attr;
                            changed = true;
                       }
						index++;
					}

                    // A row is measured again only when some column's attribute differs from the
                    // previous visible row, or its height differs from that row's. For example, if
                    // rows 3 and 4 have the same styles and are both 15 high, row 4 gets the
                    // height already measured for row 3.
                    if (changed || prevHeight != h)
                        h0 = getAutoRowHeight(sheet, j);

				if(h0 > 0)
                    h1 = h0;

				// h1 is applied even when this row was not measured, so an unmeasured row takes
				// the height of the last measured row.
				if(h1 != h)
					edit.add(sheet.applyRowHeight(j, h1, false, 0));

                prevHeight = h;
				}
			}
			break;
		}

		case 1: {
			// Columns span 0..1048575 here, so 1048576 rows make up the total height. A range
			// ending at row 1, and one ending one past the last row, are handled as spans of the
			// whole sheet.
			if (row1 == 1) {
				// The neighbour of the active row (the row above, or the row below for row 0)
				// gives the reference height that the other rows are compared with.
				int height = sheet.getRowHeight(hauto - 1 >= 0 ? hauto - 1 : hauto + 1 );
				int ch = measureRowHeight(sheet, hauto, offset, offset);
				if (ch == height)
					break;
				int h0 = sheet.getRowHeight(hauto);
				// Equality means every row except the active one has the reference height. For
				// example, with height 20, total minus the active row must be 20 × 1048575 =
				// 20971500.
				if (height * 1048575 == sheet.getTotalHeight() - h0) {
					if (height == h0)
						break;
					// One group edit stands for the bulk change; it is created before the loop,
					// while the rows still have their old heights, and the per-row commands are
					// not added to edit.
					edit.add(new UndoGroupEdit(sheet, row0,
							1048575, (byte) 4));
					for (int k = row0; k <= 1048575; k++) {
						if (!sheet.isRowHidden(k))
							sheet.applyRowHeight(k, ch, false, 2);
					}
					break;
				}
			} else if (row1 - 1 == 1048575) {
				int height = sheet.getRowHeight(hauto - 1 >= 0 ? hauto - 1 : hauto + 1 );
				// Every row already has the reference height, so nothing changes.
				if (height * 1048576 == sheet.getTotalHeight())
					break;
				int h0 = sheet.getRowHeight(hauto);
				if (height * 1048575 == sheet.getTotalHeight() - h0) {
					edit.add(new UndoGroupEdit(sheet, row0,
						1048575, (byte) 4));
					// The height is measured on the neighbour row, not on the active row, and is
					// then spread over every other visible row.
					int ch = measureRowHeight(sheet, hauto - 1 >= 0 ? hauto - 1 : hauto + 1, offset, offset);
					// The active row itself is skipped by both loops and keeps its height.
					if (row0 < hauto) {
						for (int k = row0; k < hauto; k++) {
							if (!sheet.isRowHidden(k))
								sheet.applyRowHeight(k, ch, false, 2);
						}
					}
					if (row1 > hauto) {
						for (int k = hauto + 1; k <= 1048575; k++) {
							if (!sheet.isRowHidden(k))
								sheet.applyRowHeight(k, ch, false, 2);
						}
					}
					break;
				}
			}

			// General mode-1 path: the same per-row logic as mode 0, but running to the sheet's
			// last row and recorded by one group edit instead of per-row commands.
			int[] attrs = new int[col1 - col0 + 1];
			for (int i = 0; i<attrs.length; i++)
				attrs[i] = -3;

			int prevHeight = 0;
            int h1 = 0;
            // row2 comes from the sheet, so rows from row0 to the last used row are fitted
            // whatever row1 is.
            int row2 = sheet.getLastRow();
            edit.add(new UndoGroupEdit(sheet, row0, row2, (byte) 4));
			for (int j = row0; j <= row2; j++) {
                int attr0 = sheet.getExplicitAttr(j, -1);
				if(!sheet.isRowHidden(j)){
                    int index = 0;
                    int h = sheet.getRowHeight(j);
                    int h0 = 0;
                    boolean changed = false;
					for(int k = col0; k <= col1; k++){
                        int attr = sheet.getExplicitAttr(j, k);
                        if (attr == -1) {
                            attr = attr0;
                            if (attr == -1) {
                                attr = sheet.getExplicitAttr(-1, k);
                                if (attr == -1)
                                    attr = defAttr;
                            }
                        }

                        if (attrs[index] != attr) {
                            attrs[index] = attr;
                            changed = true;
                            }
                        index++;
                    }

                    if (changed || prevHeight != h)
                        h0 = getAutoRowHeight(sheet, j);

                    if (h0 > 0)
                        h1 = h0;

					// The per-row command is dropped; the group edit created above covers these
					// rows.
					if(h1 != h)
						sheet.applyRowHeight(j, h1, false, 0);

                    prevHeight = h;
                }
            }
            // Rows below the last used row all get the automatic height of the first of them, so
            // the empty part of the sheet matches.
            if (row2 + 1 <= 1048575) {
			    int ch = getAutoRowHeight(sheet, row2 + 1);
			    if (ch != sheet.getRowHeight(row2 + 1)) {
	                if (row2 + 1 <= 1048575) {
	                	edit.add(new UndoGroupEdit(sheet, row0, 1048575, (byte) 4));
	                	for (int j = row2 + 1; j <= 1048575; j++)
	                		sheet.applyRowHeight(j, ch, false, 2);
	                }
                }
            }
			break;
		}

		case 2:
		case 3: {
            // A range ending at column 1 leaves rows unchanged and returns an empty edit.
            if (col1 == 1)
                break;

			IWorkbook book = sheet.getWorkbook();
			// The clone lets findMatchingRange prune its copy without touching the sheet's own
			// list; Vector.clone copies the list but not the ranges in it.
			Vector rangeList = sheet.getRangeList();

			if (rangeList != null)
				rangeList = (Vector)rangeList.clone();

			for (int j = row0; j <= row1; j++) {
				if(!sheet.isRowHidden(j)) {
					int hOld = sheet.getRowHeight(j);
					int hNew = -1;

					int attr0 = -3;
					// attr0 holds the previous column's effective attribute, so a run of columns
					// with one style is measured once. With columns 0–4 on style 7 and column 5 on
					// style 9, only columns 0 and 5 are measured.
					for(int k=col0; k<=col1; k++){
						int attr = sheet.getEffectiveAttr(j, k);
						if (attr0 != attr) {
							attr0 = attr;

							// The search area starts at row j and rows go up, so ranges ending
							// above the current row are dropped from the list as the loop goes on.
							int h = measureCellHeight(book, sheet, j, k, findMatchingRange(rangeList,
									j, row1, col0, col1, j, k));
							if (h > hNew)
								hNew = h;
						}
					}
					// hNew stays -1 when no column was measured; a row whose measured height
					// equals its current height gets no command.
					if (hNew > -1 && hNew != hOld)
						edit.add(sheet.applyRowHeight(j, hNew, false, 260));
				}
			}

			break;
		}
		}

		edit.finish();
		return edit;
	}

	/**
	 * Sets the column widths according to the width setting mode.
	 *
	 * @param sheet the sheet
	 * @param row0 starting row
	 * @param col0 starting column
	 * @param row1 ending row
	 * @param col1 ending column
	 * @param mode the width adjustment mode (0 to 3)
	 * @param hauto the row of the active cell
	 * @param offset the column of the active cell
	 * @return the compound cell command for the width changes
	 */
	public static CellCommand applyColumnHeightsByMode(Sheet sheet, int row0, int col0,
			int row1, int col1, int mode, int hauto, int offset) {
		// Collects the setColumnWidth commands; in every mode columns only ever get wider.
		CompoundEdit edit = new CompoundEdit();

		int defAttr = sheet.getSheetAttrId();

		switch(mode) {
		case 0: {
			// One slot per row holding the attribute seen in that row in the previous visible,
			// non-collapsed column. A cell is measured only when its attribute differs from that
			// one.
			int[] attrs = new int[row1 - row0 + 1];
			for (int i = 0; i<attrs.length; i++)
				attrs[i] = -3;

			int w1 = 0;
			int attr;

			// Hidden and collapsed columns are skipped and do not update the attrs slots.
			for (int j = col0; j <= col1; j++) {
				if (!sheet.isColumnHidden(j)) {
					if (!sheet.isColumnCollapsed(j)) {
						attr = sheet.getColumnAttr(j);
						int w = sheet.getColumnWidth(j, true);
						int index = 0;
						int ch = 0;
						for(int i = row0; i <= row1; i++){
							int attr2 = sheet.getExplicitAttr(i, j);
							if (attr2 == -1)
								attr2 = sheet.getExplicitAttr(i, -1);
							if (attr2 == -1)
								attr2 = attr;
							if (attr2 == -1)
								attr2 = defAttr;

							if (attrs[index] != attr2) {
								attrs[index] = attr2;
								int _ch = getCellWidth(sheet, i, j);
								if (_ch > ch)
									ch = _ch;
							}
							index++;
						}

						// When no row's attribute changed, ch stays 0 and the width measured for
						// an earlier column is reused.
						if (ch > 0)
							w1 = ch;
						// Only a wider result is applied; a column wider than its content keeps
						// its width.
						if (w1 > w) {
							edit.add(sheet.setColumnWidth(j, w1, false, 260));
						}
					}
                }
            }
			break;
		}
		case 1: {
			// The scan takes in one row past the selection, unless the selection already ends at
			// the last row.
			if (row1 + 1 <= 1048575)
				row1++;

			int w1 = 0;
			for (int j = col0; j <= col1; j++) {
				if (!sheet.isColumnHidden(j)) {
					int attr = sheet.getExplicitAttr(-1, j);
					int w = sheet.getColumnWidth(j, true);
					// After the increment, row1 - 1 is the original end row unless that was
					// already 1048575. Spans ending at row 1 or at the last row take the active
					// cell's width alone.
					if (row1 - 1 != 1 && row1 - 1 != 1048575) {
						int prevAttr = -3;
						int ch = 0;

						for(int i = row0; i <= row1; i++){
							int attr2 = sheet.getExplicitAttr(i, j);
							if (attr2 == -1)
								attr2 = sheet.getExplicitAttr(i, -1);
							if (attr2 == -1)
								attr2 = attr;
							if (attr2 == -1)
								attr2 = defAttr;
							// prevAttr is reset for each column, so here a cell is compared with
							// the cell above it rather than with the column to its left.
							if (attr2 != prevAttr) {
								prevAttr = attr2;
								int _ch = getCellWidth(sheet, i, j);
								if (_ch > ch)
									ch = _ch;
							}
						}
						if (ch > 0)
							w1 = ch;
						if (w1 > w) {
							edit.add(sheet.setColumnWidth(j, w1, false, 260));
						}
					} else {
						int w0 = getCellWidth(sheet, hauto, offset);
						if (w0 > w) {
							edit.add(sheet.setColumnWidth(j, w0, false, 260));
						}
					}
				}
			}
			break;
		}
		case 2:
		case 3: {
			// Columns run 0..16383, so 16384 columns make up the total width; these checks treat
			// the range as whole rows.
			if (col1 == 1 || col1 - 1 == 16383) {
				int w0 = sheet.getColumnWidth(offset - 1 >= 0 ? offset - 1 : offset + 1, true);
				int cw = getCellWidth(sheet, hauto, offset);
				// Equal totals mean every column has w0. Then all visible columns from col0 on are
				// widened to the active cell's width, but only if that is wider; either way the
				// mode ends here.
				if (w0 * 16384 == sheet.getTotalWidth()) {
					if (cw > w0) {
						edit.add(new UndoGroupEdit(sheet, col0, 16383, (byte) 8));
						for (int k = col0; k <= 16383; k++) {
							if (sheet.isColumnHidden(k))
								continue;
							edit.add(sheet.setColumnWidth(k, cw, false, 4));
						}
					}
					break;
				}
			}
			int[] attrs = new int[row1 - row0 + 1];
			for (int i = 0; i<attrs.length; i++)
				attrs[i] = -3;

            // The scan takes in one column past the selection, unless it already ends at the last
            // column.
            if (col1 + 1 <= 16383)
                col1++;

			int h;
			int w1 = 0;
			int w = 0;
			int ch = 0;

			for (int j = col0; j <= col1; j++) {
				if(!sheet.isColumnHidden(j)){
				w = sheet.getColumnWidth(j, true);
				ch = 0;
					int index = 0;
					for(int i = row0; i <= row1; i++){
						int attr2 = sheet.getEffectiveAttr(i, j);

						if (attrs[index] != attr2) {
							attrs[index] = attr2;
							h = getCellWidth(sheet, i, j);
							if (h > ch)
								ch = h;
						}
						index++;
					}

					if (ch > 0)
						w1 = ch;

				// w1 carries forward like ch in the row modes, so a column with no attribute
				// change can still be widened to the last measured width.
				if(w1 > w)
					edit.add(sheet.setColumnWidth(j, w1, false, 260));
				}
			}

			// w and w1 are left from the last visible column scanned; if that column was widened,
			// every column after col1 gets the same width.
			if (w1 > w) {
				for (int k = col1 + 1; k <= 16383; k++)
					edit.add(sheet.setColumnWidth(k, w1, false, 260));
				}

			break;
		}
		}

		edit.finish();
		return edit;
	}

	/**
	 * Refreshes the row heights of all cells with style settings in the entire table
	 * @param sheet the sheet containing the cells
	 * @param modifyMode the modify mode flags (bit 4 records an undoable edit)
	 * @return a {@link CellCommand} object, or null when no edit is recorded
	 */
	public static CellCommand refreshRowHeights(Sheet sheet, int modifyMode) {
		// An edit is recorded only when the 4 bit is set; otherwise the heights are still applied,
		// but null is returned.
		CompoundEdit edit = (modifyMode & 4) != 0 ? new CompoundEdit() : null;

		int defAttr = sheet.getSheetAttrId();

		// The default row height becomes the tallest font height among the sheet style and each
		// column style at or above 1; it stays -1 when the sheet attribute is below 1 and no
		// column has a style.
		if (!sheet.isSheetEmpty()) {
			StyleTable table = sheet.getWorkbook().getStyleTable();
			int defHeight = defAttr >=1 ? RowHeightUtil.getCellFontHeight(table.getStyle(defAttr)) : -1;
			for (int i = sheet.getColumnCount(-1) - 1; i>=0; i--) {
				int attr = sheet.getColumnAttr(i);
				if (attr >= 1)
					defHeight = Math.max(defHeight, RowHeightUtil.getCellFontHeight(table.getStyle(attr)));
			}

			CellCommand c = sheet.setDefaultRowHeight(defHeight, modifyMode);

			if (edit != null)
				edit.add(c);
		}

		int h0 = sheet.getDefaultRowHeight();
		int attr;

		// Rows are refreshed from the last one up. Because && binds tighter than ||, a row is
		// refreshed when it has its own style other than the sheet's, or when its custom height
		// differs from the default.
		for(int i = sheet.getLastRow() - 1; i >= 0; i--) {
			if (!sheet.isRowHidden(i)) {
				attr = sheet.getRowAttr(i);

				if (attr >= 1 && attr != defAttr || h0 != sheet.getCustomRowHeight(i, true)) {
				// computeRowHeights rebuilds the column default heights and clones the range list
				// for each refreshed row.
				CellCommand c = sheet.applyRowHeight(i, RowHeightUtil.computeRowHeights(sheet, i, i)[0], false, modifyMode);

				if (edit != null)
					edit.add(c);
				}
			}
		}

		if (edit != null)
			edit.finish();

		return edit;
	}

	/**
	 * Refresh the height of the cells in the specified range.
	 * @param sheet the sheet containing the cells
	 * @param rangeList range list
	 * @param modifyMode the modify mode
	 * @return compound command
	 */
	public static CellCommand refreshRowHeightsForRanges(Sheet sheet, final Vector rangeList, int modifyMode) {

		// Without a range list nothing is refreshed and no edit is returned, whatever modifyMode
		// says.
		if (rangeList == null)
			return null;

		CompoundEdit edit = (modifyMode & 4) != 0 ? new CompoundEdit() : null;

		CellRange[] ranges = new CellRange[rangeList.size()];
		rangeList.copyInto(ranges);

		Arrays.sort(ranges, new RangeComparator(true));
		// start is one past the last row already refreshed, so overlapping ranges refresh shared
		// rows once. Ranges 2..5 and then 4..9 refresh rows 2..5 and then 6..9.
		int start = 0;
		for (int j= ranges.length - 1; j >= 0; j--) {
			int row0 = ranges[j].getStartRow();
			int row1 = ranges[j].getEndRow();

			if (row0 > start)
				start = row0;

			if (start <= row1) {
				CellCommand c = refreshRowHeightsInRange(sheet, start, row1, modifyMode);

				if (edit != null)
					edit.add(c);

				start = row1 + 1;
			}
		}

		if (edit != null)
			edit.finish();

		return edit;
	}

	/**
	 * Refreshes the rows from row1 up to row0 by the same test and height as refreshRowHeights,
	 * but without resetting the default row height first.
	 */
	public static CellCommand refreshRowHeightsInRange(Sheet sheet, int row0, int row1, int modifyMode) {
		CompoundEdit edit = (modifyMode & 4) != 0 ? new CompoundEdit() : null;

		int h0 = sheet.getDefaultRowHeight();

		int defAttr = sheet.getSheetAttrId();
		int attr;
		for(int i = row1; i >= row0; i--) {
			if (!sheet.isRowHidden(i)) {
				attr = sheet.getRowAttr(i);

				if (attr >= 1 && attr != defAttr || h0 != sheet.getCustomRowHeight(i, true)) {
				CellCommand c = sheet.applyRowHeight(i, RowHeightUtil.computeRowHeights(sheet, i, i)[0], false, modifyMode);

				if (edit != null)
					edit.add(c);
				}
			}
		}

		if (edit != null)
			edit.finish();

		return edit;
	}

	/**
	 * Refresh the row height of the range.
	 * @param sheet the sheet containing the cells
	 * @param rangeList range list
	 * @param auto whether hidden rows and the empty sheet's default height are also adjusted
	 * @param modifyMode the modify mode
	 * @return compound command
	 */
	public static CellCommand fitRowHeightsToContent(Sheet sheet, final Vector rangeList, boolean auto, int modifyMode) {
		if (rangeList == null)
			return null;

		// h0 is the tallest of the default heights: the styled columns' font heights and the
		// trailing entry for the columns after them.
		int h0 = 0;
		int[] hs = collectDefaultHeights(sheet);
		if (hs != null) {
			for	(int i = hs.length - 1; i >= 0; i--)
				if (h0 < hs[i])
					h0 = hs[i];
		}

		// A clone, because computeRowHeightOfRow prunes the list it is given, row by row.
		Vector list = sheet.getRangeList();
		if (list != null)
			list = (Vector)list.clone();

		CompoundEdit edit = (modifyMode & 4) != 0 ? new CompoundEdit() : null;

		CellRange[] ranges = new CellRange[rangeList.size()];
		rangeList.copyInto(ranges);

		Arrays.sort(ranges, new RangeComparator(true));

		int end = 0;
		// Ranges are walked from the end, and end grows to the largest end row seen. The first
		// range whose kind is 1 or 3 resets the default row height, and the walk then narrows to
		// that single range.
		for (int i = ranges.length - 1; i >= 0; i--) {
			CellRange range = ranges[i];
			end = Math.max(end, range.getEndRow());
			int kind = SheetUtil.getRangeKind(range.getLeft(), range.getTop(), range.getRight(), range.getBottom());

			if (kind != 3 && kind != 1)
				continue;

			// With auto false, an empty sheet keeps its default row height.
			if (auto || !sheet.isSheetEmpty()) {
				CellCommand c = sheet.setDefaultRowHeight(h0, modifyMode);

				if (edit != null)
					edit.add(c);
			}

			if (ranges.length > 1) {
				ranges = new CellRange[1];
				ranges[0] = range;
			}

			break;
		}

		// end is capped at the last used row, so rows past the content are not fitted.
		end = Math.min(sheet.getLastRow(), end);
		int startLast = 0;
		for (int i = ranges.length - 1; i >= 0; i--) {
			int StartLast = ranges[i].getStartRow();
			int endLast = ranges[i].getEndRow();

			if (StartLast > startLast)
				startLast = StartLast;

			if (startLast <= endLast) {
				boolean loopBreaked = false;
				for (int j=startLast; j<=endLast; j++) {
					// Reaching a row past end stops both loops, since the ranges left to walk
					// start at or after it.
					if (j > end) {
						loopBreaked = true; 
						break;
					}
					// With auto set, hidden rows are fitted as well.
					if (auto || !sheet.isRowHidden(j)) {
						CellCommand c = sheet.applyRowHeight(j, computeRowHeightOfRow(
								sheet, j, hs, h0, list, j, end), false, modifyMode);

						if (edit != null)
							edit.add(c);
					}
				}
				if (loopBreaked == true)
					break;
				startLast = endLast + 1;
			}
		}

		if (edit != null)
			edit.finish();

		return edit;
	}

	/**
	 * Calculate the row height of the specified range.
	 * @param sheet the sheet containing the cells
	 * @param row1 start row
	 * @param col1 end row
	 * @param auto whether hidden rows are adjusted too
	 * @param modifyMode the modify mode
	 * @return compound command
	 */
	static CellCommand fitRowHeightsInRange(
			Sheet sheet, int row1, int col1, boolean auto, int modifyMode) {
		CompoundEdit edit = (modifyMode & 4) != 0 ? new CompoundEdit() : null;

		int h0 = 0;
		int[] hs = collectDefaultHeights(sheet);
		if (hs != null) {
			for	(int i = hs.length - 1; i >= 0; i--)
				if (h0 < hs[i])
					h0 = hs[i];
		}

		Vector list = sheet.getRangeList();
		if (list != null)
			list = (Vector)list.clone();

		// The parameters named row1 and col1 serve as the first and last row of the loop; col1
		// also bounds the range search so that ranges reaching the last row are kept.
		for (int i=row1; i<=col1; i++) {
			// A row given a height of its own (行高..., a header drag) keeps it.
			if ((auto || !sheet.isRowHidden(i)) && !sheet.isCustomRowHeight(i)) {
				CellCommand c = sheet.applyRowHeight(i,
						computeRowHeightOfRow(sheet, i, hs, h0, list, i, col1), false, modifyMode);

				if (edit != null)
					edit.add(c);
			}
		}

		if (edit != null)
			edit.finish();

		return edit;
	}

	/**
	 * Calculates the height values for a range of rows in the sheet.
	 *
	 * @param sheet the sheet containing the cells
	 * @param row0 starting row index
	 * @param row1 ending row index
	 */
	public static int[] computeRowHeights(Sheet sheet, int row0, int row1) {
		// h0 is the tallest default height, used for rows with no cells and no style and as a
		// floor for short rows.
		int h0 = 0;
		int[] hs = collectDefaultHeights(sheet);
		if (hs != null) {
			for	(int i = hs.length - 1; i >= 0; i--)
				if (h0 < hs[i])
					h0 = hs[i];
		}

		Vector list = sheet.getRangeList();
		if (list != null)
			list = (Vector)list.clone();

		// One result per row, indexed from row0; row1 below row0 - 1 gives a negative array size
		// and throws.
		int[] r = new int[row1 - row0 + 1];

		// The same cloned list serves every row; ranges ending above the current row are pruned as
		// i grows.
		for (int i=row0; i<=row1; i++)
			r[i-row0] = computeRowHeightOfRow(sheet, i, hs, h0, list, i, row1);

		return r;
	}

	/**
	 * Starts from the row style's font height, lets empty cells of an unstyled row take their
	 * column's default height, measures each cell that isSameCellForHeight selects, and finally
	 * tops up from the defaults of columns past the last cell.
	 */
	private static int computeRowHeightOfRow(Sheet sheet, int offset,
									int[] hs, int h0, Vector list, int start, int end) {
		int rowAttr = sheet.getRowAttr(offset);
		int maxCol = sheet.getColumnCount(offset) - 1;
		// A row with no cells and no style takes the tallest default at once.
		if (maxCol < 0 && rowAttr == -1)
			return h0;

		int hLen = hs != null ? hs.length : 0;
		// A row whose cells reach the last column starts from 0 instead of the row style's font
		// height.
		int defaultHeight = maxCol < 16383 ? getCellFontHeight(
				((emo.ss1.Sheet)((Cell2)sheet).sheet).model.getStyle(rowAttr)) : 0;

		ExtendedAttribute oldCell = null;

		for(int i = 0; i <= maxCol; i++){
			ExtendedAttribute cell = cellAt(sheet, offset, i);
			if (cell == null) {
				// An empty slot in an unstyled row takes the default height of its column, when
				// the column has an entry.
				if (rowAttr == -1 && i < hLen && defaultHeight < hs[i])
					defaultHeight = hs[i];
				continue;
			}

			// isSameCellForHeight returns true when the cell must be measured; oldCell changes
			// only after a measurement, so each cell is compared with the last measured one.
			if (!isSameCellForHeight(oldCell, cell, sheet, ((emo.ss1.Sheet)((Cell2)sheet).sheet).model))
				continue;

			int ch = measureCellHeight((emo.ss1.Sheet)((Cell2)sheet).sheet, sheet, offset, i, findMatchingRange(list, start, end, 0, 16383, offset, i));

			if(ch > defaultHeight)
				defaultHeight = ch;

			oldCell = cell;
		}

		// Columns past the row's last cell can have taller defaults. If hs has slots for styled
		// columns past maxCol, they are all checked; for example, with hs of length 5 and maxCol
		// 1, slots 4, 3 and 2 are checked. Otherwise only the trailing slot is.
		if (defaultHeight < h0) {
			if (maxCol >= 16383 || maxCol < hLen - 1)
				for (int col = hLen - 1; col > maxCol; col--)
					defaultHeight = Math.max(defaultHeight, hs[col]);
			else
				defaultHeight = Math.max(defaultHeight, hs[hLen - 1]);
		}

		return defaultHeight;
	}

	/**
	 * Gives one slot per column up to the last styled column. A styled column gets its style's
	 * font height, an unstyled one gets 0, and one trailing slot gets the default style height for
	 * all later columns. With styles only on columns 2 and 5, the length is 7 and slot 6 holds the
	 * default.
	 */
	private static int[] collectDefaultHeights(Sheet sheet) {
		int[] hs = null;

		// The scan goes downward, so the first styled column found is the highest one and the
		// array is sized once.
		for (int i=sheet.getColumnCount(-1) - 1; i>=0; i--) {
			int attr = sheet.getColumnAttr(i);
			if (attr >= 1) {
				if (hs == null) {
					if (i < 16383) {
						// The extra slot is added only when a column still follows the last styled
						// one.
						hs = new int[i+2];
						hs[i + 1] = getDefaultStyleHeight(sheet);
					} else {
						hs = new int[i+1];
					}
				}
				hs[i] = getCellFontHeight(((emo.ss1.Sheet)((Cell2)sheet).sheet).model.getStyle(attr));
			}
		}

		// Without styled columns the single slot holds the default style height.
		if (hs == null) {
			hs = new int[1];
			hs[0] = getDefaultStyleHeight(sheet);
		}

		return hs;
	}

	/**
	 * The font height of the sheet's default style; a book with no default style gives the sheet's
	 * default row height, as measureCellHeight takes it for a cell without a style.
	 */
	private static int getDefaultStyleHeight(Sheet sheet) {
		CellStyle cs = ((emo.ss1.Sheet)((Cell2)sheet).sheet).model.getStyle(((Cell2)sheet).defaultAttr);
		return cs == null ? sheet.getDefaultRowHeight() : getCellFontHeight(cs);
	}

	/**
	 * Returns true when cell should be measured after cell0, and false when it can be skipped
	 * because it cannot need more height.
	 */
	private static boolean isSameCellForHeight(ExtendedAttribute cell0, ExtendedAttribute cell, Sheet sheet, StyleTable styles) {
		// The same cell object met again, such as one spanning columns, is not measured again.
		if (cell == cell0)
			return false;

		int attr0;
		int attr1;

		// A missing cell, or a change of attribute where either side is at or above 1, always
		// needs a measurement.
		if (cell0 == null || cell == null ||
				((attr0 = cell0.getAttrIndex()) != (attr1 = cell.getAttrIndex()) && (attr0 >= 1 || attr1 >= 1)))
			return true;

		Object object0 = cell0.getCellValue();
		if (object0 instanceof FormulaValue)
			object0 = ((FormulaValue)object0).getValue();
		Object object = cell.getCellValue();
		if (object instanceof FormulaValue)
			object = ((FormulaValue)object).getValue();

		// Numbers matter only with wrap text on, and then only when the new display string is at
		// least as long as the old one; for example, 1234 after 12 is measured.
		if (object0 instanceof Number && object instanceof Number) {
			CellStyle style = styles.getStyleOf(attr0);
			boolean wrap = style != null && style.wrapText;

			return wrap && SheetUtil.valueToString(sheet.getWorkbook(), cell0, null).length() <=
					SheetUtil.valueToString(sheet.getWorkbook(), cell, null).length(); 

		} else if (!(attr1 >= 1) && object0 instanceof String && object instanceof String &&
				((String)object0).length() > ((String)object).length())
		 return false;

		return true;
	}

    /**
     * Finds the height a row needs for the given column span.
     *
     * This method can return -1 meaning the current height should not be changed, so the
     * caller can tell whether the row has to grow or shrink.
     *
     * @param sheet the sheet
     * @param row the row
     * @param startCol the first column of the span
     * @param endCol the last column of the span
     * @return required row height, or -1 if the current height should not change
     */
    public static int findRowHeightForSpan(Sheet sheet, int row, int startCol,  int endCol) {
    	// -1 also comes back when startCol is past endCol, since then no column is measured.
    	int height = RowHeightUtil.measureRowHeight(sheet, row, startCol, endCol);
    	if (height == -1)
    		return -1;

        int currentHeight = sheet.getRowHeight(row);

        // if the current height is sufficient, exit
        if (height == currentHeight)
            return -1;

        // When the span needs less than the current height, the row keeps its height if the
        // columns before or after the span still need exactly that height. Otherwise it takes the
        // largest of the three; for example, current 30, span 18, before 24 and after 20 give 24.
        if (height < currentHeight) {
            // heights needed by the columns before and after the span
            int prevHeight = -1;
            int nextHeight = -1;
            if ((startCol - 1) >= 0) {
            	prevHeight = measureRowHeight(sheet, row, 0, startCol - 1);
                if (prevHeight == currentHeight)
                    return -1;
            }
            // The column count is used as the last column of the after part, inclusive.
            if((endCol + 1) <= sheet.getColumnCount(row)) {
            	nextHeight = measureRowHeight(sheet, row, endCol + 1,
            			sheet.getColumnCount(row));
                if (nextHeight == currentHeight)
                    return -1;
            }

            // otherwise expand to the previous maximum height
            height = Math.max(Math.max(prevHeight, nextHeight), height);
        }

        return height;
    }

    /**
     * Measures every column of the row, raises the result to the row's style font height (or the
     * sheet's when the row has none), and falls back to the default row height when nothing was
     * measured and the style is below 1.
     */
    public static int getAutoRowHeight(Sheet sheet, int offset) {
    	int maxCol = sheet.getColumnCount(offset);

    	// Column indexes stop at 16383.
    	if (maxCol > 16383)
    		maxCol = 16383;
    	
    	int h0 = measureRowHeight(sheet, offset, 0, maxCol);

		int attr = sheet.getRowAttr(offset);
		if (attr == -1)
			attr = sheet.getSheetAttrId();
		if (attr >= 1) {
			CellStyle cs = ((emo.ss1.Sheet)((Cell2)sheet).sheet).getStyleTable().getStyle(attr);
			int fontHeight = getCellFontHeight(cs);
			if (h0 < fontHeight)
				h0 = fontHeight;
		} 

		return h0 > -1 ? h0 : sheet.getDefaultRowHeight();
	}

	/**
	 * Measures the cell at col0, then each cell whose resolved attribute changes or that
	 * isSameCellForHeight selects, and returns the largest height, or -1 when col0 is past col1.
	 */
	static int measureRowHeight(Sheet sheet, int row0, int col0, int col1) {
		Vector list = sheet.getRangeList();
		if (list != null)
			list = (Vector)list.clone();

		ExtendedAttribute oldCell = null;
		ExtendedAttribute cell = null;
		int tattr = -1;

		StyleTable table = sheet.getWorkbook().getStyleTable();

		int th0 = -1;
		int attr2 = sheet.getRowAttr(row0); 

		for (int i = col0; i <= col1; i++) {
			cell = cellAt(sheet, row0, i);
			int attr = cell != null ? cell.getAttrIndex() : -1;

			if (attr == -1) {
				if (attr2 == -1) {
					attr = sheet.getColumnAttr(i);
					if (attr == -1)
						attr = sheet.getSheetAttrId();
				} else {
					attr = attr2;
				}
			}

			// tattr holds the last measured attribute, so a run of equal styles with similar
			// content is measured once.
			if (tattr != attr || isSameCellForHeight(oldCell, cell, sheet, table)) {
				oldCell = cell;
				tattr = attr;
				// The area is row0 and columns i..col1, so ranges ending left of the current
				// column are pruned as i grows.
				int h = measureCellHeight(sheet.getWorkbook(), sheet, row0, i, findMatchingRange(list, row0, row0, i, col1, row0, i));
				if (h > th0)
					th0 = h;
			}
		}

		return th0;
	}

	/**
	 * Finds the range that contains (row, col), dropping ranges outside the given area from the list.
	 */
	private static CellRange findMatchingRange(Vector list, int row0, int row1, int col0, int col1, int row, int col) {
		// Walks the list from the end, removing each range that lies outside the area, and returns
		// the first one containing the cell. Entries before the match are left for a later call;
		// the list must be a copy the caller owns.
		if (list == null)
			return null;

		for (int i = list.size() - 1; i >=0; i--) {
			CellRange range = (CellRange)list.get(i);
			int r0 = range.getStartRow();
			int r1 = range.getEndRow();
			int c0 = range.getStartColumn();
			int c1 = range.getEndColumn();
			if (r0 > row1 || r1 < row0) {
				list.remove(i);
				continue;
			}
			if (c0 > col1 || c1 < col0) {
				list.remove(i);
				continue;
			}
			if (r0 <= row && r1 >= row && c0 <= col && c1 >= col)
				return range;
		}

		return null;
	}

	static int measureCellHeight(IWorkbook book, Sheet sheet, int row, int col, CellRange range) {
		ExtendedAttribute cell = cellAt(sheet, row, col);

		// A cell inside a range spanning more than one row takes the default row height, so one
		// row does not grow for the whole block.
		if (range != null && range.getStartRow() != range.getEndRow())
			return sheet.getDefaultRowHeight();

		StyleTable table = book.getStyleTable();
		CellStyle cs = StyleOps.findStyle(table, sheet, row, col);

		// Inside a range, a fixed-size or unformatted style gives the font height alone.
		if(range != null && cs != null && (cs.fixedSize || cs.noFormat))
			return getCellFontHeight(cs);

		// An empty cell needs its style's font height, or the default row height when it has no
		// style.
		if(cell==null || cell.getCellValue() == null || cell.getCellValue().equals(""))
			return cs == null ? sheet.getDefaultRowHeight() : getCellFontHeight(cs);

		// The border offset is added to each content-based height below.
		short off = getBorderOffset(cs);

			Object dat = cell.getCellValue();

			if (dat instanceof FormulaValue)
        		dat = ((FormulaValue)dat).getValue();

			if (dat instanceof LinkValue) {
				int hh = ((LinkValue)dat).getLinkedHeight();

				// Integer.MAX_VALUE means the link gave no height, so the default row height is
				// used instead.
				if (hh == Integer.MAX_VALUE)
					return sheet.getDefaultRowHeight() + off;
				else 
					return hh + off;
			} else if (dat instanceof MacroComponent ||
					(dat instanceof SharedFormula && ((SharedFormula)dat).getSourceType() == 10000)) {
				return sheet.getDefaultRowHeight() + off;
			} else if (dat instanceof SolidPictureContent) {
				SolidPictureContent pc = (SolidPictureContent)dat;
				// A picture counts at its display height only in an ExtAttrCell whose flag C is
				// clear.
				if (cell instanceof ExtAttrCell && !((ExtAttrCell)cell).isFlagC())
					return pc.getDisplayHeight() + off;
				else
					return sheet.getDefaultRowHeight() + off;
			} else if(dat instanceof ChartContent){
				// A chart needs a fixed 216 units scaled plus 2; at scale 1 with no borders that
				// is 218.
				return (int)(216.0F * LengthUnits.scale) + 2 + off;
			} else {
				int h0;
				// Text heights are cached by value, attribute and column width, so a layout is run
				// only on a cache miss.
				int w = sheet.getColumnWidth(col, true);
				int attr = cell.getAttrIndex();
				if (attr >= 1) {
					h0 = ((AttributeTable)table).getCachedHeight(dat, attr, w);
					if (h0 == -1) {
						h0 = CellLayout.getCellBorderHeight(sheet, row, col, false) + off;

					// An ExtAttrCell is stored through the pooled cell for its value and
					// attribute, so the cache holds a plain Cell.
					if (cell instanceof ExtAttrCell)
						((AttributeTable)table).setCachedHeight((Cell)CellPool.getCachedAttrCell(dat, attr), w, h0);
					else
						((AttributeTable)table).setCachedHeight((Cell)cell, w, h0);
					}
				} else {
					// A cell without its own attribute uses the effective one, then the book's
					// selectedIndex when that is below 1; a cache hit here returns at once.
					attr = sheet.getEffectiveAttr(row, col);
					if (attr < 1)
						attr = ((emo.ss1.Sheet)book).selectedIndex;
                    h0 = ((AttributeTable)table).getCachedHeight(dat, attr, w);
					if (h0 != -1)
						return h0;
					h0 = CellLayout.getCellBorderHeight(sheet, row, col, false) + off;
					((AttributeTable)table).setCachedHeight((Cell)CellPool.getCachedAttrCell(dat, attr), w, h0);
				}
				return h0;
			}
	}

	/** The cell with its value and style: the sheet's cell object, else the plain value of its cell store. */
	private static ExtendedAttribute cellAt(Sheet sheet, int row, int col) {
		ExtendedAttribute cell = sheet.getCell(row, col);
		Object value = sheet.getCellValue(row, col);
		// With no cell object but a value, a pooled cell pairing the value with the cell's
		// attribute id takes its place.
		return cell != null || value == null ? cell : CellPool.getCachedAttrCell(value, sheet.getCellAttrId(row, col));
	}

	static int adjustWidth(CellStyle cellStyle, int sh) {
		if (cellStyle == null)
			return sh;

		int h;
		h = sh;
		double deg = 0;

		if (cellStyle.verticalText)
			h = getFontLineHeight(SheetUtil.getFontMetrics(cellStyle.font));
		else if (cellStyle.rotation != 0) {
			if (cellStyle.fixedSize)
				return sh;

			int rotation = cellStyle.rotation;
			deg = (-(double)rotation * Math.PI / 180);
			FontMetrics fontMetrics = SheetUtil.getFontMetrics(cellStyle.font);
			int hh = getFontLineHeight(fontMetrics);

			if (rotation == 90 || rotation == -90)
				h = hh + 2 * fontMetrics.getDescent();
			else
				h = (int)(sh * Math.cos(deg)) +
						(int)(hh * Math.abs(Math.sin(deg)));
		}

		return h;
	}

	public static int getFontLineHeight(FontMetrics fontMetrics) {
		// Both arguments are the same metrics, so the result is the font's max ascent plus max
		// descent plus leading.
		return getLineHeightWithMetrics(fontMetrics, fontMetrics);
	}

	/** The default column width for the style: eight widths of the digit '0' in its font plus a margin of 5 (0 without a font). */
	public static int getDefaultWidth(CellStyle cellStyle) {
		if (cellStyle == null || cellStyle.font == null)
			return 0;
		return SheetUtil.getFontMetrics(cellStyle.font).charWidth('0') * 8 + 5;
	}

	public static int getLineHeightWithMetrics(FontMetrics fontMetrics, FontMetrics fontMetrics2) {
		return computeLineHeight(fontMetrics, fontMetrics2);
	}

	public static int computeLineHeight(FontMetrics fontMetrics,
			FontMetrics fontMetrics2) {
		// Ascent and leading come from the second metrics and descent from the first, so two fonts
		// can be combined for one line.
		return (fontMetrics2.getMaxAscent() + fontMetrics.getMaxDescent() + fontMetrics2.getLeading());
	}

	/**
	 * Returns the tallest line of the style's latin and asian fonts plus one, then adds the
	 * style's border offset; a null style gives 0.
	 */
	public static int getCellFontHeight(CellStyle cs) {
		if (cs == null)
			return 0;

		// Cache key: fallback font hash in the high half, primary font hash in the low half
		long hashCode = ((long)cs.fallbackFont.hashCode() << 32) |
				(cs.font.hashCode() & 0xFFFFFFFFL);
		// A hit skips the font construction; the cached height is shared by styles with the same
		// font pair, while the border offset stays per style.
		int h0 = findCachedHeight(hashCode);

		if (h0 >= 0)
			return h0 + getBorderOffset(cs);

		EmoFont font;

		// createCellFont returns the EmoFont built by FontUtil.combineFonts, so the cast holds.
		Font myFont = createCellFont(cs, 1.0f);

		font = (EmoFont)myFont;

		FontDescriptor font2 = FontUtil.toDescriptor(font);
		FormatState state = cs.fillFormatState(new FormatState());
		// The larger of the latin and asian heights, each the special height for fonts that
		// FontFileParseKit flags, plus 1, truncated; 17.4 and 18.2 give 19.
		h0 = (int)(Math.max(
				FontFileParseKit.isAddSpecialHeightFont(font.latin.name) ?
				font2.latin.getSpecialHeight(state) : font2.latin.getNormalHeight(state),
				FontFileParseKit.isAddSpecialHeightFont(font.asian.name) ?
				font2.asian.getSpecialHeight(state) : font2.asian.getNormalHeight(state)) + 1.0F);

		// Only reached after a miss, so the key is not already stored.
		cacheHeight(hashCode, h0);

		return h0 + getBorderOffset(cs);
	}

	private static int findCachedHeight(long hashCode) {
		// A linear scan over the filled slots; a match counts as a hit for eviction.
		for (int i=0; i<cacheCount; i++)
			if (hashCode == fontKeys[i]) {
				hitCounts[i]++;
				return fontHeights[i];
			}

		return -1;
	}

	private static void cacheHeight(long hashCode, int height) {
		if (fontKeys == null)
			fontKeys = new long[MAX_CACHE_SIZE];

		// Eviction takes the first slot with the lowest hit count; when all counts are 0, slot 0
		// is replaced.
		if (cacheCount == MAX_CACHE_SIZE) {
			// Cache full: replace the least used entry
			int minHitCount = Integer.MAX_VALUE;
			int tempI = 0;
			for (int i=0; i<cacheCount; i++)
				if (hitCounts[i] < minHitCount) {
					tempI = i;
					minHitCount = hitCounts[i];
				}

			hitCounts[tempI] = 0;
	    	fontKeys[tempI] = hashCode;
	    	fontHeights[tempI] = height;
			return;
			}

		hitCounts[cacheCount] = 0;
		fontKeys[cacheCount] = hashCode;
		fontHeights[cacheCount] = height;
		cacheCount++;
		}
	
	/**
	 * Builds the cell's composite font: a primary font by name (or cs.font), an alternate font by
	 * name or from the fallback, and an east Asian font, combined and then scaled when scale is
	 * not 1.
	 */
	public static Font createCellFont(CellStyle cs, float scale) {
		int flag = cs.font.getStyle();
		// Sizes are multiplied by LengthUnits.scale for the primary and alternate fonts.
		Font font = FontUtil.getFont(cs.fontName, flag,cs.fontSize * LengthUnits.scale);
		if (font == null) {
			font = cs.font;
		}
		Font fb_font = FontUtil.getFont(cs.altFontName, flag, cs.fontSize * LengthUnits.scale);

		// The east Asian font is requested at cs.fontSize as it stands.
		Font eaFont = FontUtil.getFont(cs.eastAsiaFontName, flag, cs.fontSize);

		if (fb_font == null)
			fb_font = FontUtil.getFont(cs.fallbackFont, flag, cs.fontSize * LengthUnits.scale);

		EmoFont myFont = FontUtil.combineFonts(cs.font, cs.fallbackFont,
											cs.styleFlags, eaFont, font, fb_font);

		if (scale != 1.0f)
			myFont = FontUtil.scaleFont(myFont, scale);

		return myFont;
	}

	/**
	 * Returns the widest content per column of the range; a hidden or collapsed column, or one
	 * with nothing measurable, gives -1, and col0 past col1 gives null.
	 */
	public static int[] computeColumnWidths(
			Sheet sheet, int row0, int col0, int row1, int col1, boolean allContents) {
		if (col0 > col1)
			return null;

        // Rows past the last used row of these columns are not scanned.
        int c = sheet.getMaxRowInColumns(col0, col1) - 1;
        if ( c < row1 )
            row1 = c;

        int[] max = new int[col1 - col0 + 1];

		for (int j = col0; j <= col1; j++) {
			if (sheet.isColumnHidden(j) || sheet.isColumnCollapsed(j)) {
				max[j - col0] = -1;
				continue;
			}

			ExtendedAttribute prev = null;
			int l = -1;
			boolean changed = allContents;
			boolean measure = true;
			int measureRow = row0;
			int prevAttr = -1;
			Object prevValue = null;

			for( int i = row0 ; i <= row1 ; i++ ) {
				ExtendedAttribute cell = sheet.getCell(i, j);
				// Gaps and repeats of one cell object, such as a spanning cell, are skipped.
				if ( cell == null || cell == prev )
					continue;

				prev = cell;
				Object value = cell.getCellValue();
				int attr = cell.getAttrIndex();

				// A change of attribute forces a measurement.
				if ( prevAttr != attr) {
					prevAttr = attr;
					changed = true;
				}

				if ( value instanceof FormulaValue )
					value = ((FormulaValue)value).getValue();

				measure = true;
				if ( value instanceof Long
						|| value instanceof Double ) {
					if ( prevValue instanceof Long
							|| prevValue instanceof Double ) {
						// Within a run of numbers only the one with the longest string is
						// measured; 12345 beats 9.5 since 5 > 3 characters.
						if ( value.toString().length() > prevValue.toString().length() ) {
							measureRow = i;
							prevValue = value;
						}
					} else {
						measureRow = i;
						prevValue = value;
						changed = true;
					}
				} else if ( value instanceof Boolean ) {
					// A boolean triggers a measurement of measureRow only when it is the first
					// after a non-boolean and nothing else is pending.
					if ( !changed && !(prevValue instanceof Boolean) ) {
						prevValue = value;
						changed = true;
					}
				} else {
					// Other values, such as text, are measured on the spot and end the numeric
					// run.
					changed = true;
					int text_w = getContentWidth(sheet, i, j, false);
					if ( text_w > l )
						l = text_w;
					measure = false;
					prevValue = null;
				}

				if ( changed ) {
					if ( measure ) {
						int max_w = getContentWidth(sheet, measureRow, j, false);
						if ( max_w > l )
							l = max_w;
					}

					// With allContents true, changed stays set, so every later cell triggers a
					// measurement.
					changed = allContents;

					if ( changed )
						prevValue = null;
				}
			}

			// The last numeric candidate is measured here when the column ends inside a number
			// run.
			if ( measure && measureRow <= row1 ) {
				int max_w = getContentWidth(sheet, measureRow, j, false);
				if ( max_w > l )
					l = max_w;
			}
			max[j - col0] = l;
		}

		return max;
	}

	/**
	 * The height the row needs for its cells of the columns startCol..endCol (the pivot table's row
	 * fits); the default row height where none of them needs one.
	 */
	public static int getSpanHeight(Sheet sheet, int startCol, int endCol, int row) {
		int height = measureRowHeight(sheet, row, startCol, endCol);
		return height > 0 ? height : sheet.getDefaultRowHeight();
	}

	/**
	 * Measures each distinct cell object in the rows once and returns the widest one, or the
	 * default column width when none is measurable.
	 */
	public static int getMaxColumnWidth(Sheet sheet, int startLine, int endLine, int column) {
		int max = -1;
		int lm_w = -1;
		Object prev = null;

		for( int i = startLine ; i <= endLine ; i++ ) {
			Object cell = sheet.getCell(i, column);
			if ( prev != cell ) {
				prev = cell;

				lm_w = getContentWidth(sheet, i, column, false);
				if ( lm_w > max ){
					max = lm_w;
				}
			}
		}

		return max != -1 ? max : sheet.getDefaultColumnWidth();
	}

    public static int getCellWidth(Sheet sheet, int row, int column) {
		// The width of the content alone, without the column width.
		return getContentWidth(sheet, row, column, false);
	}

    public static int getCellBorderHeight(Sheet sheet, int row, int column, FilterInfo info) {
		if (info == null)
			return 0;

		// Only the filter's first row, within its columns, gets a border height: style kind 3
		// gives 0, and otherwise kind × 16, with 0 or no style counting as 1; kind 2 gives 32.
		if(row == info.getStartRow() && column <= info.getEndColumn() &&
							column >= info.getStartColumn()){
			CellStyle cs = sheet.getCellStyle(row, column);
			int border = 0;
			if (cs != null)
				border = cs.kind;
			if (border == 3)
				return 0;
			border = border == 0 ? 1 : border;
			return border * 16;
		}
		return 0;
	}

	/**
	 * Returns -1 for a missing cell, an empty value, cell kind 0 or 2, or a macro component. Other
	 * values get a width from layout, from the picture, from the link or from a fixed chart size.
	 */
	public static int getContentWidth(
			Sheet sheet, int row, int column, boolean includeColumnWidth) {
		ExtendedAttribute cell = sheet.getCell(row, column);
		if ( cell == null ) {
			return -1;
		}
		Object value = cell.getCellValue();
		if ( value == null
				|| value.equals("") ) {
			return -1;
		} else {
			int kind = sheet.getCellKind(row, column);
			if ( kind == 0 ||
					kind == 2 )
				return -1;
			int cw = -1;
			if ( value instanceof CloneableValue) {
				return CellLayout.getCellFormatStyle(
						sheet, row, column, includeColumnWidth);
			}
			if ( value instanceof SolidPictureContent ) {
				SolidPictureContent pc = (SolidPictureContent)value;
				if (cell instanceof ExtAttrCell
						&& !((ExtAttrCell)cell).isFlagC())
					return pc.getDisplayWidth();
				// A picture not shown at its own size takes the default row height as its width.
				return sheet.getDefaultRowHeight();
			}
			if ( value instanceof FormulaValue ) {
				value = ((FormulaValue)value).getValue();
				if ( value instanceof SolidPictureContent )
					return sheet.getDefaultRowHeight();
			}
			if ( value instanceof LinkValue ) {
				if ( ((LinkValue)value).isResolved() )
					cw = ((LinkValue)value).J();
				else {
					// An unresolved link is sized as 16 plus the width of a fixed label in the
					// default style's chart font.
					cw = 16
					+ SheetUtil.stringWidth(FontUtil.toDescriptor((EmoFont)createCellFont(((emo.ss1.Sheet)sheet.getWorkbook()).getDefaultStyle(), 1.0f)).chartFont, "链接区域");
				}
			} else if ( value instanceof MacroComponent ) {
				return -1;
			} else if ( value instanceof ChartContent ) {
				// A chart is 360 units scaled; with the +1 below it is 361 at scale 1.
				cw = (int)(360.0F * LengthUnits.scale);
			}
			else {
				// Text and other values take their formatted layout width plus 1.
				return CellLayout.getCellFormatStyle(sheet, row, column, includeColumnWidth) + 1;
			}

			return cw == -1 ? cw : cw + 1;
		}
   }

	/**
	 * Returns the formatted text width, or -1 for an unformatted style or for format kinds 4 and 5
	 * whose format code starts with '#'.
	 */
	public static int getFormattedCellWidth(Sheet sheet, Object value,
			CellStyle cs, int attributeIndex, int column) {
		if( cs != null && cs.noFormat )
			return -1;
		int fmtKind = 0;
		String fmt     = "General";
		if( cs != null && cs.hasFormat) {
			fmtKind = cs.formatKind;
    		String customFmt = cs.formatPattern;
            if( fmtKind == -1 )
                fmtKind = 0;
            if( customFmt == null )
                fmt     = "General";
		}

        // Print preview state is passed on to the formatter.
        boolean isPrint = sheet.getDocument().getSystem().
                getDocumentState().isPrintPreview();

		FormatResult result = CellFormatter.formatValue(attributeIndex,
				value, cs, CellFormatter.getCellFont(sheet, cs) , sheet.getDefaultColumnWidth()
                  , isPrint );
		if( ( fmtKind == 4
			|| fmtKind == 5 )
             && result.getFormatCode() != null
             && result.getFormatCode().startsWith("#") )  {
			return -1;
		}
		return result.getTextWidth();
	}

		/**
		 * Adds the offsets of borders A and B, each looked up by border index and width slot and
		 * scaled, and truncates the sum to whole units. Border index 7 at width 1.5 uses slot 4,
		 * giving 3.375, which is 3 at scale 1.
		 */
		public static short getBorderOffset(CellStyle cs) {
		if (cs == null)
			return 0;

		double offset = 0;

		if (cs.hasBorderA && cs.borderAIndex >= 0)
			offset = heightOffsets[cs.borderAIndex][indexForScale(cs.borderAWidth)] * LengthUnits.scale;

		if (cs.hasBorderB && cs.borderBIndex >= 0)
			offset += heightOffsets[cs.borderBIndex][indexForScale(cs.borderBWidth)] * LengthUnits.scale;

		return (short)offset;
	}

	/**
	 * Maps a border width in quarter units to a table column: 0.25 gives 1 and slot 0, and 3.0
	 * gives 12 and slot 6. Any unlisted width uses slot 0.
	 */
	private static int indexForScale(float f) {
		switch((int)(f * 4)) {
		case 1: return 0;
		case 2: return 1;
		case 3: return 2;
		case 4: return 3;
		case 6: return 4;
		case 9: return 5;
		case 12: return 6;
		case 18: return 7;
		case 24: return 8;
		}
		return 0;
	}

	/** The height the row's content needs (see computeRowHeights). */
	public static int computeRowHeight(Sheet sheet, int row) {
		return computeRowHeights(sheet, row, row)[0];
	}

	/**
	 * The width in pixels the text of the cell takes in the sheet's default font (11 pt at 96 dpi);
	 * withIndent is not used (cells here have no indent of their own).
	 */
	public static double getCellContentWidth(Sheet sheet, int row, int col, boolean withIndent) {
		Object value = sheet == null ? null : sheet.getCellValue(row, col);
		String text = value == null ? "" : String.valueOf(value);
		// A 1×1 image supplies a Graphics for FontMetrics without a screen; it is disposed in
		// finally even if measuring throws.
		java.awt.Font font = new java.awt.Font("\u5b8b\u4f53", java.awt.Font.PLAIN, 15);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		try {
			return g.getFontMetrics(font).stringWidth(text);
		} finally {
			g.dispose();
		}
	}
}
