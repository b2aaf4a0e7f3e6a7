/*
 * Handles print-related menu and toolbar commands for the active spreadsheet workbook: saving,
 * setting and clearing the print area, print zoom, margins, orientation, fit-to-pages, gridline
 * and heading flags, paper size, and the page setup and preview dialogs. handleMouse dispatches on
 * the action id. Print actions go through printDocument into the static applyPageOption, which
 * edits the active sheet's PageSetup in place and then pushes it through a PageStyleDialog's
 * applyDocumentInfo. Print-area changes are recorded as a CompoundEdit holding a PrintAreaUndo and
 * handed to EmbedHelper.embedInto. handleQuery id 13 rebuilds the print settings and starts the
 * print preview.
 */
package app.chart.action;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.autofill.DefinedNameManager;
import emo.doors.undo.PrintAreaUndo;
import app.editor.keyinput.FormulaBar;
import app.comment.SheetShapeView;
import app.editor2.SheetView;
import app.sheetformat.PageStyleDialog;
import app.sheetformat.SheetPrintPreview;
import app.ui.MenuButton;
import app.sheet.util.EmbedHelper;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.undo.CompoundEdit;
import app.ui.DocWindow;
import app.ui.DocumentInfo;
import emo.file.print.UnitConverter;
import emo.net.onlinediscussion.RecsWindow;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.action.DocumentFileHandler;

import java.util.Vector;

/**
 * 为打印模块服务的命令处理类，主要提供：
 * 	1、页面设置；
 * 	2、打印区域、打印缩放比例、页边距、纸张方向等打印相关操作的处理。
 */
public class PrintCommandHandler extends DocumentFileHandler {

	// 打开页面设置
	private void openPageSetup() {
		// Builds the dialog for the active sheet only, passing its index as a one-element array.
		IWorkbook document = context.getDocumentState().activeDocument.getWorkbook();
		new PageStyleDialog(document, new int[] {document.getActiveSheet().getSheetIndex()}).showDialog(context.getHostFrame(), false);
	}

	// 应用打印设置并打开打印预览
	private void applyPrintSettings() {
		AppDocument document = context.getDocumentState().activeDocument;
		// The whole preview path is gated on canHandle(8, null); when that fails, or there is no
		// document, tool 13 is cleared instead.
		if (document != null && document.canHandle(8, null)) {
			// Any open RecsWindow instance is disposed before the preview starts.
			if (RecsWindow.instance != null) {
				RecsWindow.instance.dispose();
			}

			IWorkbook workbook = document.getWorkbook();
			if (workbook != null) {
				// A fresh PrintSettings object takes only collation, paper source, options and
				// ranges from the workbook's current one and replaces it on the workbook. With no
				// current settings, the fresh object is reset and given to the preview without
				// being installed.
				emo.file.print.PrintSettings ps = new emo.file.print.PrintSettings();
				emo.file.print.PrintSettings ps2 = workbook.getPrintSettings();
				if (ps2 != null) {
					// 复制原有的打印设置
					ps.setCollateCopies(ps2.isCollateCopies());
					ps.setPaperSource(ps2.getPaperSource());
					ps.setOptions(ps2.getOptions());
					ps.setRanges(ps2.getRanges());

					workbook.setPrintSettings(ps);
				} else {
					ps.reset();
				}
				// Tool 574 shows as selected only when viewMode is 0.
				context.getToolStates().setSelected(574,
						context.viewMode == 0);
				SheetPrintPreview.startPreview(workbook, workbook.getSheet(), ps, false);
			}

			// After the preview is started, tool 13's selected state follows
			// EmbedHelper.isSelecting().
			context.getToolStates().setSelected(13, EmbedHelper.isSelecting());
		} else {
			context.getToolStates().setSelected(13, false);
		}
	}

	/** 保存文件，保存前先结束图形的编辑状态。 */
	@Override
    public boolean saveDocument(AppDocument aDocument) {
		// Only an edit on an object whose type is 10 is stopped; other editing states are left as
		// they are. The current page is cast to SheetView, so a page of another type would throw
		// ClassCastException here.
		if (context.getCurrentPage() != null) {
			SheetShapeView sv = ((SheetView) context.getCurrentPage()).getShapeView();
			if (sv != null && sv.isEditing() && sv.getEditObject() != null && sv.getEditObject().getObjectType() == 10) {
				sv.stopEdit();
			}
		}
		return super.saveDocument(aDocument);
	}

	/** 带标志保存文件，保存前先结束图形的编辑状态。 */
	@Override
    public boolean saveDocumentFlagged(AppDocument aDocument) {
		if (context.getCurrentPage() != null) {
			SheetShapeView sv = ((SheetView) context.getCurrentPage()).getShapeView();
			if (sv != null && sv.isEditing() && sv.getEditObject() != null && sv.getEditObject().getObjectType() == 10) {
				sv.stopEdit();
			}
		}

		// Unlike saveDocument, this ends with saveAs rather than the superclass save.
		return saveAs(aDocument);
	}

	// 命令事件处理
	@Override
    public boolean handleMouse(int aActionId, int aViewId, MenuButton aButton, int aExtra, int aKeyCode) {
		// The workbook is read before the switch, so every call, including unhandled action ids,
		// needs an active document.
		IWorkbook document2 = context.getDocumentState().activeDocument.getWorkbook();
		String str;
		int zoom;
		switch (aActionId) {
		// Action 6 is the flagged save; its boolean result is ignored and the action is reported
		// as handled.
		case 6:
			saveDocumentFlagged(context.getDocumentState().activeDocument);
			return true;

		case 9:
		case 777:
		case 813:
		case 814:
			// aExtra becomes the view id and aKeyCode the query id in printDocument; a view id of
			// zero opens page setup.
			printDocument(aExtra, aKeyCode, aButton);
			return true;

		case 12:// 清除打印区域
			IWorkbook document1 = context.getDocumentState().activeDocument.getWorkbook();
			// Wrapping the change in one CompoundEdit with a PrintAreaUndo makes clearing the print
			// area a single undo step. The empty string clears the area.
			CompoundEdit ce = new CompoundEdit();
			ce.addEdit(new PrintAreaUndo(document1));
			DefinedNameManager.setPrintArea(document1, document1.getSheet(), "", true);
			ce.end();
			EmbedHelper.embedInto(ce, document1, "\u8BBE\u7F6E\u6253\u5370\u533A\u57DF");
			return true;

		case 11: // 设置打印区域
			// The new print-area text comes from the formula bar combo, not from the selection.
			// The selected ranges are used only for the checks below, and selectionCache is cast
			// to FormulaBar.
			String rangestr = ((FormulaBar) context.selectionCache).editorCombo.getText();
			Vector v = document2.getSelectedRanges();
			int size1 = v.size();
			CellRange range[] = new CellRange[size1];
			for (int i = 0; i < size1; i++) {
				range[i] = ((CellRange) v.get(i));
			}
			// With more than one selected range, error w11013 is shown and nothing changes.
			if (size1 > 1) {// 不支持多重选择
				MessageDialog.showErrorCode("w11013");
				return true;
			}
			// A single-cell selection first shows message w21012; only a return value of 0 goes on
			// to set the area.
			if (range[0].getFirstColumn() == range[0].getLastColumn() && range[0].getFirstRow() == range[0].getLastRow()) {
				int ret = MessageDialog.showErrorCode("w21012");
				if (ret == 0) {
					CompoundEdit ce1 = new CompoundEdit();
					ce1.addEdit(new PrintAreaUndo(document2));
					DefinedNameManager.setPrintArea(document2, document2.getSheet(), rangestr, true);
					ce1.end();
					EmbedHelper.embedInto(ce1, document2, "\u8BBE\u7F6E\u6253\u5370\u533A\u57DF");
				}
				return true;
			}
			// 选中整张工作表时不设置打印区域
			if (range[0].getLastColumn() - range[0].getFirstColumn() == 16383
					&& range[0].getLastRow() - range[0].getFirstRow() == 1048575) {
				return true;
			}
			// Same recording order as the clear case: PrintAreaUndo is added before setPrintArea
			// changes the area, and end() closes the edit before it is embedded with the same
			// label.
			CompoundEdit ce1 = new CompoundEdit();
			ce1.addEdit(new PrintAreaUndo(document2));
			DefinedNameManager.setPrintArea(document2, document2.getSheet(), rangestr, true);
			ce1.end();
			EmbedHelper.embedInto(ce1, document2, "\u8BBE\u7F6E\u6253\u5370\u533A\u57DF");
			return true;
		case 773:// 打印缩放比例
			// Property 7 of the button holds the zoom text; a trailing % is stripped, e.g. "120%"
			// becomes "120".
			str = (String) aButton.queryProperty(7);
			if (str.endsWith("%")) {
				str = str.substring(0, str.length() - 1).trim();
			}
			try {
				zoom = Integer.parseInt(str);
				// Key code 38 adds one and 40 subtracts one, and the result is written back to
				// tool 773 with a %, e.g. 120 plus the up key gives "121%". Any other key code
				// uses the parsed value as typed.
				if (aKeyCode == 38) {// 上键
					zoom++;
					// Valid zoom is 1 to 1000 inclusive. Outside it (e.g. 1000 plus the up key
					// gives 1001), a message is shown, command 114 is dispatched to the button,
					// and the page setup is left unchanged.
					if (zoom <= 0 || zoom > 1000) {
						MessageDialog.showTitledMessageIn(context.getHostFrame(), "w10327","1" + " \u548c " + "1000", "");
						aButton.dispatchCommand(114, null);
						return true;
					}
					context.getToolStates().setText(773, zoom + "%");
				} else if (aKeyCode == 40) {// 下键
					zoom--;
					if (zoom <= 0 || zoom > 1000) {
						MessageDialog.showTitledMessageIn(context.getHostFrame(), "w10327","1" + " \u548c " + "1000", "");
						aButton.dispatchCommand(114, null);
						return true;
					}
					context.getToolStates().setText(773, zoom + "%");
				} else {
					if (zoom <= 0 || zoom > 1000) {
						MessageDialog.showTitledMessageIn(context.getHostFrame(), "w10327","1" + " \u548c " + "1000", "");
						aButton.dispatchCommand(114, null);
						return true;
					}
				}
				// Fit-to-page is turned off before the zoom is stored; the sheet's page setup is
				// then pushed through a new PageStyleDialog for the active sheet.
				Sheet sheet = document2.getSheet();
				emo.file.print.PageSetup docinfo = sheet.getPageSetup();
				docinfo.setFitToPage(false);
				docinfo.setZoom(zoom);
				PageStyleDialog pageDiaLog = new PageStyleDialog(document2, new int[] {document2.getActiveSheet().getSheetIndex()});
				pageDiaLog.applyDocumentInfo(document2.getSheet(), document2.getSheet().getPageSetup());
			} catch (Exception convertEx) {
				MessageDialog.showTitledMessageIn(context.getHostFrame(), "w10327","1" + " \u548c " + "1000", "");
				aButton.dispatchCommand(114, null);
			}
			return true;
		}
		return false;
	}
	
	@Override
	protected void openHelpFile() {
		// The undo manager resolved from the context is committed before the superclass opens
		// help.
		EmbedHelper.resolveUndoManager(context).commit();
		super.openHelpFile();
	}

	/** 允许查询。 */
	@Override
    public Object handleQuery(int aQueryId, int aViewId, Object aObject) {
		switch (aQueryId) {
		case 13:// 应用打印设置
			// Query 13 applies the settings and returns this as a non-null result; every other
			// query id returns null.
			applyPrintSettings();
			return this;
		}
		return null;
	}

	/** 打印文件。 */
	@Override
	public void printDocument(int aViewId, int aQueryId, MenuButton aButton) {
		if (aViewId == 0) {
			openPageSetup();
		} else {
			applyPageOption(context, aViewId, aQueryId, aButton);
		}
	}
	
	public static void applyPageOption(AppSystem appSystem, int aViewId, int aQueryId, MenuButton aButton) {
		// A zero view id does nothing here; printDocument handles 0 itself by opening page setup.
		if (aViewId == 0) {
			return;
		}
		IWorkbook document2 = appSystem.getDocumentState().activeDocument.getWorkbook();
		Sheet sheet = document2.getSheet();
		emo.file.print.PageSetup docinfo = sheet.getPageSetup();
		// The dialog is built for every view id. Preview and layout cases show it; all other cases
		// use it at the end to apply the edited docinfo.
		PageStyleDialog pageDiaLog = new PageStyleDialog(document2, new int[] {document2.getActiveSheet().getSheetIndex()});
		// update is never set to false, so every case that breaks out of the switch ends in
		// applyDocumentInfo. Only the preview and layout cases return before it.
		boolean update = true;
		switch (aViewId) {
		case 12:// 页边距	 
			// Ids 12, 11 and 23 are fixed margin presets. Each sets all four page margins plus the
			// header and footer margins through UnitConverter.fromFloatUnits; they differ only in
			// the numbers passed.
			docinfo.setLeftMargin(UnitConverter.fromFloatUnits(2.54));
			docinfo.setRightMargin(UnitConverter.fromFloatUnits(2.54));
			docinfo.setTopMargin(UnitConverter.fromFloatUnits(2.54));
			docinfo.setBottomMargin(UnitConverter.fromFloatUnits(2.54));
			docinfo.setHeaderMargin(UnitConverter.fromFloatUnits(1.27));
			docinfo.setFooterMargin(UnitConverter.fromFloatUnits(1.27));
			break;

		case 11:// 页边距	 
			docinfo.setLeftMargin(UnitConverter.fromFloatUnits(1.91));
			docinfo.setRightMargin(UnitConverter.fromFloatUnits(1.91));
			docinfo.setTopMargin(UnitConverter.fromFloatUnits(1.78));
			docinfo.setBottomMargin(UnitConverter.fromFloatUnits(1.78));
			docinfo.setHeaderMargin(UnitConverter.fromFloatUnits(0.76));
			docinfo.setFooterMargin(UnitConverter.fromFloatUnits(0.76));
			break;

		case 23:// 页边距	 
			docinfo.setLeftMargin(UnitConverter.fromFloatUnits(1.91));
			docinfo.setRightMargin(UnitConverter.fromFloatUnits(1.91));
			docinfo.setTopMargin(UnitConverter.fromFloatUnits(0.64));
			docinfo.setBottomMargin(UnitConverter.fromFloatUnits(0.64));
			docinfo.setHeaderMargin(UnitConverter.fromFloatUnits(0.76));
			docinfo.setFooterMargin(UnitConverter.fromFloatUnits(0.76));
			break;

		case 6:
			// Ids 6 and 24 both open the preview and return without applying docinfo.
			pageDiaLog.showPreview(appSystem.getHostFrame(), true);
			return;

		case 24:
			pageDiaLog.showPreview(appSystem.getHostFrame(), true);
			return;

		case 18:// 页宽	
			// The page-width text comes from button property 7. "自动" toggles: if fit-pages-wide is
			// already -1, fit-to-page is turned off and zoom tool 773 is enabled; otherwise wide
			// is set to -1 and 773 is disabled.
			String str = (String) aButton.queryProperty(7);
			if (str.equals("自动")) {
				int currvalue = docinfo.getFitPagesWide();
				if (currvalue == -1) {
					docinfo.setFitToPage(false);
					appSystem.getToolStates().setEnabled(773, true);// 打印缩放比例
				} else {
					docinfo.setFitPagesWide(-1);
					appSystem.getToolStates().setEnabled(773, false);// 打印缩放比例
				}
				appSystem.getToolStates().setItemState(813, 7, 19, "自动");
			} else {
				try {
					// A trailing " 页" is removed before parsing, e.g. "3 页" gives 3. Only values 1
					// to 9 are accepted. If fitting was off, the other dimension is set to -1 and
					// fitting is turned on. Zoom is reset to 100 and tool 773 is disabled.
					int pageshort = Integer.parseInt(str.endsWith(" 页") ? str.substring(0, str.lastIndexOf(" 页")).trim()
							: str.trim());
					if (pageshort > 0 && pageshort < 10) {
						docinfo.setFitPagesWide(pageshort);
						if (!docinfo.isFitToPage()) {
							docinfo.setFitPagesTall(-1);
							docinfo.setFitToPage(true);
						}
						docinfo.setZoom(100);
						appSystem.getToolStates().setEnabled(773, false);
					} else {
						// Rejected or unparsable text restores the toolbar item from the stored
						// fit count, showing "自动" when that count is not positive.
						int across = docinfo.getFitPagesTall();
						appSystem.getToolStates().setItemState(813, 7, 18, across > 0 ? (across + PageStyleDialog.formatPageUnit(across)) : "自动");
					}
				} catch (Exception convertEx) {
					int across = docinfo.getFitPagesTall();
					appSystem.getToolStates().setItemState(813, 7, 18, across > 0 ? (across + PageStyleDialog.formatPageUnit(across)) : "自动");
				}
			}
			break;
        case 13:// 横向	 
            // Width and height are swapped only when the orientation actually changes, so choosing
            // landscape twice does not swap them back.
            if (docinfo.isPortrait()) {
                docinfo.setPageDirection(1);
                double temp = docinfo.getPageWidth();
                docinfo.setPaperWidth(docinfo.getPageHeight());
                docinfo.setPaperHeight(temp);
            }
            break;
        case 14:// 纵向	 
            // Same guard as landscape: the swap happens only when leaving landscape.
            if (!docinfo.isPortrait()) {
                docinfo.setPageDirection(0);
                double temp = docinfo.getPageWidth();
                docinfo.setPaperWidth(docinfo.getPageHeight());
                docinfo.setPaperHeight(temp);
            }
            break;
		case 17:
			// In page-break preview the preview dialog is shown, otherwise the layout dialog; both
			// return without applying docinfo.
			if (sheet.isPageBreakPreview()) {
				pageDiaLog.showPreview(appSystem.getHostFrame(), true);
			} else {
				pageDiaLog.showLayout(appSystem.getHostFrame(), true);
			}
			return;

		case 19:// 页高	 
			// Page height mirrors page width, with wide and tall exchanged and the other toolbar
			// item updated.
			str = (String) aButton.queryProperty(7);
			if (str.equals("自动")) {
				int currvalue = docinfo.getFitPagesTall();
				if (currvalue == -1) {
					docinfo.setFitToPage(false);
					appSystem.getToolStates().setEnabled(773, true);
				} else {
					docinfo.setFitPagesTall(-1);
					appSystem.getToolStates().setEnabled(773, false);
				}
				appSystem.getToolStates().setItemState(813, 7, 18, "自动");
			} else {
				try {
					int pageshort = Integer.parseInt(str.endsWith(" 页") ? str.substring(0, str.lastIndexOf(" 页")).trim()
							: str.trim());
					if (pageshort > 0 && pageshort < 10) {
						docinfo.setFitPagesTall(pageshort);
						if (!docinfo.isFitToPage()) {
							docinfo.setFitPagesWide(-1);
							docinfo.setFitToPage(true);
						}
						docinfo.setZoom(100);
						appSystem.getToolStates().setEnabled(773, false);
					} else {
						int across = docinfo.getFitPagesWide();
						appSystem.getToolStates().setItemState(813, 7, 19, across > 0 ? (across + PageStyleDialog.formatPageUnit(across)) : "自动");
					}
				} catch (Exception convertEx) {
					int across = docinfo.getFitPagesWide();
					appSystem.getToolStates().setItemState(813, 7, 19, across > 0 ? (across + PageStyleDialog.formatPageUnit(across)) : "自动");
				}
			}
			break;

		case 21:// 网格线	 
			// aQueryId 1 means gridlines print; any other value sets the no-gridlines flag.
			docinfo.setNoGridlines(aQueryId != 1);
			break;

		case 22:// 行号列标	 
			// Headings print only when aQueryId is 1.
			docinfo.setPrintHeadings(aQueryId == 1);
			break;

		default:
			// 纸张大小
			if (aViewId >= 1000) {
				// Paper ids start at 1000, e.g. 1002 selects index 2 of PAPER_CODES and
				// PAPER_SIZES. In portrait, height takes PAPER_SIZES[index][0] and width takes
				// [index][1]; landscape uses them the other way round.
				int index = aViewId - 1000;
				docinfo.setPaperKind(emo.file.print.PageSetup.PAPER_CODES[index]);
				if (!docinfo.isPortrait()) {
					docinfo.setPaperHeight(emo.file.print.PageSetup.PAPER_SIZES[index][1]);
					docinfo.setPaperWidth(emo.file.print.PageSetup.PAPER_SIZES[index][0]);
				} else {
					docinfo.setPaperHeight(emo.file.print.PageSetup.PAPER_SIZES[index][0]);
					docinfo.setPaperWidth(emo.file.print.PageSetup.PAPER_SIZES[index][1]);
				}
			}
		}
		// 更新文档信息
		if (update) {
			// The edited page setup is written back to the sheet through the dialog built above.
			pageDiaLog.applyDocumentInfo(sheet, docinfo);
		}
	}
}
