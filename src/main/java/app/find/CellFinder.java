/*
 * Finds the next cell in a workbook whose text and/or cell style matches a query, and moves the
 * cell cursor onto it. `searchCurrent`, `searchFrom` and the static `startSearch` (which repeats
 * the last query kept in the static fields) record the options, refresh the selection snapshot and
 * call `searchBook`. `searchBook` either walks whole sheets cell by cell, or hands over to
 * `searchAcrossSheets`, which scans only each sheet's selection ranges through `searchInRanges`,
 * `searchWrapRanges`, `searchRange` and `scanRegion`. Every candidate cell goes through the static
 * `matchCell`, which also fills `searchResults` when a find-all table is set. `setup` must run
 * before a search so that `selectionRanges`, `scanRequired` and `matchIndex` describe the current
 * selection.
 */
package app.find;

import app.core.layout.style.CellText;

import app.editor.content.ContentSource;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.solid.image.CellStyle;
import app.sheet.util.SheetUtil;
import app.editor.keyinput.FormulaBar;

import app.paste.CellRange;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.util.Vector;

/**
 * 查找单元格
 */

public class CellFinder extends RangeReferenceHelper {

	/**
	 * Sheet being scanned; `searchBook` and `searchAcrossSheets` reassign it when the scan moves
	 * to another sheet, and the scan methods compare a hit's sheet against it to decide whether
	 * another tab must be activated.
	 */
	protected Sheet activeSheet; //当前活动工作表选项卡.
	protected IWorkbook book; //当前工作簿.
	/**
	 * Set by `setup`; when true and the search is not over the whole workbook, `searchBook`
	 * confines the search to the selection ranges.
	 */
	private boolean scanRequired; //是否只在选中区域内查找.
	/**
	 * Index in `selectionRanges` of the range holding the last hit; -1 makes `findStartIndex` look
	 * for the range containing the active cell.
	 */
	private int matchIndex = -1;
	/**
	 * Cloned snapshot of the sheet's selection taken in `setup`; `refreshRanges` compares it with
	 * the live selection to decide whether to re-run `setup`.
	 */
	private Vector selectionRanges;

    /**上次查找的选项*/
	private static int[] searchOptions;
    /**上次查找的查找文本*/
	private static String searchText;
    /**上次查找的格式信息*/
	private static CellStyle searchStyle;
    /**上次查找的区分全/半角选项 (option 9; AnimationMediator sets it for replacing)*/
	static boolean matchCase;
	
	/**
	 * When non-null, `matchCell` adds each hit here and returns false so that the scan keeps going
	 * and collects every match.
	 */
	static ResultTableModel searchResults; //查找所有时记录查找结果
	/**
	 * Recomputed for each scanned sheet from `SheetUtil.hasActiveFilter`, so hidden rows and
	 * columns are skipped only on sheets with an active filter.
	 */
	private static boolean skipLocked; //为true时跳过被隐藏的行列中的单元格
	
	public CellFinder(IWorkbook book) {
		// The superclass is initialised first; `setup` then snapshots the active sheet and its
		// selection.
		super(book);
		setup(book, null);
	}
	
	@Override
	protected void setSheet(IWorkbook book) {
		// Switching workbooks discards the old sheet, selection snapshot and range index by
		// re-running `setup`.
		super.setSheet(book);
		setup(book, null);
	}

	private void refreshRanges(Sheet sheet) {
		if (sheet == null)
			return;
		
		// `setup` is skipped only when the sheet is the tracked active sheet and its live
		// selection has the same count, with every live range present in the snapshot.
		if (sheet == activeSheet) {
			Vector sels = sheet.getSelectionRanges();
			int n = sels.size();
			if (selectionRanges.size() == n) {
				// `n--` tests before decrementing, so a full pass leaves `n` at -1, while `break`
				// leaves `n` at 0 or more. Example: snapshot {A1:B2} and live {A1:B2} end with n
				// == -1 and return early.
				while (n-- > 0)
					if (!selectionRanges.contains(sels.get(n)))
						break;
				if (n < 0)
					return;
			}
		}
		
		// A different sheet or a changed selection re-initialises from the sheet's own workbook.
		setup(sheet.getWorkbook(), null);
	}
	
	// 初始化查找状态. 没有选中的单元格或者仅选中一个单元格,
	// 就表示查找整个工作表. 否则,就表示查找选中的单元格.
	protected void setup(IWorkbook book, int[] options) {
		this.book = book;
		activeSheet = book.getActiveSheet();
		selectionRanges = (Vector) activeSheet.getSelectionRanges().clone();
		int n = selectionRanges.size();
		// The selection must hold at least one range; `elementAt(0)` throws on an empty Vector.
		CellRange r = (CellRange) selectionRanges.elementAt(0);
		// The condition holds when there are several ranges or the single range spans more than
		// one cell. One range equal to a merged region, or option 10 set, still searches the whole
		// sheet. Otherwise the search is limited to the selection, unless `selectionMode` is on,
		// in which case `scanRequired` keeps its previous value. Example: one unmerged range A1:C3
		// gives true.
		if (!(n <= 1 && r.getEndColumn() == r.getStartColumn() && r.getEndRow() == r.getStartRow())) {
			if ((n == 1 && containsRange(activeSheet, r))
					|| (options != null && options[10] != 0)) {
				scanRequired = false;
			} else if (!selectionMode) {
				scanRequired = true;
			}
		} else {
			scanRequired = false;
		}
		// Forgets the previous hit range so that `findStartIndex` locates the active cell afresh.
		matchIndex = -1;
	}
	
	// 判断工作表的合并区域列表中是否包含与指定区域相同的区域
	protected boolean containsRange(Sheet sheet, CellRange r) {
		// The same four getters are read from `r` and from each merged range and compared slot by
		// slot, so a match needs all four coordinates equal; a null merged list gives n == 0 and
		// false.
		int startCol = r.getStartColumn();
		int startRow = r.getEndColumn();
		int endCol = r.getStartRow();
		int endRow = r.getEndRow();
		Vector sels = sheet.getMergedRanges();
		int n = 0;
		if (sels != null) {
			n = sels.size();
		}
		for (int i = 0; i < n; i++) {
			CellRange c = (CellRange) sels.elementAt(i);
			int sc = c.getStartColumn(); 
			int sr = c.getEndColumn(); 
			int ec = c.getStartRow(); 
			int er = c.getEndRow(); 
			if (startCol == sc && startRow == sr 
				&& endCol == ec && endRow == er)
				return true;
		}
		return false;
	}
	
	// 使用上次的条件再次查找. 如果没有上一次的查找或者查找失败,就给出提示.
	public static void startSearch(SheetView panel) {
		// The `||` short-circuits: with no earlier query no finder is created, and both "no
		// earlier query" and "nothing found" show error code w10064.
		if ((searchOptions == null)
			|| !new CellFinder(panel.getBook()).searchCurrent(searchOptions,	searchText, searchStyle)) {
            MessageDialog.showErrorCode("w10064");
		}
    }

	//记录指定参数-但未在查找库中进行实际查找.
	private void setOptions(int[] options, String text, CellStyle style) {
		// These fields are static, so every `CellFinder` shares the last query, which
		// `startSearch` replays.
		searchOptions = options;
		searchText = text;
		searchStyle = style;
	}
	
	// 指定多种查找选项,从指定的工作表选项卡开始查找. 如果搜索成功,则移动单元格
	// 光标到满足条件的那个单元格上.
	protected boolean searchFrom(int[] options, String text, CellStyle style, Sheet sheet) {
		
		setOptions(options, text, style);
		refreshRanges(sheet);
		// Option slots: 0 is match case (wholeWord), 1 is the whole cell (wrapAround), 7 is 0 for
		// column order, 8 is the search type, 9 is full and half width apart (matchCase), and 10 is
		// the entire workbook.
		matchCase = options[9] == 1;
		boolean wholeWord = options[0] == 1;
		boolean wrapAround = options[1] == 1;
		
		// Without a style, `captureAnchor` sets the used limits from the sheet's maximum column
		// and row; with a style, the inherited `updateUsedLimits` is called instead.
		if (style == null) {
			captureAnchor(sheet);
		}
		else {
			updateUsedLimits(sheet);
		}
		
		int curCol = sheet.getActiveColumn();
		int curRow = sheet.getActiveRow();
		
		// If `searchBook` finds nothing, `matchCell` tests the sheet's active cell on its own;
		// that fallback can return true without moving the cursor.
		if (searchBook(options[8], wholeWord, wrapAround,
				options[10] != 0, text, style, options[7] == 0) ||
				matchCell(activeSheet, options[8], wholeWord, wrapAround, curCol, curRow, text, style)) {
			return true;
		}
		return false;
	}
	
	// 查找当前活动工作表选项卡.
	public boolean searchCurrent(int[] options, String text, CellStyle style) {
		// Always starts from the workbook's active sheet rather than from `activeSheet`.
		return searchSheet(options, text, style, book.getActiveSheet());
	}

	// 从指定的sheet开始查找. 和上一个函数的功能基本相同,
	// 此处只是判断sheet对象是否为空.
	private boolean searchSheet(int[] options, String text, CellStyle style, Sheet sheet) {
		if (sheet == null)
			return false;

		setOptions(options, text, style);
		refreshRanges(sheet);
		matchCase = options[9] == 1;
		boolean wholeWord = options[0] == 1;
		boolean wrapAround = options[1] == 1;
		if (style == null) {
			captureAnchor(sheet);
		} else {
			updateUsedLimits(sheet);
		}
		
		// Same preparation as `searchFrom` but without the start-cell fallback. On success, the
		// change event goes to whichever sheet `activeSheet` now holds, which may be the sheet
		// where the hit was found.
		if (searchBook(options[8], wholeWord, wrapAround,
				options[10] != 0, text, style, options[7] == 0)) {
			if (activeSheet != null)
				activeSheet.fireChange(16777216L);
			return true;
		}
		
		return false;
	}

	protected void captureAnchor(Sheet activeSheet) {
		// Fills the inherited used limits from the sheet's maximum column and row.
		usedColumnLimit = activeSheet.getMaxColumn();
		usedRowLimit = activeSheet.getMaxRow();
	}
	
	//匹配存储的查找信息
	public static boolean matchCell(Sheet activeSheet, int searchType, boolean entireWord,
	        boolean refs, int col, int row, String text, CellStyle style)
	{		
		// Shared by every scan path. The cell fails outright when the sheet has an active filter
		// and the cell's row or column is hidden.
		if (skipLocked && (activeSheet.isColumnHidden(col) || activeSheet.isRowHidden(row)))
			return false;
		
		// 2: 在图形对象的文本中查找
		if (searchType == 2) {
			// The `refs` flag is passed as `matchObject`'s `wrapAround` argument, which there
			// demands equal lengths.
			boolean result = matchObject(activeSheet, entireWord, refs, col, row, text);
			// In find-all mode a hit is recorded with empty text and false is returned so that
			// scanning goes on. Once the table grows past 1048575 entries, the entry at 1048576 is
			// removed, a message is shown and true ends the scan.
			if (result && searchResults != null) {
				searchResults.addResult(activeSheet.getId(), row, col, "");
				if (searchResults.formulas.size() > 1048575) {
					searchResults.removeResult(1048576);
					if (AppSystem.mainFrame == null) {
                        MessageDialog.showErrorCode("w20493");
					} else {
						MessageDialog.showMessage(AppSystem.mainFrame, "w11405");
					}
					return true;
				}
				else
					return false;
			}
			else {
				return result;
			}
		}

		IWorkbook book = activeSheet.getWorkbook();
		if (style != null) {
			// With `single` set, `resolveFormat` returns null for any merged cell other than its
			// top-left, so only the top-left cell of a merged region can match a style query.
			CellStyle cs = resolveFormat(activeSheet, col, row, true);
			if (cs == null || !FindMatchTests.matchesStyle(style, cs, activeSheet))
				return false;
		}

		// With no text, the style test alone decides; with neither text nor style, every cell that
		// is not skipped matches.
		if (text == null || text.length() == 0)
			return true;
		
		Object obj = activeSheet.getCellValue(row, col);
		if (obj == null)
			return false;
		
		String value = "";
		if (searchType == 0) {
			if (!activeSheet.isProtected() || !activeSheet.getCellStyle(row, col).formulaHidden || !(obj instanceof FormulaValue))
				value = SheetView.formatCellText(activeSheet.getWorkbook(), activeSheet, row, col, obj, activeSheet.getCellStyle(row, col), true);
		} else if (SheetUtil.isSimpleValue(obj)) {
			value = SheetUtil.valueToString(book, obj, activeSheet.getCellFormat(row, col));
		}
		if (value.length() == 0)
			return false;
		// The apostrophe is dropped only when the stored style flags a quote prefix, so "'abc"
		// with the flag is matched as "abc".
		if (value.charAt(0) == '\'') {
			CellStyle header = activeSheet.getStoredStyle(row, col);
			if (header != null && header.quotePrefix)
				value = value.substring(1);
		}

		boolean result = FindMatchTests.find(text, value, entireWord, matchCase, true, refs, 0) != null;
		if (result && searchResults != null) {
			// Formula cells record their display text in the result table; other cells record an
			// empty string.
			searchResults.addResult(activeSheet.getId(), row, col, obj instanceof FormulaValue ? value : "");
			if (searchResults.formulas.size() > 1048576) {
                if (AppSystem.mainFrame == null) {
                    MessageDialog.showErrorCode("w20493");
                } else {
                    MessageDialog.showMessage(AppSystem.mainFrame, "w11405");
                }
			    return true;
			}
			else
				return false;
		}
		else
			return result;
	}

	/**
	 * 解析单元格的格式. 对于合并单元格, 下边框和右边框取自相邻的单元格.
	 */
	public static CellStyle resolveFormat(Sheet activeSheet, int col, int row, boolean single) {
		CellStyle attr;
		// For a merged cell, the style comes from the region's top-left cell, with the bottom and
		// right borders taken from the cells at the region's far edges.
		CellRange mr = activeSheet.getMergedRange(row, col);
		if (mr != null) {
			int mc = mr.getStartColumn();
			int mr2 = mr.getStartRow();
			if (single && (col != mc || row != mr2))
				return null;
			// The top-left stored style is cloned before its bottom and right borders are
			// overwritten.
			attr = (CellStyle) activeSheet.getStoredStyle(mr2, mc).clone();
			int mc1 = mr.getEndColumn();
			int mr3 = mr.getEndRow();
			// Bottom border: the top border of the cell just below the bottom-right corner when
			// that cell has one (style >= 0); otherwise the corner's own bottom border; otherwise
			// cleared to style -1 and width 0. Example: for merged B2:C3 it checks C4's top
			// border, then C3's bottom border.
			CellStyle a1 = activeSheet.getCellStyle(mr3 + 1, mc1);
			CellStyle base = null;
			if (a1 != null && a1.topBorderStyle >= 0) {
				attr.bottomBorderSet = a1.topBorderSet;
				attr.bottomBorderStyle = a1.topBorderStyle;
				attr.bottomBorderColor = a1.topBorderColor;
				attr.bottomBorderWidth = a1.topBorderWidth;
			} else {
				base = activeSheet.getCellStyle(mr3, mc1);
				if (base != null) {
					attr.bottomBorderSet = base.bottomBorderSet;
					attr.bottomBorderStyle = base.bottomBorderStyle;
					attr.bottomBorderColor = base.bottomBorderColor;
					attr.bottomBorderWidth = base.bottomBorderWidth;
				} else {
					attr.bottomBorderSet = false;
					attr.bottomBorderStyle = -1;
					attr.bottomBorderColor = null;
					attr.bottomBorderWidth = 0;
				}
			}
			// Right border follows the same order, using the left border of the cell right of the
			// corner (D3 for B2:C3), then the corner's right border; the corner style fetched
			// above is reused.
			a1 = activeSheet.getCellStyle(mr3, mc1 + 1);
			if (a1 != null && a1.leftBorderStyle >= 0) {
				attr.rightBorderSet = a1.leftBorderSet;
				attr.rightBorderStyle = a1.leftBorderStyle;
				attr.rightBorderColor = a1.leftBorderColor;
				attr.rightBorderWidth = a1.leftBorderWidth;
			} else {
				if (base == null)
					base = activeSheet.getCellStyle(mr3, mc1);
				if (base != null) {
					attr.rightBorderSet = base.rightBorderSet;
					attr.rightBorderStyle = base.rightBorderStyle;
					attr.rightBorderColor = base.rightBorderColor;
					attr.rightBorderWidth = base.rightBorderWidth;
				} else {
					attr.rightBorderSet = false;
					attr.rightBorderStyle = -1;
					attr.rightBorderColor = null;
					attr.rightBorderWidth = 0;
				}
			}
		} else {
			// Unmerged cells fall back from the stored style to the workbook default, then to a
			// new `CellStyle`, so this branch never returns null.
			attr = activeSheet.getStoredStyle(row, col);
			if (attr == null) {
				attr = activeSheet.getBook().getDefaultStyle();
				if (attr == null)
					attr = new CellStyle(activeSheet);
			}
		}
		return attr;
	}
	
	// 在工作簿中搜索. scanRequired为true且不是整个工作簿查找时, 只在各工作表
	// 的选中区域内查找; 否则逐个单元格查找选中的工作表或整个工作簿.
	private boolean searchBook(int searchType, boolean entireWord, 
			boolean wrapAround, boolean entireBook, String text,
			CellStyle style, boolean overColumns) {
		if (!activeSheet.isEnabled())
			return false;
		// The whole-sheet scan runs when the selection is not to be scanned or the whole workbook
		// is searched.
		if (!scanRequired || entireBook) {
			int[] sheetIds;
			if (entireBook) {
				// The whole workbook means every non-hidden sheet with a nonzero id; otherwise
				// only the selected sheet ids, in the order they are returned.
				sheetIds = collectSheetIds(book);
			} else {
				Vector sels = new Vector(java.util.stream.IntStream.of(book.getSelectedSheetIds()).boxed().collect(java.util.stream.Collectors.toList()));
				sheetIds = new int[sels.size()];
				for (int i = 0; i < sheetIds.length; i++) {
					sheetIds[i] = ((Integer) sels.get(i)).intValue();
				}
			}
			if (sheetIds==null || sheetIds.length==0)
				return false;
			
			// The start is the sheet's active cell, or the view's cursor when `selectionMode` is
			// on and a current page exists.
			int saveCol = activeSheet.getActiveColumn();
			int saveRow = activeSheet.getActiveRow();
			SheetView panel = (SheetView) sheet.getContainer().getAppSystem().getCurrentPage();
			if (panel != null && this.selectionMode) {
				saveCol = panel.getCursorCol(); 			  		
				saveRow = panel.getCursorRow();
			}
			int col = saveCol;
			int row = saveRow;
			
			// The scan begins one cell past the start (the next row in column order, the next
			// column in row order), so the start cell is tested last.
			if (overColumns)
				row++;
			else
				col++;
			
			int maxCol = activeSheet.getMaxColumn();
			int maxRow = activeSheet.getMaxRow();
			int endCol = maxCol;
			int endRow = maxRow;
			
			// An empty sheet has nothing to find; a search of more sheets goes on from its first cell to the others.
			if (endCol < 0 || endRow < 0) {
				if (sheetIds.length == 1)
					return false;
				endCol = endRow = 0;
			}
			
			// The start cell is clamped into the sheet's extent.
			if (saveCol > endCol)
				saveCol = endCol;
			if (saveRow > endRow)
				saveRow = endRow;

			// Locates the active sheet among `sheetIds`; if it is absent, the scan treats index 0
			// as the current position.
			int index = 0;
			int sheetId = activeSheet.getId();
			for (int i = 0; i < sheetIds.length; i++) {
				if (sheetIds[i] == sheetId) {
					index = i;
				}
			}
			// `wrapShit` records that the scan has left the starting sheet; `isFirstCheck` stops
			// the end test from firing before the first step.
			int counter = sheetIds.length;
			boolean wrapShit = false;
			int isFirstCheck = 0;
			skipLocked = SheetUtil.hasActiveFilter(book, activeSheet);

			if (!overColumns) {
				// The start row is scanned again up to the start cell, which is kept within that row's
				// used columns (as the start cell of a column scan is kept within its column's used rows).
				int maxCol0 = activeSheet.getLastColumnInRow(saveRow);
				if (maxCol0 < saveCol) {
					saveCol = maxCol0;
					if (saveCol < 0)
						saveCol = 0;
				}
				maxCol0 = endCol;
				// Row-order scan. Each miss advances one column up to the row's last used column,
				// then moves to column 0 of the next row. After the last row it wraps to A1 on a
				// single sheet, or moves cyclically to the next sheet. The scan stops with false
				// once it is back on the starting sheet at the start row, at or past the start
				// column. Example: start B2 in a 4x5 sheet scans C2, D2, A3 … A1, B1, then B2 and
				// stops.
				while (!matchCell(activeSheet, searchType, entireWord, wrapAround, col, row, text, style)) {
					if ((col == saveCol || col > maxCol0)
						&& row == saveRow && sheetIds[index] == sheetId
						&& isFirstCheck != 0) {
						return false;
					}
					isFirstCheck = 1;
					if (col < maxCol0) {
						col++;
					} 
					else {
						if (row < endRow) {
							col = 0;
							row++;
							maxCol0 = activeSheet.getLastColumnInRow(row);
						} 
						else {
							if (counter == 1) {
								col = 0;
								row = 0;
							} 
							else {
								wrapShit = true;
								index++;
								if (index == counter)
									index = 0;
								// Returning to the starting sheet clears `wrapShit`, since no tab
								// switch is needed if the hit lies there.
								if (sheetIds[index] == sheetId) {
									wrapShit = false;
									activeSheet = book.getSheetById(sheetId);
									skipLocked = SheetUtil.hasActiveFilter(book, activeSheet);
									activeSheet.prepare();
									endRow = activeSheet.getLastRow();
									col = 0;
									row = 0;
								}
								else {
									activeSheet = book.getSheetById(sheetIds[index]);
									skipLocked = SheetUtil.hasActiveFilter(book, activeSheet);
									activeSheet.prepare();
									endRow = activeSheet.getLastRow();
									col = 0;
									row = 0;
								}
							}
							// The scan goes on in row 0 (column 0 below) of the sheet now scanned, up to its own extent.
							maxCol0 = activeSheet.getLastColumnInRow(0);
						}
					}
				}
			} 
			else {
				// Column-order scan, mirroring the row case: it goes down a column to its last
				// used row, then to the next column, and wraps across sheets after the last
				// column.
				int maxRow0 = activeSheet.getLastRowInColumns(saveCol, saveCol);
				if (maxRow0 < saveRow) {
					saveRow = maxRow0;
					if (saveRow < 0)
						saveRow = 0;
				}
				maxRow0 = endRow;
				while (!matchCell(activeSheet, searchType, entireWord, wrapAround, col, row, text, style)) {
					// Stops with false when back in the start column on the starting sheet, at or
					// past the start row.
					if (col == saveCol && (row == saveRow || row > maxRow0)
							&& sheetIds[index] == sheetId && isFirstCheck != 0) {
						return false;
					}
					isFirstCheck = 1;
					if (row < maxRow0) {
						row++;
					} 
					else {
						if (col < endCol) {
							col++;
							row = 0;
							maxRow0 = activeSheet.getLastRowInColumn(col);
						} 
						else {
							if (counter == 1) {
								col = 0;
								row = 0;
							}
							else {
								wrapShit = true;
								if (++index == counter)
									index = 0;
								if (sheetIds[index] == sheetId) {
									wrapShit = false;
									activeSheet = book.getSheetById(sheetId);
									skipLocked = SheetUtil.hasActiveFilter(book, activeSheet);
									endCol = activeSheet.getMaxColumn();
									activeSheet.getMaxRow();
									col = 0;
									row = 0;
								}
								else {
									activeSheet = book.getSheetById(sheetIds[index]);
									skipLocked = SheetUtil.hasActiveFilter(book, activeSheet);
									endCol = activeSheet.getMaxColumn();
									activeSheet.getMaxRow();
									col = 0;
									row = 0;
								}
							}
							maxRow0 = activeSheet.getLastRowInColumn(0);
						}
					}
				}
			}
			// A hit on a sheet other than the starting one activates that sheet before the cursor
			// moves.
			if (wrapShit)
				updateSheetIds(book, sheetIds[index]);
			return selectCell(col, row);
		} 
		else {
			// The selection-only search spreads over every sheet of the workbook, not just the
			// selected sheet ids.
			return searchAcrossSheets(searchType, entireWord,
					wrapAround, text, style, overColumns);
		}
    }

	// 从当前工作表开始, 依次在各工作表的选中区域内查找, 最后再查找
	// 当前工作表中位于起始单元格之前的部分.
	private boolean searchAcrossSheets(int searchType, boolean entireWord,
			boolean wrapAround, String text, CellStyle style, boolean overColumns) {
		activeSheet = book.getActiveSheet();
		// Scans the active sheet's ranges from the active cell onward; `curRange` true makes the
		// first line start one cell past it.
		if (searchInRanges(activeSheet, searchType, entireWord, wrapAround, text,
							style, activeSheet.getActiveColumn(), activeSheet.getActiveRow(), overColumns, true)) {
			return true;
		}
		Sheet[] sheets = (Sheet[]) book.getSheets().toArray(new Sheet[0]);
		Sheet curSheet = book.getActiveSheet();
		int i=0, n;
		// Finds the active sheet's position; if it is not present, `i` ends at `sheets.length`.
		for (; i<sheets.length && sheets[i] != curSheet; i++)
			;
		// `n` is the active sheet's position and `i` begins after it, wrapping to 0. Example: with
		// three sheets and the active one at 1, `i` visits 2, then 0, then reaches n. With one
		// sheet it wraps straight to n.
		for (i++, n = i-1; ; i++) {
			if (i >= sheets.length)
				i = 0; //循环遍历工作簿中每个工作表选项卡.
			if (i == n) {
				// Back on the starting sheet: its own selection is restored and the part before
				// the start cell is searched.
				selectionRanges = (Vector) activeSheet.getSelectionRanges().clone();
				matchIndex = -1;
				return searchWrapRanges(activeSheet, searchType, entireWord, wrapAround,
						text, style, activeSheet.getActiveColumn(), activeSheet.getActiveRow(), overColumns);
			}
			// `searchInRanges` reads the `selectionRanges` field, so each sheet's own selection is
			// loaded first.
			selectionRanges = (Vector) sheets[i].getSelectionRanges().clone();
			// With `matchIndex` 0, `findStartIndex` always returns 0, so each other sheet is
			// searched from its first range.
			matchIndex = 0;
			if (searchInRanges(sheets[i], searchType, entireWord, wrapAround, text,
					style, 0, 0, overColumns, false)) {
				activeSheet = sheets[i];
				return true;
			}
		}
	}

	private static boolean matchObject(Sheet sheet, boolean entireWord, 
			boolean wrapAround, int col, int row, String text) {
		// Looks at the graphic object anchored at the cell; a cell without one fails.
		ISolidObject ss = sheet.getObjectAt(row, col);
		if (ss == null)
			return false;
		ContentSource cSource = (ContentSource) ss.getDataByPointer();
		String cnt = cSource.getContent() instanceof CellText ? SheetUtil.getCellText((CellText) cSource.getContent()) : cSource.getText();
		// With the length flag set and non-empty text, the content must be exactly as long as the
		// text, so "ab" rejects "abc".
		if (wrapAround && text.length() > 0 && cnt.length() != text.length())
			return false;
		if (FindMatchTests.find(text, cnt, entireWord, matchCase,
				true, false, 0) != null)
			return true;
		else
			return false;
	}
	
	//使指定单元格处于选中状态并移动单元格显示光标到指定的单元格上
	private boolean selectCell(int col, int row) {
		AppSystem app = sheet.getContainer().getAppSystem();
		Vector sels = new Vector();
		CellRange ctrlRange = new CellRange(row, col, row, col);
		sels.add(ctrlRange);
		SheetView cp = (SheetView) app.getCurrentPage();
		// In `selectionMode` the hit is added to the selection through `selectCells`, without
		// moving the active cell.
		if (selectionMode) {
			if (cp != null) {
				cp.clearSelection();
			}
			selectCells(sels);
			return true;
		}
		// The busy flag is cleared while the cursor moves and restored on both return paths.
		boolean isBusy = app.isBusy();
		if (isBusy) {
			app.setBusy(false);
		}
		Sheet activeSheet = book.getActiveSheet();
		activeSheet.setActiveCell(row, col);
		CellStyle attr = activeSheet.getCellStyle(row, col);
		int flag = activeSheet.getProtectionOptions();
		// On a protected sheet, bit 0x1 is tested for locked cells and bit 0x2 for unlocked ones;
		// if the tested bit is clear, the cell only becomes active, without selection, formula-bar
		// or scroll updates.
		if(activeSheet.isProtected() && attr!=null && ((attr.locked && (flag&0x1)==0) || (!attr.locked && (flag&0x2)==0))) {
			if (isBusy) {
				app.setBusy(true);
			}
			return true;
		}
		
		// The selection becomes the single hit cell, then the formula bar and name box show it and
		// the view scrolls it into sight.
		book.setSelectionRanges(sels, false);
		book.fireSheetChanged(activeSheet, book.getViewState(), 262144L);
		FormulaBar editor = (FormulaBar) app.selectionCache;
		editor.showCellText(row, col, "");
		app.selectionCache.setNameText(cellAddress(row, col));
		if (isBusy) {
			app.setBusy(true);
		}
		ensureVisible(cp, row, col, row, col);
		return true;
	}

	static int[] collectSheetIds(IWorkbook book) {
		// Hidden sheets and sheets with id 0 are left out, and the array is trimmed to the count
		// kept. Example: four sheets with one hidden give three ids in workbook order.
		Vector sheets = book.getAllSheets();
		int[] sheetIds = new int[sheets.size()];
		int cnt = 0;
		for (int i = 0; i < sheetIds.length; i++) {
			if (((Sheet)sheets.get(i)).isHidden())
				continue;
			int sid = ((Sheet)sheets.get(i)).getId();
			if (sid == 0)
				continue;
			sheetIds[cnt++] = sid;
		}
		if (cnt != sheetIds.length) {
			int[] ret = new int[cnt];
			while (--cnt >= 0)
				ret[cnt] = sheetIds[cnt];
			return ret;
		} 
		return sheetIds;
	}

	private static void updateSheetIds(IWorkbook book, int sheetId) {
		// If the sheet is among the selected sheets, it is activated and the selection indexes are
		// re-applied; otherwise it is shown through the view manager.
		Vector sheetIds = new Vector(java.util.stream.IntStream.of(book.getSelectedSheetIds()).boxed().collect(java.util.stream.Collectors.toList()));
		for (int i = 0; i < sheetIds.size(); i++) {
			if (sheetId == ((Integer)sheetIds.get(i)).intValue()) {
				book.activateSheet(sheetId);
				book.setSelectedSheets(book.getSelectedSheetIndexes());
				return;
			}
		}
		// shown as a click on its tab shows it
		book.getDocument().getSystem().getViewManager().showSheet(book.getDocument(), book.getSheetById(sheetId));
	}
	
	//按多种选项在指定的单元格范围进行查找
	public boolean searchRanges(Sheet activeSheet, int[] options, String text, CellStyle style, Vector selectionRanges) {
		boolean entireWord = options[0] == 1;
		boolean wrapAround = options[1] == 1;
		boolean overColumns = options[7] == 0;
		int searchType = options[8];
		
		// Searches from the active cell to the end of its range, then each later range, then the
		// start range from its start up to the active cell.
		int curCol = activeSheet.getActiveColumn();
		int curRow = activeSheet.getActiveRow();
		int n = selectionRanges.size();
		// Picks the range holding the active cell, reusing `matchIndex` when it still contains
		// that cell.
		int index = findStartIndex(selectionRanges, curCol, curRow);
		CellRange startRange = (CellRange) selectionRanges.get(index);
		if (scanRegion(activeSheet, startRange.getStartColumn(), startRange.getEndColumn(), startRange.getStartRow(), startRange.getEndRow(),
				curCol, curRow, startRange.getEndColumn(), startRange.getEndRow(),
				searchType, entireWord, wrapAround, text, style, overColumns, true)) {
			return true;
		}
		for (int i = index + 1; i < n; i++) {
			CellRange used = (CellRange) selectionRanges.get(i);
			if (scanRegion(activeSheet, used.getStartColumn(), used.getEndColumn(), used.getStartRow(), used.getEndRow(),
					used.getStartColumn(), used.getStartRow(), used.getEndColumn(), used.getEndRow(),
					searchType, entireWord, wrapAround, text, style, overColumns, true)) {
				return true;
			}
		}
		startRange = (CellRange) selectionRanges.get(index);
		return scanRegion(activeSheet, startRange.getStartColumn(), startRange.getEndColumn(), startRange.getStartRow(), startRange.getEndRow(),
				0, 0, curCol, curRow,
				searchType, entireWord, wrapAround, text, style, overColumns, false);
	}
	
	// 从指定单元格所在的选中区域开始查找, 然后依次查找其后的选中区域.
	private boolean searchInRanges(Sheet activeSheet, int searchType, boolean entireWord,
			boolean wrapAround, String text, CellStyle style, int curCol, int curRow,
			boolean overColumns, boolean curRange) {
		// Scans the start range from the given cell, then every later range in full, recording in
		// `matchIndex` the range where the hit was found.
		int index = findStartIndex(selectionRanges, curCol, curRow);
		int n = selectionRanges.size();
		CellRange startRange = (CellRange) selectionRanges.get(index);
		if (scanRegion(activeSheet, startRange.getStartColumn(), startRange.getEndColumn(), startRange.getStartRow(), startRange.getEndRow(),
						curCol, curRow, startRange.getEndColumn(), startRange.getEndRow(),
						searchType, entireWord, wrapAround, text, style, overColumns, curRange)) {
			matchIndex = index;
			return true;
		}
		for (int i = index + 1; i < n; i++) {
			matchIndex = 0;
			CellRange used = (CellRange) selectionRanges.get(i);
			if (searchRange(activeSheet, used.getStartColumn(), used.getEndColumn(), used.getStartRow(), used.getEndRow(),
							searchType, entireWord, wrapAround, text, style, overColumns)) {
					matchIndex = i;
				return true;
			}
		}
		return false;
	}

	private boolean searchWrapRanges(Sheet activeSheet, int searchType, boolean entireWord, boolean wrapAround, String text,
			CellStyle style, int curCol, int curRow, boolean overColumns) {
		// Wrap-around pass: the ranges before the start range in full, then the start range from
		// its top-left up to the start cell; `includeStartLine` false means the start cell itself
		// is tested, as the last cell.
		int index = findStartIndex(selectionRanges, curCol, curRow);
		for (int i = 0; i < index; i++) {
			CellRange used = (CellRange) selectionRanges.get(i);
			if (searchRange(activeSheet, used.getStartColumn(), used.getEndColumn(), used.getStartRow(), used.getEndRow(),
					searchType, entireWord, wrapAround, text, style, overColumns)) {
				matchIndex = i;
				return true;
			}
		}
		CellRange startRange = (CellRange) selectionRanges.get(index);
		if (scanRegion(activeSheet, startRange.getStartColumn(), startRange.getEndColumn(), startRange.getStartRow(), startRange.getEndRow(),
				startRange.getStartColumn(), startRange.getStartRow(), curCol, curRow,
				searchType, entireWord, wrapAround, text, style, overColumns, false)) {
			matchIndex = index;
			return true;
		}
		return false;
	}

	private boolean searchRange(Sheet activeSheet, int startCol, int endCol, 
			int startRow, int endRow, int searchType, boolean entireWord, 
			boolean wrapAround, String text, CellStyle style, boolean overColumns) {
		// Column order goes down each column before moving right; row order goes across each row
		// before moving down. A hit on another sheet activates that sheet, then the cell becomes
		// active and is scrolled into view.
		if (overColumns) {
			for (int q = startCol; q <= endCol; q++)
				for(int i = startRow; i <= endRow; i++) {
					if (matchCell(activeSheet, searchType,
							entireWord, wrapAround, q, i, text, style)) {
						if (activeSheet != this.activeSheet) {
							updateSheetIds(activeSheet.getWorkbook(), activeSheet.getId());
						}
                        activeSheet.setActiveCell(i, q);
						SheetView cp = (SheetView) sheet.getContainer().getAppSystem().getCurrentPage();
						ensureVisible(cp, i, q, i, q);
						return true;
					}
				}
		} 
		else {
			for (int q = startRow; q <= endRow; q++)
				for (int i = startCol; i <= endCol; i++) {
					if (matchCell(
							activeSheet, searchType,
							entireWord, wrapAround,
							i, q, text, style)) {
						if (activeSheet != this.activeSheet) {
							updateSheetIds(activeSheet.getWorkbook(), activeSheet.getId());
						}
						activeSheet.setActiveCell(q, i);
						SheetView cp = (SheetView) sheet.getContainer().getAppSystem().getCurrentPage();
						ensureVisible(cp, q, i, q, i);
						book.fireSheetChanged(activeSheet, book.getViewState(), 262144L);
						return true;
					}
				}
		}
		return false;
	}
	
	private boolean scanRegion(Sheet activeSheet, int regionStartCol, int regionEndCol, 
			int regionStartRow, int regionEndRow, int startCol, int startRow, 
			int endCol, int endRow, int searchType, boolean entireWord, 
			boolean wrapAround, String text, CellStyle style, boolean overColumns,
			boolean includeStartLine) {
		if (!activeSheet.isEnabled())
			return false;
		
		// Column order: columns with no used cell (last row < 0) are skipped, and each later
		// column restarts at the region's top row. When `includeStartLine` is set, the first
		// column starts one row below `startRow`.
		if (overColumns) {
			int row = includeStartLine ? startRow+1 : startRow;
			for (int col = startCol; col <= regionEndCol; col++) {
				int pos = activeSheet.getLastRowInColumn(col);
				if (pos >= 0) {
					for (; row <= regionEndRow; row++) {
						if (matchCell(activeSheet, searchType, entireWord,
								wrapAround, col, row, text, style)) {
							if (activeSheet != this.activeSheet) {
								updateSheetIds(activeSheet.getWorkbook(),	
										activeSheet.getId());
							}
							SheetView cp = (SheetView) sheet.getContainer().getAppSystem().getCurrentPage();
							activeSheet.setActiveCell(row, col);
							ensureVisible(cp, row, col, row, col);
							return true;
						}
						// The end cell is tested before this check, so reaching it after a miss
						// ends the scan. Example: start B2 and end C3 in A1:C3 scan B3, C1, C2,
						// C3.
						if (col == endCol && row == endRow)
							return false;
					}
				}
				row = regionStartRow;
			}
		} 
		else {
			// Row order mirrors the column case: rows with no used cell are skipped, and each
			// later row restarts at the region's left column.
			int col = includeStartLine ? startCol + 1 : startCol;
			for (int row = startRow; row <= regionEndRow; row++) {
				int pos = activeSheet.getLastColumnInRow(row);
				if (pos >= 0) {
					for (; col <= regionEndCol; col++) {
						if (matchCell(activeSheet, searchType, entireWord,
										wrapAround, col, row, text, style)) {
							if (activeSheet != this.activeSheet) {
								updateSheetIds(activeSheet.getWorkbook(), activeSheet.getId());
							}
							SheetView cp = (SheetView) sheet.getContainer().getAppSystem().getCurrentPage();
							activeSheet.setActiveCell(row, col);
							ensureVisible(cp, row, col, row, col);
							return true;
						}
						if (col == endCol && row == endRow)
							return false;
					}
				}
				col = regionStartCol;
			}
		}
		return false;
	}

	private int findStartIndex(Vector selectionRanges, int curCol, int curRow) {
		int index = 0;
		// A kept `matchIndex` is reused only if that range still contains the cell; otherwise
		// index 0 is returned.
		if (matchIndex != -1) {
			if (matchIndex < selectionRanges.size()
					&& ((CellRange) selectionRanges.get(matchIndex))
							.contains(curCol, curRow)) {
				index = matchIndex;
			}
		} 
		else {
			// Searching from the last range backwards means that, of several overlapping ranges,
			// the last listed one holding the cell wins; if none holds it, the result is 0.
			for (int i = selectionRanges.size(); --i >= 0;) {
				CellRange s = (CellRange) selectionRanges.get(i);
				if (s.contains(curCol, curRow)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

}
