package app.paste;

import app.editor.ClipAssistant;
import app.book.PasteState;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.dialog3.RangeCodec;
import app.common.ole.OlePaste;
import app.doors.shift.LinkOps;
import app.calc.DrawUtil;
import shape.ops.EditorView;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SelectionUtil;
import app.sheet.validation.DataValidator;
import app.view.SheetPane;
import app.editor2.SheetView;
import app.wp.text.TextEditUtil;
import app.viewer.DocumentView2;
import app.paste.CellRange;
import emo.doors.Document2;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.sheet.FormulaUpdater;
import emo.ss1.core.SheetOps;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

/**
 * 从剪贴板粘贴到表格。
 */
public class ClipPasteHelper {
	private static boolean busyFlag = false;

	private static int pasteMode2 = 0;

	private static boolean allowPaste = true;

	/**
	 * 粘贴所有剪切板时累计的粘贴范围宽度
	 */
	private static int accumulatedWidth = 0;

	/**
	 * 粘贴所有剪切板时所占的行数
	 */
	private static int cursorState = 0;

	/**
	 * 粘贴所有剪切板时为 true
	 */
	private static boolean appendMode = false;

	/** 对应的错误代码表示 */
	private static String errorKey = "w10087";

	/** 粘贴失败时置为 false */
	public static boolean pasteSucceeded = true;

	private static void pasteClipItems(Workbook2 bk, Sheet sheet, int[] indices, Vector rangeList,
			int mode, int dataMode, boolean shift, boolean trans, ClipItem clip, byte flag,
			SheetView activeSheetView) {

		ClipAssistant ca = (ClipAssistant) clip.getAssistant();

		int clipCount = rangeList.size();
		if (ca.isArrayRange() && clipCount > 1) {
			warnOnce("w10011");
			pasteSucceeded = false;
			return;
		}

		boolean isSmallScale = CellFill.isSmallEnough(clipCount, rangeList, false);
		if ((!isSmallScale) && MessageDialog.showErrorCode("w20493") != 0) {
			pasteSucceeded = false;
			return;
		}
		PasteState pasteState = bk.getPasteState();
		int width = ((CellCommand) ca).width;
		int height = ((CellCommand) ca).height;
		CellRange range = (CellRange) rangeList.get(0);
		int[] result = SheetRangeUtil.getRepeatCounts(width, height, range, trans);
		if (result[0] == 0) {
			MessageDialog.showErrorCode("w10005");
			pasteSucceeded = false;
			return;
		}
		if (pasteState != null) {
			if (EmbedHelper.activeCount > 0)
				pasteState.clearPending();
			else {
				int type = pasteState.getType();
				if (type == 1 && pasteState.getSource() != null) {
					EmbedHelper helper = EmbedHelper.getInstance(bk.getOwner().getSystem());
					helper.prepare(bk, type);
				}
				int column = pasteState.getColumn();
				int row = -1;
				if (column != -1 && pasteState.getType() == 1) {
					row = pasteState.getRow();
					rangeList = new Vector();
					range = new CellRange(column, row, column, row);
					rangeList.add(range);
				} else {
					Sheet cSheet = bk.getActiveSheet();
					pasteState.setColumn(cSheet.getActiveColumn());
					pasteState.setRow(cSheet.getActiveRow());
				}
			}
		}
		// 粘贴操作的时候，保存当前可能用到的值
		int staColIndex = ((CellCommand) ca).startColumn;
		int staRowIndex = ((CellCommand) ca).startRow;
		String srcBkIndex = ca.getBookName();
		int srcSheetIndex = ca.getSheetIndex();
		String desBkIndex = bk.getName();
		int desSheetIndex = sheet.getIndex();
		int tshs = indices.length;
		Sheet tsheet = null;
		int index = srcSheetIndex;
		int ca_index = -1;

		ClipItem[] clips = null;
		ClipAssistant[] ca_p_s = null;
		bk.getOwner().cancelPending();
		CompoundEdit compoundEdit = new CompoundEdit();
		if (ca.isArrayRange()) {

			int firstColumn = range.getStartColumn();
			int firstRow = range.getStartRow();
			boolean sameSource = ((desBkIndex == srcBkIndex) && (index == sheet.getIndex()))
					&& (!((CellCommand) ca).isMultiSheet());
			if (result[0] == 0
					|| (SheetRangeUtil.overlaps(firstColumn, firstRow, width * result[0], height
							* result[1], ((CellCommand) ca).ranges) && sameSource)) {
				warnOnce("w10005");
				pasteSucceeded = false;
				return;
			}
			clips = new ClipItem[tshs * result[0] * result[1] * ca.getRangeCount()];
			ca_p_s = new ClipAssistant[tshs * result[0] * result[1] * ca.getRangeCount()];
			for (int i = 0; i < tshs; i++) {

				if (tshs != 1 && ((CellCommand) ca).isMultiSheet())
					index = indices[i];

				tsheet = bk.getSheet(indices[i]);

				if (mode != 4 && mode != 7) {
					ClipAssistant cseca;
					if (trans) {
						cseca = new CellCommand(bk, tsheet, firstColumn, firstRow, firstColumn
								+ height * result[0] - 1, firstRow + width * result[1] - 1);
					} else {
						cseca = new CellCommand(bk, tsheet, firstColumn, firstRow, firstColumn
								+ width * result[0] - 1, firstRow + height * result[1] - 1);
					}
					String warn = cseca.checkPaste(pickStyleCode(mode, false));
					if (warn == "CORRECT") {
						if (trans) {
							if (SheetOps.confirmOverwrite(tsheet, firstColumn,
									firstRow, height * result[0], width
											* result[1]) == 2)
								return;
						} else {
							if (SheetOps.confirmOverwrite(tsheet, firstColumn,
									firstRow, width * result[0], height
											* result[1]) == 2)
								return;
						}
					} else {
						MessageDialog.showErrorCode(warn);
						pasteSucceeded = false;
						return;
					}
				}

				int ttFirstColumn = firstColumn;
				CellRange[][] eca = ((CellCommand) ca).getSubRanges();
				int eca_size_a = eca.length;
				int eca_size_b = eca[0].length;
				if (trans) { // 行列互转
					for (int nr = 0; nr < result[0]; nr++) {
						int ttFirstRow = firstRow;
						for (int nc = 1; nc <= result[1]; nc++) {
							int tempFirstRow = ttFirstRow;
							int clipIndex = -1;
							for (int sr = 0; sr < eca_size_a; sr++) {
								CellRange subRange = null;
								int cellColumn = ttFirstColumn;
								for (int sc = 0; sc < eca_size_b; sc++) {
									subRange = eca[sr][sc];
									ca_index++;
									ca_p_s[ca_index] = new CellCommand(bk, tsheet,
											cellColumn, tempFirstRow, cellColumn
													+ subRange.getHeight() - 1, tempFirstRow
													+ subRange.getWidth() - 1);
									clips[ca_index] = ((CellCommand) ca).clipItems[++clipIndex];
									cellColumn += subRange.getHeight();
								}
								tempFirstRow += subRange.getWidth();
							}
							ttFirstRow += ca.getWidth();
						}
						ttFirstColumn += ca.getHeight();
					}
				} else {
					for (int nr = 0; nr < result[0]; nr++) {
						int ttFirstRow = firstRow;
						for (int nc = 1; nc <= result[1]; nc++) {
							int tempFirstColumn = ttFirstColumn;
							int clipIndex = -1;
							for (int sr = 0; sr < eca_size_a; sr++) {
								CellRange subRange = null;
								int cellRow = ttFirstRow;
								for (int sc = 0; sc < eca_size_b; sc++) {
									subRange = eca[sr][sc];
									ca_index++;
									ca_p_s[ca_index] = new CellCommand(bk, tsheet,
											tempFirstColumn, cellRow, tempFirstColumn
													+ subRange.getWidth() - 1, cellRow
													+ subRange.getHeight() - 1);
									clips[ca_index] = ((CellCommand) ca).clipItems[++clipIndex];
									cellRow += subRange.getHeight();
								}
								tempFirstColumn += subRange.getWidth();
							}
							ttFirstRow += ca.getHeight();
						}
						ttFirstColumn += ca.getWidth();
					}
				}
				if (mode == 3 && desBkIndex == srcBkIndex
						&& (index == sheet.getIndex())
						&& (!SheetRangeUtil.overlaps(firstColumn, firstRow, width * result[0], height * result[1],
								((CellCommand) ca).ranges)) && (!SheetOps.isShared(bk))) {
					compoundEdit.addEdit(tsheet.createAreaEdit(firstColumn, firstRow, width
							* result[0], height * result[1]));
				}
			}
		} else {
			clips = new ClipItem[tshs];
			ca_p_s = new ClipAssistant[tshs];
			int srcf, srcl, srcw, srch;
			srcf = range.getStartColumn();
			srcl = range.getStartRow();
			srcw = range.getWidth();
			srch = range.getHeight();
			int np_width = width;
			int np_height = height;
			for (int i = 0; i < tshs; i++) {
				if (tshs != 1 && ((CellCommand) ca).isMultiSheet()) {
					index = indices[i];
				}
				boolean needPasteAsImage = (index == srcSheetIndex ? false : true);
				if (mode == 3) {
					np_width = width;
					np_height = height;
					if (result[0] == 0
							&& ((np_width == 1048576 && np_height == 16384)
									|| (srcf + np_width - 1) > 1048575 || (srcl + np_height - 1) > 16383)) {
						MessageDialog.showErrorCode("w10005");
						pasteSucceeded = false;
						return;
					}
					if (srcw == 1 && srch == 1) {
						if (trans) {
							srcw = height * result[0];
							srch = width * result[1];
						} else {
							srcw = width * result[0];
							srch = height * result[1];
						}
					}
				} else {

					if (SheetRangeUtil.isInSameDocument(bk.getOwner().getSystem(), desBkIndex,
							desSheetIndex, range)
							&& (!bk.getOwner().isEmbedded())) { // 检查被复制的区域是否在相同的文档中
						if (result[0] == 0) {
							MessageDialog.showErrorCode("w10005");
							pasteSucceeded = false;
							return;
						}
						if (width == 1 && height == 1) {
							np_width = width;
							np_height = height;
							srcw = 1;
							srch = 1;
						} else if (SheetRangeUtil.isSourceChanged(bk.getOwner().getSystem(), srcBkIndex,
								index, staColIndex, staRowIndex, width,
								height)) {
							np_width = 1;
							np_height = 1;
							srcw = 1;
							srch = 1;
							needPasteAsImage = true;
						}
					} else { // 当前文件以外
						np_width = width;
						np_height = height;
						if (trans) {
							srcw = height * result[0];
							srch = width * result[1];
						} else {
							srcw = width * result[0];
							srch = height * result[1];
						}
					}
				}

				ca_index++;
				ca_p_s[ca_index] = createAssistant(bk.getOwner().getSystem(), desBkIndex, indices[i], srcf,
						srcl, srcw, srch);
				String warn = ca_p_s[ca_index].checkPaste(pickStyleCode(mode, true));
				if (mode != 4 && mode != 7 && warn != "CORRECT") {
					if (!bk.isSilent())
						MessageDialog.showErrorCode(warn);
					pasteSucceeded = false;
					return;
				}
				clips[ca_index] = (needPasteAsImage) ? buildSheetClip(sheet.getOwner().getSystem(), srcBkIndex,
						index, -1, staColIndex, staRowIndex, np_width, np_height, mode, 1)
						: clip;
				if (mode == 3 && desBkIndex == srcBkIndex
						&& (index == sheet.getIndex())
						&& (!SheetRangeUtil.overlaps(srcf, srcl, width * result[0], height * result[1],
								((CellCommand) ca).ranges)) && (!SheetOps.isShared(bk))) {
					compoundEdit.addEdit(bk.getSheet(indices[i]).createAreaEdit(srcf, srcl,
							width * result[0], height * result[1]));
				}

			}
		}
		Vector eca = new Vector();

		ClipAssistant ca_pp = null;
		boolean canSelectRange = false;
		RangeTransfer.fastPaste = false;
		for (int i = ((clips.length) - 1); i >= 0; i--) {
			RangeTransfer.fastPaste = (i == 0);
			ca = (ClipAssistant) clips[i].getAssistant();

			ca_pp = ca_p_s[i];

			// 不可粘贴到自身
			if (trans) {
				if ((ca.getSourceRanges()[0].overlaps(((CellCommand) ca_pp).ranges[0]))
						&& (ca.getBookName() == ca_pp.getBookName())
						&& (((CellCommand) ca).sheetIndex == ((CellCommand) ca_pp).sheetIndex)) {
					warnOnce("w10005");
					return;
				}
			}
			Sheet csheet = ca_pp.getSheet();

			String passwd = null;
			if ((mode == 0 || mode == 1 || mode == 6) && dataMode == 0) {
				passwd = SheetRangeUtil.getPasswords(bk.getOwner().getSystem(), ((CellCommand) ca).sourceKey,
						((CellCommand) ca).sheetIndex, ((CellCommand) ca).startColumn, ((CellCommand) ca).startRow,
						((CellCommand) ca).width, ((CellCommand) ca).height);
				if (passwd != null) {
					if (SheetOps.isShared(bk)) {
						// 每 5 个字符一组，首字符标记该组的状态
						for (int ti = 0; ti < (passwd.length() / 5); ti++) {
							if (passwd.charAt(5 * ti) == '\u0002') {
								MessageDialog.showErrorCode("w11031");
								return;
							}
						}
					}

					compoundEdit.addEdit(SheetRangeUtil.createPasswordEdit(((CellCommand) ca).startColumn,
							((CellCommand) ca).startRow, ((CellCommand) ca_pp).startColumn
									- ((CellCommand) ca).startColumn, ((CellCommand) ca_pp).startRow
									- ((CellCommand) ca).startRow,
							((CellCommand) ca_pp).width, ((CellCommand) ca_pp).height, ((CellCommand) ca).width,
							((CellCommand) ca).height, passwd, desBkIndex, csheet, trans));
				}
			}
			compoundEdit.addEdit(pasteItemWithSelection(clips[i], ca_p_s[i], mode, dataMode, shift, trans));
			compoundEdit.addEdit(DrawUtil.createRefreshEdit(csheet, true));
			LinkOps.updateLinks(((CellCommand) ca_pp).startColumn, ((CellCommand) ca_pp).startRow,
					((CellCommand) ca_pp).width, ((CellCommand) ca_pp).height, bk
							.getSheet(((CellCommand) ca_pp).sheetIndex));

			eca.add(ca_pp.getRange());
			if (((CellCommand) ca_pp).matches((CellCommand) ca)) {
				canSelectRange = true;
			}
		}
		RangeTransfer.fastPaste = true;

		compoundEdit.end();

		Vector newRange = SheetRangeUtil.mergeRanges(eca);

		if ((flag & 8) > 0) {
			if (canSelectRange && activeSheetView.getFocusIndex() != -1
					&& (EmbedHelper.depth() < 2))
				selectPastedArea(sheet.getOwner().getSystem());
			else {
				pasteMode2 = 0;
				SheetPane desSheetView = (SheetPane) sheet.getOwner().getSystem().getViewManager()
						.getView(null, 0);
				desSheetView.refresh(null, 0);
			}
			if (activeSheetView != null) {
				activeSheetView.selectRanges(newRange);
				DataValidator.refresh(activeSheetView);
			}
			sheet.fireUpdate(16777216L);
			if (mode == 3) {
				FormulaUpdater.update(bk.getOwner().getSystem());
			}
		}

		if ((flag & 1) > 0)
			EmbedHelper.postLinkedEdit(bk.getOwner().getSystem(), compoundEdit, "选择性粘贴", srcBkIndex,
					bk.getName(), bk.getSelectedSheetIndices(), bk.getSelectedSheetIndices(),
					true, false, false);

		if ((flag & 2) > 0 && mode != 4) {
			String extendData = String.valueOf((char) mode) + (char) dataMode
					+ (shift ? "0" : "1") + (trans ? "0" : "1");

			RangeCodec.record(bk, String.valueOf('H'), indices, newRange,
					((CellCommand) clip.getAssistant()).describe() + extendData, null);
		}

		if (bk.getActiveSheet() != null)
			bk.getActiveSheet().fireUpdate(536870912L);

		if (pasteState != null) {
			pasteState.setEdit(compoundEdit);
			pasteState.setSheetIndex(bk.getCurrentSheetIndex());
			pasteState.setSheet(bk.getActiveSheet());
			pasteState.setActive(false);
			pasteState.setView((SheetView) bk.getOwner().getSystem().getActiveView());
		}
	}

	public static String clipToPlainText(ClipItem clip) {
		String text;
		text = null;
		try {
			text = clip.toString();
		} catch (Exception e) {
			return "";
		}

		if (text == null)
			return "";

		char[] textChars = text.toCharArray();
		StringBuffer strippedBuffer = new StringBuffer(textChars.length);
		for (int i = 0; i < textChars.length; i++) {
			switch (textChars[i]) {
			// 这些控制字符直接去掉
			case 0x1:
			case 0x2:
			case 0x5:
			case 0x6:
			case 0x8:
				break;
			// 这些控制字符换成换行
			case 0xB:
			case 0xC:
			case 0xD:
			case 0xE:
			case 0xF:
				strippedBuffer.append('\n');
				break;
			default:
				strippedBuffer.append(textChars[i]);
			}
		}

		return strippedBuffer.toString();
	}

	public static void pasteSelective(Workbook2 wb, EditorView view, Sheet sheet,
			final int indices[], Vector rangeList, int mode, int flag) {

		SheetView activeSheetView = (SheetView) sheet.getOwner().getSystem().getActiveView();
		if (activeSheetView.getCellEditor().getActiveEditor() != null) {
			return;
		}
		AppSystem addinSystem = activeSheetView.getSystem();

		wb.getOwner().cancelPending();
		allowPaste = true;
		ClipItem clip = null;

		if (mode == 0) {
			CompoundEdit compoundEdit = new CompoundEdit();
			errorKey = "e10863";
			if (flag == 0) {
				if (rangeList.size() > 1) {
					MessageDialog.showErrorCode("w10011");
					return;
				}
				clip = addinSystem.getClipboard().getClip(addinSystem);

				String attTxt = clipToPlainText(clip);
				int tc = sheet.getActiveColumn();
				int tr = sheet.getActiveRow();
				compoundEdit.addEdit(
						new Attachment(wb.getDocument(), sheet.getIndex(), tc, tr, attTxt, "正在粘贴")
						.createEdit(wb.getOwner().getSystem(), false));
				int[] trange = Attachment.getLastRange();
				if (activeSheetView != null && trange != null) {
					activeSheetView.selectRange(new CellRange(tc, tr, trange[0], trange[1]));
				}
			} else if (flag == 1) {
				addinSystem.getClipboard().pasteWithHtml(true);
				clip = addinSystem.getClipboard().getClip(addinSystem);
				addinSystem.getClipboard().pasteWithHtml(false);
				if (clip.getData() instanceof Document2) {
					switch (clip.getSourceObjectType()) {
					case 0:
						compoundEdit.addEdit(pasteClip(wb, sheet,
								indices, rangeList, clip,
								(byte) -1, activeSheetView));
						break;
					case 1:
						compoundEdit.addEdit(pasteMultiple(wb, indices,
								rangeList, clip, activeSheetView));
						break;
					case 2:
						compoundEdit.addEdit(pasteIntoSheetsWithVector(clip,
								wb, rangeList, indices,
								activeSheetView, false));
						break;
					case 4:
						compoundEdit.addEdit(buildPasteBatch(clip, wb, indices, activeSheetView));
						break;
					case 5:
						compoundEdit.addEdit(pasteSheetsReversed(wb,
								indices, rangeList, clip,
								activeSheetView));
						break;
					default:
						compoundEdit.addEdit(pasteIntoSheetsWithVector(clip,
								wb, rangeList, indices,
								activeSheetView, false));
						break;
					}
				} else {
					String attTxt = clipToPlainText(clip);
					int ttc = sheet.getActiveColumn();
					int ttr = sheet.getActiveRow();
					compoundEdit.addEdit(
							new Attachment(wb.getDocument(), sheet.getIndex(),
									sheet.getActiveColumn(), sheet.getActiveRow(), attTxt, "正在粘贴")
							.createEdit(wb.getOwner().getSystem(), false));
					int[] ttrange = Attachment.getLastRange();
					if (activeSheetView != null && ttrange != null) {
						activeSheetView.selectRange(new CellRange(ttc, ttr, ttrange[0], ttrange[1]));
					}
				}
			} else if (flag == 3) { // 以图片格式
				if (sheet.isProtected() && (sheet.getProtectionFlags() & 0x2000) == 0) {
					MessageDialog.showErrorCode("w11393");
					return;
				}
				if (addinSystem.getClipboard().hasOleObjectInSystem()) {
					clip = addinSystem.getClipboard().getOleClipItem(addinSystem);
				} else {
					clip = addinSystem.getClipboard().getClipItem(addinSystem, 0);
				}
				try {
					Object obj = clip.getTransferData(ClipItem.IMAGE_DATAFLAVOR);

					if (obj instanceof Image) {
						compoundEdit.addEdit(insertImage((Image) obj, sheet, activeSheetView,
								addinSystem.getOptions().getImageMode() != 2));
					} else if (obj instanceof String) {
						compoundEdit.addEdit(insertString((String) obj, sheet, activeSheetView,
								addinSystem.getOptions().getImageMode() != 2));
					} else if (obj instanceof File) {
						compoundEdit.addEdit(insertImageFile((File) obj, sheet, activeSheetView,
								addinSystem.getOptions().getImageMode() != 2));
					}
				} catch (Exception e) {
					return;
				}
			} else if (flag == 4 || flag == 6 || flag == 5 || flag == 9 || flag == 8 || flag == 7
					|| flag == 12 || flag == 10 || flag == 9 || flag == 11 || flag == 14
					|| flag == 13 || flag == 16) {
				if (addinSystem.getClipboard().hasOleObjectInSystem()) {
					OlePaste.pasteOle(addinSystem);
				} else {
					clip = addinSystem.getClipboard().getClip(addinSystem);
					switch (clip.getSourceObjectType()) {
					case 0:
						compoundEdit.addEdit(pasteClip(wb, sheet,
								indices, rangeList, clip,
								(byte) -1, activeSheetView));
						break;
					case 1:
						compoundEdit.addEdit(pasteMultiple(wb, indices,
								rangeList, clip, activeSheetView));
						break;
					case 2:
						compoundEdit.addEdit(pasteIntoSheetsWithVector(clip,
								wb, rangeList, indices,
								activeSheetView, false));
						break;
					default:
						compoundEdit.addEdit(pasteIntoSheetsWithVector(clip,
								wb, rangeList, indices,
								activeSheetView, false));
						break;
					}
				}
			}

			compoundEdit.end();
			if (clip == null) {
				EmbedHelper.postEdit(compoundEdit, wb, "选择性粘贴");
			} else {
				EmbedHelper.postLinkedEdit(wb.getOwner().getSystem(), compoundEdit, "选择性粘贴",
						clip.getSourceBinderName(), wb.getName(), wb.getSelectedSheetIndices(),
						wb.getSelectedSheetIndices(), true, false, false);
			}
			errorKey = "w10087";
		} else if (mode == 1) {

			LinkOps.pasteSpecial(wb, view, wb.getActiveSheet(), flag, "选择性粘贴");
			ISolidObject[] ao = (ISolidObject[]) wb.getActiveSheet().getShapeController()
					.call(8, null);
			if (ao != null && ao.length == 1) {
				sheet.getOwner().getSystem().selection.select(SelectionUtil.toSelection(ao[0]));
			}
		}
		if (wb.getActiveSheet() != null)
			wb.getActiveSheet().fireUpdate(536870912L);
		PasteState pasteState = wb.getPasteState();
		pasteState.setSheetIndex(wb.getCurrentSheetIndex());
		pasteState.setSheet(wb.getActiveSheet());
		pasteState.setActive(false);
		pasteState.setView((SheetView) wb.getOwner().getSystem().getActiveView());
	}

	/**
	 * 粘贴所有剪切板
	 */
	public static void pasteAllClips(Workbook2 wb) {
		allowPaste = true;
		errorKey = "e10863";
		SheetView activeSheetView = (SheetView) wb.getOwner().getSystem().getActiveView();
		if (activeSheetView == null) {
			return;
		}
		final AppSystem targetSystem = activeSheetView.getSystem();

		// 获得剪切板的数量
		int clipAmount = targetSystem.getClipboard().getClipAmount();

		// 嵌入对象内部的粘贴操作
		IShapeMediator temp = activeSheetView.getShapeMediator();
		if (temp != null && temp.getView() != null
				&& temp.getView().getEditor() != null) {
			for (int a = clipAmount - 1; a >= 0; a--) {
				ClipItem clip = targetSystem.getClipboard().getClipItem(targetSystem, a);
				if (clip == null)
					return;
				Object object = clip.getData();
				if (object instanceof Image) {
					MessageDialog.showErrorCode("w10087");
				} else {
					if (temp.getMainControl().getEquationControl().getSelectEquation() != -1) {
						targetSystem.getDocumentHandler().pasteClip(targetSystem, a);
					}
					DocumentView2 docView = (DocumentView2) temp.getView().getEditor();
					TextEditUtil.commitInput(docView.getDocument());
					TextEditUtil.clearInput(docView.getDocument());
					docView.getPasteHandler().paste(docView, a);
				}
			}
			return;
		}

		int column = activeSheetView.getActiveColumn();
		int row = activeSheetView.getActiveRow();

		CellRange range = new CellRange(column, row, column, row);
		Vector rangeList = new Vector();
		rangeList.add(range);
		appendMode = true;
		accumulatedWidth = 0;
		cursorState = 0;
		setSuppressImage(false);

		finishPasteAll(AppSystem.pasteRanges);

		PasteState pasteState = wb.getPasteState();
		if (clipAmount == 1 && (pasteState != null)) {
			if (pasteState.getColumn() == -1) {
				Sheet cSheet = wb.getActiveSheet();
				pasteState.setColumn(cSheet.getActiveColumn());
				pasteState.setRow(cSheet.getActiveRow());
			}
		}
		for (int i = clipAmount - 1; i >= 0; i--) {

			// 执行粘贴之前,先去除Sheet中所有的选择型对象.
			activeSheetView.getShapeView().deSelectAll(false);
			pasteFromClipboard(wb, wb.getActiveSheet(), wb.getSelectedSheetIndices(), rangeList, i);
			range = (CellRange) rangeList.get(0);
			rangeList.clear();
			rangeList.add(new CellRange(Math.min(range.getStartColumn() + accumulatedWidth,
					1048575), row, Math.min(range.getStartColumn()
					+ accumulatedWidth, 1048575), row));

		}

		if (accumulatedWidth != 0) {
			Vector newRangeList = new Vector();
			CellRange cr = (CellRange) rangeList.get(0);
			int toColumn = 1048575;
			if (cr.getStartColumn() < 1048575) {
				toColumn = cr.getStartColumn() - 1;
			}
			newRangeList.add(new CellRange(column, row, toColumn, Math.min(row
					+ cursorState - 1, 16383)));

			activeSheetView.clearSelection();

			activeSheetView.selectRanges(newRangeList);
		}
		if (clipAmount == 1) {
			if (pasteState != null) {
				pasteState.setSheetIndex(wb.getCurrentSheetIndex());
				pasteState.setSheet(wb.getActiveSheet());
				pasteState.setActive(false);
				pasteState.setView((SheetView) wb.getOwner().getSystem().getActiveView());
			}
		}

		appendMode = false;
		accumulatedWidth = 0;
		cursorState = 0;
	}

}
