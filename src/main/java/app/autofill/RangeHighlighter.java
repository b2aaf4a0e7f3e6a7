/*
 * Keeps cell ranges reported by other workbooks, keyed by workbook name, for the sheet indexes
 * they apply to. It draws these ranges as blue outlines and draws link regions taken from the
 * book's log entries as yellow filled boxes. loadRanges decodes incoming ranges with RangeCodec,
 * and notifyChange encodes this book's changed ranges and sends them out. The check methods show
 * an error code and return false when a selection, insertion or rectangle would touch another
 * workbook's range on a selected sheet. Entries stored under the active book's own name are
 * ignored by the painting and the checks.
 */
package app.autofill;

import app.editor.ActionContext;
import app.editor.Painter;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.dialog3.RangeCodec;
import app.door.check.RevisionTracker;
import app.link.area.RangeEdit;
import app.spreadsheet.event.change.ChangeInfo;
import app.sheet.layout.SheetLayoutUtils;
import app.paste.CellRange;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RangeHighlighter implements Painter {

	/**
	 * Maps a workbook name to Object[]{int[] sheet indexes, Vector of CellRange}; filled by
	 * putRanges and emptied per name by removeSheet.
	 */
	Hashtable rangesBySheet = new Hashtable();

	int flags;

	IWorkbook book;

	public RangeHighlighter(IWorkbook book) {
		this.book = book;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flag) {
		flags = flag;
	}

	/**
	 * True when bit 0 or bit 1 is set: flags 2 gives true, flags 4 gives false.
	 */
	public boolean isActive() {
		if ((flags & 1) == 0)
			if ((flags & 2) == 0)
				return false;
		return true;
	}

	public void paintSharedRanges(Sheet sheet, Graphics g, int index, int startRow, int startCol,
			int endRow, int endCol, float originX, float originY, int sequence) {
		Color c = g.getColor();
		Graphics2D g2d = (Graphics2D) g;
		int sheetIndex = sheet.getSheetIndex();
		String activeBookName = sheet.getParent().getName();
		CellRange range = new CellRange(startRow, startCol, endRow, endCol);
		if (rangesBySheet == null)
			return;
		Enumeration keys = rangesBySheet.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Object[] v = (Object[]) rangesBySheet.get(key);
			int[] indexes = (int[]) v[0];
			int sheetIndex2 = sheet.getSheetIndex();
			for (int i = 0; i < indexes.length; i++)
				if (indexes[i] == sheetIndex2) {
					Vector ranges = (Vector) v[1];
					int size = ranges.size();
					for (int j = 0; j < size; j++) {
						CellRange r = (CellRange) ranges.get(j);
						// Ranges from the active book and null slots are not painted; the origin
						// is shifted one pixel up and to the left.
						if (!key.equals(activeBookName) && r != null)
							if (RevisionTracker.overlaps(r, range))
								paintRange(g2d, r, sheet, sheetIndex, index,
										originX - 1, originY - 1);
					}
				}
		}
		g2d.setColor(c);
	}
	
	public static boolean intersectsRange(CellRange range, IWorkbook book, int startRow,
			int startCol, int endRow, int endCol) {
		CellRange cr = new CellRange(startRow, startCol, endRow, endCol);
		if (range != null)
			if (RevisionTracker
					.overlaps(range, cr))
				return true;
		return false;
	}

	public void paintLinkRegions(Sheet sheet, Graphics g, int index, int startRow, int startCol,
			int endRow, int endCol, float originX, float originY) {
		IWorkbook book = sheet.getBook();
		Color c = g.getColor();
		Graphics2D g2d = (Graphics2D) g;
		int sheetIndex = sheet.getSheetIndex();
		int i = 1;
		for (Object obj = book.getEntry(0,
				20, i); obj != null; i++, obj = book
				.getEntry(0, 20, i)) {
			ActionContext region = (ActionContext) obj;
			if (RevisionTracker.isEffectiveAt(region, book,
					startRow, startCol, endRow, endCol)) {
				if (region.getFirstSheet() == sheetIndex || region.getSecondSheet() == sheetIndex) {
					paintLink(g2d, region, sheet, sheetIndex, index,
							originX - 1, originY - 1);
				}
			}
		}
		g2d.setColor(c);
	}
	
	private void paintRange(Graphics2D g2d, CellRange r, Sheet sheet, int sheetIndex, int index,
			float originX, float originY) {
		Color color = Color.blue;

		float scale = sheet.getZoom(index);
		Vector pvects = sheet.getMergedRanges();
		int pvsize = 0;
		Enumeration ftpvs = null;
		if (pvects != null) {
			pvsize = pvects.size();
			ftpvs = pvects.elements();
		}
		GeneralPath gp = new GeneralPath();
		drawOutline(g2d, gp, r, ftpvs, pvsize, color, sheet, originX,
				originY, scale);
	}

	private void paintLink(Graphics2D g2d, ActionContext region, Sheet sheet, int sheetIndex, int index,
			float originX, float originY) {
		Color color = Color.yellow;
		int sheetId = sheetIndex;
		CellRange c1 = region.getFirstRange();
		float scale = sheet.getZoom(index);
		Vector pvects = sheet.getMergedRanges();
		int pvsize = 0;
		Enumeration ftpvs = null;
		if (pvects != null) {
			pvsize = pvects.size();
			ftpvs = pvects.elements();
		}
		GeneralPath gp = new GeneralPath();
		if (region.getSecondSheet() == -1) {
			if (c1 != null)
				drawOutline(g2d, gp, c1, ftpvs, pvsize, color, sheet,
						originX, originY, scale);
			CellRange c2 = region.getSecondRange();
			if (c2 != null)
				drawOutline(g2d, gp, c2, pvects != null ? pvects.elements() : null, pvsize, color, sheet,
						originX, originY, scale);
		} else {
			if (region.getFirstSheet() == sheetId && c1 != null) {
				drawOutline(g2d, gp, c1, ftpvs, pvsize, color, sheet,
						originX, originY, scale);
			}
			CellRange c2 = region.getSecondRange();
			if (region.getSecondSheet() == sheetId && c2 != null) {
				drawOutline(g2d, gp, c2, pvects != null ? pvects.elements() : null, pvsize, color, sheet,
						originX, originY, scale);
			}
		}
	}

	private void drawOutline(Graphics2D g2d, GeneralPath gp, CellRange r, Enumeration ftpvs, int pvsize, Color color, Sheet sheet, float originX, float originY,
			float scale) {
		int col = r.getStartColumn();
		int row = r.getStartRow();
		int col2 = r.getEndColumn();
		int row2 = r.getEndRow();
		// widen the corners to the merged areas that contain them
		if (pvsize != 0) {
			boolean find = false;
			while (ftpvs.hasMoreElements()) {
				CellRange cr1 = (CellRange) ftpvs.nextElement();
				if (cr1.contains(col2, row2)) {
					col2 = cr1.getEndColumn();
					row2 = cr1.getEndRow();
					find = true;
					break;
				}
			}
			if (find) {
				while (ftpvs.hasMoreElements()) {
					CellRange cr1 = (CellRange) ftpvs.nextElement();
					if (cr1.contains(col, row)) {
						col = cr1.getStartColumn();
						row = cr1.getStartRow();
						break;
					}
				}
			}
		}
		Rectangle rect = SheetLayoutUtils.getCellRect(sheet,
				0, 0, col, row, scale, scale);
		Rectangle rect2 = SheetLayoutUtils.getCellRect(sheet,
				0, 0, col2, row2, scale, scale);

		int x = rect.x + (int) (originX);
		int y = rect.y + (int) (originY);
		int w = rect2.x - rect.x + rect2.width;
		int h = rect2.y - rect.y + rect2.height;
		g2d.setColor(color);
		// Blue, used by paintRange, is outlined; every other color is filled.
		if (color.equals(Color.blue))
			g2d.drawRect(x, y, w, h);
		else
			g2d.fillRect(x, y, w, h);
	}

	public void putRanges(String wbName, int[] indexes, Vector vector) {
		// A null vector leaves the map untouched; otherwise the new pair replaces the earlier
		// entry for that name.
		if (vector != null && !vector.equals(rangesBySheet.get(wbName))) {
			Object[] objs = new Object[] { indexes, vector };
			rangesBySheet.put(wbName, objs);
		}
	}
	
	public void notifyChange(ChangeInfo change) {
		// Changes whose type is the code FillAction fires after a fill are not sent; the others go
		// out with this book's name and selected sheets.
		Vector ranges = change.getRanges();
		if (ranges != null && change.getType() != 16777216L)
			RangeCodec.send(book, String
					.valueOf('b'), book.getSelectedSheets(), ranges, book.getParent().getName(),
					null, 1);
	}

	public void loadRanges(IWorkbook book, String dataStr, Object handle) {
		// RangeCodec.parse yields the sheet indexes, rows of {c1, r1, c2, r2}, and the sender's
		// book name, in that order. The active sheet is marked dirty only when the sender is
		// another book and lists the active sheet. An empty region list stores an empty Vector and
		// marks nothing.
		Object[] obj = RangeCodec.parse(dataStr);
		int[] indexes = (int[]) obj[0];
		int[][] rgns = (int[][]) obj[1];
		String bookName = (String) obj[2];
		Vector vr = new Vector();
		int currentIndex = book.getActiveSheetIndex();
		boolean needHighlight = false;
		if (!bookName.equals(book.getParent().getName())) {
			for (int index : indexes) {
				if (currentIndex == index) {
					needHighlight = true;
				}
			}
		}
		for (int i = 0, len = rgns.length; i < len; i++) {
			int c1 = rgns[i][0];
			int r1 = rgns[i][1];
			int c2 = rgns[i][2];
			int r2 = rgns[i][3];
			CellRange range = new CellRange(c1, r1, c2, r2);
			if (needHighlight)
			{
				book.getActiveSheet().markDirty(17592202821632L);
			}
			vr.add(range);
		}
		putRanges(bookName, indexes, vr);
	}

	public boolean isRangeFree(CellRange[] ranges) {
		// A null selection counts as free. Each requested range is put in order before the test,
		// e.g. start column 5 and end column 2 are checked as 2..5. The first overlap shows w10379
		// and returns false.
		String activeBookName = book.getParent().getName();
		int[] indexes = book.getSelectedSheetIndexes();
		if (indexes == null)
			return true;
		for (int i = 0, n = indexes.length; i < n; i++) {
			Enumeration keys = rangesBySheet.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (activeBookName.equals(key))
					continue;
				Object[] v = (Object[]) rangesBySheet.get(key);
				int[] indexes2 = (int[]) v[0];
				for (int i2 = 0; i2 < indexes2.length; i2++) {
					if (indexes[i] == indexes2[i2]) {
						Vector ranges2 = (Vector) v[1];
						for (int j = 0; j < ranges2.size(); j++) {
							CellRange range = (CellRange) ranges2.get(j);
							for (int k = 0, kk = ranges.length; k < kk; k++) {
								int sc = ranges[k].getStartColumn();
								int sr = ranges[k].getStartRow();
								int ec = ranges[k].getEndColumn();
								int er = ranges[k].getEndRow();
								if (range.intersects(sc < ec ? sc : ec, sr < er ? sr : er, ec > sc ? ec : sc,
										er > sr ? er : sr)) {
									MessageDialog
											.showErrorCode("w10379");
									return false;
								}
							}
						}
					}
				}
			}
		}
		return true;
	}

	public void disposeShapes() {
		// Starts from count - 1 and walks entries count - 1 down to 1. Each visible entry is
		// disposed and its slot set to null; because a null slot ends paintLinkRegions' scan,
		// later entries are then no longer painted.
		int i = book.getLog(0).getCount(20) - 1;
		while (i-- > 0) {
			RangeEdit re = (RangeEdit) book.getEntry(0, 20, i+1);
			if (re != null && re.isVisible()) {
				re.dispose();
				book.setEntry(0, 20, i+1, null);
			}
		}
	}

	public void removeSheet(String name) {
		// The name is the workbook-name key used by putRanges.
		if (rangesBySheet != null)
			rangesBySheet.remove(name);
	}

	public boolean canInsertRows(IWorkbook book, Sheet sheet, int startRow, int rowCount) {
		// Rejects an insert whose first row is at or above the bottom row of another book's range
		// on a selected sheet, e.g. range rows 4..9 with startRow 9 is rejected and startRow 10 is
		// allowed. The selection is read from this.book, not from the parameter.
		String activeBookName = this.book.getParent().getName();
		int[] indexes = this.book.getSelectedSheetIndexes();
		for (int i = 0, n = indexes.length; i < n; i++) {
			Enumeration keys = rangesBySheet.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (activeBookName.equals(key))
					continue;
				Object[] v = (Object[]) rangesBySheet.get(key);
				int[] indexes2 = (int[]) v[0];
				for (int i2 = 0; i2 < indexes2.length; i2++) {
					if (indexes[i] == indexes2[i2]) {
						Vector ranges2 = (Vector) v[1];
						for (int j = 0; j < ranges2.size(); j++) {
							CellRange range = (CellRange) ranges2.get(j);
							int er = range.getStartRow() < range.getEndRow() ? range.getEndRow() : range.getStartRow();
							if (startRow <= er) {
								MessageDialog
										.showErrorCode("w11610");
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}

	public boolean canInsertColumns(IWorkbook book, Sheet sheet, int startCol, int colCount) {
		// Same rule as canInsertRows, applied to columns: rejected when startCol is at or left of
		// a range's rightmost column.
		String activeBookName = this.book.getParent().getName();
		int[] indexes = this.book.getSelectedSheetIndexes();
		for (int i = 0, n = indexes.length; i < n; i++) {
			Enumeration keys = rangesBySheet.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (activeBookName.equals(key))
					continue;
				Object[] v = (Object[]) rangesBySheet.get(key);
				int[] indexes2 = (int[]) v[0];
				for (int i2 = 0; i2 < indexes2.length; i2++) {
					if (indexes[i] == indexes2[i2]) {
						Vector ranges2 = (Vector) v[1];
						for (int j = 0; j < ranges2.size(); j++) {
							CellRange range = (CellRange) ranges2.get(j);
							int ec = range.getStartColumn() < range.getEndColumn() ? range.getEndColumn() : range.getStartColumn();
							if (startCol <= ec) {
								MessageDialog
										.showErrorCode("w11610");
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}

	public boolean isRectFree(IWorkbook book, Sheet sheet, int startCol, int startRow,
			int colCount, int rowCount) {
		String activeBookName = this.book.getParent().getName();
		int[] indexes = this.book.getSelectedSheetIndexes();
		for (int i = 0, n = indexes.length; i < n; i++) {
			Enumeration keys = rangesBySheet.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (activeBookName.equals(key))
					continue;
				Object[] v = (Object[]) rangesBySheet.get(key);
				int[] indexes2 = (int[]) v[0];
				for (int i2 = 0; i2 < indexes2.length; i2++) {
					if (indexes[i] == indexes2[i2]) {
						Vector ranges2 = (Vector) v[1];
						for (int j = 0; j < ranges2.size(); j++) {
							CellRange range = (CellRange) ranges2.get(j);
							if (startCol <= range.getEndColumn() && startRow <= range.getEndRow()
									&& startCol + colCount - 1 >= range.getStartColumn()
									&& startRow + rowCount - 1 >= 0) {
								MessageDialog
										.showErrorCode("w11610");
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}

	public boolean isRectClearAbove(IWorkbook book, Sheet sheet, int startCol, int startRow,
			int colCount, int rowCount) {
		String activeBookName = this.book.getParent().getName();
		int[] indexes = this.book.getSelectedSheetIndexes();
		for (int i = 0, n = indexes.length; i < n; i++) {
			Enumeration keys = rangesBySheet.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (activeBookName.equals(key))
					continue;
				Object[] v = (Object[]) rangesBySheet.get(key);
				int[] indexes2 = (int[]) v[0];
				for (int i2 = 0; i2 < indexes2.length; i2++) {
					if (indexes[i] == indexes2[i2]) {
						Vector ranges2 = (Vector) v[1];
						for (int j = 0; j < ranges2.size(); j++) {
							CellRange range = (CellRange) ranges2.get(j);
							if (startCol <= range.getEndColumn() && startRow <= range.getEndRow()
									&& startCol + colCount - 1 >= 0
									&& startRow + rowCount - 1 >= range.getStartRow()) {
								MessageDialog
										.showErrorCode("w11610");
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}	
}
