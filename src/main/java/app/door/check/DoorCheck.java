/*
 * Checks and builds edits against two sets of protected rectangles kept per file and sheet code:
 * cell-reference boxes from TableRefs and cached records from DoorCache. The check methods walk
 * these rectangles. On the first partial overlap they show an error code through MessageDialog and
 * return false. A rectangle lying wholly inside the edited area is instead added to the shared
 * static conflicts vector by recordConflict. Most checks also set the static valid flag.
 * createConflictView reads that flag once, resets it, and wraps conflicts in a SheetStyleUndo, so
 * a check must run before the view is requested. The build methods choose TableRefs or DoorCache
 * by a type code (1 or 2) and return CellCommand edits, sometimes combined in a CompoundEdit.
 */
package app.door.check;

import app.formula.eval.DoorHitUtil;
import app.formula2.BoxShape;
import app.formula2.CellLock;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.util.SheetUtil;
import app.media.CloneableValue;
import app.editor.FormulaValue;
import app.paste.CellRange;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.MessageDialog;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DoorCheck {

	/**
	 * Holds CellStyleSnapshot entries, one per filename and sheet-code pair, because
	 * recordConflict merges into an existing entry. The batch, resize and array checks clear it
	 * first; the add and move checks append to whatever is already there.
	 */
	public static Vector conflicts = new Vector(3);
	/**
	 * Set by the check methods and consumed by createConflictView, which resets it to false
	 * whether or not a view is returned.
	 */
	private static boolean valid;
	/**
	 * True only when the latest checkOpening hit a cached record (result 2); findDoorAt reads it
	 * to widen a single-cell selection.
	 */
	private static boolean doorResult;

	public static void applyWallRule(IWorkbook book, boolean enabled) {
		TableRefs.setAutoRefresh(book, enabled != false);
	}

	public static void applyDoorRule(AppSystem sys, boolean enabled) {
		TableRefs.setShowRefMarks(sys, enabled != false);
	}

	/**
	 * Joins the reference boxes and the cached shapes into one array, references first. A null
	 * source counts as length zero, so the result is never null but may be empty. For example, 2
	 * references and 3 shapes give an array of 5, with the shapes at indexes 2 to 4.
	 */
	public static CellLock[] getBlockedRanges(AppSystem sys, String filename, int sheetCode) {
		CellLock[] altStyles = TableRefs.getCellRefs(sys, filename, sheetCode);
		CellLock[] altBorders = DoorCache.getShapes(sys, filename, sheetCode);
		int styleLen = altStyles == null ? 0 : altStyles.length;
		int borderLen = altBorders == null ? 0 : altBorders.length;
		CellLock[] locks = new CellLock[styleLen + borderLen];
		if(styleLen != 0)
			System.arraycopy(altStyles, 0, locks, 0, styleLen);
		if(borderLen != 0)
			System.arraycopy(altBorders, 0, locks, styleLen, borderLen);
		return locks;
	}

	public static boolean isDoorResult() {
		return doorResult;
	}

	/**
	 * Tests every sheet code of the book and remembers in doorResult whether the hit came from the
	 * cache.
	 */
	public static int checkOpening(IWorkbook book, int col, int row) {
		int result = checkRegion(book.getApplication().getSystem(), book.getFileName(), book.getSheetCodes(), col, row);
		doorResult = result == 2;
		return result;
	}

	// Returns 1 for a hit in the cell references, 2 for a hit in the cached records, else 0.
	public static int checkRegion(AppSystem sys, String filename, int[] sheetCodes, int col, int row) {
		// A null code list means no hit. Sheets are visited in order and the first hit returns. On
		// each sheet the references are tested before the records, so a cell inside both yields 1.
		if(sheetCodes == null)
			return 0;

		for(int i = 0; i < sheetCodes.length; i++) {
			int sheetCode = sheetCodes[i];
			HashMap table = TableRefs.loadCells(sys, filename, sheetCode);
			if(table.size() > 0) {
				Iterator it = table.entrySet().iterator();
				while(it.hasNext()) {
					BoxShape b = (BoxShape)((Map.Entry) it.next()).getValue();
					// For reference boxes the start bounds are exclusive and the end bounds
					// inclusive: a box spanning columns 2 to 5 matches columns 3, 4 and 5 only.
					if(col > b.getStartCol() && col <= b.getEndCol() && row > b.getStartRow() && row <= b.getEndRow())
						return 1;
				}
			}

			HashMap table2 = DoorCache.loadRecords(sys, filename, sheetCode);
			if(table2.size() > 0) {
				Iterator it = table2.entrySet().iterator();
				while(it.hasNext()) {
					ObjectState s = (ObjectState)((Map.Entry) it.next()).getValue();
					// Cached records use inclusive bounds on both sides, unlike the reference test
					// above.
					if(col >= s.getStartCol() && col <= s.getEndCol() && row >= s.getStartRow() && row <= s.getEndRow())
						return 2;
				}
			}
		}

		return 0;
	}

	public static boolean isFreeSpace(String filename, Sheet sheets[], Vector ranges) {
		// Only a single selected range is judged; null input or several ranges give false. Only
		// the start cell of that range is tested.
		if(sheets == null || ranges == null || ranges.size() != 1)
			return false;

		CellRange r = (CellRange)ranges.elementAt(0);
		int col = r.getStartCol();
		int row = r.getStartRow();
		for(int i = 0; i < sheets.length; i++) {
			CellLock b[] = DoorCache.getShapes(sheets[i].getApplication().getSystem(), filename, sheets[i].getSheetCode());
			if(b != null) {
				for(int j = 0; j < b.length; j++) {
					int startCol = b[j].getStartCol();
					int startRow = b[j].getStartRow();
					int endCol = b[j].getEndCol();
					int endRow = b[j].getEndRow();
					// Shapes only one column wide or one row tall are skipped and never block.
					// Otherwise the start cell lying inside a shape, bounds inclusive, makes the
					// space not free.
					if(col < startCol || col > endCol || row < startRow || row > endRow || startCol == endCol || startRow == endRow)
						continue;
					return false;
				}
			}
		}

		return true;
	}

	public static CellCommand buildDoorPanel(AppSystem sys, int type, String filename, int col, int row, int width, int height, int sheetCode){
		// Only type 2 creates a cached record; every other type yields null and no edit.
		return type != 2 ? null : DoorCache.addRecord(sys, filename, col, row, width, height, sheetCode);
	}

	public static CellCommand buildOpeningPanel(int srcCol, int srcRow, int srcWidth, int srcHeight, int destCol, int destRow, int destWidth, int destHeight, String filename, String sheetName, Sheet sheet, boolean flag) {
		return DoorCache.applyPattern(sheet.getApplication().getSystem(), srcCol, srcRow, srcWidth, srcHeight, destCol, destRow, destWidth, destHeight, filename, sheetName, sheet, flag);	}
	/**
	 * Type 1 cuts a reference range, type 2 removes a cached record, and any other type returns
	 * null.
	 */
	public static CellCommand buildRangeView(AppSystem sys, int type, String filename, int sheetCode, int col, int row) {
		if(type == 1)
			return TableRefs.cutRange(sys, filename, sheetCode, col, row);
		else if(type == 2) {
			return DoorCache.removeRecord(sys, filename, sheetCode, col, row);
		} else {
			return null;
		}
	}

	/**
	 * Type 2 moves a cached record, possibly to another file and sheet. The type 1 branch passes
	 * only the destination cell and ignores destFile and destSheetCode.
	 */
	public static CellCommand buildMixedView(AppSystem sys, int type, String filename, int sheetCode, int col, int row, String destFile, int destSheetCode, int destCol, int destRow) {
		if(type == 2)
			return DoorCache.moveRecord(sys, filename, sheetCode, col, row, destFile, destSheetCode, destCol, destRow);
		else if(type == 1) {
			return TableRefs.moveRange(sys, filename, sheetCode, col, row, destCol, destRow);
		} else {
			return null;
		}
	}

	public static CellCommand buildCombinedView(AppSystem sys, String filename, int sheetCode, int col, int row, String cells, String destFile, int destSheetCode) {
		// Entries are split into cache entries (v1) and reference entries (v2), and all resulting
		// edits are collected into one compound edit.
		CompoundEdit cmt = new CompoundEdit();
		Vector v1 = new Vector();
		Vector v2 = new Vector();
		// Each entry takes five chars: a kind followed by two coordinates; kind 2 goes to the cache.
		for(int i = 0; i < cells.length() / 5; i++) {
			// Only the first three characters of each five-character entry are read, and
			// characters past the last full group are ignored. A 12-character string gives two
			// entries.
			char c1 = cells.charAt(i * 5);
			char c2 = cells.charAt(i * 5 + 1);
			char c3 = cells.charAt(i * 5 + 2);
			// The kind is compared by its character code, and coordinates are the character codes
			// widened to int, so a column of 7 is stored as char code 7.
			if(c1 == 2)
				v1.add(new int[] {
					c2, c3 }
				);
			else
				v2.add(new int[] {
					c2, c3 }
				);
		}

		// The cache move is added even when v1 is empty.
		cmt.addEdit(DoorCache.moveRecords(sys, filename, sheetCode, col, row, v1, destFile, destSheetCode));
		// If the destination is another file or sheet, each reference entry is cut from the source
		// one by one. If it is the same file and sheet, all of them are moved together with
		// moveRanges.
		if(!filename.equals(destFile) || sheetCode != destSheetCode) {
			int n = v2.size();
			for(int i = 0; i < n; i++) {
				int args[] = (int[])v2.get(i);
				cmt.addEdit(buildRangeView(sys, 1, filename, sheetCode, args[0], args[1]));
			}

		} else {
			cmt.addEdit(TableRefs.moveRanges(sys, filename, sheetCode, col, row, v2));
		}
		// Closing the compound edit before returning it means callers receive a finished edit.
		cmt.end();
		return cmt;
	}

	/**
	 * References are checked before cached records, so a reference clash reports w10013 even when
	 * a record would also clash. Neither step records conflicts.
	 */
	public static boolean checkWallAdd(AppSystem sys, boolean horizontal, boolean beforeRef, String filename, int sheetCode, int refCol, int refRow, int secCol, int secRow) {
		if(!canAddWall(sys, horizontal, beforeRef, filename, sheetCode, refCol, refRow, secCol, secRow)) {
			MessageDialog.showErrorCode("w10013");
			valid = false;
			return false;
		}
		if(!checkWallAddShapes(sys, horizontal, beforeRef, filename, sheetCode, refCol, refRow, secCol, secRow)) {
			MessageDialog.showErrorCode("w10203");
			valid = false;
			return false;
		} else {
			valid = true;
			return true;
		}
	}

	/**
	 * Same order as checkWallAdd, but both steps may record whole-box extensions as conflicts
	 * before they succeed.
	 */
	public static boolean checkDoorAdd(AppSystem sys, boolean horizontal, boolean beforeRef, String filename, int sheetCode, int refCol, int refRow, int secCol, int secRow) {
		if(!canAddDoor(sys, horizontal, beforeRef, filename, sheetCode, refCol, refRow, secCol, secRow)) {
			MessageDialog.showErrorCode("w10013");
			valid = false;
			return false;
		}
		if(!checkDoorAddSpan(sys, horizontal, beforeRef, filename, sheetCode, refCol, refRow, secCol, secRow)) {
			MessageDialog.showErrorCode("w10203");
			valid = false;
			return false;
		} else {
			valid = true;
			return true;
		}
	}

	/**
	 * The reference test comes first (w10013), then the record resize test against the sheet's
	 * cells (w10203).
	 */
	public static boolean checkMove(String filename, Sheet sheet1, int startCol, int startRow, int endCol, int endRow) {
		if(!checkWallMove(sheet1.getApplication().getSystem(), filename, sheet1.getSheetCode(), startCol, startRow, endCol, endRow)) {
			MessageDialog.showErrorCode("w10013");
			valid = false;
			return false;
		}
		if(!checkDoorResize(sheet1.getApplication().getSystem(), filename, sheet1, startCol, startRow, endCol, endRow)) {
			MessageDialog.showErrorCode("w10203");
			valid = false;
			return false;
		} else {
			valid = true;
			return true;
		}
	}

	/**
	 * Any inclusive overlap with any protected rectangle fails. The message depends on the lock
	 * type: type 1 gives w10013, any other type gives w10203. No conflicts are recorded here.
	 */
	public static boolean checkRemove(AppSystem sys, String filename, int sheetCode, int startCol, int startRow, int endCol, int endRow) {
		CellLock[] locks = getBlockedRanges(sys, filename, sheetCode);
		for(int i = 0; i < locks.length; i++) {
			if(rectsOverlap(locks[i].getStartCol(), locks[i].getStartRow(), locks[i].getEndCol(), locks[i].getEndRow(), startCol, startRow, endCol, endRow)) {
				MessageDialog.showErrorCode(locks[i].getType() == 1 ? "w10013" : "w10203");
				valid = false;
				return false;
			}
		}

		valid = true;
		return true;
	}

	/**
	 * Ranges form the outer loop and sheets the inner one. The first failing pair stops the whole
	 * batch, and conflicts recorded before it stay in the vector. sheets must not be null.
	 */
	public static boolean checkBatchMove(AppSystem sys, String filename, Sheet sheets[], Vector ranges) {
		int n = sheets.length;
		int[] sheetCodes = new int[n];
		for(int i = 0; i < n; i++)
			sheetCodes[i] = sheets[i].getSheetCode();

		conflicts.clear();
		int len2 = ranges.size();
		for(int j = 0; j < len2; j++) {
			CellRange r = (CellRange)ranges.elementAt(j);
			int startCol = r.getStartCol();
			int endRow = r.getEndRow();
			int startRow = r.getStartRow();
			int endCol = r.getEndCol();
			for(int i = 0; i < n; i++) {
				int sheetCode = sheetCodes[i];
				if(!checkDoorRange(sys, filename, sheetCode, startCol, startRow, endCol, endRow)) {
					MessageDialog.showErrorCode("w10013");
					valid = false;
					return false;
				}
				if(!checkDoorRemove(sys, filename, sheetCode, startCol, startRow, endCol, endRow)) {
					MessageDialog.showErrorCode("w10203");
					valid = false;
					return false;
				}
			}

		}

		valid = true;
		return true;
	}

	/**
	 * The sheet codes arrive as Integer objects in a Vector and are unboxed before the loop.
	 */
	public static boolean checkSelectedMove(AppSystem sys, String filename, Vector sheetCodes, int startCol, int startRow, int endCol, int endRow) {
		int len = sheetCodes.size();
		int codes[] = new int[len];
		for(int i = 0; i < len; i++)
			codes[i] = ((Integer)sheetCodes.elementAt(i)).intValue();

		conflicts.clear();
		for(int i = 0; i < len; i++) {
			int sheetCode = codes[i];
			if(!checkDoorRange(sys, filename, sheetCode, startCol, startRow, endCol, endRow)) {
				MessageDialog.showErrorCode("w10013");
				valid = false;
				return false;
			}
			if(!checkDoorRemove(sys, filename, sheetCode, startCol, startRow, endCol, endRow)) {
				MessageDialog.showErrorCode("w10203");
				valid = false;
				return false;
			}
		}

		valid = true;
		return true;
	}

	/**
	 * Single-sheet form of the batch checks: references with shifted starts first, then cached
	 * records.
	 */
	public static boolean checkResize(AppSystem sys, String filename, int sheetCode, int startCol, int startRow, int endCol, int endRow) {
		conflicts.clear();
		if(!checkDoorRange(sys, filename, sheetCode, startCol, startRow, endCol, endRow)) {
			MessageDialog.showErrorCode("w10013");
			valid = false;
			return false;
		}
		if(!checkDoorRemove(sys, filename, sheetCode, startCol, startRow, endCol, endRow)) {
			MessageDialog.showErrorCode("w10203");
			valid = false;
			return false;
		} else {
			valid = true;
			return true;
		}
	}

	public static void clearConflicts() {
		conflicts.clear();
	}

	public static void setValid(boolean v) {
		valid = v;
	}

	public static CellCommand getConflictView(IWorkbook book) {
		return createConflictView(book, 1);
	}

	/**
	 * The view can be obtained only once per passing check. After a read, valid stays false until
	 * another check sets it, so a second call returns null. An empty conflicts vector also gives
	 * null.
	 */
	public static CellCommand createConflictView(IWorkbook book, int mode) {
		if(valid) {
			valid = false;
			if(conflicts.size() == 0)
				return null;
			else
				return new SheetStyleUndo(book, conflicts, mode);
		} else {
			return null;
		}
	}

	public static CellCommand buildTextView(AppSystem sys, String filename, int sheetCode, String destFile, int destSheetCode) {
		return DoorCache.copyRecords(sys, filename, sheetCode, destFile, destSheetCode);
	}

	/**
	 * Records are copied before references, and both copies are undone together as one edit.
	 */
	public static CellCommand buildCombinedTextView(AppSystem sys, String filename, int sheetCode, String destFile, int destSheetCode) {
		CompoundEdit cmt = new CompoundEdit();
		cmt.addEdit(DoorCache.copyRecords(sys, filename, sheetCode, destFile, destSheetCode));
		cmt.addEdit(TableRefs.copyRangeTo(sys, filename, sheetCode, destFile, destSheetCode));
		cmt.end();
		return cmt;
	}

	/**
	 * Checks a single range with type 2, after clearing earlier conflicts.
	 */
	public static boolean checkDoorArray(AppSystem sys, String filename, int sheetCodes[], CellRange range) {
		conflicts.clear();
		return checkDoors(sys, 2, filename, sheetCodes, range);
	}

	/**
	 * Checks each range with type 1 and stops at the first failure. Conflicts accumulate across
	 * ranges. An empty list returns true and leaves valid unchanged.
	 */
	public static boolean checkOpeningList(AppSystem sys, String filename, int sheetCodes[], Vector ranges) {
		conflicts.clear();
		int len = ranges.size();
		for(int i = 0; i < len; i++)
			if(!checkDoors(sys, 1, filename, sheetCodes, (CellRange)ranges.elementAt(i)))
				return false;

		return true;
	}

	/**
	 * Uses inclusive bounds. The first lock containing the cell shows its message and ends the
	 * search.
	 */
	public static boolean isBlockedAt(Sheet sheet1, int col, int row) {
		if(sheet1 == null)
			return false;

		CellLock[] locks = getBlockedRanges(sheet1.getApplication().getSystem(), sheet1.getWorkbook().getFileName(), sheet1.getSheetCode());
		for(int i = 0; i < locks.length; i++) {
			if(col < locks[i].getStartCol() ||
					col > locks[i].getEndCol() ||
					row < locks[i].getStartRow() ||
					row > locks[i].getEndRow())
				continue;
			if(locks[i].getType() == 1) {
				MessageDialog.showErrorCode("w10013");
				return true;
			} else {
				MessageDialog.showErrorCode("w10203");
				return true;
			}
		}

		return false;
	}

	public static boolean isBlockedRect(Sheet sheet, int startCol, int startRow, int endCol, int endRow) {
		if(sheet == null) {
			return false;
		}

		CellLock[] locks = getBlockedRanges(sheet.getApplication().getSystem(), sheet.getWorkbook().getFileName(), sheet.getSheetCode());

		// Inclusive rectangle intersection. For example, a selection of columns 1 to 3 touches a
		// lock that starts at column 3.
		for(int i = 0; i < locks.length; ++i) {
			if(startCol <= locks[i].getEndCol()
					&& startRow <= locks[i].getEndRow()
					&& endCol >= locks[i].getStartCol()
					&& endRow >= locks[i].getStartRow()) {
				if(locks[i].getType() == 1) {
					MessageDialog.showErrorCode("w10013");
				} else {
					MessageDialog.showErrorCode("w10203");
				}

				return true;
			}
		}

		return false;
	}

	protected static CellRange findDoorAt(AppSystem sys, String filename, int sheetCode, Vector candidates, int col, int row) {
		CellRange r = null;
		CellRange found = null;
		// Scans from the last candidate back so that the latest range containing the cell wins. If
		// none contains it, r is left at the first candidate. candidates must hold at least one
		// range.
		for(int i = candidates.size() - 1; i >= 0; i--) {
			r = (CellRange)candidates.get(i);
			if(r.contains(col, row))
				break;
		}

		int startCol = r.getStartCol();
		int startRow = r.getStartRow();
		int endCol = r.getEndCol();
		int endRow = r.getEndRow();
		// A single-cell selection after a cache hit is widened to the full record rectangle.
		// Otherwise, or if no record covers the cell, a new range with the same bounds as r is
		// returned.
		if(doorResult && candidates.size() == 1 && startCol == endCol && startRow == endRow)
			found = findDoorInRegion(sys, filename, sheetCode, startCol, startRow);
		if(found == null)
			found = new CellRange(startCol, startRow, endCol, endRow);
		return found;
	}

	private static CellRange findDoorInRegion(AppSystem sys, String filename, int sheetCode, int col, int row) {
		// The map holds records of every file, so entries are filtered by file name and sheet
		// code. The first match in the map's iteration order is returned, with bounds inclusive.
		Map map = DoorCache.loadAllRecords(sys);
		for(Iterator it2 = map.entrySet().iterator(); it2.hasNext(); ) {
			Map.Entry e = (Map.Entry) it2.next();
			ObjectState s = (ObjectState)e.getValue();
			if(!filename.equals(s.getFileName()) || sheetCode != s.getSheetCode())
				continue;
			int startCol = s.getStartCol();
			int endCol = s.getEndCol();
			int startRow = s.getStartRow();
			int endRow = s.getEndRow();
			if(col >= startCol && col <= endCol && row >= startRow && row <= endRow)
				return new CellRange(startCol, startRow, endCol, endRow);
		}

		return null;
	}

	private static boolean checkDoors(AppSystem sys, int type, String filename, int sheetCodes[], CellRange range) {
		// Only types 1 and 2 are known. Any other type fails at once without a message.
		if(type != 1 && type != 2) {
			valid = false;
			return false;
		}
		int startCol = range.getStartCol();
		int startRow = range.getStartRow();
		int endCol = range.getEndCol();
		int endRow =  range.getEndRow();
		// For each sheet the order is: blocked area, window intersection, door ranges, for type 1
		// occupied cells, then reference boxes, then cached shapes. The first problem reports its
		// message and returns.
		for(int i = 0; i < sheetCodes.length; i++) {
			int sheetCode = sheetCodes[i];
			if(hasBlockingAt(sys, filename, sheetCode, startCol, startRow, endCol, endRow)) {
				reportConflict(sys, "w11392", "w10537", filename, sheetCode);
				valid = false;
				return false;
			}
			if(hasWindowAt(sys, filename, sheetCode, startCol, startRow, endCol, endRow)) {
				reportConflict(sys, "w10941", "w11131", filename, sheetCode);
				valid = false;
				return false;
			}
			if(hasDoorAt(sys, filename, sheetCode, startCol, startRow, endCol, endRow)) {
				if(type == 2)
					reportConflict(sys, "w11065", "w11066", filename, sheetCode);
				else
					reportConflict(sys, "w10412", "w10428", filename, sheetCode);
				valid = false;
				return false;
			}
			if(type == 1 && hasObjectAt(sys, filename, sheetCode, startCol, startRow, endCol, endRow)) {
				reportConflict(sys, "w10505", "w10522", filename, sheetCode);
				valid = false;
				return false;
			}
			CellLock[] altStyles = TableRefs.getCellRefs(sys, filename, sheetCode);
			if(altStyles != null) {
				for(int j = 0; j < altStyles.length; j++) {
					int sx = altStyles[j].getStartCol();
					int sy = altStyles[j].getStartRow();
					int ex = altStyles[j].getEndCol();
					int ey = altStyles[j].getEndRow();
					// The key is built from the stored corner before any shift, so the recorded
					// conflict names the real box.
					String key = TableRefs.cellKey(filename, sheetCode, sx, sy);
					// For type 2 the box start moves in by one, making the start bounds exclusive.
					// For example, a box from column 3 to 6 becomes 4 to 6, so a range starting at
					// column 4 fully contains it.
					if(type == 2) {
						sx++;
						sy++;
					}
					// A box fully inside the range is recorded as a conflict to carry along rather
					// than rejected. A disjoint box is skipped, and any other overlap fails.
					if(startCol <= sx && endCol >= ex && startRow <= sy && endRow >= ey) {
						recordConflict(sys, filename, sheetCode, 0, key);
					} else {
						if(startCol > ex || endCol < sx || startRow > ey || endRow < sy)
							continue;
						// For type 1, a range whose edge lies exactly on the box's opposite edge
						// is tolerated.
						if(type == 1 && (startCol == ex || startRow == ey || endCol == sx || endRow == sy))
							continue;
						reportConflict(sys, "w10013", "w10251", filename, sheetCode);
						valid = false;
						return false;
					}
				}

			}
			CellLock[] altBorders = DoorCache.getShapes(sys, filename, sheetCode);
			if(altBorders != null) {
				for(int j = 0; j < altBorders.length; j++) {
					int sx = altBorders[j].getStartCol();
					int sy = altBorders[j].getStartRow();
					int ex = altBorders[j].getEndCol();
					int ey = altBorders[j].getEndRow();
					String key = DoorCache.makeKey(sheetCode, sx, sy);
					// For type 1 the cached shape start moves out by one before the same
					// containment and overlap tests.
					if(type == 1) {
						sx--;
						sy--;
					}
					if(startCol <= sx && endCol >= ex && startRow <= sy && endRow >= ey) {
						recordConflict(sys, filename, sheetCode, 1, key);
					} else {
						if(startCol > ex || endCol < sx || startRow > ey || endRow < sy)
							continue;
						if(type == 1 && (startCol == ex || startRow == ey || endCol == sx || endRow == sy))
							continue;
						reportConflict(sys, "w10203", "w10253", filename, sheetCode);
						valid = false;
						return false;
					}
				}

			}
		}

		valid = true;
		return true;
	}

	private static boolean hasDoorAt(AppSystem sys, String filename, int sheetCode, int startCol, int startRow, int endCol, int endRow) {
		// Only the start corner of each door range is tested, with inclusive bounds. A door range
		// that begins outside the rectangle is not reported even if it reaches into it.
		Vector v = sys.getDoorManager().getDocument(filename).getWorkbook().getSheet(sheetCode).getDoorRanges();
		if(v == null)
			return false;
		int len = v.size();
		for(int i = 0; i < len; i++) {
			CellRange r = (CellRange)v.elementAt(i);
			if(r.getStartCol() >= startCol && r.getStartCol() <= endCol && r.getStartRow() >= startRow && r.getStartRow() <= endRow)
				return true;
		}

		return false;
	}

	private static boolean hasBlockingAt(AppSystem sys, String filename, int sheetCode, int startCol, int startRow, int endCol, int endRow) {
		IWorkbook book = sys.getDoorManager().getDocument(filename).getWorkbook();
		// Converts the corners to row, column, height and width. For example, rows 2 to 4 give a
		// height of 3.
		return book.isBlocked(book.getSheet(sheetCode), startRow, startCol, endRow - startRow + 1, endCol - startCol + 1);
	}

	private static boolean hasWindowAt(AppSystem sys, String filename, int sheetCode, int startCol, int startRow, int endCol, int endRow) {
		IWorkbook book = sys.getDoorManager().getDocument(filename).getWorkbook();
		// The utility takes rows before columns.
		return DoorHitUtil.sheetIntersects(book.getSheet(sheetCode), startRow, startCol, endRow, endCol);
	}

	/**
	 * The intersection is non-empty when both its extents are at least zero, so bounds are
	 * inclusive. (1,1)-(3,3) and (3,3)-(5,5) share cell (3,3): the extents are 0 and 0, which
	 * gives true.
	 */
	private static boolean rectsOverlap(int aStartCol, int aStartRow, int aEndCol, int aEndRow, int bStartCol, int bStartRow, int bEndCol, int bEndRow) {
		int overlapStartCol = Math.max(aStartCol, bStartCol);
		int overlapStartRow = Math.max(aStartRow, bStartRow);
		int overlapEndCol = Math.min(aEndCol, bEndCol);
		int overlapEndRow = Math.min(aEndRow, bEndRow);
		return overlapEndCol - overlapStartCol >= 0 && overlapEndRow - overlapStartRow >= 0;
	}

	private static boolean hasObjectAt(AppSystem sys, String filename, int sheetCode, int startCol, int startRow, int endCol, int endRow) {
		IWorkbook book = sys.getDoorManager().getDocument(filename).getWorkbook();
		Sheet sheet = book.getSheet(sheetCode);
		// A sheet that cannot be found is treated as occupied.
		if(sheet == null)
			return true;
		int col = startCol;
		int row = startRow;
		// The scan is clipped to the sheet's last used column and row, so cells beyond them are
		// never read.
		int endC = Math.min(endCol, sheet.getLastCol());
		int endR = Math.min(endRow, sheet.getLastRow());
		for(; col <= endC; col++) {
			for(int r = row; r <= endR; r++) {
				Object cell = sheet.getCellValue(col, r);
				// A formula, cloneable or macro value anywhere in the area counts as an object and
				// ends the scan.
				if(cell instanceof FormulaValue)
					return true;
				if(cell instanceof CloneableValue)
					return true;
				if(cell instanceof MacroComponent)
					return true;
			}

		}

		return false;
	}

	private static void reportConflict(AppSystem sys, String shortMsg, String longMsg, String filename, int sheetCode) {
		IWorkbook book = sys.getDoorManager().getDocument(filename).getWorkbook();
		// The active sheet gets the short message. Any other sheet gets the long one, titled with
		// the workbook title in brackets followed by the sheet name and a colon, for example
		// "[Sales]Q1:".
		if(book.getActiveSheetCode() == sheetCode)
			MessageDialog.showErrorCode(shortMsg);
		else
			MessageDialog.showTitledMessage(longMsg, "["
					.concat(book.getTitle()).concat("]")
					.concat(book.getSheet(sheetCode).getName())
					.concat(":"), "");
	}

	/**
	 * Decides whether inserting at ref/sec cuts through a reference box. Start bounds are
	 * exclusive as in checkRegion. For a non-horizontal insert before the reference, a box
	 * spanning columns 2 to 5 rejects refCol 4 but allows refCol 2. Nothing is recorded here.
	 */
	private static boolean canAddWall(AppSystem sys, boolean horizontal, boolean beforeRef, String filename, int sheetCode, int refCol, int refRow, int secCol, int secRow) {
		HashMap table = TableRefs.loadCells(sys, filename, sheetCode);
		if(table.size() == 0)
			return true;
		Iterator it = table.entrySet().iterator();
		while(it.hasNext()) {
			BoxShape b = (BoxShape)((Map.Entry) it.next()).getValue();
			int sx = b.getStartCol();
			int sy = b.getStartRow();
			int ex = b.getEndCol();
			int ey = b.getEndRow();
			if(horizontal) {
				if(beforeRef) {
					if(((refRow > sy && refRow <= ey) || (secRow >= sy && secRow < ey)) && refCol <= ex)
						return false;
					if(refRow <= sy && secRow >= ey && refCol > sx && refCol <= ex)
						return false;
					continue;
				}
				if(((refCol > sx && refCol <= ex) || (secCol >= sx && secCol < ex)) && refRow <= ey)
					return false;
				if(refCol <= sx && secCol >= ex && refRow > sy && refRow <= ey)
					return false;
				continue;
			}
			if(beforeRef) {
				if(refCol > sx && refCol <= ex)
					return false;
				continue;
			}
			if(refRow > sy && refRow <= ey)
				return false;
		}
		return true;
	}

	/**
	 * Like canAddWall, but an insert spanning a whole box counts as an extension rather than a
	 * cut. The +1 offsets match the exclusive start bounds of reference boxes. An extension is
	 * recorded as a conflict, unless the workbook is read-only, in which case the check fails.
	 */
	private static boolean canAddDoor(AppSystem sys, boolean horizontal, boolean before, String filename, int sheetCode, int refCol, int refRow, int secCol, int secRow) {
		HashMap table = TableRefs.loadCells(sys, filename, sheetCode);
		if(table.size() == 0)
			return true;
		boolean readOnly = SheetOps.isReadOnly(sys.getDoorManager().getDocument(filename).getWorkbook());
		Iterator it = table.entrySet().iterator();
		do {
			if(!it.hasNext())
				break;
			BoxShape b = (BoxShape)((Map.Entry) it.next()).getValue();
			int sx = b.getStartCol();
			int sy = b.getStartRow();
			int ex = b.getEndCol();
			int ey = b.getEndRow();
			boolean isExtension = false;
			if(horizontal) {
				if(before) {
					if(((refRow > sy && refRow <= ey) || (secRow >= sy && secRow < ey)) && refCol <= ex) {
						if(refRow == sy + 1 && secRow >= ey && refCol <= sx + 1 && secCol >= ex) {
							isExtension = true;
						} else if(secRow != sy || secCol < ex) {
							return false;
						}
					} else if(refRow <= sy && secRow >= ey && ((refCol >= sx && refCol <= ex) || (secCol >= sx && secCol <= ex))) {
						if(refCol > sx + 1 || secCol < ex)
							return false;
						isExtension = true;
					} else if(refCol <= sx + 1 && secCol >= ex && refRow <= sy + 1 && secRow >= ey) {
						isExtension = true;
					}
				} else if(((refCol > sx && refCol <= ex) || (secCol >= sx && secCol < ex)) && refRow <= ey) {
					if(refCol == sx + 1 && secCol >= ex && refRow <= sy + 1 && secRow >= ey) {
						isExtension = true;
					} else if(secCol != sx || secRow < ey) {
						return false;
					}
				} else if(refCol <= sx && secCol >= ex && ((refRow >= sy && refRow <= ey) || (secRow >= sy && secRow <= ey))) {
					if(refRow > sy + 1 || secRow < ey)
						return false;
					isExtension = true;
				} else if(refCol <= sx + 1 && secCol >= ex && refRow <= sy + 1 && secRow >= ey) {
					isExtension = true;
				}
			} else if(before) {
				if(refCol > sx + 1 && refCol <= ex)
					return false;
				if(secCol >= sx && secCol < ex)
					return false;
				if(refCol <= sx + 1 && secCol >= ex)
					isExtension = true;
			} else {
				if(refRow > sy + 1 && refRow <= ey)
					return false;
				if(secRow >= sy && secRow < ey)
					return false;
				if(refRow <= sy + 1 && secRow >= ey)
					isExtension = true;
			}
			if(!isExtension)
				continue;
			if(readOnly)
				return false;
			recordConflict(sys, filename, sheetCode, 0, TableRefs.cellKey(filename, sheetCode, sx, sy));
		} while(true);
		return true;
	}

	/**
	 * Checks a range against reference boxes. When adjustAdjacent is set, each box start moves in
	 * by one before testing. A fully contained box is recorded under its stored corner, or fails
	 * on a read-only workbook.
	 */
	public static boolean checkWallRange(AppSystem sys, String filename, int sheetCode, int startCol, int startRow, int endCol, int endRow, boolean adjustAdjacent) {
		HashMap table = TableRefs.loadCells(sys, filename, sheetCode);
		if(table.size() == 0)
			return true;
		boolean readOnly = SheetOps.isReadOnly(sys.getDoorManager().getDocument(filename).getWorkbook());
		Iterator it = table.entrySet().iterator();
		int start = adjustAdjacent ? 1 : 0;
		while(it.hasNext()) {
			BoxShape b = (BoxShape)((Map.Entry) it.next()).getValue();
			int sx = b.getStartCol();
			int sy = b.getStartRow();
			int ex = b.getEndCol();
			int ey = b.getEndRow();
			sx += start;
			sy += start;
			if(!rectsOverlap(sx, sy, ex, ey, startCol, startRow, endCol, endRow))
				continue;
			if(sx >= startCol && ex <= endCol && sy >= startRow && ey <= endRow) {
				if(readOnly)
					return false;
				recordConflict(sys, filename, sheetCode, 0, TableRefs.cellKey(filename, sheetCode, sx - start, sy - start));
				continue;
			}
			// With adjustAdjacent, any partial overlap fails. Without it, overlap is tolerated
			// only where the range ends on the box's start corner: box (3,3)-(6,6) with range
			// (1,1)-(3,3) passes.
			if(adjustAdjacent || endCol > sx || endRow > sy)
				return false;
		}
		return true;
	}

	public static boolean checkDoorRange(AppSystem sys, String filename, int sheetCode, int startCol, int startRow, int endCol, int endRow) {
		// Always uses the shifted-start form of checkWallRange.
		return checkWallRange(sys, filename, sheetCode, startCol, startRow, endCol, endRow, true);
	}

	private static boolean checkWallMove(AppSystem sys, String filename, int sheetCode, int startCol, int startRow, int endCol, int endRow) {
		HashMap table = TableRefs.loadCells(sys, filename, sheetCode);
		if(table.size() == 0)
			return true;
		// A single-cell range returns true before any box is examined.
		if(startCol == endCol && startRow == endRow)
			return true;
		Iterator it = table.entrySet().iterator();
		do {
			if(!it.hasNext())
				break;
			BoxShape b = (BoxShape)((Map.Entry) it.next()).getValue();
			int sx = b.getStartCol();
			int sy = b.getStartRow();
			int ex = b.getEndCol();
			int ey = b.getEndRow();
			// Contained boxes are recorded and partial overlaps fail. No read-only test is made
			// here.
			if(rectsOverlap(sx, sy, ex, ey, startCol, startRow, endCol, endRow))
				if(sx >= startCol && ex <= endCol && sy >= startRow && ey <= endRow)
					recordConflict(sys, filename, sheetCode, 0, TableRefs.cellKey(filename, sheetCode, sx, sy));
				else
					return false;
		} while(true);
		return true;
	}

	/**
	 * Uses the same geometry as canAddWall, applied to cached records. It only rejects and never
	 * records.
	 */
	private static boolean checkWallAddShapes(AppSystem sys, boolean horizontal, boolean beforeRef, String filename, int sheetCode, int refCol, int refRow, int secCol, int secRow) {
		HashMap table = DoorCache.loadRecords(sys, filename, sheetCode);
		if(table.size() == 0)
			return true;
		Iterator it = table.entrySet().iterator();
		do {
			if(!it.hasNext())
				break;
			ObjectState s = (ObjectState)((Map.Entry) it.next()).getValue();
			int sx = s.getStartCol();
			int sy = s.getStartRow();
			int ex = s.getEndCol();
			int ey = s.getEndRow();
			if(horizontal) {
				if(beforeRef) {
					if(((refRow > sy && refRow <= ey) || (secRow >= sy && secRow < ey)) && refCol <= ex)
						return false;
					if(refRow <= sy && secRow >= ey && refCol > sx && refCol <= ex)
						return false;
				} else if(((refCol > sx && refCol <= ex) || (secCol >= sx && secCol < ex)) && refRow <= ey)
					return false;
				else if(refCol <= sx && secCol >= ex && refRow > sy && refRow <= ey)
					return false;
			} else if(beforeRef) {
				if(refCol > sx && refCol <= ex)
					return false;
			} else
			if(refRow > sy && refRow <= ey)
				return false;
		} while(true);
		return true;
	}

	/**
	 * Mirrors canAddDoor for cached records, but with inclusive starts (no +1 offsets). An
	 * extension fails only when the sheet's limit code is 0 and the workbook is read-only;
	 * otherwise it is recorded.
	 */
	private static boolean checkDoorAddSpan(AppSystem sys, boolean horizontal, boolean beforeRef, String filename, int sheetCode, int refCol, int refRow, int secCol, int secRow) {
		HashMap table = DoorCache.loadRecords(sys, filename, sheetCode);
		if(table.size() == 0)
			return true;
		boolean elseWhere = SheetUtil.getLimitCode(sheetCode) == 0;
		boolean readOnly = SheetOps.isReadOnly(sys.getDoorManager().getDocument(filename).getWorkbook());
		Iterator it = table.entrySet().iterator();
		do {
			if(!it.hasNext())
				break;
			ObjectState s = (ObjectState)((Map.Entry) it.next()).getValue();
			int sx = s.getStartCol();
			int sy = s.getStartRow();
			int ex = s.getEndCol();
			int ey = s.getEndRow();
			boolean isExtension = false;
			if(horizontal) {
				if(beforeRef) {
					if(((refRow > sy && refRow <= ey) || (secRow >= sy && secRow < ey)) && refCol <= ex) {
						// Here a cut through the rows has no exception: unless the insert spans
						// the whole record, it fails.
						if(refRow == sy && secRow >= ey && refCol <= sx && secCol >= ex)
							isExtension = true;
						else
							return false;
					} else if(refRow <= sy && secRow >= ey && ((refCol >= sx && refCol <= ex) || (secCol >= sx && secCol <= ex))) {
						if(refCol > sx || secCol < ex)
							return false;
						isExtension = true;
					} else if(refCol <= sx && secCol >= ex && refRow <= sy && secRow >= ey)
						isExtension = true;
				} else if(((refCol > sx && refCol <= ex) || (secCol >= sx && secCol < ex)) && refRow <= ey) {
					if(refCol == sx && secCol >= ex && refRow <= sy && secRow >= ey)
						isExtension = true;
					else
						return false;
				} else if(refCol <= sx && secCol >= ex && ((refRow >= sy && refRow <= ey) || (secRow >= sy && secRow <= ey))) {
					if(refRow > sy || secRow < ey)
						return false;
					isExtension = true;
				} else if(refCol <= sx && secCol >= ex && refRow <= sy && secRow >= ey)
					isExtension = true;
			} else if(beforeRef) {
				if(refCol > sx && refCol <= ex)
					return false;
				if(secCol >= sx && secCol < ex)
					return false;
				if(refCol <= sx && secCol >= ex)
					isExtension = true;
			} else {
				if(refRow > sy && refRow <= ey)
					return false;
				if(secRow >= sy && secRow < ey)
					return false;
				if(refRow <= sy && secRow >= ey)
					isExtension = true;
			}
			if(!isExtension)
				continue;
			if(elseWhere && readOnly)
				return false;
			recordConflict(sys, filename, sheetCode, 1, DoorCache.makeKey(sheetCode, sx, sy));
		} while(true);
		return true;
	}

	/**
	 * A contained record is recorded, unless the sheet's limit code is 0 and the workbook is
	 * read-only. Partial overlap fails.
	 */
	public static boolean checkDoorRemove(AppSystem sys, String filename, int sheetCode, int startCol, int startRow, int endCol, int endRow) {
		HashMap table = DoorCache.loadRecords(sys, filename, sheetCode);
		if(table.size() == 0)
			return true;
		boolean elseWhere = SheetUtil.getLimitCode(sheetCode) == 0;
		boolean readOnly = SheetOps.isReadOnly(sys.getDoorManager().getDocument(filename).getWorkbook());
		Iterator it = table.entrySet().iterator();
		do {
			if(!it.hasNext())
				break;
			ObjectState s = (ObjectState)((Map.Entry) it.next()).getValue();
			int sx = s.getStartCol();
			int sy = s.getStartRow();
			int ex = s.getEndCol();
			int ey = s.getEndRow();
			if(rectsOverlap(sx, sy, ex, ey, startCol, startRow, endCol, endRow))
				if(sx >= startCol && ex <= endCol && sy >= startRow && ey <= endRow) {
					if(elseWhere && readOnly)
						return false;
					recordConflict(sys, filename, sheetCode, 1, DoorCache.makeKey(sheetCode, sx, sy));
				} else {
					return false;
				}
		} while(true);
		return true;
	}

	private static boolean checkDoorResize(AppSystem sys, String filename, Sheet target, int startCol, int startRow, int endCol, int endRow) {
		int sheetCode = target.getSheetCode();
		HashMap table = DoorCache.loadRecords(sys, filename, sheetCode);
		if(table.size() == 0)
			return true;
		Iterator it = table.entrySet().iterator();
		do {
			if(!it.hasNext())
				break;
			ObjectState s = (ObjectState)((Map.Entry) it.next()).getValue();
			int sx = s.getStartCol();
			int sy = s.getStartRow();
			int ex = s.getEndCol();
			int ey = s.getEndRow();
			if(rectsOverlap(sx, sy, ex, ey, startCol, startRow, endCol, endRow))
				if(sx >= startCol && ex <= endCol && sy >= startRow && ey <= endRow) {
					// Containment already ensures sx >= startCol and sy >= startRow, so this test
					// holds only when the record starts exactly at the range start. Such a record
					// passes only if it is a single cell.
					if(sx <= startCol && sy <= startRow) {
						if(sx == ex && sy == ey)
							continue;
						return false;
					}
					boolean isConflict = true;
					label0:
					for(int x = sx; x >= startCol; x--) {
						for(int y = sy; y >= startRow; y--) {
							Object cell = target.getCell(x - 1, y - 1);
							if(cell == null)
								continue;
							isConflict = false;
							break label0;
						}

					}

					// When nothing occupies that area, a single-cell record is recorded and the
					// scan goes on to later records. Larger records are refused.
					if(isConflict) {
						if(sx == ex && sy == ey) {
							String key = DoorCache.makeKey(sheetCode, sx, sy);
							recordConflict(target.getApplication().getSystem(), filename, sheetCode, 1, key);
							continue;
						}
						return false;
					}
					String key = DoorCache.makeKey(sheetCode, sx, sy);
					recordConflict(target.getApplication().getSystem(), filename, sheetCode, 1, key);
				} else {
					return false;
				}
		} while(true);
		return true;
	}

	private static void recordConflict(AppSystem sys, String filename, int sheetCode, int locationCode, String key) {
		boolean isNew = true;
		// Matches snapshots by filename against sheetName and by sheet code against row. In every
		// match the key is removed from alternateStyles (code 0) or alternateBorders (code 1). A
		// new snapshot is added only when no entry matched.
		for(int i = 0; i < conflicts.size(); i++) {
			CellStyleSnapshot u = (CellStyleSnapshot)conflicts.elementAt(i);
			if(filename.equals(u.sheetName) && sheetCode == u.row) {
				isNew = false;
				if(locationCode == 0)
					u.alternateStyles.remove(key);
				else
					u.alternateBorders.remove(key);
			}
		}

		if(isNew)
			conflicts.addElement(new CellStyleSnapshot(sys, filename, sheetCode, locationCode, key));
	}

	/** True when the block r1..r2 x c1..c2 holds a blocked (locked array) cell (isBlockedRect). */
	public static boolean isArrayLocked(Sheet sheet, int r1, int c1, int r2, int c2) {
		// Reorders the row-first arguments into the column-first order of isBlockedRect.
		return isBlockedRect(sheet, c1, r1, c2, r2);
	}
}
