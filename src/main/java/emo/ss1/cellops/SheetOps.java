/*
 * Static checks and helpers that run around structural edits of a spreadsheet: inserting or
 * deleting rows, columns or shifted cells, clearing and pasting ranges, removing, moving and
 * copying sheets, and copying styles, charts, view layouts, regions and change records from one
 * book to another. Most check methods run a fixed sequence of tests, stop at the first that fails,
 * usually show a coded message through MessageDialog and return false. Several helpers cut ranges
 * into runs of visible rows (splitVisibleRows, splitByFilter) so that edits pass over hidden rows.
 * A group of methods decides which of two touching cell borders wins (pickBorderSide,
 * isStrongerBorder, collectOuterBorders). The class keeps no state of its own; the shared pieces
 * are the sheets, books, style tables and document-wide notes table passed in, plus the static
 * InputState.style object reused by recalculateSharedFormulas.
 */
package emo.ss1.cellops;

import emo.doors.CellArea;
import app.solid.image.CellStyle;
import app.cell.EmbeddedValue;
import app.solid.image.SolidPictureContent;
import app.sheet.cellvalue.ChartContent;
import app.drawing.object.DragContext;
import app.draw.group.GroupObject;
import app.editor.ExtendedAttribute;
import app.editor.FilterItem;
import app.editor.FilterInfo;
import app.editor.FormulaValue;
import app.editor.IWorkbook;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.base.text.model.CalcContext;
import app.core.model.CellValidator;
import app.editor.toolstate.AppLookup;
import app.formula.shared.SharedFormula;
import app.formula.CellFormulaEngine;
import app.formula2.FormulaEvaluator;
import app.filter.FilterController;
import app.doors.shift.LinkOps;
import app.dialog.protect.CellUnlockDialog;
import app.drawing.objects.ClickContext;
import app.drawing.objects.DrawObjectList;
import app.door.check.DoorCheck;
import app.door.check.GridEditor;
import app.door.check.Region;
import app.formula.eval.DoorHitUtil;
import app.spread.edit.input.InputState;
import app.autofill.DefinedNameManager;
import app.link.area.CellFormatRule;
import app.ui.layout3.ScrollLayout;
import app.ui.layout3.SheetScrollLayout;
import office.sheet.grid.area.GridArea;
import app.spread.range.FormulaRefHelper;
import app.sheet.layout.SelectionHelper;
import app.dataimport.ui.AutoFilter;
import app.sheet.util.CellAttributeUtil;
import app.ui.ThemeManager;
import app.sheet.util.CellPool;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.draw.border.LineFactory;
import app.media.CloneableValue;
import app.media.MediaInserter;

import emo.chart.dialog.wizard.ChartWizard;
import emo.doors.Adjustable;
import emo.doors.AttrStore;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.DoorsDocument;
import emo.doors.DoorsObject;
import emo.doors.model.ByteUtil;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.AttributeTable;
import emo.sheet.Cell2;
import emo.sheet.SheetModel;
import emo.ss1.cells.CellIterator;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class SheetOps {

	/**
	 * Whether the row is left out of fills and inserts: a row the user or a filter hid.
	 */
	/** Whether the sheet has merged cells. */
	public static boolean hasMergeData(Sheet sheet) {
		// A null sheet counts as having no merged ranges.
		return sheet != null && !sheet.getMergedRanges().isEmpty();
	}

	/**
	 * The answer comes only from row hiding: true when the sheet exists and row is hidden, false
	 * for a null sheet; merged ranges are not looked at.
	 */
	public static boolean isCellInMerge(Sheet sheet, int row) {
		return sheet != null && sheet.isRowHidden(row);
	}

	// operation kinds used by the insert and delete checks
	public static final int COLUMNS = 0;
	/**
	 * Together with COLUMNS above, these are the operation codes that validateSheetEdit,
	 * canDeleteFromSheets, checkInsertType and checkDeleteType switch on: 0 whole columns, 1 whole
	 * rows, 2 cells moved sideways (right on insert, left on delete), 3 cells moved vertically
	 * (down on insert, up on delete).
	 */
	public static final int ROWS = 1;
	public static final int CELLS_HORIZONTAL = 2;
	public static final int CELLS_VERTICAL = 3;

	/**
	 * Adds up getRowHeight for rows start through end inclusive; start greater than end gives 0.
	 * Example: rows 2..4 with heights 20, 20 and 30 give 70.
	 */
	public static int sumRange(Sheet sheet, int start, int end) {
		int sum = 0;
		for (int i = start; i <= end; ++i) {
			sum += sheet.getRowHeight(i);
		}
		return sum;
	}

	/**
	 * Linear search for the first element whose ChangeLog id equals attr; null elements are
	 * skipped, and any non-null element must be a ChangeLog or the cast throws ClassCastException.
	 * A null or empty Vector and a miss both give -1.
	 */
	public static int indexOfStyle(Vector v, int attr) {
		int size;
		if (v == null || (size = v.size()) == 0) {
			return -1;
		}
		ChangeLog entry;
		for (int i = 0; i < size; ++i) {
			if ((entry = (ChangeLog) v.get(i)) == null || entry.getId() != attr) {
				continue;
			}
			return i;
		}
		return -1;
	}

	/**
	 * Compares by reference, not equals, so only the very same Sheet object matches; returns its
	 * first position, or -1, also for a null or empty Vector.
	 */
	public static int indexOfSheet(Vector v, Sheet sheet) {
		int size;
		if (v == null || (size = v.size()) == 0) {
			return -1;
		}
		for (int i = 0; i < size; ++i) {
			if (v.get(i) != sheet) {
				continue;
			}
			return i;
		}
		return -1;
	}

	/** Index in sheets of the sheet named name, -1 when none has that name. */
	public static int indexOf(String name, Sheet[] sheets) {
		if (name == null || sheets == null) {
			return -1;
		}
		for (int i = 0; i < sheets.length; ++i) {
			// Null entries are skipped and names are compared with case-sensitive String.equals;
			// the first matching position wins.
			if (sheets[i] != null && name.equals(sheets[i].getName())) {
				return i;
			}
		}
		return -1;
	}

	/** Whether sheet is one of sheets. */
	public static boolean contains(Sheet[] sheets, Sheet sheet) {
		if (sheets == null) {
			return false;
		}
		for (int i = 0; i < sheets.length; ++i) {
			// Reference comparison, so a null sheet matches the first null entry of the array.
			if (sheets[i] == sheet) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks for a pattern among the cells just above the target (up to five in the same column,
	 * rows max(0, row-5)..row-1) and, if that finds nothing, among the cells just to its left in
	 * the same row. Each direction needs at least three preceding cells, so row or col must be 3
	 * or more. Example: row 10, col 2 scans rows 5..9 of column 2, and col 2 is too small for the
	 * sideways try. The chosen index goes through the book's AttributeTable resolve, including -1
	 * when neither direction matched.
	 */
	public static int mergeCellRun(IWorkbook w, Sheet s, int row, int col) {
		Object content = s.getValue(row, col);
		int merged = -1;
		if (row >= 3) {
			merged = mergeValueRun(w, s, (row <= 5) ? 0 : (row - 5), row - 1, col, col, content);
		}
		if (merged == -1 && col >= 3) {
			merged = mergeValueRun(w, s, row, row, (col <= 5) ? 0 : (col - 5), col - 1, content);
		}
		return ((AttributeTable) ((Sheet) w).model).resolve(merged);
	}

	/**
	 * Returns a style-table index derived from the cells row..row2 x col..col2 when at least three
	 * of them hold a value of the same kind as content (numbers, or text and shared formulas
	 * together), else -1. Content of any other kind returns -1 at once. byRow is true when the run
	 * spans several rows, that is, a vertical run within one column.
	 */
	private static int mergeValueRun(IWorkbook w, Sheet s, int row, int row2, int col, int col2, Object content) {
		int contentType = 0;
		if (content instanceof Number) {
			contentType = 1;
		} else if (content instanceof String
				|| content instanceof SharedFormula) {
			contentType = 2;
		}
		if (contentType == 0) {
			return -1;
		}
		boolean byRow = (row2 - row != 0);
		// One slot per cell; this private method is only called with a single row or a single
		// column, so total equals the cell count.
		final int total = (byRow) ? (row2 - row + 1) : (col2 - col + 1);
		int[] styles = new int[total];
		CellStyle[] newStyles = new CellStyle[total];
		int count = 0;
		int valid = 0;
		StyleTable st = w.getStyleTable();
		for (int r = row; r <= row2; ++r) {
			for (int c = col; c <= col2; ++c) {
				Object curr = s.getValue(r, c);
				if (contentType == 1 && curr instanceof Number) {
					++valid;
				} else if (contentType == 2
						&& (curr instanceof String || curr instanceof SharedFormula)) {
					++valid;
				}
				// For each cell the top and bottom borders are dropped; any remaining side or
				// diagonal borders are split off into newStyles[count], and the rest of the style
				// is added to the style table, giving styles[count]. Cells without a style record
				// -1 and null.
				CellStyle ms = StyleOps.getCellStyle(w, s, r, c);
				if (ms == null) {
					newStyles[count] = null;
					styles[count] = -1;
					++count;
				} else {
					// Borders are cleared on a clone, so the cell's own style object is not
					// changed.
					CellStyle temp = (CellStyle) ms.clone();
					temp.clearTop();
					temp.clearBottom();
					if (!temp.hasBorders()) {
						newStyles[count] = null;
					} else {
						newStyles[count] = new CellStyle(w.getDocument());
						newStyles[count].copyBorders(temp);
						temp = temp.withoutBorders();
					}
					styles[count] = st.add(temp);
					++count;
				}
			}
		}
		// Fewer than three same-kind values means there is no pattern to continue.
		if (valid < 3) {
			return -1;
		}
		// StyleOps.findRepeatedValue picks one index from the per-cell indexes; -1 is handled
		// below as having no common base style.
		int style = StyleOps.findRepeatedValue(styles);
		// The last slot is the cell nearest the target; when it has no side or diagonal borders
		// there is nothing to carry over, and the base style alone is returned.
		if (newStyles[newStyles.length - 1] == null) {
			return style;
		}
		int nullCount = 0;
		for (int i = 0; i < newStyles.length; ++i) {
			if (newStyles[i] == null) {
				++nullCount;
			}
		}
		int j = newStyles.length - 1;
		// Vertical run: a single cell without borders ends side-border inheritance, and only the
		// nearest cell's diagonal lines may still be laid onto the base style.
		if (byRow) {
			if (nullCount != 0) {
				if (!newStyles[j].hasDiagonalDown && !newStyles[j].hasDiagonalUp) {
					return style;
				}
				newStyles[j].clearLeft();
				newStyles[j].clearRight();
				if (style == -1) {
					return st.add(newStyles[j]);
				}
				CellStyle base = st.get(style);
				if (base != null) {
					base = (CellStyle) base.clone();
				}
				base.copyBorders(newStyles[j]);
				return st.add(base);
			}
			// When every cell has borders, the nearest cell's left line survives only if each
			// earlier cell has a left line of the same style and an equal colour (null matching
			// only null), and likewise for the right line.
			for (int i2 = 0; i2 < j; ++i2) {
				if (newStyles[j].hasLeft && newStyles[i2].hasLeft) {
					if (newStyles[j].leftStyle != newStyles[i2].leftStyle
							|| (newStyles[j].leftColor == null && newStyles[i2].leftColor != null)
							|| (newStyles[j].leftColor != null && !newStyles[j].leftColor
									.equals(newStyles[i2].leftColor))) {
						newStyles[j].clearLeft();
					}
				} else if (newStyles[j].hasLeft && !newStyles[i2].hasLeft) {
					newStyles[j].clearLeft();
				}
				if (newStyles[j].hasRight && newStyles[i2].hasRight) {
					if (newStyles[j].rightStyle != newStyles[i2].rightStyle
							|| (newStyles[j].rightColor == null && newStyles[i2].rightColor != null)
							|| (newStyles[j].rightColor != null && !newStyles[j].rightColor
									.equals(newStyles[i2].rightColor))) {
						newStyles[j].clearRight();
					}
				} else if (newStyles[j].hasRight
						&& !newStyles[i2].hasRight) {
					newStyles[j].clearRight();
				}
			}
		} else {
			// Horizontal run: up to two cells without borders are tolerated; with more, only the
			// nearest cell's diagonals are carried, as in the vertical case.
			if (nullCount > 2) {
				if (!newStyles[j].hasDiagonalDown && !newStyles[j].hasDiagonalUp) {
					return style;
				}
				newStyles[j].clearLeft();
				newStyles[j].clearRight();
				if (style == -1) {
					return st.add(newStyles[j]);
				}
				CellStyle base = st.get(style);
				if (base != null) {
					base = (CellStyle) base.clone();
				}
				base.copyBorders(newStyles[j]);
				return st.add(base);
			}
			// eS and eC describe the line on the nearest cell's left edge, taken from its own left
			// border or else from the right border of the cell before it; nS and nC describe its
			// right border. topEqual and leftEqual record whether each of those lines is still a
			// candidate.
			int eS = -1;
			int nS = -1;
			Color eC = null;
			Color nC = null;
			boolean topEqual;
			if (newStyles[j].hasLeft) {
				topEqual = true;
				eS = newStyles[j].leftStyle;
				eC = newStyles[j].leftColor;
			} else if (newStyles[j - 1] != null
					&& newStyles[j - 1].hasRight) {
				topEqual = true;
				eS = newStyles[j - 1].rightStyle;
				eC = newStyles[j - 1].rightColor;
			} else {
				topEqual = false;
			}
			boolean leftEqual;
			if (newStyles[j].hasRight) {
				leftEqual = true;
				nS = newStyles[j].rightStyle;
				nC = newStyles[j].rightColor;
			} else {
				leftEqual = false;
			}
			// Each earlier cell must show the same line on its left edge (its own left border, or
			// the right border of the cell before it; for the first cell, the cell at col - 1) and
			// on its right edge (its own right border, or the left border of the next cell). Any
			// gap or difference turns the flag false; at column 0 a missing left line on the first
			// cell leaves the flag as it is.
			for (int i3 = 0; i3 < j; ++i3) {
				if (topEqual) {
					if (newStyles[i3] != null && newStyles[i3].hasLeft) {
						if (eS != newStyles[i3].leftStyle
								|| (eC == null && newStyles[i3].leftColor != null)
								|| (eC != null && !eC.equals(newStyles[i3].leftColor))) {
							topEqual = false;
						}
					} else if (i3 == 0) {
						if (col > 0) {
							CellStyle prev = StyleOps.getCellStyle(w, s, row, col - 1);
							if (prev != null && prev.hasRight) {
								if (eS != prev.rightStyle
										|| (eC == null && prev.rightColor != null)
										|| (eC != null && !eC.equals(prev.rightColor))) {
									topEqual = false;
								}
							} else {
								topEqual = false;
							}
						}
					} else if (newStyles[i3 - 1] != null && newStyles[i3 - 1].hasRight) {
						if (eS != newStyles[i3 - 1].rightStyle
								|| (eC == null && newStyles[i3 - 1].rightColor != null)
								|| (eC != null && !eC.equals(newStyles[i3 - 1].rightColor))) {
							topEqual = false;
						}
					} else {
						topEqual = false;
					}
				}
				if (leftEqual) {
					if (newStyles[i3] != null && newStyles[i3].hasRight) {
						if (nS != newStyles[i3].rightStyle
								|| (nC == null && newStyles[i3].rightColor != null)
								|| (nC != null && !nC.equals(newStyles[i3].rightColor))) {
							leftEqual = false;
						}
					} else if (i3 + 1 < j) {
						if (newStyles[i3 + 1] != null && newStyles[i3 + 1].hasLeft) {
							if (nS != newStyles[i3 + 1].leftStyle
									|| (nC == null && newStyles[i3 + 1].leftColor != null)
									|| (nC != null && !nC.equals(newStyles[i3 + 1].leftColor))) {
								leftEqual = false;
							}
						} else {
							leftEqual = false;
						}
					} else {
						leftEqual = false;
					}
				}
			}
			// Sides that did not repeat along the whole run are removed from the borders carried
			// to the target.
			if (!topEqual) {
				newStyles[j].clearLeft();
			}
			if (!leftEqual) {
				newStyles[j].clearRight();
			}
		}
		// The surviving borders are laid over a clone of the base style, or over a new empty style
		// when there is no base, and the combination is added to the style table; the index add
		// returns is the result.
		if (!newStyles[j].hasBorders()) {
			return style;
		}
		if (style == -1) {
			return st.add(newStyles[j]);
		}
		CellStyle temp = st.get(style);
		CellStyle ms = (temp != null) ? ((CellStyle) temp.clone()) : new CellStyle(w.getDocument());
		ms.copyBorders(newStyles[j]);
		return st.add(ms);
	}

	/**
	 * After the rows (isRow) or columns of range were grouped, the cells from the range on moved
	 * on the screen: the auto filter over them is applied again and the sheet marked changed.
	 */
	public static void shiftDownCells(Sheet sheet, boolean isRow, CellRange range) {
		relayoutFrom(sheet, isRow, range);
	}

	/** Same as shiftDownCells, after the rows (isRow) or columns of range were ungrouped. */
	public static void shiftUpCells(Sheet sheet, boolean isRow, CellRange range) {
		relayoutFrom(sheet, isRow, range);
	}

	/**
	 * A null sheet or range does nothing. For rows the refresh block runs from the range's start
	 * row to row 1048575 across columns 0..16383; for columns, from its start column to column
	 * 16383 across all rows. The sheet is then marked dirty with the same flag in both cases.
	 */
	private static void relayoutFrom(Sheet sheet, boolean isRow, CellRange range) {
		if (sheet == null || range == null) {
			return;
		}
		if (isRow) {
			refreshCellsInRange(sheet, range.getRowStart(), 0, 1048575, 16383);
		} else {
			refreshCellsInRange(sheet, 0, range.getColStart(), 1048575, 16383);
		}
		sheet.markDirty(16777216L);
	}

	/**
	 * Before the outline of a sheet is cleared: the rows and columns of the sheet that hold
	 * nothing and are neither hidden nor grouped need no entry; the sheet's layout is refreshed.
	 */
	public static void clearEmptyRowsAndColumns(Sheet sheet) {
		if (sheet == null) {
			return;
		}
		// The only effect is markDirty with the same flag relayoutFrom uses; a null sheet is
		// ignored.
		sheet.markDirty(16777216L);
	}

	/**
	 * Re-applies the sheet's auto filter when the filter lies in the given block: its start row
	 * must be within startRow..endRow and its columns within startColumn..endColumn. The filter's
	 * own controller is used, or a new FilterController when it has none. Example: a filter
	 * starting at row 3 over columns 1..4 is refreshed for the block rows 0..1048575, columns
	 * 0..16383, but not for one starting at row 4. Sheets without filter info are left alone.
	 */
	public static void refreshCellsInRange(Sheet sheet, int startRow,
			int startColumn, int endRow, int endColumn) {
		FilterInfo autoFilter;
		if (sheet == null
				|| (autoFilter = sheet.getFilterInfo()) == null) {
			return;
		}
		int aRow = autoFilter.getStartRow();
		int aColumn = autoFilter.getStartColumn();
		int aEndColumn = autoFilter.getEndColumn();
		if (aRow >= startRow && aRow <= endRow && aColumn >= startColumn && aEndColumn <= endColumn) {
			FilterController filterController = autoFilter.getController();
			if (filterController != null) {
				filterController.refreshFilterState(sheet, null, autoFilter);
			} else {
				new FilterController().refreshFilterState(sheet, null, autoFilter);
			}
		}
	}

	/**
	 * first remembers the kind of the previous segment: 1 for one spanning whole rows or whole
	 * columns, 0 for an ordinary block. The first change of kind shows w10293 and returns true, so
	 * full-line and ordinary segments cannot be mixed. Example: a whole column followed by A1:C3
	 * returns true at the second segment. An empty array gives false.
	 */
	public static boolean isMixedOrientation(CellRange[] segments) {
		int segNum = segments.length;
		int first = -1;
		for (int i = 0; i < segNum; ++i) {
			CellRange seg = segments[i];
			if (seg.isColSpanFull() || seg.isRowSpanFull()) {
				if (first == 0) {
					MessageDialog.showErrorCode("w10293");
					return true;
				}
				first = 1;
			} else {
				if (first == 1) {
					MessageDialog.showErrorCode("w10293");
					return true;
				}
				first = 0;
			}
		}
		return false;
	}

	/**
	 * For every selected sheet, the rows and columns of all segments are summed into r2 and c2
	 * (starting again at 0 for each sheet), while r1, c1, rs and cs end up describing the segment
	 * at index 0, the last one read by the backward loop. Four limits are tested: the sheet's
	 * column count plus c2 against 16384, its row count plus r2 against 1048576, and the farthest
	 * used column in rows r1..r1+rs-1 and farthest used row in columns c1..c1+cs-1 plus the sums.
	 * Each failure sets a bit in checks; any bit gives true.
	 */
	public static boolean exceedsSheetCapacity(IWorkbook book, Vector segments) {
		int checks = 0;
		final int[] sheetIds = book.getSelectedSheetIds();
		for (int i = 0; i < sheetIds.length; ++i) {
			Sheet sheet = book.getSheet(sheetIds[i]);
			int r1 = 0;
			int c1 = 0;
			int rs = 0;
			int cs = 0;
			int r2 = 0;
			int c2 = 0;
			int segs = segments.size();
			while (segs-- > 0) {
				CellRange seg = (CellRange) segments.get(segs);
				r1 = seg.getStartRow();
				c1 = seg.getStartColumn();
				rs = seg.getRowCount();
				cs = seg.getColumnCount();
				r2 += rs;
				c2 += cs;
			}
			// Example: a sheet reporting 16380 columns and segments totalling 5 columns give 16385
			// > 16384, setting bit 0x1.
			if (sheet.getColumnCount() + c2 > 16384) {
				checks |= 0x1;
			}
			if (sheet.getRowCount() + r2 > 1048576) {
				checks |= 0x2;
			}
			if (sheet.getMaxColumnInRows(r1, r1 + rs - 1)
					+ c2 > 16384) {
				checks |= 0x4;
			}
			if (sheet.getMaxRowInColumns(c1, c1 + cs - 1) + r2 > 1048576) {
				checks |= 0x8;
			}
		}
		if (checks == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true, allowing the paste, whenever the source book, its selected ranges or its
	 * active sheet is missing. Otherwise each selected range of the active sheet is scanned, and a
	 * comment or an embedded value inside any of them shows w10505 and returns false.
	 */
	public static boolean canPasteRanges(IWorkbook fromDocument) {
		if (fromDocument == null) {
			return true;
		}
		Vector segments = fromDocument.getSelectedRanges();
		if (segments == null) {
			return true;
		}
		Sheet sheet = fromDocument.getActiveSheet();
		if (sheet == null) {
			return true;
		}
		int segmentNum = segments.size();
		CellRange segment;
		int startRow;
		int startColumn;
		int endRow;
		int endColumn;
		for (int i = 0; i < segmentNum; ++i) {
			segment = (CellRange) segments.get(i);
			startRow = segment.getStartRow();
			startColumn = segment.getStartColumn();
			endRow = segment.getEndRow();
			endColumn = segment.getEndColumn();
			if (hasCommentsIn(sheet, startRow, startColumn, endRow, endColumn) || containsEmbeddedObject(sheet, startRow, startColumn, endRow, endColumn)) {
				MessageDialog.showErrorCode("w10505");
				return false;
			}
		}
		return true;
	}

	/**
	 * Walks the sheet's cell records in the block i..m x j..n; each record must be an
	 * ExtendedAttribute. Stops with true at the first whose value is an EmbeddedValue; running out
	 * of cells gives false.
	 */
	private static boolean containsEmbeddedObject(Sheet sheet, int i, int j, int m, int n) {
		CellIterator cellRangeEnum = sheet.cellIterator(i, j, m, n);
		ExtendedAttribute cellAttribute;
		do {
			if (!cellRangeEnum.hasNext()) {
				return false;
			}
			cellAttribute = (ExtendedAttribute) cellRangeEnum.next();
		} while (!(cellAttribute.getCellValue() instanceof EmbeddedValue));
		return true;
	}

	/**
	 * Translates the operation codes 0..3 into the event codes 4, 2, 8 and 6 dispatched through
	 * the book; any other code dispatches 0. The book object must also be a Sheet, since
	 * dispatchEvent is reached through that cast. checkDeleteType maps the same codes to 5, 3, 9
	 * and 7.
	 */
	public static boolean checkInsertType(IWorkbook workbook, int insertType, Vector range) {
		int docOpType = 0;
		switch (insertType) {
			case 0: {
				docOpType = 4;
				break;
			}
			case 1: {
				docOpType = 2;
				break;
			}
			case 2: {
				docOpType = 8;
				break;
			}
			case 3: {
				docOpType = 6;
				break;
			}
			default:
				break;
		}
		CellRange[] segments = new CellRange[range.size()];
		range.toArray(segments);
		return ((Sheet) workbook).dispatchEvent(workbook.getSelectedSheets(), segments, docOpType, 0);
	}

	/**
	 * Same as validateSheetEdit with options 0, so its messages are shown.
	 */
	public static boolean canApplyToSheets(IWorkbook book, Sheet[] sheets, int insertType, CellRange[] range) {
		return validateSheetEdit(book, sheets, insertType, range, 0);
	}

	/**
	 * Checks an insert of the given kind (0 columns, 1 rows, 2 cells right, 3 cells down) on each
	 * sheet; options bit 0x8 suppresses the w10004 messages, while the per-kind helpers still show
	 * their own. A sheet that is neither a worksheet nor an auxiliary sheet, or a range with a
	 * negative coordinate, returns false with no message.
	 */
	public static boolean validateSheetEdit(IWorkbook book, Sheet[] sheets, int operation, CellRange[] ranges, int options) {
		boolean logged = (options & 0x8) == 0x0;
		for (int k = 0; k < sheets.length; ++k) {
			Sheet sheet = sheets[k];
			if (!sheet.isWorksheet() && !sheet.isAuxSheet()) {
				return false;
			}
			int noOfColInserted = 0;
			int noOfRowInserted = 0;
			int endCol = 0;
			int endRow = 0;
			for (int i = 0; i < ranges.length; ++i) {
				CellRange range = ranges[i];
				final int startRow = range.getStartRow();
				final int startCol = range.getStartColumn();
				final int noOfRowSelected = range.getRowCount();
				final int noOfColSelected = range.getColumnCount();
				if (startRow < 0 || startCol < 0 || range.getEndRow() < 0 || range
						.getEndColumn() < 0) {
					return false;
				}
				// noOfRowInserted and noOfColInserted accumulate per sheet how far each range
				// reaches past the previous range's end: that reach counts when it is smaller than
				// the range's height, else the full height does. Example: rows 2..4 then 10..12
				// give 4-0+1 = 5, not below 3, adding 3, then 12-4+1 = 9, adding 3, total 6.
				int startRow2;
				if ((startRow2 = range.getEndRow() - endRow + 1) < noOfRowSelected) {
					noOfRowInserted += startRow2;
				} else {
					noOfRowInserted += noOfRowSelected;
				}
				int startCol2;
				if ((startCol2 = range.getEndColumn() - endCol + 1) < noOfColSelected) {
					noOfColInserted += startCol2;
				} else {
					noOfColInserted += noOfColSelected;
				}
				endRow = range.getEndRow();
				endCol = range.getEndColumn();
				switch (operation) {
					// Column insert: the helper checks come first, then the used column extent
					// over all rows plus the columns inserted must stay within 16384, and no
					// region ending at or right of startCol may be pushed past column 16383.
					case 0: {
						if (!canInsertColumns(book, sheet, startCol, noOfColSelected)) {
							return false;
						}
						if (sheet.getColumnExtent(0, 1048575, false) + noOfColInserted > 16384) {
							if (logged) {
								MessageDialog.showErrorCode("w10004");
							}
							return false;
						}
						final Vector pageRange = sheet.getRegions();
						if (pageRange != null) {
							for (int j = pageRange.size() - 1; j >= 0; --j) {
								CellRange range2 = (CellRange) pageRange.get(j);
								if (startCol <= range2.getEndColumn() && range2.getEndColumn() + noOfColInserted > 16383) {
									if (logged) {
										MessageDialog.showErrorCode("w10004");
									}
									return false;
								}
							}
						}
						break;
					}
					// Row insert mirrors the column case, with the 1048576-row limit and regions
					// ending at or below startRow.
					case 1: {
						if (!canInsertRows(book, sheet, startRow, noOfRowSelected)) {
							return false;
						}
						if (sheet.getRowExtent(0, 16383, false) + noOfRowInserted > 1048576) {
							if (logged) {
								MessageDialog.showErrorCode("w10004");
							}
							return false;
						}
						final Vector pageRange = sheet.getRegions();
						if (pageRange != null) {
							for (int j = pageRange.size() - 1; j >= 0; --j) {
								CellRange range2 = (CellRange) pageRange.get(j);
								if (startRow <= range2.getEndRow() && range2.getEndRow() + noOfRowInserted > 1048575) {
									if (logged) {
										MessageDialog.showErrorCode("w10004");
									}
									return false;
								}
							}
						}
						break;
					}
					// Shift right: only the rows of the range count for the extent, and only
					// regions sharing those rows and ending at or right of startCol are tested.
					case 2: {
						if (!canShiftCellsRight(book, sheet, startRow, startCol, noOfRowSelected, noOfColSelected)) {
							return false;
						}
						if (sheet.getColumnExtent(startRow, startRow + noOfRowSelected - 1, false) + noOfColInserted > 16384) {
							if (logged) {
								MessageDialog.showErrorCode("w10004");
							}
							return false;
						}
						final Vector pageRange = sheet.getRegions();
						if (pageRange != null) {
							for (int j = pageRange.size() - 1; j >= 0; --j) {
								CellRange range2 = (CellRange) pageRange.get(j);
								if (startRow + noOfRowSelected - 1 >= range2.getStartRow() && startRow <= range2.getEndRow() && startCol <= range2.getEndColumn() && range2.getEndColumn() + noOfColInserted > 16383) {
									if (logged) {
										MessageDialog.showErrorCode("w10004");
									}
									return false;
								}
							}
						}
						break;
					}
					// Shift down: the extent is measured over the range's columns, and only
					// regions sharing those columns and ending at or below startRow are tested.
					case 3: {
						if (!canShiftCellsDown(book, sheet, startRow, startCol, noOfRowSelected, noOfColSelected)) {
							return false;
						}
						if (sheet.getRowExtent(startCol, startCol + noOfColSelected - 1, false) + noOfRowInserted > 1048576) {
							if (logged) {
								MessageDialog.showErrorCode("w10004");
							}
							return false;
						}
						final Vector pageRange = sheet.getRegions();
						if (pageRange != null) {
							for (int j = pageRange.size() - 1; j >= 0; --j) {
								CellRange range2 = (CellRange) pageRange.get(j);
								if (startCol + noOfColSelected - 1 >= range2.getStartColumn() && startCol <= range2.getEndColumn() && startRow <= range2.getEndRow() && range2.getEndRow() + noOfRowInserted > 1048575) {
									if (logged) {
										MessageDialog.showErrorCode("w10004");
									}
									return false;
								}
							}
						}
						break;
					}
					default:
						break;
				}
			}
		}
		return true;
	}

	/**
	 * Tests in order: the door wall test, the door hit test, objects pushed off the sheet
	 * (w10842), and finally the book's edit checker, whose answer is the result. The first failure
	 * ends the chain.
	 */
	public static boolean canInsertRows(IWorkbook book, Sheet sheet, int i, int n) {
		if (!DoorCheck.checkWallAdd(book.getDocument().getSystem(), false, true, book.getName(), sheet.getId(), i, 0, i + n - 1, 0)) {
			return false;
		}
		if (!DoorHitUtil.checkInsert(false, true, sheet, i, 0, i + n - 1, 0)) {
			return false;
		}
		// objectsOverflow is asked about a downward shift of n rows across all 16384 columns
		// (forInsertCF false).
		if (objectsOverflow(sheet, i, 0, n, 16384, false)) {
			MessageDialog.showErrorCode("w10842");
			return false;
		}
		return book.getEditChecker().checkRows(book, sheet, i, n);
	}

	public static boolean canInsertColumns(IWorkbook book, Sheet sheet, int i, int n) {
		if (!DoorCheck.checkWallAdd(book.getDocument().getSystem(), false, false, book.getName(), sheet.getId(),
				0, i, 0, i + n - 1)) {
			return false;
		}
		if (!DoorHitUtil.checkInsert(false, false, sheet, 0, i, 0, i
				+ n - 1)) {
			return false;
		}
		// The column case asks objectsOverflow about a sideways shift of n columns across all
		// 1048576 rows (forInsertCF true).
		if (objectsOverflow(sheet, 0, i, 1048576, n, true)) {
			MessageDialog.showErrorCode("w10842");
			return false;
		}
		return book.getEditChecker().checkColumns(book, sheet, i, n);
	}

	/**
	 * Adds to the row-insert chain the vertical doors test (w10431) and RangeEditor.canInsertCells
	 * over the block's columns down to the last row; that failure refuses only when the w20150
	 * dialog answers 2, any other answer carries on. Object overflow is then tested for rows
	 * shifted down, and checkDown gives the result.
	 */
	public static boolean canShiftCellsDown(IWorkbook book, Sheet sheet, int top, int left, int rows, int cols) {
		final int bottom = top + rows - 1;
		final int right = left + cols - 1;
		if (!DoorCheck.checkWallAdd(book.getDocument().getSystem(), true, true, book.getName(),
				sheet.getId(), top, left, top + rows - 1, left + cols - 1)) {
			return false;
		}
		if (!DoorHitUtil.checkInsert(true, true, sheet, top, left, bottom,
				right)) {
			return false;
		}
		if (!GridEditor.isFreeOfDoorsVertical(sheet, top, left, cols)) {
			MessageDialog.showErrorCode("w10431");
			return false;
		}
		if (!RangeEditor.canInsertCells(sheet, top, left, 1048575, left + cols - 1) &&
				MessageDialog.showErrorCode("w20150") == 2) {
			return false;
		}
		if (objectsOverflow(sheet, top, left, rows, cols, false)) {
			MessageDialog.showErrorCode("w10842");
			return false;
		}
		return book.getEditChecker().checkDown(book, sheet, top, left, rows, cols);
	}

	/**
	 * Checks list objects of the LIST module against a block of cells being shifted. With no
	 * module, no objects, or an object at the first visible cell of the sheet's first scroll pane,
	 * the check passes. With horizontally true an object's rows are moved down by the block's
	 * height, otherwise its columns are moved right by the block's width; objects outside the
	 * affected band are skipped first.
	 */
	private static boolean checkListShift(IWorkbook book, Sheet sheet, int top, int left, int bottom, int right, boolean horizontally) {
		final DrawObjectList doList = (DrawObjectList) book.getModule("LIST");
		if (doList == null) {
			return true;
		}
		final int leftTopCol = sheet.getScrollLayout(-1).getRange(0).getFirstColumn();
		final int leftTopRow = sheet.getScrollLayout(-1).getRange(0).getFirstRow();
		if (doList.findObjectAt(sheet, leftTopRow, leftTopCol, leftTopRow, leftTopCol) != null) {
			return true;
		}
		final Collection coll = doList.objectsOnSheet(sheet);
		if (coll == null) {
			return true;
		}
		for (ClickContext dco : (Collection<ClickContext>) coll) {
			if (dco != null) {
				final CellRange scope = dco.getRange();
				int firstCol = scope.getFirstColumn();
				int firstRow = scope.getFirstRow();
				int lastCol = scope.getLastColumn();
				int lastRow = scope.getLastRow();
				if (horizontally) {
					if (top > lastRow || right < firstCol || left > lastCol) {
						continue;
					}
					firstRow += bottom - top + 1;
					lastRow += bottom - top + 1;
				} else {
					if (left > lastCol || bottom < firstRow || top > lastRow) {
						continue;
					}
					firstCol += right - left + 1;
					lastCol += right - left + 1;
				}
				// After the move, a block still overlapping the object is allowed only when it is
				// as wide as the object. Otherwise the block must cover the object's columns
				// (horizontally) or rows (not horizontally) as they were before the move, else
				// w11419. Example with horizontally false: block rows 2..4, columns 3..4 and a
				// list at rows 0..10, columns 5..6: the list moves to columns 7..8, no longer
				// overlaps, and rows 2..4 do not cover 0..10, so w11419 and false.
				if (right >= firstCol && bottom >= firstRow && left <= lastCol && top <= lastRow) {
					if (right - left == lastCol - firstCol) {
						continue;
					}
					MessageDialog.showErrorCode("w11419");
					return false;
				}
				if (horizontally) {
					if (left <= scope.getFirstColumn() && scope.getLastColumn() <= right) {
						continue;
					}
					MessageDialog.showErrorCode("w11419");
					return false;
				}
				if (top <= scope.getFirstRow() && scope.getLastRow() <= bottom) {
					continue;
				}
				MessageDialog.showErrorCode("w11419");
				return false;
			}
		}
		return true;
	}

	/**
	 * Rightward counterpart of canShiftCellsDown: the horizontal doors test, canInsertCells over
	 * the block's rows to the last column, object overflow for a sideways shift, and
	 * checkListShift with horizontally false before the edit checker's checkRight.
	 */
	public static boolean canShiftCellsRight(IWorkbook book, Sheet sheet, int top, int left, int rows, int cols) {
		if (!DoorCheck.checkWallAdd(book.getDocument().getSystem(), true, false, book.getName(), sheet.getId(), top, left, top + rows - 1, left + cols - 1)) {
			return false;
		}
		if (!DoorHitUtil.checkInsert(true, false, sheet, top, left, top + rows - 1, left + cols - 1)) {
			return false;
		}
		if (!GridEditor.isFreeOfDoorsHorizontal(sheet, top, left, rows)) {
			MessageDialog.showErrorCode("w10431");
			return false;
		}
		if (!RangeEditor.canInsertCells(sheet, top, left, top + rows - 1, 16383) && MessageDialog.showErrorCode("w20150") == 2) {
			return false;
		}
		if (objectsOverflow(sheet, top, left, rows, cols, true)) {
			MessageDialog.showErrorCode("w10842");
			return false;
		}
		if (!checkListShift(book, sheet, top, left, top + rows - 1, left + cols - 1, false)) {
			return false;
		}
		return book.getEditChecker().checkRight(book, sheet, top, left, rows, cols);
	}

	/**
	 * False when either book is missing, so the callers in this class show w10714 for that case
	 * too. Otherwise the target may hold at most 65536 sheets after receiving n more.
	 */
	private static boolean hasRoomForSheets(IWorkbook from, int n, IWorkbook to) {
		if (from == null || to == null) {
			return false;
		}
		if (to.getSheetCount() + n <= 65536) {
			return true;
		}
		return false;
	}

	/**
	 * Counts the ordinary and the extra sheet lists together against the 65536 limit; a null book
	 * gives false.
	 */
	public static boolean isWithinSheetLimit(IWorkbook copiedBook) {
		if (copiedBook == null) {
			return false;
		}
		if (copiedBook.getSheets().size() + copiedBook.getExtraSheets().size() <= 65536) {
			return true;
		}
		return false;
	}

	public static boolean checkDeleteType(IWorkbook book, Sheet[] sheets, int insertType, Vector range) {
		int docOpType = 0;
		switch (insertType) {
			case 0: {
				docOpType = 5;
				break;
			}
			case 1: {
				docOpType = 3;
				break;
			}
			case 2: {
				docOpType = 9;
				break;
			}
			case 3: {
				docOpType = 7;
				break;
			}
			default:
				break;
		}
		final CellRange[] segments = new CellRange[range.size()];
		range.toArray(segments);
		return ((Sheet) book).dispatchEvent(sheets, segments, docOpType, 0);
	}

	/**
	 * On each sheet the ranges are first cut into runs of visible rows when the sheet has a
	 * filter, so hidden rows are not checked; the pieces are handled last to first. Codes: 0
	 * columns, 1 rows, 2 cells shifted left, 3 cells shifted up. A sheet that is neither a
	 * worksheet nor an auxiliary sheet returns false at once.
	 */
	public static boolean canDeleteFromSheets(IWorkbook book, Sheet[] sheets, int insertType, CellRange[] range) {
		for (int k = 0; k < sheets.length; ++k) {
			final Sheet sheet = sheets[k];
			if (!sheet.isWorksheet() && !sheet.isAuxSheet()) {
				return false;
			}
			final CellRange[] sheetRanges = splitVisibleRows(sheet, range);
			for (int i = sheetRanges.length; i-- > 0;) {
				final CellRange validSeg = sheetRanges[i];
				final int startRow = validSeg.getStartRow();
				final int startCol = validSeg.getStartColumn();
				final int noOfRowSelected = validSeg.getRowCount();
				final int noOfColSelected = validSeg.getColumnCount();
				switch (insertType) {
					case 0: {
						if (!canDeleteColumns(book, sheet, startCol, noOfColSelected)) {
							return false;
						}
						break;
					}
					case 1: {
						if (!canDeleteRows(book, sheet, startRow, noOfRowSelected)) {
							return false;
						}
						break;
					}
					case 2: {
						if (!canDeleteCellsLeft(book, sheet, startRow, startCol, noOfRowSelected, noOfColSelected)) {
							return false;
						}
						break;
					}
					case 3: {
						if (!canDeleteCellsUp(book, sheet, startRow, startCol, noOfRowSelected, noOfColSelected)) {
							return false;
						}
						break;
					}
					default:
						break;
				}
			}
		}
		return true;
	}

	/**
	 * Chain: door removal test, door hit test over the full width, locked cells (w11392), the
	 * comment prompt, list objects whose first row would be deleted without their last
	 * (checkListDelete), then the edit checker.
	 */
	public static boolean canDeleteRows(IWorkbook book, Sheet sheet, int i, int n) {
		if (!DoorCheck.checkRemove(book.getDocument().getSystem(),
				book.getName(), sheet.getId(), i, 0, i + n - 1, 0)) {
			return false;
		}
		if (!DoorHitUtil.checkDelete(false, true, sheet, i, 0, i + n - 1, 16383)) {
			return false;
		}
		if (isLocked(sheet, i, 0, i + n - 1, 16383)) {
			MessageDialog.showErrorCode("w11392");
			return false;
		}
		if (!acceptCommentPrompt(sheet, i, 0, i + n - 1, 1048575)) {
			return false;
		}
		if (!checkListDelete(book, sheet, i, 0, i + n - 1, 16383, true)) {
			return false;
		}
		return book.getEditChecker().checkRows(book, sheet, i, n);
	}

	/**
	 * Refuses when the deleted rows include the first row of a list object but not its last: with
	 * top <= firstRow, the part (top > firstRow || lastRow > bottom) reduces to lastRow > bottom.
	 * The list must also overlap the block's columns. Example: a list on rows 5..9: deleting rows
	 * 3..6 shows w11419, while deleting 3..12 or 6..8 passes.
	 */
	private static boolean checkListDelete(IWorkbook book, Sheet sheet, int top, int left, int bottom, int right, boolean forInsertCF) {
		final DrawObjectList doList = (DrawObjectList) book.getModule("LIST");
		if (doList == null) {
			return true;
		}
		final Collection coll = doList.objectsOnSheet(sheet);
		if (coll == null) {
			return true;
		}
		for (ClickContext dco : (Collection<ClickContext>) coll) {
			if (dco != null) {
				final CellRange scope = dco.getRange();
				final int firstCol = scope.getFirstColumn();
				final int firstRow = scope.getFirstRow();
				final int lastCol = scope.getLastColumn();
				final int lastRow = scope.getLastRow();
				if (right >= firstCol && bottom >= firstRow && left <= lastCol && top <= lastRow
						&& (top > firstRow || lastRow > bottom) && top <= firstRow && firstRow <= bottom) {
					MessageDialog.showErrorCode("w11419");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Column deletion runs the same chain as rows over all 1048576 rows of the columns, without
	 * the list-object check.
	 */
	public static boolean canDeleteColumns(IWorkbook book, Sheet sheet, int m, int n) {
		if (!DoorCheck.checkRemove(book.getDocument().getSystem(),
				book.getName(), sheet.getId(), 0, m, 0, m + n - 1)) {
			return false;
		}
		if (!DoorHitUtil.checkDelete(false, false, sheet, 0, m, 1048575, m + n - 1)) {
			return false;
		}
		if (isLocked(sheet, 0, m, 1048575, m + n - 1)) {
			MessageDialog.showErrorCode("w11392");
			return false;
		}
		if (!acceptCommentPrompt(sheet, 0, m, 1048575, m + n - 1)) {
			return false;
		}
		return book.getEditChecker().checkColumns(book, sheet, m, n);
	}

	/**
	 * Deleting cells upward: after the door tests and the locked-cell check,
	 * RangeEditor.canInsertCells over the block's columns down to the last row refuses only when
	 * the w20150 dialog answers 2; then come the comment prompt, the vertical doors test (w10431)
	 * and the edit checker's checkDown.
	 */
	public static boolean canDeleteCellsUp(IWorkbook book, Sheet sheet, int top, int left, int rows, int cols) {
		if (!DoorCheck.checkRemove(book.getDocument().getSystem(),
				book.getName(), sheet.getId(), top, left, top + rows - 1, left + cols - 1)) {
			return false;
		}
		if (!DoorHitUtil.checkDelete(true, true, sheet, top, left, top + rows - 1, left + cols - 1)) {
			return false;
		}
		if (isLocked(sheet, top, left, top + rows - 1, left + cols - 1)) {
			MessageDialog.showErrorCode("w11392");
			return false;
		}
		if (!RangeEditor.canInsertCells(sheet, top, left, 1048575, left + cols - 1) && MessageDialog.showErrorCode("w20150") == 2) {
			return false;
		}
		if (!acceptCommentPrompt(sheet, top, left, top + rows - 1, left + cols - 1)) {
			return false;
		}
		if (!GridEditor.isFreeOfDoorsVertical(sheet, top, left, cols)) {
			MessageDialog.showErrorCode("w10431");
			return false;
		}
		return book.getEditChecker().checkDown(book, sheet, top, left, rows, cols);
	}

	/**
	 * Leftward counterpart of canDeleteCellsUp: canInsertCells runs over the block's rows to the
	 * last column, then the horizontal doors test and checkRight.
	 */
	public static boolean canDeleteCellsLeft(IWorkbook book, Sheet sheet, int top, int left, int rows, int cols) {
		if (!DoorCheck.checkRemove(book.getDocument().getSystem(), book.getName(), sheet.getId(), top, left, top + rows - 1, left + cols - 1)) {
			return false;
		}
		if (!DoorHitUtil.checkDelete(true, false, sheet, top, left, top + rows - 1, left + cols - 1)) {
			return false;
		}
		if (isLocked(sheet, top, left, top + rows - 1, left + cols - 1)) {
			MessageDialog.showErrorCode("w11392");
			return false;
		}
		if (!RangeEditor.canInsertCells(sheet, top, left, top + rows - 1, 16383) && MessageDialog.showErrorCode("w20150") == 2) {
			return false;
		}
		if (!acceptCommentPrompt(sheet, top, left, top + rows - 1, left + cols - 1)) {
			return false;
		}
		if (!GridEditor.isFreeOfDoorsHorizontal(sheet, top, left, rows)) {
			MessageDialog.showErrorCode("w10431");
			return false;
		}
		return book.getEditChecker().checkRight(book, sheet, top, left, rows, cols);
	}

	/**
	 * True when rows start..start+count-1 would cut through a region reaching column column
	 * (column <= its end column); splitsSpan does the row test. Null entries are skipped, and a
	 * sheet without regions gives false.
	 */
	public static boolean rowsSplitRegion(Sheet sheet, int start, int column, int count) {
		final Vector segments = sheet.getRegions();
		if (segments == null) {
			return false;
		}
		final int segNum = segments.size();
		if (segNum == 0) {
			return false;
		}
		final int end = start + count - 1;
		for (int i = 0; i < segNum; ++i) {
			final CellRange range = (CellRange) segments.get(i);
			if (range == null) {
				continue;
			}
			final int startRow = range.getStartRow();
			final int endRow = range.getEndRow();
			if (column <= range.getEndColumn() && splitsSpan(start, end, startRow, endRow)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Column counterpart of rowsSplitRegion: regions whose end row is at or below row are tested
	 * on their columns.
	 */
	public static boolean columnsSplitRegion(Sheet sheet, int row, int start, int count) {
		final Vector segments = sheet.getRegions();
		if (segments == null) {
			return false;
		}
		final int segNum = segments.size();
		if (segNum == 0) {
			return false;
		}
		final int end = start + count - 1;
		for (int i = 0; i < segNum; ++i) {
			final CellRange range = (CellRange) segments.get(i);
			if (range == null) {
				continue;
			}
			final int startCol = range.getStartColumn();
			final int endRow = range.getEndRow();
			final int endCol = range.getEndColumn();
			if (row <= endRow && splitsSpan(start, end, startCol, endCol)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the block rs..re cuts the span ts..te instead of covering its end or missing it.
	 * Example with span 5..9: block 3..6 ends inside (true); 3..9 and 5..12 reach its end (false);
	 * 7..12 starts inside (true); 10..12 misses it (false).
	 */
	private static boolean splitsSpan(int rs, int re, int ts, int te) {
		if (rs < ts) {
			if (re >= ts && re < te) {
				return true;
			}
			return false;
		} else if (rs == ts) {
			if (re < te) {
				return true;
			}
			return false;
		} else {
			if (rs <= te) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Reads every cell of rows i..m, columns j..n, so the cost grows with the block's area even
	 * when it is empty; the first macro, embedded, chart or picture value gives true.
	 */
	public static boolean hasSpecialContent(Sheet sheet, int i, int j, int m, int n) {
		for (int r = i; r <= m; ++r) {
			for (int c = j; c <= n; ++c) {
				final ExtendedAttribute curr = sheet.getCell(r, c);
				if (curr != null && curr.getCellValue() != null) {
					final Object content = curr.getCellValue();
					if (content instanceof MacroComponent || content instanceof EmbeddedValue ||
							content instanceof ChartContent || content instanceof SolidPictureContent) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Null sheets or ranges give false. Ranges are confirmed last to first, and the first refusal
	 * ends the loop.
	 */
	public static boolean confirmRanges(Sheet[] sheets, Vector ranges) {
		if (sheets == null || ranges == null) {
			return false;
		}
		for (int i = ranges.size(); i-- > 0;) {
			final CellRange range = (CellRange) ranges.get(i);
			final int startRow = range.getStartRow();
			final int startCol = range.getStartColumn();
			final int noOfRows = range.getRowCount();
			final int noOfColumns = range.getColumnCount();
			if (!confirmRange(sheets, startRow, startCol, noOfRows, noOfColumns)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * rows and columns are counts. The auto-filter warning w20430 is asked at most once across all
	 * sheets, and the answer 2 refuses. The first sheet with a comment in the block settles the
	 * result: q50438 answered 1 or 2 refuses, any other answer accepts at once without looking at
	 * later sheets. Null sheets are skipped.
	 */
	public static boolean confirmRange(Sheet[] sheets, int top, int left, int rows, int columns) {
		if (sheets == null) {
			return false;
		}
		boolean autoFilterInRange = false;
		for (int i = 0; i < sheets.length; ++i) {
			if (sheets[i] == null) {
				continue;
			}
			if (autoFilterInRange == false && AutoFilter.intersects(sheets[i], top, left, rows, columns)) {
				if (MessageDialog.showErrorCode("w20430") == 2) {
					return false;
				}
				autoFilterInRange = true;
			}
			if (hasCommentsIn(sheets[i], top, left, top + rows - 1, left + columns - 1)) {
				final int l;
				if ((l = MessageDialog.showErrorCode("q50438")) == 1 || l == 2) {
					return false;
				}
				return true;
			}
		}
		return true;
	}

	/**
	 * promptCommentConflict gives -1 when there is no comment, so only the answer 1 refuses here;
	 * confirmRange and confirmCommentRanges treat 2 as a refusal too.
	 */
	private static boolean acceptCommentPrompt(Sheet sheet, int i, int j, int m, int n) {
		if (promptCommentConflict(sheet, i, j, m, n) == 1) {
			return false;
		}
		return true;
	}

	/**
	 * Scans the document-wide notes table, where each entry's first element is an int[] holding
	 * the sheet id at index 3 and the anchor row and column at 4 and 5. A note counts when its
	 * anchor cell lies inside the block or, failing that, when the comment area the sheet reports
	 * for the anchor intersects the block. A null table gives false.
	 */
	public static boolean hasCommentsIn(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
		final Object[][] notes = ((DoorsDocument) sheet.getDocument()).notes;
		if (notes == null) {
			return false;
		}
		final int sheetID = sheet.getId();
		for (int i = notes.length; i-- > 0;) {
			final int[] value = (int[]) notes[i][0];
			if (value[3] != sheetID) {
				continue;
			}
			final int row = value[4];
			final int col = value[5];
			if (row >= startRow && row <= endRow && col >= startCol && col <= endCol) {
				return true;
			}
			final CellRange comment = sheet.getCommentRange(row, col);
			if (comment != null && comment.intersects(startRow, startCol, endRow, endCol)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first test multiplies sheets x rows x columns in long arithmetic, because the cast
	 * applies before the multiplications, so a whole-sheet block on two sheets (2 x 1048576 x
	 * 16384 = 34359738368) reaches SheetUtil.canAllocateBytes without int overflow. Door conflicts
	 * are then cleared once, and each sheet must pass RangeEditor.checkRange, hold no locked cells
	 * (w11392) and no comments (w10505).
	 */
	public static boolean canEditSelection(IWorkbook book, int startRow, int startCol, int endRow, int endCol) {
		final Sheet[] sheetList = book.getSelectedSheets();
		if (sheetList == null) {
			return false;
		}
		if (!SheetUtil.canAllocateBytes((long) sheetList.length * (endRow - startRow + 1) * (endCol - startCol + 1), true)) {
			return false;
		}
		DoorCheck.clearConflicts();
		for (int size = 0; size < sheetList.length; ++size) {
			if (!RangeEditor.checkRange(sheetList[size], startRow, startCol, endRow, endCol)) {
				return false;
			}
			if (isLocked(sheetList[size], startRow, startCol, endRow, endCol)) {
				MessageDialog.showErrorCode("w11392");
				return false;
			}
			if (hasCommentsIn(sheetList[size], startRow, startCol, endRow, endCol)) {
				MessageDialog.showErrorCode("w10505");
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks ranges last to first through canEditRangeOnSheets; unlike canEditSelection there is
	 * no allocation test. A null sheet array gives false.
	 */
	public static boolean canEditRanges(Sheet[] sheetList, Vector range) {
		if (sheetList == null) {
			return false;
		}
		final int count = range.size();
		for (int i = count - 1; i >= 0; --i) {
			final CellRange r = (CellRange) range.get(i);
			final int startRow = r.getStartRow();
			final int startCol = r.getStartColumn();
			final int endRow = r.getEndRow();
			final int endCol = r.getEndColumn();
			if (!canEditRangeOnSheets(sheetList, startRow, startCol, endRow, endCol)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Door conflicts are cleared before each range, then the same per-sheet tests as in
	 * canEditSelection run.
	 */
	private static boolean canEditRangeOnSheets(Sheet[] sheetList, int startRow, int startCol, int endRow, int endCol) {
		DoorCheck.clearConflicts();
		for (int size = 0; size < sheetList.length; ++size) {
			if (!RangeEditor.checkRange(sheetList[size], startRow, startCol, endRow, endCol)) {
				return false;
			}
			if (isLocked(sheetList[size], startRow, startCol, endRow, endCol)) {
				MessageDialog.showErrorCode("w11392");
				return false;
			}
			if (hasCommentsIn(sheetList[size], startRow, startCol, endRow, endCol)) {
				MessageDialog.showErrorCode("w10505");
				return false;
			}
		}
		return true;
	}

	public static boolean canChangeRanges(IWorkbook book, Sheet[] sheetList, Vector range) {
		return checkChangeRanges(book, sheetList, range);
	}

	public static boolean canChangeSelection(IWorkbook book, Vector range) {
		return checkChangeRanges(book, book.getSelectedSheets(), range);
	}

	/**
	 * For each sheet, the ranges narrowed to visible rows must pass the door move and door hit
	 * tests with that sheet alone. Then, on the ranges as given and on all sheets: protection
	 * (message and unlock dialog allowed; refused when locked), the comment prompt and the
	 * auto-filter confirmation. A null sheet array skips the door tests.
	 */
	public static boolean checkChangeRanges(IWorkbook book, Sheet[] sheetList, Vector range) {
		final int count = (sheetList != null) ? sheetList.length : 0;
		for (int i = 0; i < count; ++i) {
			final Vector rangeV = visibleRangeVector(sheetList[i], range);
			final Sheet[] singleSheet = { sheetList[i] };
			if (!DoorCheck.checkBatchMove(book.getDocument().getSystem(), book.getName(), singleSheet, rangeV)) {
				return false;
			}
			if (!DoorHitUtil.checkRanges(singleSheet, rangeV)) {
				return false;
			}
		}
		if (checkProtection(book, sheetList, range, 0, true, true)) {
			return false;
		}
		if (!confirmCommentRanges(sheetList, range)) {
			return false;
		}
		if (!checkTables(sheetList, range)) {
			return false;
		}
		return true;
	}

	/**
	 * Rows past the sheet's last row that holds a value, and columns past its last such column,
	 * are skipped.
	 */
	public static boolean areRangesEmpty(Sheet[] sheetList, Vector range) {
		for (int i = sheetList.length; i-- > 0;) {
			// the values are the sheet's own (its cell model holds none of them)
			final Sheet sheetModel = sheetList[i];
			final int end = sheetModel.getLastRow();
			for (int j = range.size(); j-- > 0;) {
				final CellRange r = (CellRange) range.get(j);
				final int startRow = r.getStartRow();
				final int startCol = r.getStartColumn();
				final int endRow = r.getEndRow();
				final int endCol = r.getEndColumn();
				// The first non-null value returns false; sheets and ranges are taken last to
				// first. Rows stop at min(lastRow, endRow) and columns at min(lastColumn, endCol),
				// so a range starting below the last used row is not read at all. No sheets or no
				// ranges give true.
				final int endR = (end < endRow) ? end : endRow;
				for (int r2 = startRow; r2 <= endR; ++r2) {
					final int start2 = Math.min(sheetModel.getLastColumn(), endCol);
					for (int c2 = startCol; c2 <= start2; ++c2) {
						if (sheetModel.getValue(r2, c2) != null) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Sheets and ranges are taken last to first, and the first prompt answered decides: 0 accepts
	 * without further prompts, 1 or 2 refuses, while -1 (no comment) or any other answer moves on.
	 * Example: two ranges, the later one without comments and the earlier one answered 0, give
	 * true.
	 */
	private static boolean confirmCommentRanges(Sheet[] sheetList, Vector range) {
		for (int i = sheetList.length; i-- > 0;) {
			final Sheet sheet = sheetList[i];
			if (sheet == null) {
				continue;
			}
			for (int j = range.size(); j-- > 0;) {
				final CellRange oldRange = (CellRange) range.get(j);
				final int startRow = oldRange.getStartRow();
				final int startCol = oldRange.getStartColumn();
				final int endRow = oldRange.getEndRow();
				final int endCol = oldRange.getEndColumn();
				final int result = promptCommentConflict(sheet, startRow, startCol, endRow, endCol);
				if (result == 0) {
					return true;
				}
				if (result == 1 || result == 2) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Asks q50438 only when the block holds a comment and returns the dialog's answer; -1 means no
	 * comment was found.
	 */
	private static int promptCommentConflict(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
		if (hasCommentsIn(sheet, startRow, startCol, endRow, endCol)) {
			return MessageDialog.showErrorCode("q50438");
		}
		return -1;
	}

	public static boolean isSelectionProtected(IWorkbook book) {
		return isProtected(book, book.getSelectedSheets(), book.getSelectedRanges());
	}

	public static boolean isProtected(IWorkbook book, Sheet[] sheetList, Vector range) {
		// tipOnly true and silentOnly false: a locked block shows w11392, and no unlock dialog
		// opens.
		return checkProtection(book, sheetList, range, 0, true, false);
	}

	public static boolean isProtectedWithTip(IWorkbook book, Sheet[] sheetList, Vector range, boolean checkOnly) {
		// checkOnly decides whether w11392 is shown; the unlock dialog is not offered.
		return checkProtection(book, sheetList, range, 0, checkOnly, false);
	}

	/**
	 * tipOnly reaches checkLocked as allowPartialEdit, which shows w11392, and silentOnly as
	 * allowEditTip, which may open the unlock dialog. Returns true (protected) at the first sheet
	 * and range found locked, scanning both lists from the end. A missing book, sheet list or
	 * range list, or a read-only book, gives false, that is, not protected.
	 */
	public static boolean checkProtection(IWorkbook book, Sheet[] sheetList, Vector range, int editType, boolean tipOnly, boolean silentOnly) {
		if (book == null) {
			return false;
		}
		if (sheetList == null) {
			return false;
		}
		if (range == null) {
			return false;
		}
		if (book.isReadOnly()) {
			return false;
		}
		for (int sheetAmount = sheetList.length; sheetAmount-- > 0; ) {
			for (int i = range.size(); i-- > 0; ) {
				final CellRange segment = (CellRange) range.get(i);
				final int startRow = segment.getStartRow();
				final int startCol = segment.getStartColumn();
				final int endRow = segment.getEndRow();
				final int endCol = segment.getEndColumn();
				if (checkLocked(sheetList[sheetAmount], startRow, startCol, endRow, endCol, editType, tipOnly, silentOnly)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean checkSelectionTables(IWorkbook book) {
		return checkTables(book.getSelectedSheets(), book.getSelectedRanges());
	}

	/**
	 * Null sheets or ranges accept. For each sheet and range, checkTableCells answers: 1 accepts
	 * at once without looking at the rest, 2 refuses, anything else moves on.
	 */
	public static boolean checkTables(Sheet[] sheets, Vector range) {
		if (sheets == null) {
			return true;
		}
		if (range == null) {
			return true;
		}
		for (int i = sheets.length; i-- > 0;) {
			for (int j = range.size(); j-- > 0;) {
				final CellRange segment = (CellRange) range.get(j);
				final int startRow = segment.getStartRow();
				final int startCol = segment.getStartColumn();
				final int rows = segment.getRowCount();
				final int cols = segment.getColumnCount();
				final int result = checkTableCells(sheets[i], startRow, startCol, rows, cols);
				if (result == 1) {
					return true;
				}
				if (result == 2) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only blocks touching the sheet's auto filter are asked about; (i, j) is the top-left cell
	 * and maxRow, maxColumn are counts. AutoFilter.confirmEdit is called for every cell, with its
	 * first flag true until the first answer other than -1, that call included. The answer 2
	 * returns at once; otherwise the last cell's answer is returned. Example on a 2 x 2 block
	 * answering -1, 1, 1, 1: the first two calls get true, the last two false, and the result is
	 * 1.
	 */
	public static int checkTableCells(Sheet sheet, int i, int j, int maxRow, int maxColumn) {
		if (AutoFilter.intersects(sheet, i, j, maxRow, maxColumn)) {
			int firstEdit = 1;
			int result = -1;
			for (int r = 0; r < maxRow; ++r) {
				for (int c = 0; c < maxColumn; ++c) {
					result = AutoFilter.confirmEdit(sheet, i + r, j + c, true, firstEdit == 1);
					if (result == 2) {
						return 2;
					}
					if (firstEdit == 1 && result == -1) {
						firstEdit = 1;
					} else {
						firstEdit = 0;
					}
				}
			}
			return result;
		}
		return -1;
	}

	/**
	 * b records that the auto-filter warning w20430 was already accepted, so it is asked at most
	 * once across the ranges, and a caller passing true skips it. Ranges go last to first: locked
	 * cells (w11392), then the comment prompt, then the filter warning.
	 */
	public static boolean canEditRangesOnSheet(Vector ranges, Sheet sheet, boolean b) {
		for (int i = ranges.size(); --i >= 0;) {
			final CellRange range = (CellRange) ranges.get(i);
			final int startRow = range.getStartRow();
			final int startCol = range.getStartColumn();
			final int endRow = range.getEndRow();
			final int endCol = range.getEndColumn();
			if (isLocked(sheet, startRow, startCol, endRow, endCol)) {
				MessageDialog.showErrorCode("w11392");
				return false;
			}
			if (!acceptCommentPrompt(sheet, startRow, startCol, endRow, endCol)) {
				return false;
			}
			if (!b && AutoFilter.intersects(sheet, startRow, startCol, endRow - startRow + 1, endCol - startCol + 1)) {
				if (MessageDialog.showErrorCode("w20430") == 2) {
					return false;
				}
				b = true;
			}
		}
		return true;
	}

	/**
	 * Sheets without regions are skipped. A range overlapping a region shows w10008; a range the
	 * door hit test reports shows w10941. Both refuse.
	 */
	public static boolean checkRegionConflicts(Sheet[] sheets, Vector range) {
		for (int i = sheets.length; --i >= 0;) {
			final Sheet sheet = sheets[i];
			final Vector segments = sheet.getRegions();
			if (segments == null || segments.size() == 0) {
				continue;
			}
			for (int j = range.size(); --j >= 0;) {
				final CellRange seg = (CellRange) range.get(j);
				final int startRow = seg.getStartRow();
				final int startCol = seg.getStartColumn();
				final int endRow = seg.getEndRow();
				final int endCol = seg.getEndColumn();
				if (sheet.overlapsRegions(startRow, startCol, endRow, endCol, true)) {
					MessageDialog.showErrorCode("w10008");
					return false;
				}
				if (DoorHitUtil.sheetIntersects(sheet, startRow, startCol, endRow, endCol)) {
					MessageDialog.showErrorCode("w10941");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * A region that intersects a range without lying wholly inside it shows w10008 and refuses. A
	 * whole-sheet range (1048576 x 16384) ends the check of that sheet's remaining ranges.
	 * Example: region rows 0..1, columns 0..1 against the range rows 1..3, columns 0..5 intersects
	 * but starts above it, so it is refused.
	 */
	public static boolean checkRegionSplit(IWorkbook book, Sheet[] sheets, Vector range, CompoundEdit edit) {
		for (int i = sheets.length; --i >= 0;) {
			final Vector segments = sheets[i].getRegions();
			if (segments == null || segments.size() == 0) {
				continue;
			}
			for (int j = range.size(); --j >= 0;) {
				final CellRange seg = (CellRange) range.get(j);
				final int startRow = seg.getStartRow();
				final int startCol = seg.getStartColumn();
				final int rows = seg.getRowCount();
				final int cols = seg.getColumnCount();
				final int endRow = startRow + rows - 1;
				final int endCol = startCol + cols - 1;
				if (rows == 1048576 && cols == 16384) {
					break;
				}
				for (int k = segments.size(); --k >= 0;) {
					final CellRange otherSeg = (CellRange) segments.elementAt(k);
					if (!otherSeg.intersects(startRow, startCol, endRow, endCol)) {
						continue;
					}
					if (startRow <= otherSeg.getFirstRow() && endRow >= otherSeg.getLastRow() && startCol <= otherSeg.getFirstColumn() && endCol >= otherSeg.getLastColumn()) {
						continue;
					}
					MessageDialog.showErrorCode("w10008");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Fewer than two sheets, null included, give false whatever their filters.
	 */
	public static boolean hasFilterAmong(Sheet[] sheetList) {
		final int count = (sheetList != null) ? sheetList.length : 0;
		if (count <= 1) {
			return false;
		}
		for (int i = 0; i < count; ++i) {
			if (hasFilter(sheetList[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each sheet's removeRanges(range, 4) goes into one compound edit, sheets last to first, and
	 * end() is called before it is returned.
	 */
	public static CellCommand buildClearEdit(Sheet[] sheetList, Vector range) {
		final CompoundEdit compEdit = new CompoundEdit();
		for (int i = sheetList.length; i-- > 0;) {
			compEdit.add(sheetList[i].removeRanges(range, 4));
		}
		compEdit.end();
		return compEdit;
	}

	/**
	 * Notes anchored in the block on this sheet have the value object of their anchor cell removed
	 * from the application's object list. Returns whether any note matched; a null table gives
	 * false.
	 */
	public static boolean removeNotes(IWorkbook book, Sheet sheet, int top, int left, int rows, int columns) {
		final Object[][] docObjectList = ((DoorsDocument) book.getDocument()).notes;
		if (docObjectList == null) {
			return false;
		}
		boolean hasNote = false;
		final int bottom = top + rows - 1;
		final int right = left + columns - 1;
		final int sheetID = sheet.getId();
		for (int i = docObjectList.length; i-- > 0;) {
			final int[] value = (int[]) docObjectList[i][0];
			if (value[3] == sheetID && value[4] >= top && value[4] <= bottom && value[5] >= left && value[5] <= right) {
				book.getDocument().getApp().getObjects().remove(book.getDocument(), sheet.getValue(value[4], value[5]));
				hasNote = true;
			}
		}
		return hasNote;
	}

	/**
	 * Like buildClearEdit with resetRanges; a null sheet list returns null rather than an empty
	 * edit.
	 */
	public static CellCommand buildResetEdit(Sheet[] sheetList, Vector range) {
		if (sheetList == null) {
			return null;
		}
		final CompoundEdit compEdit = new CompoundEdit();
		for (int i = sheetList.length; i-- > 0;) {
			compEdit.add(sheetList[i].resetRanges(range, 4));
		}
		compEdit.end();
		return compEdit;
	}

	public static CellCommand buildRangeEdit(Sheet sheet, CellRange range) {
		final CompoundEdit compEdit = new CompoundEdit();
		compEdit.add(sheet.removeArea(range.getStartRow(), range.getStartColumn(), range.getEndRow(), range.getEndColumn(), 4));
		compEdit.end();
		return compEdit;
	}

	/**
	 * Each range, last to first, is split into runs that skip filtered rows. For each run,
	 * removeCellObjects handles the objects in its cells, reading their values from the model,
	 * before removeArea(..., 5) adds its undo step; then notes anchored there are dropped and the
	 * link rectangles refreshed and updated. All runs share one compound edit, ended before
	 * return.
	 */
	public static CompoundEdit buildDeleteEdit(IWorkbook book, Sheet sheet, Vector range) {
		final CompoundEdit cll = new CompoundEdit();
		for (int j = range.size(); j-- > 0;) {
			final CellRange[] ranges = splitByFilter(sheet, (CellRange) range.get(j));
			for (int l = 0; l < ranges.length; ++l) {
				final CellRange settedRange = ranges[l];
				final int settedRow = settedRange.getStartRow();
				final int settedCol = settedRange.getStartColumn();
				final int semidRow = settedRange.getEndRow();
				final int semidCol = settedRange.getEndColumn();
				final int sRS = settedRange.getRowCount();
				final int sCS = settedRange.getColumnCount();
				removeCellObjects(book, sheet, settedRow, settedCol, settedRow + sRS - 1, settedCol + sCS - 1);
				cll.add(sheet.removeArea(settedRow, settedCol, semidRow, semidCol, 5));
				removeNotes(book, sheet, settedRow, settedCol, sRS, sCS);
				LinkOps.refreshLinksInRect(settedRow, settedCol, sRS, sCS, sheet);
				LinkOps.updateLinkRect(book, sheet, settedRow, settedCol, sRS, sCS, false);
			}
		}
		cll.end();
		return cll;
	}

	public static Vector visibleRangeVector(Sheet sheet, Vector range) {
		final CellRange[] ranges = new CellRange[range.size()];
		range.toArray(ranges);
		final CellRange[] validRanges = splitVisibleRows(sheet, ranges);
		final Vector vec = new Vector(validRanges.length);
		for (int i = 0; i < validRanges.length; ++i) {
			vec.add(validRanges[i]);
		}
		return vec;
	}

	/**
	 * Without a filter the same array object is returned. Otherwise each range is cut into maximal
	 * runs of visible rows across its full width, and hidden rows are dropped; skippedCount counts
	 * the visible rows of the current run. Example: rows 2..7 with rows 4 and 5 hidden give 2..3
	 * and 6..7. A range whose rows are all hidden contributes nothing, so the result can be empty.
	 */
	public static CellRange[] splitVisibleRows(Sheet sheet, CellRange[] ranges) {
		if (!hasFilter(sheet)) {
			return ranges;
		}
		final int num = (ranges != null) ? ranges.length : 0;
		final Vector rangeVok = new Vector(num);
		final int skippedStart = 0;
		for (int i = 0; i < num; ++i) {
			final CellRange range = ranges[i];
			final int startRow = range.getStartRow();
			final int startCol = range.getStartColumn();
			final int noOfRows = range.getRowCount();
			final int noOfCols = range.getColumnCount();
			int skippedCount = skippedStart;
			for (int j = 0; j < noOfRows; ++j) {
				if (sheet.isRowHidden(startRow + j)) {
					if (skippedCount > 0) {
						final CellRange segment = new CellRange(startRow + j - skippedCount, startCol, startRow + j - 1, startCol + noOfCols - 1);
						rangeVok.addElement(segment);
						skippedCount = skippedStart;
					}
				} else {
					++skippedCount;
				}
			}
			if (skippedCount > skippedStart) {
				final CellRange segment2 = new CellRange(startRow + noOfRows - skippedCount, startCol, startRow + noOfRows - 1, startCol + noOfCols - 1);
				rangeVok.addElement(segment2);
			}
		}
		final CellRange[] result = new CellRange[rangeVok.size()];
		rangeVok.toArray(result);
		return result;
	}

	/**
	 * Uses the rows of the auto filter, or else of the fill plan's list range; sLCol holds an end
	 * row. Without either, the range comes back alone in a one-element array.
	 */
	public static CellRange[] splitByFilter(Sheet sheet, CellRange range) {
		final int startRow = range.getStartRow();
		final int endRow = range.getEndRow();
		final int startCol = range.getStartColumn();
		final int endCol = range.getEndColumn();
		int sFRow = -1;
		int sLCol = -1;
		if (((Cell2) sheet).getFilterInfo() != null) {
			sFRow = ((Cell2) sheet).getFilterInfo().getStartRow();
			sLCol = ((Cell2) sheet).getFilterInfo().getEndRow();
		} else if (((Cell2) sheet).getFillPlan() != null && ((Cell2) sheet).getFillPlan().getListRange() != null) {
			final CellRange aRange = ((Cell2) sheet).getFillPlan().getListRange();
			sFRow = aRange.getStartRow();
			sLCol = aRange.getEndRow();
		} else {
			return new CellRange[] { range };
		}
		return splitRows(sheet, startRow, startCol, endRow, endCol, sFRow, sLCol, range);
	}

	/**
	 * A range lying wholly above or below the filter rows is returned as is. Otherwise each row is
	 * tested with isFilteredRow: tARS2 starts the current run, tAre2 is the last visible row seen,
	 * and a run is appended only when it holds at least one row. Example: rows 2..7 with 4 and 5
	 * filtered: row 4 closes 2..3 and moves the start to 5, row 5 moves it to 6, and the end
	 * appends 6..7.
	 */
	private static CellRange[] splitRows(Sheet sheet, int startRow, int startCol, int endRow, int endCol, int sFRow, int sLCol, CellRange range) {
		if (endRow < sFRow || sLCol < startRow) {
			return new CellRange[] { range };
		}
		int tARS2 = startRow;
		int tAre2 = startRow - 1;
		int index;
		CellRange[] result = new CellRange[0];
		for (index = startRow; index <= endRow; ++index) {
			if (isFilteredRow(sheet, index)) {
				if (tAre2 >= tARS2) {
					result = appendRange(result, tARS2, tAre2, startCol, endCol);
				}
				tARS2 = index + 1;
			} else {
				tAre2 = index;
			}
		}
		if (tARS2 <= endRow) {
			result = appendRange(result, tARS2, tAre2, startCol, endCol);
		}
		return result;
	}

	/**
	 * Returns a new array one longer with the run appended (a null array gives a one-element
	 * array), so n runs cost n copies.
	 */
	private static CellRange[] appendRange(CellRange[] a, int s, int e, int sc, int ec) {
		if (a == null) {
			return new CellRange[] { new CellRange(s, sc, e, ec) };
		}
		final CellRange[] result = new CellRange[a.length + 1];
		System.arraycopy(a, 0, result, 0, a.length);
		result[a.length] = new CellRange(s, sc, e, ec);
		return result;
	}

	/**
	 * Null ranges are skipped; each range has the objects in its cells handled on every sheet.
	 */
	public static void removeObjects(Sheet[] sheetList, Vector range) {
		if (sheetList == null || range == null) {
			return;
		}
		for (int i = range.size(); i-- > 0;) {
			final CellRange confictRange = (CellRange) range.get(i);
			if (confictRange == null) {
				continue;
			}
			final int startRow = confictRange.getStartRow();
			final int startCol = confictRange.getStartColumn();
			final int endRow = confictRange.getEndRow();
			final int endCol = confictRange.getEndColumn();
			removeObjectsIn(sheetList, startRow, startCol, endRow, endCol);
		}
	}

	public static void removeObjectsIn(Sheet[] sheets, int top, int left, int bottom, int right) {
		if (sheets == null) {
			return;
		}
		for (int size = 0; size < sheets.length; ++size) {
			if (sheets[size] != null) {
				// Each sheet uses its own workbook.
				removeCellObjects(sheets[size].getWorkbook(), sheets[size], top, left, bottom, right);
			}
		}
	}

	/**
	 * The only work done is LinkOps.updateLinkRect for every sheet and range; null sheets and
	 * ranges are skipped.
	 */
	public static void refreshTables(Sheet[] sheetList, Vector range) {
		if (sheetList == null || range == null) {
			return;
		}
		for (int sheetAmount = 0; sheetAmount < sheetList.length; ++sheetAmount) {
			if (sheetList[sheetAmount] == null) {
				continue;
			}
			for (int i = range.size(); i-- > 0;) {
				final CellRange confictRange = (CellRange) range.get(i);
				if (confictRange == null) {
					continue;
				}
				final int startRow = confictRange.getStartRow();
				final int startCol = confictRange.getStartColumn();
				final int noOfRowSelected = confictRange.getRowCount();
				final int noOfColSelected = confictRange.getColumnCount();
				LinkOps.updateLinkRect(sheetList[sheetAmount].getWorkbook(),
						sheetList[sheetAmount], startRow, startCol,
						noOfRowSelected, noOfColSelected, false);
			}
		}
	}

	/**
	 * Only values that are CloneableValue are released; null rows, cells and values are skipped,
	 * and the array is not changed.
	 */
	public static void releaseMedia(ExtendedAttribute[][] extCellsArray) {
		if (extCellsArray == null) {
			return;
		}
		final int rows = extCellsArray.length;
		if (rows == 0) {
			return;
		}
		for (int i = 0; i < rows; ++i) {
			final ExtendedAttribute[] extCellRow = extCellsArray[i];
			if (extCellRow == null) {
				continue;
			}
			for (int j = 0; j < extCellRow.length; ++j) {
				final ExtendedAttribute extCell = extCellRow[j];
				if (extCell == null) {
					continue;
				}
				final Object cellValue = extCell.getCellValue();
				if (cellValue == null) {
					continue;
				}
				if (!(cellValue instanceof CloneableValue)) {
					continue;
				}
				MediaInserter.release(cellValue);
			}
		}
	}

	/**
	 * Rows are clipped to the sheet's row count, and each row's columns to the model's cell count
	 * for that row, asked with r + 1, while values are read with r and c as given. Example: right
	 * 10 and a row whose count is 4 visit columns left..3. A block starting at or past the row
	 * count does nothing.
	 */
	public static void removeCellObjects(IWorkbook book, Sheet sheet, int top, int left,
			int bottom, int right) {
		final int rowKnown = sheet.getRowCount();
		if (top >= rowKnown) {
			return;
		}
		final int endRow = (bottom >= rowKnown) ? (rowKnown - 1) : bottom;
		final SheetModel sheetModel = sheet.getModel();
		for (int r = top; r <= endRow; ++r) {
			final int endC = Math.min(sheetModel.getRowCellCount(r + 1) - 1, right);
			for (int c = left; c <= endC; ++c) {
				final Object content = sheetModel.getValue(r, c);
				removeCellObject(book, sheet, r, c, content);
			}
		}
	}

	public static void removeCellObject(IWorkbook book, Sheet sheet, int row, int col, Object value) {
		removeCellObjectWith(book, sheet, row, col, value, 0);
	}

	/**
	 * Embedded values are removed from the application objects, the cell is emptied with editType,
	 * the main control repainted and the flag set; media values are only released; macro
	 * components go to the sheet's macro registry and the cell is emptied. Any other value is left
	 * alone.
	 */
	public static void removeCellObjectWith(IWorkbook book, Sheet sheet, int row, int col, Object value, int editType) {
		if (value == null) {
			return;
		}
		if (value instanceof EmbeddedValue) {
			book.getDocument().getApp().getObjects().remove(book.getDocument(), value);
			sheet.setValue(row, col, null, editType);
			EmbedHelper.repaintComponents(book.getDocument().getApp().getMainControl());
			emo.ss1.SheetOps.setFlagReady();
		} else if (value instanceof CloneableValue) {
			MediaInserter.release(value);
		} else if (value instanceof MacroComponent) {
			sheet.getMacroRegistry().bindMacro(sheet, (MacroComponent) value);
			sheet.setValue(row, col, null, editType);
			emo.ss1.SheetOps.setFlagReady();
		}
	}

	/**
	 * Compares every pair once; the first overlapping pair shows w10292 and returns true.
	 */
	public static boolean hasOverlap(CellRange[] segments) {
		final int segNum = segments.length;
		for (int i = 0; i < segNum; ++i) {
			final CellRange a = segments[i];
			for (int k = i + 1; k < segNum; ++k) {
				final CellRange b = segments[k];
				if (a.overlaps(b)) {
					MessageDialog.showErrorCode("w10292");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when the selection is rejected; null gives false.
	 */
	public static boolean checkMultiSelection(Vector segments) {
		if (segments == null) {
			return false;
		}
		final CellRange[] validateSegs = new CellRange[segments.size()];
		segments.toArray(validateSegs);
		return checkMultiSelectionRanges(validateSegs);
	}

	/**
	 * Fewer than two ranges are always accepted. The orientation test runs first and
	 * short-circuits, so at most one of w10293 and w10292 is shown.
	 */
	public static boolean checkMultiSelectionRanges(CellRange[] servedRanges) {
		if (servedRanges.length < 2) {
			return false;
		}
		if (!isMixedOrientation(servedRanges) && !hasOverlap(servedRanges)) {
			return false;
		}
		return true;
	}

	public static boolean isLocked(Sheet sheet, int i, int j, int maxRow, int maxCol) {
		return isLockedWithTip(sheet, i, j, maxRow, maxCol, false);
	}

	/**
	 * Passes editType 0 and allowPartialEdit false, so no w11392 message is shown here;
	 * allowEditTip may still open the unlock dialog.
	 */
	public static boolean isLockedWithTip(Sheet sheet, int i, int j, int maxRow, int maxColumn, boolean allowEditTip) {
		return checkLocked(sheet, i, j, maxRow, maxColumn, 0, false, allowEditTip);
	}

	/**
	 * Sheets that are not worksheet, auxiliary or view sheets count as locked, and an unprotected
	 * sheet gives false. On a protected sheet, a non-zero editType is refused when none of its
	 * bits is allowed by the protection options, and passes without any cell test when it has a
	 * bit in 0x207C. Example: editType 0x4 with options 0x4 passes; editType 0x1 with options 0x1
	 * goes on to the locked-cell test.
	 */
	public static boolean checkLocked(Sheet sheet, int startRow, int startCol, int maxRow, int maxCol, int editType, boolean allowPartialEdit, boolean allowEditTip) {
		if (!sheet.isWorksheet() && !sheet.isAuxSheet() && !sheet.isViewSheet()) {
			return true;
		}
		if (sheet.isProtected()) {
			if (editType != 0) {
				if ((editType & sheet.getProtectionOptions()) == 0x0) {
					if (allowPartialEdit) {
						MessageDialog.showErrorCode("w11392");
					}
					return true;
				}
				if ((editType & 0x207C) != 0x0) {
					return false;
				}
			}
			// A locked cell in the block still passes when an item containing the block is
			// unlocked. With allowEditTip, the unlock dialog gets the Vector [-1, item], and the
			// block passes when element 0 no longer holds -1 once the constructor returns;
			// otherwise it is locked. allowPartialEdit controls only the w11392 message.
			if (SelectionHelper.hasLockedCellInRect(sheet, startRow, startCol, maxRow, maxCol)) {
				final FilterItem filterItem = SelectionHelper.findItemContainingRect(sheet, startRow, startCol, maxRow, maxCol);
				if (filterItem != null) {
					if (((Cell2) sheet).isUnlocked(filterItem)) {
						return false;
					}
					if (allowEditTip) {
						final Vector protectedAttr = new Vector();
						protectedAttr.add(Integer.valueOf(-1));
						protectedAttr.add(filterItem);
						new CellUnlockDialog(sheet.getDocument().getSystem().getMainFrame(), sheet, protectedAttr);
						if (((Integer) protectedAttr.get(0)).intValue() != -1) {
							return false;
						}
						return true;
					}
				}
				if (allowPartialEdit) {
					MessageDialog.showErrorCode("w11392");
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * maxRow and maxCol are counts, giving the block startRow..startRow+maxRow-1. Codes: 0
	 * unprotected or neither, 1 only locked cells, 2 only hidden cells, 3 both. Example: a
	 * protected sheet with a locked cell and nothing hidden in the block gives 1.
	 */
	public static int protectionState(Sheet sheet, int startRow, int startCol, int maxRow, int maxCol) {
		if (!sheet.isProtected()) {
			return 0;
		}
		final int endRow = startRow + maxRow - 1;
		final int endRow2 = startRow + maxRow - 1;
		final boolean locked = SelectionHelper.hasLockedCellInRect(sheet, startRow, startCol, endRow, startCol + maxCol - 1);
		final boolean hidden = SelectionHelper.isHiddenRange(sheet, startRow, startCol, endRow2, startCol + maxCol - 1);
		if (locked && !hidden) {
			return 1;
		}
		if (!locked && hidden) {
			return 2;
		}
		if (locked && hidden) {
			return 3;
		}
		return 0;
	}

	/**
	 * Tests in order: target book locked (w11414), target isSigned (w10454), and room in the
	 * target for as many sheets as there are segments (w10714). A missing copied book also fails
	 * the room test.
	 */
	public static boolean canPasteInto(IWorkbook copiedBook, Vector segments, IWorkbook toDocument) {
		if (toDocument.isLocked()) {
			MessageDialog.showErrorCode("w11414");
			return false;
		}
		if (isSigned(toDocument)) {
			MessageDialog.showErrorCode("w10454");
			return false;
		}
		final int size = (segments != null) ? segments.size() : 0;
		if (!hasRoomForSheets(copiedBook, size, toDocument)) {
			MessageDialog.showErrorCode("w10714");
			return false;
		}
		return true;
	}

	/**
	 * Refuses with w10082 for a missing book or list, an empty list, a list as long as the whole
	 * book, or when no visible sheet would remain; with w10454 when isSigned; with w10078 when a
	 * listed sheet has notes. Then every sheet must be a worksheet (refused with no message
	 * otherwise) and not one isLogSheet accepts (w10640).
	 */
	public static boolean canRemoveSheets(IWorkbook book, Sheet[] sheetList) {
		if (book == null || sheetList == null) {
			MessageDialog.showErrorCode("w10082");
			return false;
		}
		final int length = sheetList.length;
		if (length == 0) {
			MessageDialog.showErrorCode("w10082");
			return false;
		}
		if (length == book.getSheets().size()) {
			MessageDialog.showErrorCode("w10082");
			return false;
		}
		if (isSigned(book)) {
			MessageDialog.showErrorCode("w10454");
			return false;
		}
		if (!hasOtherVisibleSheet(book, sheetList)) {
			MessageDialog.showErrorCode("w10082");
			return false;
		}
		if (sheetsHaveNotes(book, sheetList)) {
			MessageDialog.showErrorCode("w10078");
			return false;
		}
		for (int i = 0; i < length; ++i) {
			if (!sheetList[i].isWorksheet()) {
				return false;
			}
			if (!checkNotLogSheet(sheetList[i])) {
				return false;
			}
		}
		return true;
	}

	public static boolean canCopySheets(IWorkbook book) {
		return checkCopySheets(book, book.getSelectedSheets());
	}

	/**
	 * Needs a book and a non-empty list (w10146), no notes on the listed sheets (w10078), and no
	 * sheet that isLogSheet accepts (w10640).
	 */
	private static boolean checkCopySheets(IWorkbook book, Sheet[] sheetList) {
		if (book == null || sheetList == null) {
			MessageDialog.showErrorCode("w10146");
			return false;
		}
		final int length = sheetList.length;
		if (length == 0) {
			MessageDialog.showErrorCode("w10146");
			return false;
		}
		if (sheetsHaveNotes(book, sheetList)) {
			MessageDialog.showErrorCode("w10078");
			return false;
		}
		for (int i = 0; i < length; ++i) {
			if (isLogSheet(sheetList[i])) {
				MessageDialog.showErrorCode("w10640");
				return false;
			}
		}
		return true;
	}

	/**
	 * Order of tests: missing arguments or empty list (w10146), source locked (w11414), either
	 * book isSigned (w10454), room in the target (w10714), a visible sheet left behind (w10082),
	 * at least one sheet left (w10149), target locked (w11414), notes (w10078), then per sheet the
	 * worksheet and isLogSheet tests, the latter on the sheet found by id in the source book.
	 */
	public static boolean canMoveSheets(IWorkbook copiedBook, Sheet[] sourceSheets, IWorkbook toDocument) {
		if (copiedBook == null || sourceSheets == null) {
			MessageDialog.showErrorCode("w10146");
			return false;
		}
		if (copiedBook.isLocked()) {
			MessageDialog.showErrorCode("w11414");
			return false;
		}
		final int length = sourceSheets.length;
		if (length == 0) {
			MessageDialog.showErrorCode("w10146");
			return false;
		}
		if (isSigned(copiedBook)) {
			MessageDialog.showErrorCode("w10454");
			return false;
		}
		if (isSigned(toDocument)) {
			MessageDialog.showErrorCode("w10454");
			return false;
		}
		if (!hasRoomForSheets(copiedBook, length, toDocument)) {
			MessageDialog.showErrorCode("w10714");
			return false;
		}
		if (!hasOtherVisibleSheet(copiedBook, sourceSheets)) {
			MessageDialog.showErrorCode("w10082");
			return false;
		}
		if (!hasRemainingSheets(copiedBook, sourceSheets)) {
			MessageDialog.showErrorCode("w10149");
			return false;
		}
		if (toDocument.isLocked()) {
			MessageDialog.showErrorCode("w11414");
			return false;
		}
		if (sheetsHaveNotes(copiedBook, sourceSheets)) {
			MessageDialog.showErrorCode("w10078");
			return false;
		}
		for (int i = 0; i < length; ++i) {
			if (!sourceSheets[i].isWorksheet()) {
				return false;
			}
			if (!checkNotLogSheet(copiedBook.getSheetById(sourceSheets[i].getId()))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when some sheet of the book that is not in sources, compared by reference, is not
	 * hidden.
	 */
	private static boolean hasOtherVisibleSheet(IWorkbook book, Sheet[] sources) {
		final Vector sheets = book.getSheets();
		for (int a = sheets.size(); --a >= 0;) {
			final Sheet sheetS = (Sheet) sheets.get(a);
			int push = 1;
			for (int b = sources.length; --b >= 0;) {
				if (sheetS == sources[b]) {
					push = 0;
					break;
				}
			}
			if (push == 1 && !sheetS.isHidden()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True while at least one sheet would be left after taking sourceSheets.length away.
	 */
	private static boolean hasRemainingSheets(IWorkbook copiedBook, Sheet[] sourceSheets) {
		if (copiedBook.getSheetCount() - sourceSheets.length > 0) {
			return true;
		}
		return false;
	}

	public static boolean canCopyInto(IWorkbook copiedBook, IWorkbook toDocument) {
		return canCopySheetsInto(copiedBook, copiedBook.getSelectedSheets(), toDocument);
	}

	/**
	 * The target book must be neither locked (w11414) nor isSigned (w10454) before the source-side
	 * checks of checkCopySheets run.
	 */
	public static boolean canCopySheetsInto(IWorkbook copiedBook, Sheet[] sourceSheets, IWorkbook toDocument) {
		if (toDocument.isLocked()) {
			MessageDialog.showErrorCode("w11414");
			return false;
		}
		if (isSigned(toDocument)) {
			MessageDialog.showErrorCode("w10454");
			return false;
		}
		return checkCopySheets(copiedBook, sourceSheets);
	}

	/**
	 * True when any entry of the document's notes table holds one of the sources' ids at index 3;
	 * a null table gives false.
	 */
	private static boolean sheetsHaveNotes(IWorkbook book, Sheet[] sources) {
		final Object[][] cellsInfo = ((DoorsDocument) book.getDocument()).notes;
		if (cellsInfo == null) {
			return false;
		}
		for (int i = cellsInfo.length; i-- > 0;) {
			final int[] attrID = (int[]) cellsInfo[i][0];
			for (int k = sources.length; k-- > 0;) {
				if (attrID[3] == sources[k].getId()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A null or empty list refuses silently; then an isLogSheet match (w10640), notes (w10078) and
	 * isSigned (w10454) refuse with a message.
	 */
	public static boolean canProcessSheets(IWorkbook book, Sheet[] sheets) {
		if (sheets == null || sheets.length == 0) {
			return false;
		}
		if (containsLogSheet(sheets)) {
			MessageDialog.showErrorCode("w10640");
			return false;
		}
		if (sheetsHaveNotes(book, sheets)) {
			MessageDialog.showErrorCode("w10078");
			return false;
		}
		if (isSigned(book)) {
			MessageDialog.showErrorCode("w10454");
			return false;
		}
		return true;
	}

	private static boolean containsLogSheet(Sheet[] source) {
		for (int i = source.length; i-- > 0;) {
			if (isLogSheet(source[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the sheet's name with one fixed string by String.equals; a null sheet or name gives
	 * false.
	 */
	private static boolean isLogSheet(Sheet sheet) {
		if (sheet != null) {
			final String sheetName = sheet.getName();
			if (sheetName == null) {
				return false;
			}
			if (sheetName.equals("\u65e5\u5fd7")) {
				return true;
			}
			return false;
		}
		return false;
	}

	private static boolean checkNotLogSheet(Sheet sheet) {
		if (isLogSheet(sheet)) {
			MessageDialog.showErrorCode("w10640");
			return false;
		}
		return true;
	}

	/**
	 * Returns 2 after any failed test; otherwise the result is what confirmCopy on the source book
	 * gives, reached by casting that book to Sheet.
	 */
	public static int checkCopyTarget(IWorkbook copiedBook, Sheet[] sheetsToCopy, IWorkbook toDoc) {
		if (copiedBook == null || sheetsToCopy == null) {
			MessageDialog.showErrorCode("w10146");
			return 2;
		}
		final int length = sheetsToCopy.length;
		if (length == 0) {
			MessageDialog.showErrorCode("w10146");
			return 2;
		}
		if (copiedBook.isLocked()) {
			MessageDialog.showErrorCode("w11414");
			return 2;
		}
		if (isSigned(copiedBook)) {
			MessageDialog.showErrorCode("w10454");
			return 2;
		}
		if (toDoc.isLocked()) {
			MessageDialog.showErrorCode("w11414");
			return 2;
		}
		if (isSigned(toDoc)) {
			MessageDialog.showErrorCode("w10454");
			return 2;
		}
		if (!hasRoomForSheets(copiedBook, length, toDoc)) {
			MessageDialog.showErrorCode("w10714");
			return 2;
		}
		for (int i = 0; i < length; ++i) {
			if (!sheetsToCopy[i].isWorksheet()) {
				return 2;
			}
			if (!checkNotLogSheet(sheetsToCopy[i])) {
				return 2;
			}
		}
		return ((Sheet) copiedBook)
				.confirmCopy(sheetsToCopy);
	}

	/**
	 * Without a DefinedNameManager for the source book nothing is done.
	 */
	public static void copyDefinedNames(IWorkbook fromDoc, Sheet[] copiedSheets, IWorkbook destDoc, Sheet[] destSheets, int opMode) {
		final DefinedNameManager nmManager = DefinedNameManager.findFor(fromDoc);
		if (nmManager == null) {
			return;
		}
		nmManager.moveNames(copiedSheets, destDoc, destSheets, opMode);
	}

	/**
	 * Scans from the end, so with repeated ids the last position is returned; null entries are
	 * skipped.
	 */
	public static int indexOfSheetId(Sheet[] in, int sheetID) {
		if (in == null) {
			return -1;
		}
		Sheet s = null;
		for (int i = in.length; i-- > 0;) {
			s = in[i];
			if (s == null) {
				continue;
			}
			if (s.getId() != sheetID) {
				continue;
			}
			return i;
		}
		return -1;
	}

	/**
	 * Null or empty input gives null, not an empty array.
	 */
	public static String[] sheetNames(Sheet[] sheets) {
		if (sheets == null || sheets.length <= 0) {
			return null;
		}
		final String[] sheetNameList = new String[sheets.length];
		for (int i = sheets.length; i-- > 0;) {
			sheetNameList[i] = sheets[i].getName();
		}
		return sheetNameList;
	}

	/**
	 * Three sources count as a filter: a data fill reported by the LIST module, or a non-empty
	 * int[] stored in the sheet attribute (216, 2) or (216, 0). Those attributes must be int[]
	 * when present, or the cast throws.
	 */
	public static boolean hasFilter(Sheet aSheet) {
		final DrawObjectList doList = (DrawObjectList) aSheet.getWorkbook().getModule("LIST");
		if (doList != null && doList.hasDataFill(aSheet)) {
			return true;
		}
		final Object filteredRowsObj = aSheet.getAttribute(216, 2);
		if (filteredRowsObj != null && ((int[]) filteredRowsObj).length > 0) {
			return true;
		}
		final Object hiddenRowsObj = aSheet.getAttribute(216, 0);
		return hiddenRowsObj != null && ((int[]) hiddenRowsObj).length > 0;
	}

	/**
	 * Hidden rows count as filtered only on sheets hasFilter accepts; hasFilter runs on every
	 * call, so per-row loops repeat it.
	 */
	public static boolean isFilteredRow(Sheet sheet, int row) {
		if (sheet == null) {
			return false;
		}
		if (!hasFilter(sheet)) {
			return false;
		}
		return sheet.isRowHidden(row);
	}

	/**
	 * True only when the attribute (600010, 1, 1) is Boolean true and the static
	 * EmbedHelper.trusted is false; isReadOnly reads the same attribute. A missing book gives
	 * false.
	 */
	public static boolean isSigned(IWorkbook book) {
		if (book == null) {
			return false;
		}
		final Object signedValue = book.getAttribute(600010, 1, 1);
		if (signedValue instanceof Boolean && (Boolean) signedValue && !EmbedHelper.trusted) {
			return true;
		}
		return false;
	}

	/**
	 * Tests whether shifting cells pushes a drawn object or comment past the sheet's edge; n and m
	 * are the rows and columns shifted, forInsertCF true means a sideways shift by m, false a
	 * downward shift by n. For objects whose cell position is not 2, the edge tested is the start
	 * column or row when the object is flipped, else the end. Comments (type 10) use their anchor
	 * cell. Example: an object ending at column 16382 in the shifted rows with m = 2 gives 16384 >
	 * 16383, so true.
	 */
	private static boolean objectsOverflow(Sheet sheet, int top, int left, int n, int m, boolean forInsertCF) {
		final ISolidObject[] objectList = sheet.getExtension() == null ? null : ((app.comment.CellExtension) sheet.getExtension()).getCurrentObjects();
		if (objectList == null) {
			return false;
		}
		final int bottom = top + n - 1;
		final int right = left + m - 1;
		int row = 0;
		int col = 0;
		for (int i = 0, j = objectList.length; i < j; ++i) {
			if (objectList[i].getCellPosition() != 2) {
				row = objectList[i].getStartRow();
				col = objectList[i].getStartColumn();
				final int obRow = objectList[i].getEndRow();
				final int obCol = objectList[i].getEndColumn();
				final boolean k = objectList[i].isHorizontalFlip();
				final boolean l = objectList[i].isVerticalFlip();
				if (forInsertCF) {
					if (l == true) {
						// A vertically flipped object is tested when its rows overlap top..bottom;
						// an unflipped one only when its rows lie wholly inside top..bottom.
						if (obRow < top || row > bottom) {
							continue;
						}
						if (k == true) {
							if (col + m > 16383) {
								return true;
							}
						} else if (obCol + m > 16383) {
							return true;
						}
					} else {
						if (row < top || obRow > bottom) {
							continue;
						}
						if (k == true) {
							if (col + m > 16383) {
								return true;
							}
						} else if (obCol + m > 16383) {
							return true;
						}
					}
				} else if (k == true) {
					// For a downward shift the column test is the same pair: overlap when
					// horizontally flipped, containment otherwise.
					if (obCol < left || col > right) {
						continue;
					}
					if (l == true) {
						if (row + n > 1048575) {
							return true;
						}
					} else if (obRow + n > 1048575) {
						return true;
					}
				} else {
					if (col < left || obCol > right) {
						continue;
					}
					if (l == true) {
						if (row + n > 1048575) {
							return true;
						}
					} else if (obRow + n > 1048575) {
						return true;
					}
				}
			} else if (objectList[i].getObjectType() == 10) {
				row = objectList[i].getCommentRow();
				col = objectList[i].getCommentColumn();
				if (forInsertCF) {
					if (row < top || row > bottom) {
						continue;
					}
					if (col + m > 16383) {
						return true;
					}
				} else {
					if (col < left || col > right) {
						continue;
					}
					if (row + n > 1048575) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * On each sheet the ranges are sorted with RangeComparator and walked from the last entry
	 * back, counting visible rows (forInsert) or visible columns not counted yet; curPos keeps
	 * growing across sheets. l starts at the last row or column index and steps back over hidden
	 * ones to the last visible one. objectsOverflowAfter then decides, and an overflow shows
	 * w10842.
	 */
	public static boolean canInsertWithObjects(Sheet[] sheetList, Vector range, boolean forInsert) {
		final int rs = range.size();
		// counted over all sheets
		int curPos = 0;
		final RangeComparator rangeCom = new RangeComparator(true);
		for (int b = sheetList.length, k = 0; k < b; ++k) {
			final Sheet sheet = sheetList[k];
			if (sheet != null) {
				int l;
				if (forInsert == true) {
					l = 1048575;
				} else {
					l = 16383;
				}
				final CellRange[] ranges = new CellRange[rs];
				range.copyInto(ranges);
				Arrays.sort(ranges, rangeCom);
				if (forInsert == true) {
					while (sheet.isRowHidden(l) == true) {
						--l;
					}
					// curRows is a cursor past the rows already counted, so overlapping ranges met
					// in ascending order are not counted twice. Example without hidden rows: rows
					// 2..4 then 3..6 count 2, 3 and 4, move the cursor to 5, then count 5 and 6,
					// giving 5.
					int curRows = 0;
					for (int r = rs - 1; r >= 0; --r) {
						final int i2 = ranges[r].getStartRow();
						final int i3 = ranges[r].getEndRow();
						if (i2 > curRows) {
							curRows = i2;
						}
						if (curRows <= i3) {
							for (int c = curRows; c <= i3; ++c) {
								if (sheet.isRowHidden(c) == false) {
									++curPos;
								}
							}
							curRows = i3 + 1;
						}
					}
				} else {
					while (sheet.isColumnHidden(l) == true) {
						--l;
					}
					int curCols = 0;
					for (int c = rs - 1; c >= 0; --c) {
						final int i2 = ranges[c].getStartColumn();
						final int i3 = ranges[c].getEndColumn();
						if (i2 > curCols) {
							curCols = i2;
						}
						if (curCols <= i3) {
							for (int r = curCols; r <= i3; ++r) {
								if (sheet.isColumnHidden(r) == false) {
									++curPos;
								}
							}
							curCols = i3 + 1;
						}
					}
				}
				if (objectsOverflowAfter(sheet, range, curPos, l, forInsert)) {
					MessageDialog.showErrorCode("w10842");
					return false;
				}
			}
		}
		return true;
	}

	public static boolean hasMarkedRows(IWorkbook book) {
		final Vector markedRows = book.getMarkedRows();
		if (markedRows != null && markedRows.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Objects with cell position 0 are skipped; position 1 gets its offset reduced by
	 * adjustOffset, other positions use the full curPos. The moving edge (start row or column when
	 * flipped, else end) plus the offset must stay within startPos, the last visible line.
	 * Example: curPos 3, startPos 1048575 and an unflipped object ending at row 1048574 give
	 * 1048577 > 1048575, so true.
	 */
	private static boolean objectsOverflowAfter(Sheet sheet, Vector range, int curPos, int startPos, boolean forInsertCF) {
		final ISolidObject[] objectList = sheet.getExtension() == null ? null : ((app.comment.CellExtension) sheet.getExtension()).getCurrentObjects();
		if (objectList == null) {
			return false;
		}
		for (int i = 0, j = objectList.length; i < j; ++i) {
			final int pos = objectList[i].getCellPosition();
			if (pos == 0) {
				continue;
			}
			final int row = objectList[i].getStartRow();
			final int col = objectList[i].getStartColumn();
			final int bottom = objectList[i].getEndRow();
			final int right = objectList[i].getEndColumn();
			final int k = objectList[i].isHorizontalFlip() ? 1 : 0;
			final int l = objectList[i].isVerticalFlip() ? 1 : 0;
			int objPos = curPos;
			if (pos == 1) {
				objPos = adjustOffset(range, curPos, forInsertCF, row, col,
						bottom, right, k == 1, l == 1);
			}
			if (forInsertCF) {
				if (l == 1) {
					if (row + objPos > startPos) {
						return true;
					}
				} else if (bottom + objPos > startPos) {
					return true;
				}
			} else if (k == 1) {
				if (col + objPos > startPos) {
					return true;
				}
			} else if (right + objPos > startPos) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Subtracts from curPos the row (or column) count of every range ending at or before the
	 * object's start line, or its end line when flipped. Example: curPos 5, ranges rows 2..4 and
	 * 10..11, an unflipped object starting at row 8: 2..4 subtracts 3, 10..11 ends after row 8,
	 * result 2.
	 */
	private static int adjustOffset(Vector range, int curPos, boolean forInsertCF,
			int startRow, int col, int bottom, int right, boolean horizontal, boolean vertical) {
		for (int size = range.size(), r = 0, c = 0, l = 0; l < size; ++l) {
			final CellRange curRange = (CellRange) range.get(l);
			r = 0;
			c = 0;
			if (forInsertCF == true) {
				r = curRange.getEndRow();
				c = curRange.getRowCount();
				if (vertical == true) {
					if (r > bottom) {
						continue;
					}
					curPos -= c;
				} else {
					if (r > startRow) {
						continue;
					}
					curPos -= c;
				}
			} else {
				r = curRange.getEndColumn();
				c = curRange.getColumnCount();
				if (horizontal == true) {
					if (r > right) {
						continue;
					}
					curPos -= c;
				} else {
					if (r > col) {
						continue;
					}
					curPos -= c;
				}
			}
		}
		return curPos;
	}

	/**
	 * Each element is unboxed, so the Vector must hold only non-null Integers; null gives null.
	 */
	public static int[] toIntArray(Vector curRegister) {
		if (curRegister != null) {
			final int size = curRegister.size();
			final int[] tmp = new int[size];
			for (int i = 0; i < size; ++i) {
				tmp[i] = (Integer) curRegister.get(i);
			}
			return tmp;
		}
		return null;
	}

	/**
	 * Null gives null (toVectorInts gives an empty Vector instead); the capacity is set a third
	 * above the length.
	 */
	public static Vector toVector(int[] curRegister) {
		if (curRegister == null) {
			return null;
		}
		final int size = curRegister.length;
		final Vector tmp = new Vector(size * 4 / 3 + 1);
		for (int i = 0; i < size; ++i) {
			tmp.add(Integer.valueOf(curRegister[i]));
		}
		return tmp;
	}

	/**
	 * Null gives null; every element must be a CellRange, or toArray throws ArrayStoreException.
	 */
	public static CellRange[] toRangeArray(Vector referrerV) {
		if (referrerV == null) {
			return null;
		}
		final CellRange[] referrer = new CellRange[referrerV.size()];
		referrerV.toArray(referrer);
		return referrer;
	}

	/**
	 * Works only between different books. When the source has a default style, the target sheet's
	 * style and the styles of its columns 0..lastColumn and rows 0..lastRow (indexes from 1 up)
	 * are cloned, given applyDefaults with that default and added to the target style table, whose
	 * returned index replaces the old one; a sheet without a usable style takes the source default
	 * itself. Then the style ids of the sheet's conditional format rules are remapped from the
	 * source to the target AttrStore and the list is set back.
	 */
	public static void copySheetStyles(IWorkbook fromDocument, IWorkbook toDocument, Sheet tosheet) {
		if (fromDocument == toDocument) {
			return;
		}
		final CellStyle sourceAS = fromDocument.getDefaultStyle();
		if (sourceAS != null) {
			final StyleTable baseSheetStor = toDocument.getStyleTable();
			CellStyle sheetAS = null;
			final int asIndex = tosheet.getStyleIndex();
			if (tosheet != null && asIndex >= 1) {
				sheetAS = baseSheetStor.get(asIndex);
			}
			if (sheetAS == null) {
				tosheet.setStyleIndex(baseSheetStor.add(sourceAS));
			} else {
				sheetAS = (CellStyle) sheetAS.clone();
				sheetAS.applyDefaults(sourceAS);
				tosheet.setStyleIndex(baseSheetStor.add(sheetAS));
			}
			int i;
			int beginIndex;
			CellStyle rowAS2;
			for (i = tosheet.getLastColumn() + 1; i-- > 0;) {
				beginIndex = tosheet.getColumnAttrId(i);
				if (beginIndex >= 1) {
					rowAS2 = (CellStyle) baseSheetStor
							.get(beginIndex)
							.clone();
					rowAS2.applyDefaults(sourceAS);
					tosheet.setColumnAttrId(i, baseSheetStor.add(rowAS2), 2);
				}
			}
			for (i = tosheet.getLastRow() + 1; i-- > 0;) {
				beginIndex = tosheet.getRowAttrId(i);
				if (beginIndex >= 1) {
					rowAS2 = baseSheetStor.get(beginIndex);
					if (rowAS2 != null) {
						rowAS2 = (CellStyle) rowAS2
								.clone();
						rowAS2.applyDefaults(sourceAS);
						tosheet.setRowAttrId(i, baseSheetStor.add(rowAS2), 2);
					}
				}
			}
		}
		final Vector toList = tosheet.getConditionalRegions();
		if (toList != null) {
			final AttrStore sSAS = fromDocument.getAttrStore();
			final AttrStore tSAS = toDocument.getAttrStore();
			for (int rcpSize = toList.size(), c = 0; c < rcpSize; ++c) {
				final Region region = (Region) toList.get(c);
				if (region == null) {
					continue;
				}
				final CellFormatRule[] gH = region.getElements().getRules();
				if (gH == null) {
					continue;
				}
				for (int g = 0; g < gH.length; ++g) {
					if (gH[g] == null) {
						continue;
					}
					final int gI2 = AttrStore.remap(sSAS, tSAS, 268435484, gH[g].getStyleId(), 0);
					gH[g].setStyleId(gI2);
				}
			}
			tosheet.setConditionalRegions(toList);
		}
	}

	/**
	 * Builds in destAS the outer borders of the block sRow..eRow x sCol..eCol that are the same
	 * all along each edge, and returns a bit mask of edges that are not: 0x1 top, 0x2 left, 0x4
	 * right, 0x8 bottom, 0x10 diagonals. Depending on SheetUtil.getRangeKind, the end row, end
	 * column or both are first set from the sheet's extent. Each edge line is the winner between a
	 * cell's own side and its neighbour's opposite side, chosen by pickBorderSide.
	 */
	public static int collectOuterBorders(Sheet sheet, int sRow, int sCol, int eRow, int eCol, CellStyle destAS) {
		int csPos = 0;
		int endRow = eRow;
		int endCol = eCol;
		final int sAR = sheet.getAttrIndex(sRow, sCol);
		final int kind = SheetUtil.getRangeKind(sRow, sCol, eRow, eCol);
		if (2 == kind) {
			endCol = sheet.getMaxColumnInRows(sRow, eRow) - 1;
		} else if (1 == kind) {
			endRow = sheet.getMaxRowInColumns(sCol, eCol) - 1;
		} else if (3 == kind) {
			endRow = sheet.getRowCount() - 1;
			endCol = sheet.getColumnCount() - 1;
		}
		final Color sheetTipColor = sheet.getGridColor();
		final Color csDefTipColor = (sheetTipColor != null) ? sheetTipColor : ThemeManager.gridLineColor;
		final StyleTable ss2 = sheet.getWorkbook().getStyleTable();
		int top_sAR = sAR;
		final int top_sas = ((AttributeTable) ss2).getBorderSet(sAR);
		// Top edge: the winning top line of the first cell is compared with that of every other
		// cell in the first row; when the winner is the cell above, the side code 55 (its bottom)
		// is compared instead of 52. compareBorders returning 0 marks a mismatch.
		if (sRow > 0) {
			top_sAR = pickBorderSide(ss2, sAR, sheet.getAttrIndex(sRow - 1, sCol), 52, csDefTipColor);
		}
		final CellStyle top_as = ss2.get(top_sAR);
		if (top_as != null && ((top_as.hasTop && top_as.topStyle >= 0) || (top_as.hasBottom && top_as.bottomStyle >= 0))) {
			final int top_sas2 = ((AttributeTable) ss2).getBorderSet(top_sAR);
			for (int i = sCol + 1; i <= endCol; ++i) {
				final int cellAR = sheet.getAttrIndex(sRow, i);
				int beAR = cellAR;
				if (sRow > 0) {
					beAR = pickBorderSide(ss2, cellAR, sheet.getAttrIndex(sRow - 1, i), 52, csDefTipColor);
				}
				final int bas = ((AttributeTable) ss2).getBorderSet(beAR);
				if (((AttributeTable) ss2).compareBorders(top_sas2, bas, (sAR == top_sAR) ? 52 : 55, (cellAR == beAR) ? 52 : 55) == 0) {
					csPos |= 0x1;
					break;
				}
			}
			// A uniform top edge copies the cell's own top line, or moves the neighbour's bottom
			// line fields into destAS's top.
			if ((csPos & 0x1) == 0x0) {
				if (top_sAR == sAR) {
					if (top_as.hasTop && top_as.topStyle >= 0) {
						destAS.copyTop(top_as);
					}
				} else {
					destAS.hasTop = top_as.hasBottom;
					destAS.topStyle = top_as.bottomStyle;
					destAS.topWidth = top_as.bottomWidth;
					destAS.topColor = top_as.bottomColor;
				}
			}
		}
		// The left edge works the same way down the first column, with side codes 53 and 54.
		int left_sAR2 = sAR;
		if (sCol > 0) {
			left_sAR2 = pickBorderSide(ss2, sAR, sheet.getAttrIndex(sRow, sCol - 1), 53, csDefTipColor);
		}
		final CellStyle left_as = ss2.get(left_sAR2);
		if (left_as != null && ((left_as.hasLeft && left_as.leftStyle >= 0) || (left_as.hasRight && left_as.rightStyle >= 0))) {
			final int left_sas2 = ((AttributeTable) ss2).getBorderSet(left_sAR2);
			for (int j = sRow + 1; j <= endRow; ++j) {
				final int left_xAR = sheet.getAttrIndex(j, sCol);
				int left_xAR2 = left_xAR;
				if (sCol > 0) {
					left_xAR2 = pickBorderSide(ss2, left_xAR, sheet
							.getAttrIndex(j, sCol - 1), 53, csDefTipColor);
				}
				final int left_xas2 = ((AttributeTable) ss2).getBorderSet(left_xAR2);
				if (((AttributeTable) ss2).compareBorders(left_sas2, left_xas2, (sAR == left_sAR2) ? 53 : 54, (left_xAR == left_xAR2) ? 53 : 54) == 0) {
					csPos |= 0x2;
					break;
				}
			}
			if ((csPos & 0x2) == 0x0) {
				if (left_sAR2 == sAR) {
					if (left_as.hasLeft && left_as.leftStyle >= 0) {
						destAS.copyLeft(left_as);
					}
				} else {
					destAS.hasLeft = left_as.hasRight;
					destAS.leftStyle = left_as.rightStyle;
					destAS.leftWidth = left_as.rightWidth;
					destAS.leftColor = left_as.rightColor;
				}
			}
		}
		// Right and bottom edges start from the cell at (eRow, eCol) and check column eCol and row
		// eRow; a neighbour is looked up only when eCol < 16383 or eRow < 1048575.
		final int right_sAR = sheet.getAttrIndex(eRow, eCol);
		int right_sAR2 = right_sAR;
		if (eCol < 16383) {
			right_sAR2 = pickBorderSide(ss2, right_sAR, sheet.getAttrIndex(eRow, eCol + 1), 54, csDefTipColor);
		}
		final CellStyle right_as = ss2.get(right_sAR2);
		if (right_as != null && ((right_as.hasLeft && right_as.leftStyle >= 0) || (right_as.hasRight && right_as.rightStyle >= 0))) {
			final int right_sas2 = ((AttributeTable) ss2).getBorderSet(right_sAR2);
			for (int j = sRow; j <= endRow; ++j) {
				final int right_xAR = sheet.getAttrIndex(j, eCol);
				int right_xAR2 = right_xAR;
				if (eCol < 16383) {
					right_xAR2 = pickBorderSide(ss2, right_xAR, sheet
							.getAttrIndex(j, eCol + 1), 54, csDefTipColor);
				}
				final int right_xas2 = ((AttributeTable) ss2).getBorderSet(right_xAR2);
				if (((AttributeTable) ss2).compareBorders(right_sas2, right_xas2, (right_sAR == right_sAR2) ? 54 : 53, (right_xAR == right_xAR2) ? 54 : 53) == 0) {
					csPos |= 0x4;
					break;
				}
			}
			if ((csPos & 0x4) == 0x0) {
				if (right_sAR2 == right_sAR) {
					if (right_as.hasRight && right_as.rightStyle >= 0) {
						destAS.copyRight(right_as);
					}
				} else {
					destAS.hasRight = right_as.hasLeft;
					destAS.rightStyle = right_as.leftStyle;
					destAS.rightWidth = right_as.leftWidth;
					destAS.rightColor = right_as.leftColor;
				}
			}
		}
		int beAR3 = right_sAR;
		if (eRow < 1048575) {
			beAR3 = pickBorderSide(ss2, right_sAR, sheet.getAttrIndex(eRow + 1, eCol), 55, csDefTipColor);
		}
		final CellStyle be_as = ss2.get(beAR3);
		if (be_as != null && ((be_as.hasTop && be_as.topStyle >= 0) || (be_as.hasBottom && be_as.bottomStyle >= 0))) {
			final int be_sas2 = ((AttributeTable) ss2).getBorderSet(beAR3);
			for (int j = sCol; j <= endCol; ++j) {
				final int be_xAR = sheet.getAttrIndex(eRow, j);
				int be_xAR2 = be_xAR;
				if (eRow < 1048575) {
					be_xAR2 = pickBorderSide(ss2, be_xAR, sheet.getAttrIndex(eRow + 1, j), 55, csDefTipColor);
				}
				final int barHorBottomStyle = ((AttributeTable) ss2).getBorderSet(be_xAR2);
				if (((AttributeTable) ss2).compareBorders(be_sas2, barHorBottomStyle, (right_sAR == beAR3) ? 55 : 52, (be_xAR == be_xAR2) ? 55 : 52) == 0) {
					csPos |= 0x8;
					break;
				}
			}
			if ((csPos & 0x8) == 0x0) {
				if (beAR3 == right_sAR) {
					if (be_as.hasBottom && be_as.bottomStyle >= 0) {
						destAS.copyBottom(be_as);
					}
				} else {
					destAS.hasBottom = be_as.hasTop;
					destAS.bottomStyle = be_as.topStyle;
					destAS.bottomWidth = be_as.topWidth;
					destAS.bottomColor = be_as.topColor;
				}
			}
		}
		// Diagonals come from the bottom-right cell; every cell's border set is compared with the
		// first cell's for both diagonal codes 56 and 57, and any mismatch returns with 0x10
		// without copying.
		final CellStyle diag_as = ss2.get(right_sAR);
		if (diag_as != null && ((diag_as.hasDiagonalDown && diag_as.diagonalDownStyle >= 0) || (diag_as.hasDiagonalUp && diag_as.diagonalUpStyle >= 0))) {
			for (int k = sRow; k <= endRow; ++k) {
				for (int l = sCol; l <= endCol; ++l) {
					final int all_xAR = sheet.getAttrIndex(k, l);
					final int all_xas2 = ((AttributeTable) ss2).getBorderSet(all_xAR);
					if (((AttributeTable) ss2).compareBorders(top_sas, all_xas2, 56, 56) == 0 || ((AttributeTable) ss2).compareBorders(top_sas, all_xas2, 57, 57) == 0) {
						return csPos | 0x10;
					}
				}
			}
			destAS.copyDiagonalDown(diag_as);
			destAS.copyDiagonalUp(diag_as);
			return csPos;
		}
		return csPos;
	}

	/**
	 * Returns the style index whose line wins on the shared edge; direct 52 top, 53 left, 54 right
	 * and 55 bottom compare the cell's side with the neighbour's opposite side. Equal indexes
	 * return sAR; when one style is missing, the other wins if it draws a line (style >= 0), else
	 * -1. Missing colours fall back to csDefTipColor, and a tie goes to sAR because
	 * isStrongerBorder accepts identical lines.
	 */
	private static int pickBorderSide(StyleTable ss, int sAR, int nAR, int direct, Color csDefTipColor) {
		if (sAR == nAR) {
			return sAR;
		}
		final CellStyle as = ss.get(sAR);
		final CellStyle nas = ss.get(nAR);
		switch (direct) {
			case 52: {
				if (as == null) {
					return (nas != null && nas.hasBottom && nas.bottomStyle >= 0) ? nAR : -1;
				}
				if (nas == null) {
					return (as.hasTop && as.topStyle >= 0) ? sAR : -1;
				}
				return isStrongerBorder(as.topStyle, as.topWidth, (as.topColor != null) ? as.topColor : csDefTipColor,
						nas.bottomStyle, nas.bottomWidth, (nas.bottomColor != null) ? nas.bottomColor : csDefTipColor) ? sAR : nAR;
			}
			case 53: {
				if (as == null) {
					return (nas != null && nas.hasRight && nas.rightStyle >= 0) ? nAR : -1;
				}
				if (nas == null) {
					return (as.hasLeft && as.leftStyle >= 0) ? sAR : -1;
				}
				return isStrongerBorder(as.leftStyle, as.leftWidth, (as.leftColor != null) ? as.leftColor : csDefTipColor,
						nas.rightStyle, nas.rightWidth, (nas.rightColor != null) ? nas.rightColor : csDefTipColor) ? sAR : nAR;
			}
			case 54: {
				if (as == null) {
					return (nas != null && nas.hasLeft && nas.leftStyle >= 0) ? nAR : -1;
				}
				if (nas == null) {
					return (as.hasRight && as.rightStyle >= 0) ? sAR : -1;
				}
				return isStrongerBorder(as.rightStyle, as.rightWidth, (as.rightColor != null) ? as.rightColor : csDefTipColor,
						nas.leftStyle, nas.leftWidth, (nas.leftColor != null) ? nas.leftColor : csDefTipColor) ? sAR : nAR;
			}
			case 55: {
				if (as == null) {
					return (nas != null && nas.hasTop && nas.topStyle >= 0) ? nAR : -1;
				}
				if (nas == null) {
					return (as.hasBottom && as.bottomStyle >= 0) ? sAR : -1;
				}
				return isStrongerBorder(as.bottomStyle, as.bottomWidth, (as.bottomColor != null) ? as.bottomColor : csDefTipColor,
						nas.topStyle, nas.topWidth, (nas.topColor != null) ? nas.topColor : csDefTipColor) ? sAR : nAR;
			}
			default: {
				return sAR;
			}
		}
	}

	/**
	 * Whether the first line (style, width, colour) beats the second. Identical lines, colours
	 * compared by reference, give true. A negative style loses to a non-negative one, and two
	 * negatives give false. Then the wider LineFactory width wins, then the higher styleRank, then
	 * the lower 5R + 10G + 2B sum, then the higher colorWeight; a full tie gives false. Example:
	 * equal width and style, black (0) against red (5 x 255 = 1275): black wins.
	 */
	public static boolean isStrongerBorder(int long1, float int1, Color sokoBAN, int Ind, float int2, Color replace) {
		if (long1 == Ind && int1 == int2 && sokoBAN == replace) {
			return true;
		}
		if (long1 < 0 || Ind < 0) {
			return long1 >= 0;
		}
		final float sinkingLine1 = LineFactory.getLineWidth(long1, int1);
		final float sinkingLine2 = LineFactory.getLineWidth(Ind, int2);
		if (sinkingLine1 > sinkingLine2) {
			return true;
		}
		if (sinkingLine1 < sinkingLine2) {
			return false;
		}
		final int bC1 = styleRank(long1);
		final int bC2 = styleRank(Ind);
		if (bC1 > bC2) {
			return true;
		}
		if (bC1 < bC2) {
			return false;
		}
		final int rGBA1 = sokoBAN.getRGB();
		final int isVertical = 5 * (rGBA1 >> 16 & 0xFF) + 10 * (rGBA1 >> 8 & 0xFF) + 2 * (rGBA1 & 0xFF);
		final int rGBA2 = replace.getRGB();
		final int pTmp = 5 * (rGBA2 >> 16 & 0xFF) + 10 * (rGBA2 >> 8 & 0xFF) + 2 * (rGBA2 & 0xFF);
		if (isVertical < pTmp) {
			return true;
		}
		if (isVertical > pTmp) {
			return false;
		}
		if (colorWeight(rGBA1) > colorWeight(rGBA2)) {
			return true;
		}
		return false;
	}

	/**
	 * Ranks styles 0..5 as 5, 0, 4, 3, 2, 1; any other code ranks as itself, so style 6, for
	 * example, outranks style 0.
	 */
	private static int styleRank(int formerBW) {
		int rev = formerBW;
		switch (formerBW) {
			default: {
				return rev;
			}
			case 0: {
				return 5;
			}
			case 1: {
				return 0;
			}
			case 2:
			case 3:
			case 4:
			case 5: {
				return 6 - rev;
			}
		}
	}

	/**
	 * Sum of two channels chosen by their order: with r > b > g it is r + g; with r > b and b <=
	 * g, b plus the larger of r and g; with r <= b and r < g, r plus the larger of b and g;
	 * otherwise b + g. Example: r 200, g 50, b 100 gives 250.
	 */
	private static int colorWeight(int rgb) {
		int r = rgb >> 16 & 0xFF;
		int g = rgb >> 8 & 0xFF;
		int b = rgb & 0xFF;
		if (r > b) {
			if (b > g) {
				return r + g;
			}
			return b + Math.max(r, g);
		}
		if (r < g) {
			return r + Math.max(b, g);
		}
		return b + g;
	}

	/**
	 * A DoorsObject writes itself, the only use of changeLog and arrayLength; Boolean becomes a
	 * 4-byte int 1 or 0, Integer 4 bytes, Long and Double (its raw long bits) 8 bytes, String goes
	 * through ByteUtil.toBytes. Anything else, null included, gives null.
	 */
	public static byte[] toBytes(ChangeLog changeLog, Object valueObj, int arrayLength) {
		if (valueObj instanceof DoorsObject) {
			return ((DoorsObject) valueObj).getBytes(changeLog, arrayLength);
		}
		if (valueObj instanceof Boolean) {
			final byte[] retData = new byte[4];
			ByteUtil.putInt(retData, 0,
					((Boolean) valueObj).booleanValue() ? 1 : 0);
			return retData;
		}
		if (valueObj instanceof Integer) {
			final byte[] retData = new byte[4];
			ByteUtil.putInt(retData, 0, (Integer) valueObj);
			return retData;
		}
		if (valueObj instanceof Long) {
			final byte[] retData = new byte[8];
			ByteUtil.putLong(retData, 0,
					(Long) valueObj);
			return retData;
		}
		if (valueObj instanceof Double) {
			final byte[] retData2 = new byte[8];
			ByteUtil.putLong(retData2, 0, Double.doubleToLongBits((Double) valueObj));
			return retData2;
		}
		if (valueObj instanceof String) {
			return ByteUtil.toBytes((String) valueObj);
		}
		return null;
	}

	/**
	 * Visits every open document's book and, in it, the auxiliary sheet list when the first copy
	 * is an auxiliary sheet, else the ordinary list. Source sheets are skipped; on the rest, each
	 * chart's references to the source sheets are redirected to the copies, and with copyFlag 0
	 * references naming the source book are renamed to the copy's book name. Both arrays must have
	 * a first element.
	 */
	public static void updateChartReferences(AppSystem system, Sheet[] sheets, Sheet[] coptSheetList, int copyFlag) {
		final Vector documentList = system.getDoorManager().getDocuments();
		if (documentList == null) {
			return;
		}
		final int size = documentList.size();
		if (size == 0) {
			return;
		}
		final String oldSheetName = sheets[0].getWorkbook().getName();
		final String newSheetName = coptSheetList[0].getWorkbook().getName();
		for (int i = 0; i < size; ++i) {
			final IWorkbook newepBook = ((emo.doors.AppDocument) documentList.get(i)).getWorkbook();
			Vector wAllSheets;
			if (newepBook != null && (wAllSheets = coptSheetList[0].isAuxSheet() ? newepBook.getAuxSheets() : newepBook.getSheets()) != null
					&& wAllSheets.size() != 0) {
				int sheetCount = wAllSheets.size();
				while (sheetCount-- > 0) {
					final Sheet sheet = (Sheet) wAllSheets.get(sheetCount);
					if (sheet == null || containsSheet(sheets, sheet)) {
						continue;
					}
					final Vector charts = collectCharts(sheet);
					if (charts == null) {
						continue;
					}
					for (int n = charts.size() - 1; n >= 0; --n) {
						ChartWizard.updateSheetRefs(sheet,
								((CellValidator) charts.get(n)).getHandle(), sheets, coptSheetList, copyFlag, true);
						if (copyFlag == 0) {
							ChartWizard.renameSheetRefs(sheet.getChangeLog(),
									((CellValidator) charts.get(n)).getHandle(), oldSheetName, newSheetName);
						}
					}
				}
			}
		}
	}

	/**
	 * Charts are collected from newSheet, and each is passed to ChartWizard.copyChart with
	 * newSheet first and sheet second.
	 */
	public static void copyChartsTo(Sheet sheet, Sheet newSheet) {
		final Vector charts = collectCharts(newSheet);
		if (charts == null) {
			return;
		}
		for (int i = charts.size() - 1; i >= 0; --i) {
			ChartWizard.copyChart(newSheet, sheet, ((CellValidator) charts.get(i)).getHandle());
		}
	}

	/**
	 * Unlike indexOf, neither the array nor its entries may be null; the first exact name match
	 * wins.
	 */
	public static int indexOfName(String nameStr, Sheet[] sheetList) {
		if (nameStr == null) {
			return -1;
		}
		for (int i = 0; i < sheetList.length; i = i + 1) {
			if (nameStr.equals(sheetList[i].getName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reference comparison scanning from the end; a null or empty array gives false.
	 */
	public static boolean containsSheet(Sheet[] sheetList, Sheet newSheet) {
		if (sheetList == null || sheetList.length <= 0) {
			return false;
		}
		int s = sheetList.length;
		while (s-- > 0) {
			if (sheetList[s] == newSheet) {
				return true;
			}
		}
		return false;
	}

	public static void renameChartReferences(Vector sheetList, String oldSheetName, String newSheetName) {
		int i = 0;
		if (sheetList != null) {
			i = sheetList.size();
		}
		// A null list leaves i at 0, so the loop ends at once.
		while ((--i) >= 0) {
			renameInSheet((Sheet) sheetList.get(i), oldSheetName, newSheetName);
		}
	}

	private static void renameInSheet(Sheet sheet, String oldSheetName, String newSheetName) {
		Vector charts = collectCharts(sheet);
		if (charts == null) {
			return;
		}
		final ChangeLog changeLog = sheet.getChangeLog();
		for (int i = charts.size() - 1; i >= 0; --i) {
			ChartWizard.renameSheetRefs(changeLog, ((CellValidator) charts.get(i)).getHandle(), oldSheetName, newSheetName);
		}
	}

	/**
	 * Gathers chart validators from two places. With no validator on the sheet, every cell is
	 * scanned for a CellValidator value (cells may come as records or as values); otherwise that
	 * validator is taken with the solid objects its handle yields: type 3 objects give their data,
	 * type 22 objects their type-3 children, and type 21 objects, cast to DragContext, their
	 * current objects of type 3 or 22. The drawing layer then adds type-3 objects and type-3
	 * children of groups. An empty result returns null, which each caller here tests.
	 */
	private static Vector collectCharts(Sheet sheet) {
		if (sheet == null) {
			return null;
		}
		final Vector charts = new Vector();
		final CellValidator cacheChart = sheet.getValidator();
		if (cacheChart == null) {
			final CellIterator cells = sheet.cells();
			Object cell = null;
			while (cells.hasNext()) {
				cell = cells.next();
				// the sheet's cells give their values; a cell record gives its value
				Object value = cell instanceof ExtendedAttribute ? ((ExtendedAttribute) cell).getCellValue() : cell;
				if (value instanceof CellValidator) {
					charts.add((CellValidator) value);
				}
			}
		} else {
			charts.add(cacheChart);
			final ISolidObject[] list = CellAttributeUtil.getSolidObjects(sheet.getChangeLog(), cacheChart.getHandle(), false);
			if (list != null) {
				for (int i = 0, j = list.length; i < j; ++i) {
					if (list[i].getObjectType() == 3) {
						charts.add((CellValidator) list[i].getDataByPointer());
					} else if (list[i].getObjectType() == 22) {
						final ISolidObject[] subList = list[i].getObjects();
						if (subList != null) {
							for (int k = 0, l = subList.length; k < l; ++k) {
								if (subList[k].getObjectType() != 3) {
									continue;
								}
								charts.add((CellValidator) subList[k].getDataByPointer());
							}
						}
					} else if (list[i].getObjectType() == 21) {
						final ISolidObject[] currList = ((DragContext) list[i]).getCurrentObjects();
						if (currList != null) {
							for (int k = 0, l = currList.length; k < l; ++k) {
								if (currList[k].getObjectType() == 3) {
									charts.add((CellValidator) currList[k].getDataByPointer());
								} else if (currList[k].getObjectType() == 22) {
									final ISolidObject[] subList2 = currList[k].getObjects();
									if (subList2 != null) {
										for (int m = 0, n = subList2.length; m < n; ++m) {
											if (subList2[m].getObjectType() == 3) {
												charts.add((CellValidator) subList2[m].getDataByPointer());
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// a sheet with no drawing layer yet holds no objects
		final ISolidObject[] list2 = sheet.getExtension() == null ? null : ((app.comment.CellExtension) sheet.getExtension()).getCurrentObjects();
		final int size2 = (list2 != null) ? list2.length : 0;
		for (int k = 0; k < size2; ++k) {
			if (list2[k] != null) {
				if (list2[k] instanceof GroupObject) {
					final ISolidObject[] subList3 = ((GroupObject) list2[k]).getObjects();
					if (subList3 != null) {
						for (int m = subList3.length - 1; m >= 0; --m) {
							if (subList3[m] == null) {
								continue;
							}
							if (subList3[m].getObjectType() != 3) {
								continue;
							}
							charts.add((CellValidator) subList3[m].getDataByPointer());
						}
					}
				} else if (list2[k].getObjectType() == 3) {
					charts.add((CellValidator) list2[k].getDataByPointer());
				}
			}
		}
		if (charts.size() > 0) {
			return charts;
		}
		return null;
	}

	/**
	 * Walks a value tree and calls adjust on each Adjustable found: Vector elements from the end,
	 * Hashtable and HashMap values (put back under a key that is already present, which changes no
	 * key set, so the running enumeration and iteration go on), and the elements of object arrays.
	 * Null, empty or primitive arrays and other objects are left alone.
	 */
	public static void adjustReferences(Object dataOp, IWorkbook book, IWorkbook copiedBook, int updateCode, int copyFlag) {
		if (dataOp == null) {
			return;
		}
		if (dataOp instanceof Adjustable) {
			((Adjustable) dataOp).adjust(book, copiedBook, updateCode, copyFlag);
		} else if (dataOp instanceof Vector) {
			final Vector vector = (Vector) dataOp;
			for (int i = vector.size(); i-- > 0;) {
				adjustReferences(vector.get(i), book, copiedBook, updateCode,
						copyFlag);
			}
		} else if (dataOp instanceof Hashtable) {
			final Hashtable table = (Hashtable) dataOp;
			Object obj;
			final Enumeration en = table.keys();
			while (en.hasMoreElements()) {
				obj = en.nextElement();
				dataOp = table.get(obj);
				adjustReferences(dataOp, book, copiedBook, updateCode, copyFlag);
				table.put(obj, dataOp);
			}
		} else if (dataOp instanceof HashMap) {
			final HashMap map = (HashMap) dataOp;
			for (final Object obj : map.keySet()) {
				dataOp = map.get(obj);
				adjustReferences(dataOp, book, copiedBook, updateCode, copyFlag);
				map.put(obj, dataOp);
			}
		} else {
			final Class clazz = dataOp.getClass().getComponentType();
			if (clazz == null) {
				return;
			}
			final int arrLength = Array.getLength(dataOp);
			if (arrLength == 0) {
				return;
			}
			if (clazz.isPrimitive()) {
				return;
			}
			for (int k = 0; k < arrLength; ++k) {
				adjustReferences(Array.get(dataOp, k), book, copiedBook,
						updateCode, copyFlag);
			}
		}
	}

	/**
	 * Rows (or columns) past the sheet's last used one get a cached header entry through
	 * setHeaderEntry; the rest, o..oAdjust, have their outline level raised by one, a header
	 * without a style taking the cached style instead, and a level that would pass 9 stays
	 * unchanged. Example: last row 5 and range rows 3..8: rows 8, 7 and 6 get the cached entry,
	 * rows 5..3 are raised.
	 */
	public static void increaseOutline(Sheet sheet, boolean row, CellRange range) {
		final CellRange calcRange = range;
		if (row == true) {
			final int o = calcRange.getStartRow();
			final int p = calcRange.getEndRow();
			final int oAdjust = Math.max(o, Math.min(sheet.getLastRow(), p));
			final app.editor.CellStyle as = CellPool.getCachedStyle(-1, 0, 1,
					ThemeManager.menuTextColor.getRGB());
			final ExtendedAttribute ea = CellPool.getCachedCell(as);
			for (int i = p; i > oAdjust; --i) {
				sheet.setHeaderEntry(i, -1, ea, 1026);
			}
			for (int i = oAdjust; i >= o; --i) {
				final app.editor.CellStyle cellAS = sheet.getRowHeader(i);
				app.editor.CellStyle tmpAS = null;
				if (cellAS == null) {
					tmpAS = as;
				} else {
					final byte tOutline = (byte) (cellAS.getOutlineLevel() + 1);
					if (tOutline > 9) {
						continue;
					}
					tmpAS = cellAS.withOutlineLevel(tOutline);
				}
				sheet.setRowHeader(i, tmpAS, 2);
			}
		} else {
			final int o = calcRange.getStartColumn();
			final int p = calcRange.getEndColumn();
			final int oAdjust = Math.max(o, Math.min(sheet.getLastColumn(), p));
			final app.editor.CellStyle as = CellPool.getCachedStyle(-1, 0, 1,
					ThemeManager.menuTextColor.getRGB());
			final ExtendedAttribute ea = CellPool.getCachedCell(as);
			for (int i = p; i > oAdjust; --i) {
				sheet.setHeaderEntry(-1, i, ea, 1026);
			}
			for (int i = oAdjust; i >= o; --i) {
				final app.editor.CellStyle cellAS = sheet.getColumnHeader(i);
				app.editor.CellStyle tmpAS = null;
				if (cellAS == null) {
					tmpAS = as;
				} else {
					final byte tOutline = (byte) (cellAS.getOutlineLevel() + 1);
					if (tOutline > 9) {
						continue;
					}
					tmpAS = cellAS.withOutlineLevel(tOutline);
				}
				sheet.setColumnHeader(i, tmpAS, 2);
			}
		}
	}

	/**
	 * Lowers each header's outline level by one, leaving level 0 alone; headers without a style
	 * are written back as null. Rows are clipped to the row count (but not below o); columns are
	 * not clipped.
	 */
	public static void decreaseOutline(Sheet sheet, boolean row, CellRange range) {
		final CellRange calcRange = range;
		if (row == true) {
			final int o = calcRange.getStartRow();
			final int p = calcRange.getEndRow();
			int oAdjust = Math.min(sheet.getRowCount() - 1, p);
			if (oAdjust < o) {
				oAdjust = o;
			}
			for (int i = oAdjust; i >= o; --i) {
				app.editor.CellStyle cellAS = sheet.getRowHeader(i);
				if (cellAS != null) {
					final byte tOutline = (byte) (cellAS.getOutlineLevel() - 1);
					if (tOutline < 0) {
						continue;
					}
					cellAS = cellAS.withOutlineLevel(tOutline);
				}
				sheet.setRowHeader(i, cellAS, 2);
			}
		} else {
			final int o = calcRange.getStartColumn();
			final int p = calcRange.getEndColumn();
			for (int i = o; i <= p; ++i) {
				app.editor.CellStyle cellAS = sheet.getColumnHeader(i);
				if (cellAS != null) {
					final byte tOutline = (byte) (cellAS.getOutlineLevel() - 1);
					if (tOutline < 0) {
						continue;
					}
					cellAS = cellAS.withOutlineLevel(tOutline);
				}
				sheet.setColumnHeader(i, cellAS, 2);
			}
		}
	}

	/**
	 * Removes outline levels from row headers 0..lastRow and column headers 0..lastColumn; the
	 * column loop reuses startRow, which is 0. Only when some header changed is the matching
	 * change flag (16 for rows, 32 for columns) set and the sheet's outline counters reset to 0.
	 */
	public static void clearOutline(Sheet sheet) {
		boolean isRowSet = false;
		final int startRow = 0;
		final int eRow = sheet.getLastRow();
		for (int i = startRow; i <= eRow; ++i) {
			final app.editor.CellStyle cellAC = sheet.getRowHeader(i);
			if (cellAC == null) {
				continue;
			}
			if (cellAC.getOutlineLevel() == 0) {
				continue;
			}
			sheet.setRowHeader(i, cellAC.withoutOutline(), 1);
			isRowSet = true;
		}
		if (isRowSet == true) {
			sheet.markChanged(16L);
			((Cell2) sheet).rowOutlineMax = 0;
			((Cell2) sheet).rowOutlineLevel = 0;
		}
		boolean isColSet = false;
		final int eCol = sheet.getLastColumn();
		for (int i = startRow; i <= eCol; ++i) {
			final app.editor.CellStyle cellAC = sheet.getColumnHeader(i);
			if (cellAC == null) {
				continue;
			}
			if (cellAC.getOutlineLevel() == 0) {
				continue;
			}
			sheet.setColumnHeader(i, cellAC.withoutOutline(), 1);
			isColSet = true;
		}
		if (isColSet == true) {
			sheet.markChanged(32L);
			((Cell2) sheet).columnOutlineMax = 0;
			((Cell2) sheet).columnOutlineLevel = 0;
		}
	}

	/**
	 * Updates the sheet indexes held by the book's views: adJustType 0 shifts indexes up as for an
	 * insertion, 2 re-reads positions from the book, other values shift down as for a removal.
	 * When deletedIndex maps to limit code 10, only views of that code change, their first index
	 * pulled back by one when it is at or after index and above 0. Otherwise next is the sheet
	 * that takes over: for types other than 2, the first visible sheet after index (wrapping to
	 * 0), less one when it lies after index, or for the last sheet the nearest visible one before
	 * it.
	 */
	public static void adjustViewSheets(IWorkbook book, GridArea[] sArray, Vector sheetList, int index, int deletedIndex, int adJustType) {
		if (sArray == null || index < 0) {
			return;
		}
		if (SheetUtil.getLimitCode(deletedIndex) == 10) {
			for (int a = sArray.length - 1; a >= 0; --a) {
				if (sArray[a] != null && SheetUtil.getLimitCode(sArray[a].getType()) == 10) {
					final int[] b = sArray[a].getIndexes();
					if (b != null && b[0] >= index && b[0] > 0) {
						b[0]--;
					}
				}
			}
			return;
		}
		// the sheet that takes over views of the affected sheet
		int next = index;
		if (adJustType != 2) {
			final int max = sheetList.size();
			if (index + 1 < max) {
				next++;
				while (((Sheet) sheetList.get(next)).isHidden()) {
					if (++next >= max) {
						next = 0;
					}
				}
				// Example: sheets A, B (hidden), C and index 0: next goes to 1, skips hidden B to
				// 2, then drops to 1.
				if (next > index) {
					next--;
				}
			} else {
				for (int i = index - 1; i >= 0; --i) {
					if (!((Sheet) sheetList.get(i)).isHidden()) {
						next = i;
						break;
					}
				}
			}
		}
		// Only views of limit code 0 are updated; a view without indexes is pointed at next.
		for (int b2 = sArray.length - 1; b2 >= 0; --b2) {
			if (sArray[b2] == null || SheetUtil.getLimitCode(sArray[b2].getType()) != 0) {
				continue;
			}
			int[] b2x = sArray[b2].getIndexes();
			if (b2x == null) {
				sArray[b2].setSheetIndexes(new int[] { next });
				continue;
			}
			// Type 2: the view whose id equals deletedIndex moves to the first visible sheet from
			// next on, wrapping to 0, and after the second wrap the sheet reached is made visible.
			// Other views have each index replaced by the book's position of the sheet it named in
			// sheetList.
			if (adJustType == 2) {
				if (sArray[b2].getId() == deletedIndex) {
					Sheet nameSheet = book.getSheet(next);
					int rounds = 0;
					while (nameSheet != null && nameSheet.isHidden()) {
						next++;
						nameSheet = book.getSheet(next);
						if (nameSheet == null) {
							next = 0;
							nameSheet = book.getSheet(next);
							rounds++;
						}
						if (rounds != 2) {
							continue;
						}
						if (nameSheet != null) {
							nameSheet.setHidden(false);
						}
						break;
					}
					sArray[b2].setSheetIndexes(new int[] { next });
					continue;
				}
				for (int p = b2x.length - 1; p >= 0; --p) {
					if (b2x[p] < sheetList.size()) {
						b2x[p] = book.indexOf((Sheet) sheetList.get(b2x[p]));
					}
				}
				continue;
			}
			// Views with several indexes: for type 0, one naming index falls back to a single
			// index (index for the view of deletedIndex, its first index otherwise); for other
			// types that entry is dropped. Indexes after index move up by one for type 0 and down
			// otherwise. Dropping entry p keeps entries 0..p-1 in place, so the backward loop
			// carries on over the shorter array.
			if (b2x.length != 1) {
				for (int p = b2x.length - 1; p >= 0; --p) {
					if (b2x[p] == index) {
						if (adJustType == 0) {
							if (sArray[b2].getId() == deletedIndex) {
								b2x = new int[] { index };
								break;
							}
							b2x = new int[] { b2x[0] };
							break;
						}
						final int[] s = new int[b2x.length - 1];
						System.arraycopy(b2x, 0, s, 0, p);
						if (p < s.length) {
							System.arraycopy(b2x, p + 1, s, p, b2x.length
									- (p + 1));
						}
						b2x = s;
					} else if (b2x[p] > index) {
						if (adJustType == 0) {
							b2x[p]++;
						} else {
							b2x[p]--;
						}
					}
				}
				sArray[b2].setSheetIndexes(b2x);
				continue;
			}
			// A single index equal to index becomes next for the view of deletedIndex, or moves up
			// by one for type 0; larger indexes shift by one as above.
			if (b2x[0] == index) {
				if (sArray[b2].getId() == deletedIndex) {
					b2x[0] = next;
				} else if (adJustType == 0) {
					b2x[0]++;
				}
				sArray[b2].setSheetIndexes(b2x);
			} else if (b2x[0] > index) {
				if (adJustType == 0) {
					b2x[0]++;
				} else {
					b2x[0]--;
				}
				sArray[b2].setSheetIndexes(b2x);
			}
		}
	}

	/**
	 * An auxiliary copy gets a clone of every layout of the source sheet, each pointed at the copy
	 * and given the copy's id as view id. Otherwise one layout is made per book view of limit code
	 * 0, reusing the source layouts by position and cloning the layout getScrollLayout(-1) returns
	 * (or a new SheetScrollLayout) for the rest, each carrying its view's id. Without such views a
	 * single layout with view id 0 is returned.
	 */
	public static ScrollLayout[] copyViewSettings(Sheet sheet, IWorkbook book, Sheet copiedSheet) {
		final ScrollLayout[] sSsArr = (ScrollLayout[]) sheet.getScrollLayouts();
		final int sSsSize = (sSsArr != null) ? sSsArr.length : 0;
		ScrollLayout[] dSSs;
		if (copiedSheet.isAuxSheet() == true) {
			dSSs = new ScrollLayout[sSsSize];
			for (int i = 0; i < sSsSize; ++i) {
				dSSs[i] = (ScrollLayout) sSsArr[i]
						.clone();
				dSSs[i].setSheet(copiedSheet);
				dSSs[i].setViewId(copiedSheet.getId());
			}
			return dSSs;
		}
		final GridArea[] sAs = (GridArea[]) book
				.getGridAreas();
		int dSSLen = 0;
		if (sAs != null) {
			for (int i = 0; i < sAs.length; ++i) {
				if (SheetUtil.getLimitCode(sAs[i].getType()) == 0) {
					++dSSLen;
				}
			}
		}
		if (dSSLen == 0) {
			dSSs = new ScrollLayout[1];
			final ScrollLayout[] sSs2 = (ScrollLayout[]) sheet
					.getScrollLayouts();
			if (sSsArr != null) {
				dSSs[0] = (ScrollLayout) sSs2[0].clone();
			} else {
				dSSs[0] = new SheetScrollLayout();
			}
			dSSs[0].setSheet(copiedSheet);
			dSSs[0].setViewId(0);
			return dSSs;
		}
		final int sAsLen = sAs.length;
		dSSs = new ScrollLayout[dSSLen];
		int sAsIndex = 0;
		for (int j = 0; j < dSSLen; ++j) {
			while (sAsIndex < sAsLen && SheetUtil.getLimitCode(sAs[sAsIndex].getType()) != 0) {
				++sAsIndex;
			}
			// When the views run out, the book's current index is used as the view position.
			if (sAsIndex >= sAsLen) {
				sAsIndex = ((Sheet) book).getCurrentIndex2();
			}
			if (j < sSsSize) {
				dSSs[j] = (ScrollLayout) sSsArr[j].clone();
				dSSs[j].setSheet(copiedSheet);
				dSSs[j].setViewId(sAs[sAsIndex].getId());
			} else {
				final ScrollLayout sh = (ScrollLayout) sheet
						.getScrollLayout(-1);
				dSSs[j] = (sh != null) ? ((ScrollLayout) sh.clone())
						: new SheetScrollLayout();
				dSSs[j].setSheet(copiedSheet);
				dSSs[j].setViewId(sAs[sAsIndex].getId());
			}
			++sAsIndex;
		}
		return dSSs;
	}

	/**
	 * Different books: the source book's style id is remapped into the target, and if it equals
	 * the target's own, nothing changes. Otherwise a sheet style other than the remapped id, and
	 * cell indexes other than -1 and that id, are replaced by a clone of the source default merged
	 * with the target's style at the old index; a cell index of -2 becomes the remapped id itself.
	 * When both books are the same object, the named-style list is handled below.
	 */
	public static void copyStyles(IWorkbook fromDocument, IWorkbook toDocument, Sheet[] copiedSheetList, boolean testMode) {
		if (fromDocument != toDocument) {
			final int nStyle = AttrStore.remap(fromDocument.getAttrStore(), toDocument.getAttrStore(), 268435484, ((Sheet) fromDocument).styleId, 0);
			if (nStyle == ((Sheet) toDocument).styleId) {
				return;
			}
			for (int i = copiedSheetList.length - 1; i >= 0; --i) {
				final Sheet currSheet = copiedSheetList[i];
				if (nStyle != ((Cell2) currSheet).sheetStyle) {
					final CellStyle nAS = (CellStyle) ((Sheet) fromDocument).defaultStyle
							.clone();
					nAS.mergeFrom(((Sheet) toDocument).model.getStyle(((Cell2) currSheet).sheetStyle));
					currSheet.setStyleIndex(((Sheet) toDocument).model.addStyle(nAS));
				}
				final CellIterator iter_CAs = currSheet.cells();
				while (iter_CAs.hasNext()) {
					final ExtendedAttribute as2 = (ExtendedAttribute) iter_CAs.next();
					final int attrIndex = as2.getAttrIndex();
					if (attrIndex != -1 && attrIndex != nStyle) {
						int k;
						if (attrIndex == -2) {
							k = nStyle;
						} else {
							final CellStyle nAS2 = (CellStyle) ((Sheet) fromDocument).defaultStyle
									.clone();
							nAS2.mergeFrom(((Sheet) toDocument).model.getStyle(attrIndex));
							k = ((Sheet) toDocument).model.addStyle(nAS2);
						}
						currSheet.putCell(iter_CAs.getRow(), iter_CAs.getColumn(), as2.setAttrIndex(k));
					}
				}
			}
			return;
		}
		final Vector srcIStyleList = fromDocument.getStyleNames();
		if (srcIStyleList == null || srcIStyleList.size() == 0) {
			return;
		}
		final int size = srcIStyleList.size();
		final int[] nAs = testMode ? null : new int[size];
		final AttrStore ss3 = fromDocument.getAttrStore();
		final AttrStore ss4 = toDocument.getAttrStore();
		final StyleTable ss5 = toDocument.getStyleTable();
		CellStyle oStyle = null;
		final Vector sAs2 = testMode ? new Vector() : toDocument.getStyleNames();
		final int size2 = (sAs2 != null) ? (sAs2.size() / 2) : 0;
		final String[] oIStrTable = new String[size2];
		final long[] oIArray = new long[size2];
		final int sizeTmp = (sAs2 != null) ? sAs2.size() : 0;
		// The target list holds pairs of name and numeric value, unpacked into parallel arrays for
		// lookup by value.
		for (int a2 = 0, b2 = 0; a2 < sizeTmp; a2 += 2, ++b2) {
			Object unKey = sAs2.get(a2);
			if (unKey instanceof String) {
				oIStrTable[b2] = (String) unKey;
			}
			unKey = sAs2.get(a2 + 1);
			if (unKey instanceof Number) {
				oIArray[b2] = ((Number) unKey).longValue();
			}
		}
		for (int i = 0; i < size; i += 2) {
			String unSKey = (String) srcIStyleList.get(i);
			long n = -1L;
			final Object unK = srcIStyleList.get(i + 1);
			if (unK instanceof Long) {
				final long oV = (Long) unK;
				// The high 32 bits of the stored value are kept and the low 32 bits replaced by
				// the remapped style index. Example: a value whose low half is 7 keeps its high
				// half and gets remap(..., 7) as its low half.
				n = oV >> 32 << 32 | AttrStore.remap(ss3, ss4, 268435484, (int) oV, 0);
			}
			// testMode only builds a new list of remapped pairs and installs it with
			// setFormatList; no styles or cells change.
			if (testMode == true) {
				sAs2.add(unSKey);
				sAs2.add(Long.valueOf(n));
			} else {
				// A target entry with the same value but a different name: both names are
				// registered as named styles, and their name indexes are stored as the pair
				// nAs[i], nAs[i+1].
				final int k2 = indexOfKey(oIArray, n);
				if (k2 >= 0) {
					if (!unSKey.equals(oIStrTable[k2])) {
						if (oStyle == null) {
							oStyle = new CellStyle(toDocument.getDocument());
							oStyle.named = true;
						}
						oStyle.styleName = unSKey;
						nAs[i] = ((AttributeTable) ss5).getNameIndex(ss5.add(oStyle));
						oStyle.styleName = oIStrTable[k2];
						nAs[i + 1] = ((AttributeTable) ss5).getNameIndex(ss5.add(oStyle));
					}
				} else {
					// A name already used in the target is registered, then renamed to
					// name_copyId, appending the decimal number 95 + suffix until it is free.
					// Example: Title taken and copy id 3: Title_3, then Title_396, then
					// Title_39697.
					if (toDocument.getSettingLong(unSKey) != -1L) {
						if (oStyle == null) {
							oStyle = new CellStyle(toDocument.getDocument());
							oStyle.named = true;
						}
						oStyle.styleName = unSKey;
						nAs[i] = ((AttributeTable) ss5).getNameIndex(ss5.add(oStyle));
						unSKey = unSKey + '_' + toDocument.getDocument().getCopyId();
						int suffix = 0;
						for (; toDocument.getSettingLong(unSKey) != -1L; unSKey = unSKey + (95 + suffix)) {
							suffix++;
						}
						oStyle.styleName = unSKey;
						nAs[i + 1] = ((AttributeTable) ss5).getNameIndex(ss5.add(oStyle));
					}
					// The value is stored under the final name whether or not it was renamed.
					toDocument.putSetting(unSKey, n);
				}
			}
		}
		if (testMode == true) {
			toDocument.setFormatList(sAs2);
			return;
		}
		// With no name registered, no sheet or cell needs changing.
		if (oStyle == null) {
			return;
		}
		// Sheet styles and cell styles from index 1 up go through remapName, and a cell is written
		// back only when its index changed.
		for (int i = copiedSheetList.length - 1; i >= 0; --i) {
			final Sheet currSheet = copiedSheetList[i];
			final int o = currSheet.getStyleIndex();
			if (o >= 1) {
				currSheet.setStyleIndex(remapName(ss5, o, nAs));
			}
			final CellIterator cAIter = currSheet.cells();
			while (cAIter.hasNext()) {
				final ExtendedAttribute attr = (ExtendedAttribute) cAIter.next();
				final int attrIndex = attr.getAttrIndex();
				if (attrIndex < 1) {
					continue;
				}
				final int o2 = remapName(ss5, attrIndex, nAs);
				if (o2 != attrIndex) {
					currSheet.putCell(cAIter.getRow(), cAIter.getColumn(), attr.setAttrIndex(o2));
				}
			}
		}
	}

	// nAs holds pairs of old and new name indexes
	private static int remapName(StyleTable ss, int o, int[] nAs) {
		// -1 from getNameIndex means the style has no name, and o is returned; otherwise the first
		// pair whose old index matches gives the replacement through replaceName.
		final int k = ((AttributeTable) ss).getNameIndex(o);
		if (k != -1) {
			for (int i = 0; i < nAs.length; i += 2) {
				if (nAs[i] == k) {
					return ((AttributeTable) ss).replaceName(o, nAs[i + 1]);
				}
			}
			return o;
		}
		return o;
	}

	/**
	 * Last matching position, or -1.
	 */
	private static int indexOfKey(long[] orArray, long n) {
		for (int a = orArray.length - 1; a >= 0; --a) {
			if (n == orArray[a]) {
				return a;
			}
		}
		return -1;
	}

	/**
	 * Position-wise lookup in parallel arrays; -1 when key is absent.
	 */
	private static int mapId(int[] oldIds, int[] newIds, int key) {
		for (int a = 0; a < oldIds.length; ++a) {
			if (oldIds[a] == key) {
				return newIds[a];
			}
		}
		return -1;
	}

	/**
	 * Appends the source book's change records (subtable 600009) after the target's, pairing sheet
	 * ids by position, old to new. Each moved record gets the target's largest sheet id in column
	 * 4, the new id of its sheet in column 5 (the target's active sheet when that sheet was not
	 * copied) and a reallocated property in column 8; per copied sheet, columns at fixed offsets
	 * from the sheet id and a row at a per-record base are copied under the new id. Source rows
	 * are cleared as they move.
	 */
	public static void copyChangeInfo(IWorkbook fromDoc, IWorkbook toDoc, Sheet[] sOSheetList, Sheet[] nISheetList) {
		final int length = sOSheetList.length;
		final int[] oldIDs = new int[length];
		final int[] newIDs = new int[length];
		for (int i = 0; i < length; ++i) {
			oldIDs[i] = sOSheetList[i].getId();
			newIDs[i] = nISheetList[i].getId();
		}
		int mID = -1;
		for (int i = 0; i < toDoc.getSheetCount(); ++i) {
			final int id = toDoc.getSheetAt(i).getId();
			if (mID < id) {
				mID = id;
			}
		}
		final ChangeLog nCInfo = toDoc.getSubtable(600009);
		final ChangeLog oCInfo = fromDoc.getSubtable(600009);
		int row = 0;
		// Finds the first row from 1 on whose column 1 is empty; the target's records occupy the
		// rows before it.
		do {
			row++;
		} while (nCInfo.get(row, 1) != null);
		int nRow = 0;
		while (true) {
			nRow++;
			if (oCInfo.get(nRow, 1) == null) {
				return;
			}
			nCInfo.setRow(row, oCInfo.getRow(nRow));
			nCInfo.setInt(row, 4, mID);
			int sID = mapId(oldIDs, newIDs, (Integer) oCInfo.get(nRow, 5));
			if (sID == -1) {
				sID = toDoc.getActiveSheetId();
			}
			nCInfo.setInt(row, 5, sID);
			nCInfo.setInt(row, 8, toDoc.allocateProperty(0, fromDoc.getStoredRow(0, (Integer) oCInfo.get(nRow, 8))));
			oCInfo.setRow(nRow, null);
			// Per-record base rows step by 256. Example: record 1 gives 3727 and record 2 gives
			// 3983, and a sheet's row is the base plus its id.
			final int newBase = 3728 + 256 * (row - 1) - 1;
			final int oldBase = 3728 + 256 * (nRow - 1) - 1;
			for (int j = 0; j < length; ++j) {
				nCInfo.set(newIDs[j] + 257, row, oCInfo.get(oldIDs[j] + 257, nRow));
				nCInfo.set(newIDs[j] + 513, row, oCInfo.get(oldIDs[j] + 513, nRow));
				nCInfo.set(newIDs[j] + 769, row, oCInfo.get(oldIDs[j] + 769, nRow));
				nCInfo.set(newIDs[j] + 1025, row, oCInfo.get(oldIDs[j] + 1025, nRow));
				nCInfo.set(newIDs[j] + 1281, row, oCInfo.get(oldIDs[j] + 1281, nRow));
				nCInfo.set(newIDs[j] + 1537, row, oCInfo.get(oldIDs[j] + 1537, nRow));
				nCInfo.set(newIDs[j] + 1793, row, oCInfo.get(oldIDs[j] + 1793, nRow));
				nCInfo.set(newIDs[j] + 2561, row, oCInfo.get(oldIDs[j] + 2561, nRow));
				nCInfo.set(newIDs[j] + 2817, row, oCInfo.get(oldIDs[j] + 2817, nRow));
				nCInfo.set(newIDs[j] + 3073, row, oCInfo.get(oldIDs[j] + 3073, nRow));
				nCInfo.setInt(newIDs[j] + 2305, row, newIDs[j]);
				nCInfo.setRow(newBase + newIDs[j], oCInfo.getRow(oldBase + oldIDs[j]));
				oCInfo.setRow(oldBase + oldIDs[j], null);
			}
			row++;
		}
	}

	/**
	 * Regions wholly inside fromR are offset by the distance between the two ranges' top-left
	 * cells and passed to toSheet.setRegions; unless copy, they also leave fromSheet's list, and
	 * the backward loop keeps removal by index from disturbing entries not yet visited. Example:
	 * fromR at (2, 3) and toR at (10, 5) move a region rows 2..4, column 3 to rows 10..12, column
	 * 5. Nothing is set when no region moved.
	 */
	public static void moveRegions(Sheet fromSheet, Sheet toSheet, CellRange fromR, CellRange toR, boolean copy) {
		if (fromSheet == null || toSheet == null || fromR == null || toR == null) {
			return;
		}
		final Vector oPRegions = fromSheet.getRegions();
		if (oPRegions == null || oPRegions.size() == 0) {
			return;
		}
		final int uR = toR.getStartRow() - fromR.getStartRow();
		final int uC = toR.getStartColumn() - fromR.getStartColumn();
		final Vector nPRegions = new Vector();
		for (int i = oPRegions.size(); --i >= 0;) {
			final CellRange oPRegion = (CellRange) oPRegions.get(i);
			if (!fromR.contains(oPRegion)) {
				continue;
			}
			if (copy == false) {
				oPRegions.remove(i);
			}
			final CellRange nPRegion = new CellRange();
			nPRegion.setStartRow(oPRegion.getStartRow() + uR);
			nPRegion.setStartColumn(oPRegion.getStartColumn() + uC);
			nPRegion.setEndRow(oPRegion.getEndRow() + uR);
			nPRegion.setEndColumn(oPRegion.getEndColumn() + uC);
			nPRegions.add(nPRegion);
		}
		if (nPRegions.size() > 0) {
			fromSheet.setRegions(oPRegions);
			toSheet.setRegions(nPRegions);
		}
	}

	/**
	 * Re-evaluates cells of the block that carry a shared formula, from the bottom-right cell back
	 * to the top-left. The model cell is read at (i + 1, j + 1), and its extended attribute 32708
	 * indexes the shared formula in the change log. When getLength reports 1 or less, or the text
	 * is empty, the cell's model value is set to null. The static InputState.style object is reset
	 * and reused for every cell.
	 */
	public static void recalculateSharedFormulas(CalcContext systemContext, Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
		if (sheet == null) {
			return;
		}
		final SheetModel sheetModel = sheet.getModel();
		final ChangeLog changeLog = sheet.getChangeLog();
		for (int i = endRow; i >= startRow; --i) {
			for (int j = endColumn; j >= startColumn; --j) {
				final ExtendedAttribute cell = (ExtendedAttribute) sheetModel.getCell(i + 1, j + 1);
				final int formulaRef = (cell != null) ? cell.getExtAttrValue(32708) : Integer.MAX_VALUE;
				final SharedFormula sharedFormula = SheetUtil.isValidIndex(formulaRef) ? (SharedFormula) changeLog.getObject(23, formulaRef) : null;
				if (sharedFormula == null) {
					continue;
				}
				String formulaStr = null;
				final long k = sharedFormula.getLength(systemContext) - 1L;
				if (k > 0L) {
					formulaStr = SheetUtil.getCellText(sharedFormula);
				}
				if (formulaStr == null || formulaStr.length() <= 0) {
					sheetModel.setCellValue2(i, j, null, 0);
					continue;
				}
				InputState.prepare(sheet);
				final CellStyle preAS = InputState.style;
				preAS.reset();
				preAS.applied = true;
				// Quoted text keeps the shared formula as the value with the quote prefix set.
				// Other text is computed silently: an empty string becomes null, a FormulaValue is
				// applied to the cell by CellFormulaEngine, and a null result stores the text
				// itself with the quote prefix; the cell's style then comes from
				// FormulaEvaluator.getStateOfCell.
				final boolean isUselessStr = SheetUtil.isQuotedText(formulaStr);
				Object resultValue;
				if (isUselessStr) {
					preAS.quotePrefix = isUselessStr;
					resultValue = sharedFormula;
				} else {
					resultValue = FormulaEvaluator.computeSilent(formulaStr, sheet, i, j);
					if (resultValue instanceof String) {
						if (((String) resultValue).length() != 0) {
							preAS.quotePrefix = SheetUtil.isQuotedText((String) resultValue);
						} else {
							resultValue = null;
						}
					} else if (resultValue instanceof FormulaValue) {
						CellFormulaEngine.applyFormulaValue((FormulaValue) resultValue, sheet, i, j);
					} else if (resultValue == null && formulaStr != null) {
						resultValue = formulaStr;
						preAS.quotePrefix = true;
					}
					sheet.setCellStyle(i, j, FormulaEvaluator.getStateOfCell(sheet), 0);
				}
				// With the quote prefix set, a String result loses its first character and a
				// SharedFormula result is registered with FormulaRefHelper.
				if (preAS.quotePrefix) {
					if (resultValue instanceof String) {
						resultValue = ((String) resultValue).substring(1);
					} else if (resultValue instanceof SharedFormula) {
						FormulaRefHelper.register(sheet, (SharedFormula) resultValue);
					}
				}
				applyResult(sheet, i, j, preAS, resultValue);
			}
		}
	}

	/**
	 * Locked cells are left as they are. A FormulaValue result sets the value to null without a
	 * style; any other result, null included, is written with preAS.
	 */
	private static void applyResult(Sheet sheet, int row, int col, CellStyle preAS, Object resultValue) {
		final boolean docProtected = isCellLocked(sheet, row, col);
		if (!docProtected) {
			if (resultValue != null && (resultValue instanceof FormulaValue)) {
				sheet.setValue(row, col, null, 0);
			} else {
				sheet.setValue(row, col, resultValue, 0);
				sheet.setCellStyle(row, col, preAS, 0);
			}
		}
	}

	private static boolean isCellLocked(Sheet sheet, int row, int col) {
		final int protectState = sheet.isLockedCell(row, col) ? 1 : 0;
		return (protectState == 1);
	}

	// Change tracking of a book. The paste and door-check callers ask it as "isReadOnly": while
	// changes are tracked, edits go into revision records. Tracking is the document's setting
	// (600010, 1, 1) that the highlight changes dialog and the shared workbook switch on.
	public static boolean isReadOnly(app.editor.IWorkbook book) {
		// Only a Boolean TRUE counts; a missing book, document or attribute, or any other value,
		// reads as false.
		return book != null && book.getDocument() != null && Boolean.TRUE.equals(book.getDocument().getAttribute(600010, 1, 1));
	}

	/**
	 * A null document gives false.
	 */
	public static boolean isReadOnly(emo.doors.AppDocument document) {
		return document != null && isReadOnly(document.getWorkbook());
	}

	/**
	 * Same answer as isReadOnly, as is isTrackingChanges below.
	 */
	public static boolean isRevisionMode(IWorkbook book) {
		return isReadOnly(book);
	}

	public static boolean isTrackingChanges(IWorkbook book) {
		return isReadOnly(book);
	}

	/** Whether changes of the book can be tracked now: it is there and may be edited. */
	public static boolean canTrackRevisions(IWorkbook book) {
		return book != null && !book.isReadOnly();
	}

	/**
	 * Whether the book's style definitions are locked: a shared book or one whose changes are
	 * tracked keeps its named styles (cells still take the style's parts).
	 */
	public static boolean isStyleLocked(IWorkbook book) {
		return book != null && (book.isShared() || isTrackingChanges(book));
	}

	/** Whether a drawn object of the sheet lies over part of the cells r1..r2 x c1..c2. */
	public static boolean hasOverlappingObject(Sheet sheet, int r1, int c1, int r2, int c2) {
		// A missing extension, or one that is not a CellExtension, gives false.
		Object layer = sheet == null ? null : sheet.getExtension();
		return layer instanceof app.comment.CellExtension
				&& !((app.comment.CellExtension) layer).getObjectsInRange(r1, c1, r2, c2, false).isEmpty();
	}

	/** Clears the values and cell objects of the block of rows by cols cells at (row, col) of the sheet (formats stay). */
	public static void clearRangeValues(IWorkbook book, Sheet sheet, int row, int col, int rows, int cols) {
		// Non-positive sizes or a null sheet do nothing; the refresh covers the inclusive block
		// row..row+rows-1 x col..col+cols-1, and the book is marked modified only when one is
		// given.
		if (sheet == null || rows <= 0 || cols <= 0) {
			return;
		}
		sheet.clearRect(row, col, rows, cols);
		sheet.refreshRange(row, col, row + rows - 1, col + cols - 1, 2L);
		if (book != null) {
			book.markModified();
		}
	}

	/** True when a selected range of a selected sheet of the book is locked (see isSelectionProtected). */
	public static boolean isProtected(IWorkbook book) {
		return isSelectionProtected(book);
	}

	/** The ints as a Vector of Integers, in order (empty for null). */
	public static java.util.Vector toVectorInts(int[] values) {
		java.util.Vector v = new java.util.Vector();
		if (values != null) {
			for (int x : values) {
				v.addElement(Integer.valueOf(x));
			}
		}
		return v;
	}

	/** Refreshes the cells of the block (the auto filter over it, see refreshCellsInRange). */
	public static void refreshCells(IWorkbook book, Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
		refreshCellsInRange(sheet, startRow, startCol, endRow, endCol);
	}

	/**
	 * Whether the first of two borders on a shared edge wins: the wider one, at equal width the
	 * higher style code (double and thick lines above thin), at equal style the darker colour.
	 */
	public static boolean isBorderPreferred(int firstStyle, float firstWidth, java.awt.Color firstColor,
			int secondStyle, float secondWidth, java.awt.Color secondColor) {
		// Unlike isStrongerBorder, style 0 or below counts as no line, so a second such style lets
		// the first win whatever it is. Colours compare by R + G + B, with null as 0, and the
		// first wins ties. Example: both style 2 and width 1, black (0) against grey (384): the
		// first wins.
		if (secondStyle <= 0) {
			return true;
		}
		if (firstStyle <= 0) {
			return false;
		}
		if (firstWidth != secondWidth) {
			return firstWidth > secondWidth;
		}
		if (firstStyle != secondStyle) {
			return firstStyle > secondStyle;
		}
		int a = firstColor == null ? 0 : firstColor.getRed() + firstColor.getGreen() + firstColor.getBlue();
		int b = secondColor == null ? 0 : secondColor.getRed() + secondColor.getGreen() + secondColor.getBlue();
		return a <= b;
	}

	/** True when a cell of the block (rows r1..r2, columns c1..c2) of the sheet may not be changed (protected). */
	public static boolean isFlagged(Sheet sheet, int r1, int c1, int r2, int c2) {
		// Corners may come in either order; they are turned into the top-left cell and counts.
		// Example: r1 5 and r2 2 give start row 2 and 4 rows.
		if (sheet == null) {
			return false;
		}
		return sheet.isRangeProtected(sheet, Math.min(r1, r2), Math.min(c1, c2), Math.abs(r2 - r1) + 1, Math.abs(c2 - c1) + 1, false);
	}

	/** True when the cells of the ranges may be changed on every sheet (none of them is protected). */
	public static boolean canMoveCells(app.editor.IWorkbook book, Sheet[] sheets, Vector ranges) {
		// Missing sheets or ranges allow the move. Only CellRange elements are tested, anything
		// else in the Vector is ignored, and the first protected block refuses.
		if (sheets == null || ranges == null) {
			return true;
		}
		for (Sheet sheet : sheets) {
			for (Object o : ranges) {
				if (o instanceof app.paste.CellRange) {
					app.paste.CellRange r = (app.paste.CellRange) o;
					if (isFlagged(sheet, r.getStartRow(), r.getStartCol(), r.getEndRow(), r.getEndCol())) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/** Whether a cell of the block holds an object (flag: hidden objects count too; all are counted here). */
	public static boolean hasSolidOverlapWithFlag(Sheet sheet, int r1, int c1, int r2, int c2, boolean flag) {
		// Corners may come in either order; every cell of the block is read with getCellObject, so
		// the cost grows with the area, and the first non-null object gives true.
		if (sheet == null) {
			return false;
		}
		for (int r = Math.min(r1, r2); r <= Math.max(r1, r2); r++) {
			for (int c = Math.min(c1, c2); c <= Math.max(c1, c2); c++) {
				if (sheet.getCellObject(r, c) != null) {
					return true;
				}
			}
		}
		return false;
	}
}
