package app.paste;

import app.editor.CellEditor;
import app.editor.ClipAssistant;
import app.cells.model.PasteState;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.dialog3.RangeCodec;
import app.sheet.validation.DataValidator;
import app.calc.DrawUtil;
import app.doors.undo.SelectionSnapshot;
import emo.text.input.CellEditorComponent;
import app.editor2.ObjectStateHandler;
import app.editor2.SheetView;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.viewer.DocumentView2;
import emo.doors.Document2;
import emo.doors.Range;
import emo.doors.edit.CellCommand;
import emo.doors.edit.CompoundEdit;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

/**
 * All state is static, so it is shared by every workbook and call. accumulatedRows and maxColumns
 * only grow while appendMode is set.
 */
public class ClipPasteHelper {
	protected static int pasteMode;
	private static boolean busyFlag;
	private static int pasteMode2;
	private static boolean allowPaste = true;
	private static int accumulatedRows;
	private static int maxColumns;
	private static boolean appendMode;
	public static boolean pasteSucceeded = true;
	private static boolean externalSource;
	private static String lastClipName;
	private static Vector clipValues;

	/**
	 * Turns the index-aligned arrays from buildPasteTargets into one CompoundEdit. Returns null
	 * when targetData is null, when the range guard refuses flag 0x20 edits, or when a
	 * cross-reference is found.
	 */
	private static CellCommand buildPasteCommands(Workbook2 workbook,
												  Sheet targetSheet, int[] sheetIndexes, ClipItem clipItem, Object[] targetData, byte flags,
												  int pasteType,
												  SheetView sheetView,
												  boolean pasteOption) {
		if (targetData == null) {
			return null;
		}
		// Attribute info about data in the clip
		ClipAssistant srcAss = (ClipAssistant) clipItem.getAssistant();
		int rowStart = ((CellRange) srcAss).startRow;
		int colStart = ((CellRange) srcAss).startCol;
		int numRows = ((CellRange) srcAss).rowCount;
		int numCols = ((CellRange) srcAss).colCount;

		String curSheetName = workbook.getName();

		AppSystem appSys = workbook.getContainer().getAppSystem();

		ClipItem[] itemsToPaste = (ClipItem[]) targetData[0];
		ClipAssistant[] pasteAss2 = (ClipAssistant[]) targetData[1];
		Vector vDoors = (Vector) targetData[2];
		String[] dataStrings = (String[]) targetData[3];

		// Outside appendMode both counters reset to 0. In appendMode rows add up (3 then 4 rows
		// gives 7), while columns keep the widest block seen (widths 5 then 3 keep 5).
		accumulatedRows = appendMode ? accumulatedRows + numRows : 0;
		maxColumns = appendMode ? (maxColumns < numCols ? numCols : maxColumns) : 0;
		// Under flag 0x20 the guard check runs before lastClipName and clipValues are set, so a
		// refused edit leaves them as they were.
		if ((flags & 0x20) > 0 && !workbook.getRangeGuard().canEdit(
				(Range[]) vDoors.toArray(new Range[0]))) {
			return null;
		}
		lastClipName = String.valueOf('F');
		clipValues = vDoors;
		if ((flags & 0x20) > 0) {
			RangeCodec.bindRanges(workbook, String.valueOf('F'), sheetIndexes, vDoors,
					((CellRange) clipItem.getAssistant()).serialize(), null);
		}
		CompoundEdit cmd1 = new CompoundEdit();
		boolean flag = false;
		Sheet lsh = null;
		int length_items = itemsToPaste.length;
		for (int i = 0; i < length_items; i++) {
			if (itemsToPaste[i] == null)
				continue;
			ClipAssistant srcAssist = (ClipAssistant) itemsToPaste[i].getAssistant();
			ClipAssistant pasteAss = pasteAss2[i];
			if (!srcAssist.isMultiArea() && !srcAssist.isEmpty() && pasteType < 2) {
				String textInRange = dataStrings[i];
				if (textInRange != null) {
					if (SheetOps.restrictsCrossReferences(workbook)) {
						// The text is read as 5-character records, and only the first character of
						// each record is tested for '\002'. For example, a length of 12 tests
						// offsets 0 and 5, and a trailing partial record is never tested.
						for (int j = 0; j < textInRange.length() / 5; j++) {
							if (textInRange.charAt(5 * j) == '\002') {
								MessageDialog.showMessage("w11031");
								// Returns before cmd1.end(), so edits already collected are
								// dropped with it.
								return null;
							}
						}
					}
					// Offsets are relative to the clip origin; for example, target row 10 from
					// source row 4 gives 6.
					cmd1.addEdit(SheetRangeUtil.createDefaultCommand(((CellRange) pasteAss).startRow - rowStart,
							((CellRange) pasteAss).startCol - colStart, ((CellRange) pasteAss).rowCount,
							((CellRange) pasteAss).colCount, ((CellRange) srcAssist).rowCount,
							((CellRange) srcAssist).colCount, textInRange, curSheetName,
							pasteAss.getSheet(), false));
				}
			}
			// Outline recalculation waits until the target sheet changes, so consecutive items on
			// one sheet recalculate once. The new sheet's outline snapshots are added before its
			// paste command, so undo can restore them.
			if (lsh != pasteAss.getSheet()) {
				if (lsh != null) {
					lsh.recalcOutline();
					lsh.writeLevel();
				}
				lsh = pasteAss.getSheet();
				if (lsh != null) {
					// snapshot the outlines of each target sheet before it changes
					Vector v = lsh.getRowOutline();
					// A missing outline is recorded as an empty Vector, so a snapshot never holds
					// null.
					if (v != null)
						v = new Vector<>(
								(Vector) SheetUtil.deepCopy(v));
					else
						v = new Vector<>();
					cmd1.addEdit(new SelectionSnapshot(lsh, v, 1));
					v = lsh.getColumnOutline();
					if (v != null)
						v = new Vector<>(
								(Vector) SheetUtil.deepCopy(v));
					else
						v = new Vector<>();
					cmd1.addEdit(new SelectionSnapshot(lsh, v, 0));
				}
			}
			cmd1.addEdit(
					PasteCommands.buildPasteCommand(itemsToPaste[i],
					pasteAss2[i], 0, pasteType, true, pasteOption));
			// The last item flushes the current sheet's outline, because no later sheet change
			// will trigger it.
			if( lsh != null && i + 1 == length_items){
				lsh.recalcOutline();
				lsh.writeLevel();
			}
			// Records whether any target overlaps its own source. With flag 8 this decides whether
			// a pending cut is cancelled.
			if (((CellRange) pasteAss).overlaps((CellRange) srcAssist))
				flag = true;
			cmd1.addEdit(DrawUtil.buildDrawCommand(pasteAss.getSheet(), true));

		}

		cmd1.end();

		if ((flags & 8) > 0) {
			if (flag && sheetView.getCutIndex() != -1) {
				cancelCut(sheetView.getAppSystem());
			} else {
				pasteMode2 = 0;
				ObjectStateHandler handler = (ObjectStateHandler) appSys.getActionRouter().getHandler(null, 0);
				handler.reset(null, 0);
			}

			// Stays true only when every item is the same object, and an array of one counts as
			// the same.
			boolean sameItems = true;
			int lastIndex = itemsToPaste.length - 1;

			for (int index = 0; index < lastIndex; ++index) {
				sameItems = itemsToPaste[index] == itemsToPaste[index + 1];
				if (!sameItems) {
					break;
				}
			}

			// The selection moves to the pasted ranges unless appending. When all items are one
			// clip, it moves only if there is exactly one item per sheet index.
			if (!appendMode && sheetView != null && (itemsToPaste.length == sheetIndexes.length || !sameItems)) {
				sheetView.selectRanges(vDoors);
			}

			targetSheet.setStateFlag(16777216L);
			DataValidator.hideHint(sheetView);
			return cmd1;
		} else {
			return cmd1;
		}
	}

	/**
	 * Returns {items, target assistants, union of the first sheet's target ranges, texts}, all
	 * index-aligned. Every rejection except a null sheetIndexes also clears pasteSucceeded.
	 */
	private static Object[] buildPasteTargets(Workbook2 workbook, Sheet sheet, int[] sheetIndexes, Vector targetRanges, ClipItem clipItem, int pasteType) {
		ClipAssistant srcAss = (ClipAssistant) clipItem.getAssistant();
		if (sheetIndexes == null) {
			return null;
		}
		allowPaste = !workbook.isBusy();
		if (srcAss.isMultiArea() && targetRanges.size() > 1) {
			warnOnce("w10011");
			pasteSucceeded = false;
			return null;
		}
		int rangeCount = targetRanges.size();
		// Oversized targets are refused only when the prompt's answer is not 0 and pasting was
		// allowed; allowPaste is then cleared.
		if (!CellFill.isSmallEnough(rangeCount, targetRanges, false) && MessageDialog.showMessage("w20493") != 0 && allowPaste) {
			allowPaste = false;
			pasteSucceeded = false;
			return null;
		}
		int srcRow = ((CellRange) srcAss).startRow;
		int srcCol = ((CellRange) srcAss).startCol;
		int srcRows = ((CellRange) srcAss).rowCount;
		int srcCols = ((CellRange) srcAss).colCount;
		String srcSheetName = srcAss.getSheetName();
		int srcSheetIdx = srcAss.getSheetIndex();
		String targetSheetName = workbook.getName();
		int sheetCount = sheetIndexes.length;
		AppSystem appSys = workbook.getContainer().getAppSystem();
		Vector expandedRanges = new Vector<>();
		String correct = "CORRECT";
		int clipboardSheetIndex = srcSheetIdx;
		int rangeIdx = -1;
		// A multi-sheet clip from another sheet, pasted onto several selected sheets, collapses to
		// the current sheet only. sheetIndexes is written in place, so the caller's array changes
		// at index 0.
		if (sheetCount > 1 && srcSheetIdx != sheet.getIndex() && ((CellRange) srcAss).isMultiSheet()) {
			sheetCount = 1;
			clipboardSheetIndex = srcSheetIdx;
			sheetIndexes[0] = sheet.getIndex();
		}

		boolean sameSource = targetSheetName == srcSheetName && clipboardSheetIndex == sheet.getIndex() && !((CellRange) srcAss).isMultiSheet();

		ClipItem[] itemsToPaste;
		ClipAssistant[] pasteAss2;
		String[] dataStrings;

		if (srcAss.isMultiArea()) {
			Range targetRange = (Range) targetRanges.get(0);
			// splitStyle[0] and splitStyle[1] are used as the number of times the source block
			// repeats down and across the target.
			int[] splitStyle = SheetRangeUtil.computeSplitLayoutFor(srcRows, srcCols, targetRange, false);
			int offsetRow = targetRange.getStartRow();
			int offsetCol = targetRange.getStartColumn();
			// && binds tighter than ||, so a zero row repeat rejects the paste on its own, while
			// the overlap test only rejects when source and target are the same sheet.
			if (splitStyle[0] == 0
					|| SheetRangeUtil.anyDoorInside(offsetRow, offsetCol,
							accumulatedRows > 0 ? srcRows : srcRows * splitStyle[0], srcCols * splitStyle[1],
							((CellRange) srcAss).ranges) && sameSource) {
				warnOnce("w10005");
				pasteSucceeded = false;
				return null;
			}
			// The slot count is sheets × row repeats × column repeats × areas; for example, 2
			// sheets, 2×1 repeats and 3 areas give 12 slots. Slots for hidden sheets stay null,
			// and buildPasteCommands skips them.
			itemsToPaste = new ClipItem[sheetCount * splitStyle[0] * splitStyle[1] * srcAss.getAreaCount()];
			pasteAss2 = new ClipAssistant[sheetCount * splitStyle[0] * splitStyle[1] * srcAss.getAreaCount()];
			dataStrings = new String[sheetCount * splitStyle[0] * splitStyle[1] * srcAss.getAreaCount()];
			int lastSheet = -1;

			for (int curIdx = 0; curIdx < sheetCount; ++curIdx) {
				if (sheetCount != 1 && ((CellRange) srcAss).isMultiSheet()) {
					clipboardSheetIndex = sheetIndexes[curIdx];
				}

				Sheet sheet2 = workbook.getSheet(sheetIndexes[curIdx]);
				if (sheetCount == 1 || sheet2 == null || !sheet2.isHidden()) {
					if (!externalSource) {
						ClipAssistant targetAss = createAssistant(appSys, targetSheetName, sheetIndexes[curIdx], offsetRow, offsetCol,
								accumulatedRows > 0 ? srcRows : srcRows * splitStyle[0],
								srcCols * splitStyle[1]);
						String targetText = targetAss.validateTarget((byte) -1);
						if (targetText != correct) {
							warnOnce(targetText);
							pasteSucceeded = false;
							return null;
						}

						if (SheetOps.checkTargetArea(targetAss.getSheet(), offsetRow, offsetCol,
								accumulatedRows > 0 ? srcRows : srcRows * splitStyle[0], srcCols * splitStyle[1]) == 2) {
							pasteSucceeded = false;
							return null;
						}
					}

					int targetRow = offsetRow;
					Range[][] areas = ((CellRange) srcAss).getAreas();
					int gridRows = areas.length;
					int gridCols = areas[0].length;

					for (int rowRepeat = 0; rowRepeat < splitStyle[0]; ++rowRepeat) {
						int targetCol = offsetCol;
						for (int colRepeat = 1; colRepeat <= splitStyle[1]; ++colRepeat) {
							int areaRow = targetRow;
							int areaIdx = -1;

							for (int gridRow = 0; gridRow < gridRows; ++gridRow) {
								Range activeRange = null;
								int areaCol = targetCol;
								for (int gridCol = 0; gridCol < gridCols; ++gridCol) {
									activeRange = areas[gridRow][gridCol];
									++rangeIdx;
									pasteAss2[rangeIdx] = new CellRange(workbook, sheet2, areaRow, areaCol,
											areaRow + activeRange.getRowCount() - 1, areaCol + activeRange.getColumnCount() - 1);
									// areaIdx walks clipItems in row-major grid order and restarts
									// at 0 for every repeat. An area with its own data is reused;
									// otherwise a new clip is built from the matching region of
									// the source sheet.
									if (((ClipAssistant) ((CellRange) srcAss).clipItems[++areaIdx].getAssistant()).hasOwnData()) {
										itemsToPaste[rangeIdx] = ((CellRange) srcAss).clipItems[areaIdx];
									} else {
										Workbook2 wb2 = srcAss.getWorkbook();
										itemsToPaste[rangeIdx] = buildAssistantClip(appSys, wb2, wb2 == null ? null : wb2.getSheet(clipboardSheetIndex),
												activeRange.getStartRow(), activeRange.getStartColumn(),
												activeRange.getRowCount(), activeRange.getColumnCount(), true);
									}

									ClipAssistant srcClip = (ClipAssistant) itemsToPaste[rangeIdx]
											.getAssistant();
									dataStrings[rangeIdx] = SheetRangeUtil.getTextInRange(appSys,
											((CellRange) srcClip).sheetName, ((CellRange) srcClip).sheetIndex,
											((CellRange) srcClip).startRow, ((CellRange) srcClip).startCol,
											((CellRange) srcClip).rowCount, ((CellRange) srcClip).colCount);
									srcClip.setPasted(true);
									// only the first pasted sheet contributes to the selection
									if (lastSheet == -1) {
										expandedRanges.add(pasteAss2[rangeIdx].getRange());
									}

									areaCol += activeRange.getColumnCount();
								}

								areaRow += activeRange.getRowCount();
							}

							targetCol += srcAss.getColumnCount();
						}

						targetRow += srcAss.getRowCount();
					}

					lastSheet = curIdx;
				}
			}
		} else {
			itemsToPaste = new ClipItem[sheetCount * rangeCount];
			pasteAss2 = new ClipAssistant[sheetCount * rangeCount];
			dataStrings = new String[sheetCount * rangeCount];

			for (int i = 0; i < rangeCount; ++i) {
				Range activeRange = (Range) targetRanges.get(i);
				int[] splitStyle = SheetRangeUtil.computeSplitLayoutFor(srcRows, srcCols, activeRange, false);
				int curRows = srcRows;
				int curCols = srcCols;
				int curIdx = activeRange.getStartRow();
				int curIdx2 = activeRange.getStartColumn();
				activeRange.getRowCount();
				activeRange.getColumnCount();
				boolean px = true;

				for (int curRangeIdx = 0; curRangeIdx < sheetCount; ++curRangeIdx) {
					if (sheetCount != 1 && ((CellRange) srcAss).isMultiSheet()) {
						clipboardSheetIndex = sheetIndexes[curRangeIdx];
					}

					Sheet sheet2 = workbook.getSheet(sheetIndexes[curRangeIdx]);
					if (sheetCount == 1 || sheet2 == null || !sheet2.isHidden()) {
						boolean otherSheet = clipboardSheetIndex != srcSheetIdx;

						int st;
						int gridRows;
						int gridCols;
						// When the target is clear and the container is not locked, the target
						// takes the source size instead of a repeated block. After an exact match,
						// only the top-left 1×1 cell is taken, and otherSheet is forced so a fresh
						// clip is built.
						if (SheetRangeUtil.isDoorClear(appSys, targetSheetName, sheetIndexes[curRangeIdx], activeRange) && !workbook.getContainer().isLocked()) {
							if (srcRows == 1 && srcCols == 1) {
								st = -2;
								gridRows = 1;
								gridCols = 1;
							} else if (SheetRangeUtil.isExactDoorMatch(appSys, srcSheetName, clipboardSheetIndex, srcRow, srcCol, srcRows, srcCols)) {
								curRows = 1;
								curCols = 1;
								otherSheet = true;
								st = -2;
								gridRows = 1;
								gridCols = 1;
							} else {
								st = -2;
								gridRows = srcRows;
								gridCols = srcCols;
							}
						} else {
							// External sources skip this rejection and go on with the repeated
							// size.
							if (!externalSource && splitStyle[0] == 0) {
								PasteState pasteState = workbook.getPasteState();
								if (pasteState != null) {
									pasteState.cancel();
								}

								warnOnce("w10005");
								pasteSucceeded = false;
								return null;
							}

							st = -1;
							// The target is the source block repeated. For example, a 2×3 source
							// with split {2,2} gives a 4×6 target, but once rows are accumulating
							// only one block height is used.
							gridRows = accumulatedRows > 0 ? srcRows : srcRows * splitStyle[0];
							gridCols = srcCols * splitStyle[1];
						}

						++rangeIdx;
						pasteAss2[rangeIdx] = createAssistant(appSys, targetSheetName, sheetIndexes[curRangeIdx], curIdx, curIdx2, gridRows, gridCols);
						// External sources also skip checkPaste, validateTarget and
						// checkTargetArea.
						if (!externalSource) {
							if (!workbook.checkPaste(new Sheet[]{sheet}, new Range[]{
									new Range(curIdx, curIdx2, curIdx + gridRows - 1, curIdx2 + gridCols - 1)
							}, srcAss, 14, 0)) {
								pasteSucceeded = false;
								return null;
							}

							String targetText = pasteAss2[rangeIdx].validateTarget((byte) st);
							if (!sheet.ignoresValidation() && targetText != correct) {
								warnOnce(targetText);
								pasteSucceeded = false;
								return null;
							}

							if (SheetOps.checkTargetArea(pasteAss2[rangeIdx].getSheet(), curIdx, curIdx2, srcRows, srcCols) == 2) {
								pasteSucceeded = false;
								return null;
							}
						}

						// Only the first visible sheet's target for each range joins the
						// selection.
						if (px) {
							expandedRanges.add(pasteAss2[rangeIdx].getRange());
							px = false;
						}

						// External and other-sheet sources get a new clip of curRows×curCols from
						// clipboardSheetIndex; otherwise the original clip item is shared.
						if (externalSource) {
							Workbook2 sourceBook = srcAss.getWorkbook();
							itemsToPaste[rangeIdx] = buildAssistantClip(appSys, sourceBook, sourceBook == null ? null : sourceBook.getSheet(clipboardSheetIndex), srcRow, srcCol, curRows, curCols, true);
						} else if (otherSheet) {
							Workbook2 sourceBook = srcAss.getWorkbook();
							itemsToPaste[rangeIdx] = buildAssistantClip(appSys, sourceBook, sourceBook == null ? null : sourceBook.getSheet(clipboardSheetIndex), srcRow, srcCol, curRows, curCols, true);
						} else {
							itemsToPaste[rangeIdx] = clipItem;
						}

						ClipAssistant srcClip = (ClipAssistant) itemsToPaste[rangeIdx].getAssistant();
						dataStrings[rangeIdx] = SheetRangeUtil.getTextInRange(appSys, ((CellRange) srcClip).sheetName, ((CellRange) srcClip).sheetIndex,
								((CellRange) srcClip).startRow, ((CellRange) srcClip).startCol, ((CellRange) srcClip).rowCount, ((CellRange) srcClip).colCount);
					}
				}
			}
		}

		Vector unionRanges = SheetRangeUtil.unionDoors(expandedRanges);
		return new Object[]{itemsToPaste, pasteAss2, unionRanges, dataStrings};
	}

	/**
	 * Dispatches by what is active: the equation editor, then the document editor, then the cell
	 * editor, and finally the clip's content type. HTML paste is enabled only while the clip is
	 * fetched.
	 */
	public static void pasteSelective(Workbook2 workbook, Sheet targetSheet, int[] sheetIndexes, Vector targetRanges) {
		AppSystem appSys = workbook.getContainer().getAppSystem();
		PasteState pasteState = workbook.getPasteState();
		appSys.getClipboard().pasteWithHtml(true);
		ClipItem clipItem = pasteState != null
				? appSys.getClipboard().getClipItem(appSys, pasteState.getClipIndex()) : appSys.getClipboard().getClip(appSys);
		appSys.getClipboard().pasteWithHtml(false);
		if (clipItem == null) {
			return;
		}
		Object data = clipItem.getData();
		if (data == null) {
			return;
		}
		SheetView sheetView = (SheetView) appSys.getCurrentPage();
		CompoundEdit batchEdit = new CompoundEdit();
		if (sheetView != null && sheetView.getEditorHost().getEditor() != null) {
			if (sheetView.getAppSystem().getEquationManager().getSelectEquation() != -1) {
				sheetView.getAppSystem().getEquationEditor().paste(appSys);
				return;
			}
			DocumentView2 editor = (DocumentView2) sheetView.getEditorHost().getEditor();
			editor.getActions().paste(editor, 0);
			return;
		}
		if (sheetView.getCellEditorHost().getActiveEditor() != null) {
			CellEditor editor = sheetView.getCellEditorHost().getActiveEditor();
			if (editor instanceof CellEditorComponent) {
				CellEditorComponent editorComp = (CellEditorComponent) editor;
				editorComp.getEditor().getActions().paste(editorComp.getEditor(), 0);
				String text = editorComp.getEditor().getText();
				// A single trailing '\r' from the clipboard text is dropped before the text goes
				// into the cell.
				if (!text.isEmpty() && text.charAt(text.length() - 1) == '\r') {
					text = text.substring(0, text.length() - 1);
				}
				SheetRangeUtil.appendTextToCell(appSys, text);
				int xCoord = (int) editorComp.getEditor().getCaretX();
				int yCoord = (int) editorComp.getEditor().getCaretY();
				appSys.selectionCache.moveTo(xCoord, yCoord);
				return;
			}
			return;
		}
		if (data instanceof Document2) { // 判断剪贴内容的类型
			int objectType = clipItem.getSourceObjectType();
			// Types 1, 2, 4 and 5 paste the clip's text. Any other type adds nothing, but the
			// empty batch is still ended and embedded.
			switch (objectType) {
				case 0:
					pasteClipItems(workbook, targetSheet, sheetIndexes, targetRanges, 1, 0, false, false, clipItem, (byte) -1, sheetView);
					return;
				case 1:
				case 4:
				case 2:
				case 5:
					String selectText = clipItem.toString();
					// In mode 1 the previous edit is undone before pasting again, and a stored row
					// narrows the target to that one cell. Otherwise the active cell is recorded
					// for the next call.
					if (pasteState != null) {
						if (pasteState.getMode() == 1) {
							if (pasteState.getEdit() != null) {
								EmbedHelper.getInstance(workbook.getContainer().getAppSystem()).undo(workbook, 1);
							}
						}
						int row = pasteState.getRow();
						if (row != -1 && pasteState.getMode() == 1) {
							int column = pasteState.getColumn();
							targetRanges = new Vector<>();
							targetRanges.add(new Range(row, column, row, column));
						} else {
							Sheet activeSheet = workbook.getActiveSheet();
							pasteState.setRow(activeSheet.getActiveRow());
							pasteState.setColumn(activeSheet.getActiveColumn());
						}
					}
					CellCommand selectiveCmd = pasteTextIntoCells(selectText, clipItem, workbook, targetSheet, sheetIndexes, targetRanges, false, sheetView);
					batchEdit.addEdit(selectiveCmd);
					// Keeps this edit and its context so a later mode-1 paste can undo it.
					if (pasteState != null) {
						pasteState.setEdit(batchEdit);
						pasteState.setSelection(workbook.getSelection());
						pasteState.setSheet(workbook.getActiveSheet());
						pasteState.setPending(false);
						pasteState.setView((SheetView) workbook.getContainer().getAppSystem().getCurrentPage());
					}
					break;
				default:
					break;
			}
		} else {
			Object textData = clipItem.getData(ClipItem.TEXT_DATAFLAVOR);
			if (textData != null) {
				if (pasteState != null) {
					if (pasteState.getMode() == 1) {
						if (pasteState.getEdit() != null) {
							EmbedHelper.getInstance(appSys).undo(workbook, 1);
						}
					}
					int row = pasteState.getRow();
					if (row != -1 && pasteState.getMode() == 1) {
						int column = pasteState.getColumn();
						targetRanges = new Vector<>();
						targetRanges.add(new Range(row, column, row, column));
					} else {
						Sheet activeSheet = workbook.getActiveSheet();
						pasteState.setRow(activeSheet.getActiveRow());
						pasteState.setColumn(activeSheet.getActiveColumn());
					}
				}
				CellCommand selectiveCmd = pasteTextIntoCells((String) textData, clipItem, workbook, targetSheet, sheetIndexes, targetRanges, false, sheetView);
				batchEdit.addEdit(selectiveCmd);
				if (pasteState != null) {
					pasteState.setEdit(batchEdit);
					pasteState.setSelection(workbook.getSelection());
					pasteState.setSheet(workbook.getActiveSheet());
					pasteState.setPending(false);
					pasteState.setView((SheetView) workbook.getContainer().getAppSystem().getCurrentPage());
				}
			} else {
				// Only Image, String and File data produce an edit. If fetching the data throws,
				// the batch goes on with no image edit.
				try {
					Object imageData = clipItem.getTransferData(ClipItem.IMAGE_DATAFLAVOR);
					CellCommand imageCmd = null;
					if (imageData instanceof Image) {
						imageCmd = insertImage((Image) imageData, targetSheet, sheetView, false);
					} else if (imageData instanceof String) {
						imageCmd = insertString((String) imageData, targetSheet, sheetView, false);
					} else if (imageData instanceof File) {
						imageCmd = insertImageFile((File) imageData, targetSheet, sheetView, false);
					}
					batchEdit.addEdit(imageCmd);
				} catch (Exception e) {
				}
			}
		}
		batchEdit.end();
		EmbedHelper.embedCellsRanged(workbook.getContainer().getAppSystem(), batchEdit, "选择性粘贴", clipItem.getSourceBinderName(), workbook.getName(), workbook.getBookId(), workbook.getBookId(), true, false, false);
	}

}
