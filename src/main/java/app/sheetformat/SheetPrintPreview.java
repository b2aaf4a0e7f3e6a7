/*
 * Builds, refreshes and tears down a print preview of the active workbook in which each sheet gets
 * a paragraph of a text context, and that paragraph carries the sheet's margins, paper and zoom as
 * attributes. startPreview runs checkPrintable, which stores the chosen sheet numbers in the
 * static printableRows; the layout methods later hand these to CellPrintLayout, and
 * createPreviewSheet builds the paragraphs, the view and its hidden host window. For
 * margin-limited printers the sheets' margins are capped, and the originals are kept in the print
 * settings until setPreviewActive(false) puts them back. finishPreview and restoreAfterFailure
 * clear the shared static state and re-enable the application.
 */
package app.sheetformat;

import app.comment.CellExtension;
import app.comment.CommentMediator;
import app.dragdrop.BaseStyledPane;
import app.dragdrop.CellRangeInfo;
import app.dragdrop.ChartHolder;
import app.dragdrop.DocUtils;
import app.ui.Attachment;
import emo.ss1.Sheet;
import app.editor.SheetPrintItem;
import app.editor.IWorkbook;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.formula.shared.DocumentSettings;
import app.actions.StyleSet;
import app.pageview.control.PageViewController;
import app.pageview.control.ProxyEditorContext;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.base.text.model.FormulaDescriptor;
import app.sheet.util.ChartFinder;
import app.sheet.util.EmbedHelper;
import app.table.layout.CellPrintLayout;
import app.table.layout.RangeUtil;
import app.table.render.CellRenderer;
import app.table.selection.DocumentModel;
import app.zoom.PreviewButton;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.file.print.PageSetup;
import emo.file.print.PrintSession;
import emo.file.print.PrintSettings;
import emo.file.print.PrintUtil;
import emo.file.print.UnitConverter;
import emo.net.onlinediscussion.RecsWindow;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.MessageDialog;
import emo.system.link.ClipItem;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.Vector;

public class SheetPrintPreview {
	
	/**
	 * The one preview view. createPreviewSheet sets it, and setPreviewActive(false) disposes and
	 * clears it.
	 */
	private static TextDocumentView previewSheet;
	/**
	 * Non-null while a preview is hosted; isPreviewShowing reads it.
	 */
	static Window previewWindow;
	
	/**
	 * Sheet numbers chosen by checkPrintable and used by both layout methods. It is cleared when
	 * the preview ends or fails.
	 */
	private static int[] printableRows;
	
	public static TextDocumentView createPreview(PrintSession printer, PrintSettings settings) {
		return createPreviewSheet(printer, settings, true);
	}
	
	public static TextDocumentView createPreviewSheet(PrintSession printer, PrintSettings settings, boolean preview) {
		AppSystem system = printer.getAppSystem();
		AppDocument doc = system.getDoorManager().getActiveDocument();
		ChangeLog changeLog = doc.getChangeLog(22);
		changeLog.setTitle("(预览)");
		changeLog.setMode(1);
		SheetView sheetView = (SheetView) system.getCurrentPage();
		// Before building, an active comment shape is removed and its edit stopped, and a selected
		// object is deselected.
		if (sheetView != null) {
			CommentMediator cb = sheetView.getCommentMediator();
			if (cb != null && cb.isHasAutoShape()) {
				cb.removeBean();
				cb.getView().stopEdit();
			}
			if (sheetView.getSelectedObject() != null)
				ChartFinder.updateSelection(cb, false);
		}
		// The context for change log 22 is made silent, and all the paragraph work below goes
		// through it.
		CalcContext calcContext = AppLookup.getContextFactory().getContext(doc.getChangeLog(22));
		calcContext.setSilent(true);
		try {
			// Undo is suspended for the whole build so none of these edits become undoable steps.
			// The finally resumes it even when a step throws.
			calcContext.getUndoManager().setSuspended(true);
			clearRowLayout(calcContext);
			if (printer.isMarginLimited()) {
				// Margins are capped before the paragraphs copy them. The original values travel
				// in the settings so teardown can restore them.
				Object[] backups = buildPrintData(printer, settings, doc.getWorkbook());
				settings.setMarginBackups(backups);
			}
			fillPreviewRows(calcContext, doc.getWorkbook());
			setPreviewActive(system, true);
			CellRenderer.setPaintFlagG(system, true);
			layoutPreviewRows(calcContext, doc.getWorkbook(), false);
			calcContext.setPrintSettings(settings);
			previewSheet = AppLookup.getViewManager().createView(system, calcContext);
			if (!AppSystem.exiting) {
				// invisible zero-sized host window for the preview view
				previewWindow = new Window(system.getHostFrame());
				previewWindow.setVisible(true);
				previewWindow.setBounds(0, 0, 0, 0);
				previewWindow.add(previewSheet);
			}
			AppLookup.getViewManager().registerContext(calcContext);
			PrintSession.preparePreview(system);
		} finally {
			calcContext.getUndoManager().setSuspended(false);
		}
		// Activation and printer setup happen after undo has resumed. Setup is skipped when
		// preview is false.
		previewSheet.activate();
		if (preview)
			previewSheet.getPrintHandler().setup(printer, settings);
		return previewSheet;
	}
	
	private static Object[] buildPrintData(PrintSession printer, PrintSettings settings, IWorkbook doc) {
		// Returns null for printers without margin limits.
		if (!printer.isMarginLimited())
			return null;
		int size = settings.getPaperSize();
		Object[] backups;
		// The cap depends on paper size: the small and medium sizes have their own margin, and
		// every other size uses the default.
		if (size == PrintUtil.PAPER_SMALL) {
			backups = clampPrintValues(doc, UnitConverter.fromFloatUnits(PrintUtil.SMALL_PAPER_MARGIN));
		} else if (size == PrintUtil.PAPER_MEDIUM) {
			backups = clampPrintValues(doc, UnitConverter.fromFloatUnits(PrintUtil.MEDIUM_PAPER_MARGIN));
		} else {
			backups = clampPrintValues(doc, UnitConverter.fromFloatUnits(PrintUtil.DEFAULT_PAPER_MARGIN));
		}
		return backups;
	}
	
	// Caps every sheet's margins at maxValue and returns the original margins per sheet.
	private static Object[] clampPrintValues(IWorkbook doc, double maxValue) {
		Vector v_sheets = doc.getSheets();
		Object[] backups = new Object[v_sheets.size()];
		for (int i = 0; i < v_sheets.size(); i++) {
			Sheet sheet = (Sheet) v_sheets.get(i);
			PageSetup fmt = sheet.getPageSetup();
			// Backup order is left, right, bottom, top, which restorePrintValues reads back by
			// position. For example, a left margin of 1.2 with a cap of 0.8 becomes 0.8, while the
			// backup keeps 1.2.
			backups[i] = new double[] { fmt.getLeftMargin(), fmt.getRightMargin(), fmt.getBottomMargin(), fmt.getTopMargin() };
			if (maxValue < fmt.getLeftMargin())
				fmt.setLeftMargin(maxValue);
			if (maxValue < fmt.getRightMargin())
				fmt.setRightMargin(maxValue);
			if (maxValue < fmt.getBottomMargin())
				fmt.setBottomMargin(maxValue);
			if (maxValue < fmt.getTopMargin()) {
				fmt.setTopMargin(maxValue);
			}
		}
		return backups;
	}
	
	/**
	 * Matches backups to sheets by their position in getSheets, so the sheet list must keep the
	 * order it had when the backups were taken. A null entry leaves that sheet's margins as they
	 * are.
	 */
	private static void restorePrintValues(IWorkbook doc, Object[] backups) {
		Vector v_sheets = doc.getSheets();
		for (int i = 0; i < v_sheets.size(); i++) {
			Sheet sheet = (Sheet) v_sheets.get(i);
			PageSetup fmt = sheet.getPageSetup();
			if (fmt != null) {
				double[] back = (double[]) backups[i];
				if (back != null) {
					fmt.setLeftMargin(back[0]);
					fmt.setRightMargin(back[1]);
					fmt.setBottomMargin(back[2]);
					fmt.setTopMargin(back[3]);
				}
			}
			// Every sheet is marked changed with this flag, whether or not its margins were
			// restored.
			sheet.markChanged(268435456L);
		}
	}
	
	public static void startPreview(IWorkbook doc, Sheet activeSheet, PrintSettings settings, boolean preview) {
		try {
			AppSystem system = doc.getDocument().getAppSystem();
			// The application stays disabled while the preview is open; restoreAfterFailure and
			// finishPreview enable it again.
			system.setEnabled(false);
			if (checkPrintable(doc, activeSheet, settings, true)) {
				// Setting hasRange here makes setPreviewActive(false) keep the context's
				// attachment target.
				EmbedHelper.hasRange = true;
				ChangeLog log = doc.getDocument().getChangeLog(22);
				CalcContext calcContext = AppLookup.getContextFactory().getContext(log);
				calcContext.setSilent(true);
				clearRowLayout(calcContext);
				system.getDocumentState().setPrintPreview(true, preview);
				applyPrintZoom(system);
				if (preview) {
					doc.setPrintPreview(true);
				}
			} else {
				AppLookup.setPreviewOpen(system, false);
			}
		} catch (Exception e) {
			// Any exception undoes the shared state that has been set so far.
			restoreAfterFailure(doc.getDocument().getChangeLog(22));
		}
	}
	
	private static void restoreAfterFailure(ChangeLog log) {
		printableRows = null;
		EmbedHelper.hasRange = false;
		log.fireEvent(0, 8, null);
		EmbedHelper.setLocked(false);
		log.getDocument().getAppSystem().setEnabled(true);
		if (RecsWindow.instance != null) {
			RecsWindow.instance.setVisible(true);
		}
	}
	
	/**
	 * Linear search. In hasPrintableItems the unused slots hold 0, which never matches, because
	 * valid page numbers start at 1.
	 */
	public static boolean containsValue(int value, int[] arr) {
		for (int i = 0; i < arr.length; i++)
			if (arr[i] == value)
				return true;
		return false;
	}
	
	private static boolean hasPrintableItems(IWorkbook doc, PrintSettings setting) {
		// A page layout of the whole workbook gives the page count that the page range is checked
		// against.
		CellPrintLayout layout = new CellPrintLayout(new PrintSession(doc.getDocument().getAppSystem(), 0), doc);
		int totalPages = layout.getPageCount();
		if (setting.hasPageRange()) {
			int validCount = 0;
			int[] rangePages = PrintUtil.parsePageRange(setting.getPageRange(), 1, totalPages);
			if (rangePages != null) {
				// count distinct pages of the range that actually exist
				int[] seen = new int[totalPages];
				// E.g. with 3 pages and range pages {2, 2, 5}: 5 is out of range and the second 2
				// is a duplicate, so validCount is 1 and the result is true. seen has totalPages
				// slots, which is enough for every distinct valid page.
				for (int i = 0; i < rangePages.length; i++) {
					if (rangePages[i] <= 0 || rangePages[i] > totalPages)
						continue;
					if (!containsValue(rangePages[i], seen)) {
						seen[validCount++] = rangePages[i];
					}
				}
			}
			if (validCount > 0) {
				return true;
			}
			return false;
		}
		// Without a page range, any page at all makes the workbook printable.
		return (totalPages > 0) ? true : false;
	}
	
	public static boolean checkPrintable(IWorkbook doc, Sheet activeSheet, PrintSettings setting, boolean reportError) {
		EmbedHelper.setLocked(setting.isLockEnabled());
		int printableCount = 0;
		// Whole-workbook printing takes the visible qualifying sheets from collectPrintableRows.
		// Otherwise the selected sheets are used as they are.
		if (setting != null && setting.isWholeWorkbook()) {
			printableRows = collectPrintableRows(doc);
		} else {
			printableRows = doc.getSelectedSheetIndexes();
		}
		
		int rowCount = 0;
		if (printableRows != null && printableRows.length > 0) {
			rowCount = printableRows.length;
			for (int i = 0; i < rowCount; i++) {
				Sheet sheet = doc.getSheet(printableRows[i]);
				// Uninitialized sheets are marked initialized before their content is checked.
				if (!sheet.isInitialized()) {
					sheet.setInitialized(true);
				}
				// A sheet counts when it has content or when its used bounds can be computed.
				if (sheet.hasContent())
					++printableCount;
				else if (RangeUtil.computeBounds(sheet) != null) {
					++printableCount;
				}
			}
		}
		// Counted sheets still give nothing when the layout has no pages, or no pages in the
		// requested range.
		if (!hasPrintableItems(doc, setting)) {
			printableCount = 0;
		}
		if (printableCount <= 0) {
			// With nothing counted, content type 1 on the active sheet still lets the preview go
			// ahead if any chosen sheet holds objects.
			if (activeSheet.getPageSetup().getContentType() == 1) {
				for (int i = 0; i < rowCount; i++) {
					Sheet sheet = doc.getSheet(printableRows[i]);
					CellExtension ext = (CellExtension) sheet.getExtension();
					if (ext.hasObjects()) {
						return true;
					}
				}
			}
			Sheet sheet = doc.getActiveSheet();
			if (sheet != null && !sheet.isInitialized()) {
				sheet.setInitialized(true);
			}
			// The error is shown only when reportError is set. Either way hasRange is cleared and
			// false is returned.
			if (reportError) {
				MessageDialog.showErrorCode("w10134");
			}
			EmbedHelper.hasRange = false;
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the ids of visible sheets that have content, computed bounds, or (for content type
	 * 1) objects. For example, 4 sheets of which 2 qualify give a 2-element array, while no
	 * qualifying sheet gives null. The array is copied only when some sheet was left out.
	 */
	public static int[] collectPrintableRows(IWorkbook doc) {
		Vector v_sheets = doc.getSheets();
		int sheetCount = v_sheets.size();
		int[] temp = new int[sheetCount], results = temp;
		int index = 0;
		for (int i = 0; i < sheetCount; i++) {
			Sheet sheet = (Sheet) v_sheets.elementAt(i);
			if (sheet.isHidden())
				continue;
			if (sheet.hasContent()) {
				results[index++] = sheet.getId();
			} else if (RangeUtil.computeBounds(sheet) != null) {
				results[index++] = sheet.getId();
			} else {
				PageSetup fmt = sheet.getPageSetup();
				if (fmt.getContentType() == 1) {
					CellExtension ext = (CellExtension) sheet.getExtension();
					if (ext.hasObjects()) {
						results[index++] = sheet.getId();
					}
				}
			}
		}
		if (index == 0)
			results = null;
		else if (index != sheetCount) {
			int[] res = new int[index];
			System.arraycopy(results, 0, res, 0, index);
			results = res;
		}
		
		return results;
	}
	
	private static void applyPrintZoom(AppSystem system) {
		// A zoom type of -1 opens the preview at 0.5; any other type uses the stored percent.
		int happenTreeFlag = PreviewButton.getZoomType();
		float percent = PreviewButton.getZoomPercent();
		if (happenTreeFlag == -1) {
			PreviewButton.setZoom(system, 0.5F);
		} else {
			PreviewButton.setZoom(system, percent);
		}
	}
	
	/**
	 * Turning the preview on only sets the two paint flags. Turning it off also restores capped
	 * margins, detaches the attachment when no range is kept, and disposes the view and its
	 * window.
	 */
	public static void setPreviewActive(AppSystem appContext, boolean active) {
		EmbedHelper.hasFrame = (active);
		CellRenderer.setPaintFlagG(appContext, active);
		if (!active && previewSheet != null) {
			Object[] backups = previewSheet.getPrintHandler().getSettings().getMarginBackups();
			if (previewSheet.getPrintHandler().getSession().isMarginLimited() && backups != null) {
				restorePrintValues(appContext.getDoorManager().getActiveDocument().getWorkbook(), backups);
			}
			if (!EmbedHelper.hasRange) {
				Attachment att = previewSheet.getContext().getAttachment();
				if (att != null) {
					att.setTarget(null);
				}
			}
			if (previewWindow != null && previewSheet != null)
				previewWindow.remove(previewSheet);
			if (previewSheet != null) {
				previewSheet.dispose();
				previewSheet = null;
			}
			// The window is disposed on the event dispatch thread; from any other thread the
			// disposal is queued with DisposeTask.
			if (EventQueue.isDispatchThread()) {
				if (previewWindow != null) {
					previewWindow.dispose();
					previewWindow = null;
				}
			} else {
				EventQueue.invokeLater(new DisposeTask());
			}
		}
	}
	
	/**
	 * Rebuilds the paragraphs and the layout in the context of the proxy's view, then clears the
	 * modified flag so the rebuild itself does not count as a change.
	 */
	public static void refreshPreview(AppDocument doc, CommandTarget fallback) {
		IWorkbook workbook = doc.getWorkbook();
		ProxyEditorContext editorState = (ProxyEditorContext) fallback;
		TextDocumentView proxy = editorState.getView();
		proxy.reset();
		fillPreviewRows(proxy.getContext(), workbook);
		layoutPreviewRows(proxy.getContext(), workbook, false);
		
		proxy.getContext().getUndoManager().setModified(false);
	}
	
	// Gives every sheet its own paragraph; only done while the document still has a single paragraph.
	private static boolean fillPreviewRows(CalcContext calcContext, IWorkbook doc) {
		Vector v_sheets = doc.getSheets();
		int calcSize = 0;
		// Any paragraph count other than one is taken as already built, so nothing is done and
		// false is returned.
		if (calcContext.getParagraphCount() != 1)
			return false;
		for (int i = 0; i < v_sheets.size(); i++) {
			Sheet sheet = (Sheet) v_sheets.get(i);
			// For i above 0, paragraph i exists only because each earlier pass inserted one. Sheet
			// i's format goes on it before the next paragraph is inserted at position calcSize.
			CellText text = calcContext.getParagraph(i);
			applyItemFormat(sheet, calcContext, text);
			DocumentSettings setting = new DocumentSettings();
			calcContext.insertParagraph(calcSize++, setting, 3, 0);
		}
		return true;
	}
	
	public static void insertPageBreak(int index, IWorkbook doc) {
		// Works only on a context that change log 265537 already has. The log is looked up, not
		// created, so without it nothing happens.
		ChangeLog log = doc.getDocument().findChangeLog(265537);
		if (log == null) {
			return;
		}
		CalcContext calcContext = AppLookup.getContextFactory().getContext(log);
		calcContext.setSilent(true);
		if (calcContext.getParagraph(index) == null)
			return;
		DocumentSettings setting = new DocumentSettings();
		// A new empty paragraph goes in front of paragraph index, which shifts later paragraphs by
		// one.
		calcContext.insertParagraph(calcContext.getParagraph(index).getStartOffset(calcContext), setting, 3, 0);
	}
	
	public static void setRowSpan(int index, IWorkbook doc) {
		ChangeLog log = doc.getDocument().findChangeLog(265537);
		if (log == null) {
			return;
		}
		CalcContext calcContext = AppLookup.getContextFactory().getContext(log);
		calcContext.setSilent(true);
		CellText cIndex = calcContext.getParagraph(index);
		if (cIndex == null)
			return;
		// Deletes the whole paragraph with its end, so the following paragraphs move up one place.
		long cStart = cIndex.getStartOffset(calcContext);
		calcContext.delete(cStart, cIndex.getEndOffset(calcContext) - cStart);
	}
	
	public static void copyRowRange(int startIndex, int endIndex, IWorkbook doc) {
		ChangeLog log = doc.getDocument().findChangeLog(265537);
		if (log == null) {
			return;
		}
		CalcContext calcContext = AppLookup.getContextFactory().getContext(log);
		calcContext.setSilent(true);
		CellText cIndex = calcContext.getParagraph(startIndex);
		if (cIndex == null)
			return;
		long cStart = cIndex.getStartOffset(calcContext);
		long cEnd = cIndex.getEndOffset(calcContext);
		ClipItem clipItem = doc.getDocument().getAppSystem().getClipboard().createClipItem(doc.getDocument().getAppSystem());
		// The paragraph at startIndex is copied into a fresh clip item and pasted at the start of
		// paragraph endIndex, leaving the original in place.
		calcContext.copy(cStart, cEnd - cStart, clipItem);
		CellText curIndex = calcContext.getParagraph(endIndex);
		calcContext.paste(curIndex.getStartOffset(calcContext), clipItem);
	}
	
	// Moves the paragraphs of the given sheets, within one workbook or into another one.
	public static void moveRows(Sheet[] sourceSheets, AppDocument source, Sheet[] targetSheets, AppDocument target,
			int insertIndex) {
		if (sourceSheets == null || targetSheets == null)
			return;
		IWorkbook sourceDoc = source.getWorkbook();
		IWorkbook targetDoc = target.getWorkbook();
		int rangeLen = sourceSheets.length;
		ChangeLog sourceLog = source.findChangeLog(265537);
		if (sourceDoc == targetDoc) {
			if (sourceLog == null)
				return;
			CalcContext cc = AppLookup.getContextFactory().getContext(sourceLog);
			cc.setSilent(true);
			int[] rowIndex = new int[rangeLen];
			ClipItem[] items = new ClipItem[rangeLen];
			// Sheets are handled from last to first, and each is cut into its own clip item.
			int i = rangeLen - 1;
			while (i >= 0) {
				int targetIndex = targetDoc.indexOf(targetSheets[i]);
				int sourceIndex = sourceDoc.indexOf(sourceSheets[i]);
				
				// When the source lies after the target, its index moves back by the number of
				// moved sheets. For example, 2 sheets with source 5 and target 1 use paragraph 3.
				if (sourceIndex > targetIndex) {
					sourceIndex -= rangeLen;
				}
				rowIndex[i] = sourceIndex;
				items[i] = source.getAppSystem().getClipboard().createClipItem(source.getAppSystem());
				CellText cIndex = cc.getParagraph(sourceIndex);
				cc.cut(cIndex.getStartOffset(cc), cIndex.getLength(cc), items[i]);
				--i;
			}
			// A negative insertIndex pastes at the start of the last paragraph.
			if (insertIndex < 0) {
				insertIndex = cc.getParagraphCount() - 1;
			}
			CellText cIndex = cc.getParagraph(insertIndex);
			long cStart = cIndex.getStartOffset(cc);
			// All clip items are pasted at the same offset, in array order.
			for (i = 0; i < rangeLen; ++i) {
				cc.paste(cStart, items[i]);
			}
		} else {
			ChangeLog targetLog = target.findChangeLog(265537);
			CalcContext cf = null;
			if (sourceLog != null) {
				// A target without a 265537 context first gets its paragraphs built in its change
				// log 22 context. Each of those target paragraphs is then deleted before the cut
				// paragraph is pasted at its start.
				boolean needCutRow = targetLog == null;
				if (needCutRow) {
					targetLog = target.getChangeLog(22);
					CalcContext cc = AppLookup.getContextFactory().getContext(targetLog);
					fillPreviewRows(cc, target.getWorkbook());
				}

				CalcContext cc = AppLookup.getContextFactory().getContext(targetLog);
				cf = AppLookup.getContextFactory().getContext(sourceLog);
				cc.setSilent(true);
				AppSystem sys = source.getAppSystem();
				for (int i = rangeLen - 1; i >= 0; --i) {
					int targetIndex = targetDoc.indexOf(targetSheets[i]);
					int sourceIndex = sourceDoc.indexOf(sourceSheets[i]);
					CellText cIndex = cf.getParagraph(sourceIndex);
					long cStart = cIndex.getStartOffset(cf);
					long cEnd = cIndex.getEndOffset(cf);
					cIndex = cc.getParagraph(targetIndex);
					long cFrom = cIndex.getStartOffset(cc);
					ClipItem clipItem = sys.getClipboard().createClipItem(sys);
					cf.cut(cStart, cEnd - cStart, clipItem);
					if (needCutRow) {
						CellText cOther = cc.getParagraph(targetIndex);
						cc.delete(cFrom, cOther.getEndOffset(cc) - cFrom);
					}
					cc.paste(cFrom, clipItem);
				}
			} else if (targetLog != null) {
				for (int i = rangeLen - 1; i >= 0; --i) {
					int targetIndex = targetDoc.indexOf(targetSheets[i]);
					insertPageBreak(targetIndex, targetDoc);
				}
			}
		}
	}
	
	public static void setItemBounds(AppSystem system, String name, int index, float left, float right, float top,
			float bottom, float leftM, float rightM) {
		// Requires a document with that name and a sheet at that index in its workbook.
		PageSetup fmt = system.getDoorManager().findDocument(name).getWorkbook().getSheet(index).getPageSetup();
		fmt.setLeftMargin(left);
		fmt.setRightMargin(right);
		fmt.setTopMargin(top);
		fmt.setBottomMargin(bottom);
		fmt.setLeftExtraMargin(leftM);
		fmt.setRightExtraMargin(rightM);
	}
	
	public static void setItemSize(AppSystem system, String name, int index, double paperWidth, double paperHeight) {
		PageSetup fmt = system.getDoorManager().findDocument(name).getWorkbook().getSheet(index).getPageSetup();
		fmt.setPaperWidth(paperWidth);
		fmt.setPaperHeight(paperHeight);
	}
	
	/**
	 * Remembers the attachment's range index before the relayout so the controller can restore the
	 * selection to it afterwards.
	 */
	public static void refreshPreviewState(IWorkbook doc) {
		CalcContext calcContext = AppLookup.getContextFactory().getContext(doc.getDocument().getChangeLog(22));
		calcContext.setSilent(true);
		Attachment att = calcContext.getAttachment();
		int rangeIndex = 0;
		if (att != null) {
			rangeIndex = att.getIndex();
		}
		layoutPreviewRows(calcContext, doc, true);
		TextDocumentView sheetView = AppLookup.getActiveView(doc.getDocument().getAppSystem());
		if (sheetView != null) {
			AppLookup.getViewManager().updateLayout(sheetView);
			AppLookup.getViewManager().updateScroll(sheetView);
			CellRangeInfo worker = (CellRangeInfo) AppLookup.getController(sheetView);
			if (worker != null) {
				worker.restoreSelection(sheetView, rangeIndex);
			}
			sheetView.relayout();
		}
	}
	
	// Copies the sheet's page setup into the attributes of its paragraph.
	private static void applyItemFormat(Sheet sheet, CalcContext calcContext, CellText text) {
		PageSetup fmt = sheet.getPageSetup();
		((CellExtension) sheet.getExtension()).validate();
		StyleSet styles = calcContext.getStyleSet();
		FormulaDescriptor cf = text.getDescriptor();
		short[] templateA = styles.getPageAttributes(cf);
		short[] templateB = styles.getPaperAttributes(cf);
		short[] templateC = styles.getSectionAttributes(cf);
		// The three template arrays are copied, and only the copies go through the with calls
		// below.
		short[] matrixA = new short[templateA.length];
		short[] matrixB = new short[templateB.length];
		short[] matrixC = new short[templateC.length];
		System.arraycopy(templateA, 0, matrixA, 0, matrixA.length);
		System.arraycopy(templateB, 0, matrixB, 0, matrixB.length);
		System.arraycopy(templateC, 0, matrixC, 0, matrixC.length);
		DocumentSettings settings = new DocumentSettings();
		// Margins and then orientation (0 when portrait, else 1) go into the page array; paper
		// kind, width and height go into the paper array.
		matrixA = styles.withOrientation(
				styles.withBottomMargin(styles.withTopMargin(styles.withRightMargin(styles.withLeftMargin(matrixA, (float) fmt.getLeftMargin()), (float) fmt.getRightMargin()), (float) fmt.getTopMargin()),
						(float) fmt.getBottomMargin()),
				fmt.isPortrait() ? 0 : 1);
		matrixB = styles.withPageHeight(styles.withPageWidth(styles.withPaperKind(matrixB, fmt.getPaperKind()), (float) fmt.getPageWidth()), (float) fmt.getPageHeight());
		// The extra left and right margins and the gutter are added on top of the margin array to
		// give the page attributes.
		short[] pageAttrs = styles.withGutterMargin(styles.withRightExtraMargin(styles.withLeftExtraMargin(matrixA, (float) fmt.getLeftExtraMargin()), (float) fmt.getRightExtraMargin()), (float) fmt.getGutterMargin());
		matrixC = styles.withSectionStart(matrixC, 0);
		styles.setPageAttributes(settings, pageAttrs);
		styles.setPaperAttributes(settings, matrixB);
		styles.setSectionAttributes(settings, matrixC);
		styles.setZoom(settings, fmt.getZoom());
		// The attributes cover the paragraph from its start offset to its end offset.
		calcContext.setAttributes(text.getStartOffset(calcContext), text.getEndOffset(calcContext) - text.getStartOffset(calcContext), settings);
		settings = new DocumentSettings();
		// Page order is stored as a document attribute rather than on the paragraph, and it is set
		// again on every call.
		styles.setPageOrder(settings, fmt.getPageOrder());
		calcContext.setDocumentAttributes(settings);
	}
	
	private static void layoutPreviewRows(CalcContext calcContext, IWorkbook doc, boolean synchronizeRow) {
		try {
			// beginEdit and the endEdit in the finally bracket the whole relayout, even when it
			// throws.
			calcContext.beginEdit();
			PrintSession printer = new PrintSession(doc.getDocument().getAppSystem(), 0);
			calcContext.setPrintSettings(printer.getSettings(0));
			// The layout covers only the sheets that the last checkPrintable stored in
			// printableRows.
			CellPrintLayout layout = new CellPrintLayout(printer, doc, printableRows);
			SheetPrintItem[] rows = layout.getItems();
			if (rows != null) {
				int scroll = rows.length;
				if (scroll > 0) {
					// Paragraphs are emptied only once there is at least one item to lay out.
					clearRowLayout(calcContext);
					
					long cellIndex = 0L;
					boolean done = false;
					for (int i = 0; i < scroll; i++) {
						SheetPrintItem item = rows[i];
						if (item == null)
							continue;
						// cellIndex stays 0, so at the first non-null item the active view scrolls
						// back to the start, once, when it has a controller.
						if (!done) {
							TextDocumentView sheet = AppLookup.getActiveView(doc.getDocument().getAppSystem());
							if (sheet != null) {
								PageViewController worker = AppLookup.getController(sheet);
								if (worker != null) {
									worker.scrollTo(cellIndex);
									done = true;
								}
							}
						}
						Sheet sheet = item.getSheet();
						// Each item is tied to the paragraph at its sheet's workbook index, and
						// that paragraph gets the sheet's page format again.
						CellText text = calcContext.getParagraph(doc.indexOf(sheet));
						item.setParagraph(text);
						applyItemFormat(sheet, calcContext, text);
					}
					// The layout is attached only when items exist.
					calcContext.setPrintLayout(layout);
				}
			}
		} finally {
			calcContext.endEdit();
		}
	}
	
	/**
	 * Unlike layoutPreviewRows, it neither empties paragraphs nor scrolls, and it tells the range
	 * info whether any items exist. It also sets the layout even when there are none; the sheet
	 * argument only supplies the workbook and the app.
	 */
	public static void layoutItemRows(CalcContext calcContext, Sheet sheet) {
		try {
			CellRangeInfo worker = (CellRangeInfo) ((ChartHolder) DocUtils
					.getHolder((BaseStyledPane) ((DocumentModel) calcContext).getPane())).getRangeInfo();
			IWorkbook doc = sheet.getWorkbook();
			calcContext.beginEdit();
			PrintSession printer = new PrintSession(sheet.getDocument().getAppSystem(), 0);
			calcContext.setPrintSettings(printer.getSettings(0));
			CellPrintLayout layout = new CellPrintLayout(printer, doc, printableRows);
			SheetPrintItem[] rows = layout.getItems();
			if (rows == null)
				worker.setPrintable(false);
			else {
				worker.setPrintable(true);
			}
			if (rows != null) {
				int scroll = rows.length;
				if (scroll > 0) {
					for (int i = 0; i < scroll; i++) {
						SheetPrintItem item = rows[i];
						if (item == null)
							continue;
						CellText text = calcContext.getParagraph(doc.indexOf(item.getSheet()));
						item.setParagraph(text);
						applyItemFormat(item.getSheet(), calcContext, text);
					}
				}
			}
			calcContext.setPrintLayout(layout);
		} finally {
			calcContext.endEdit();
		}
	}
	
	/** Whether a print preview is showing (its window is open). */
	public static boolean isPreviewShowing() {
		return previewWindow != null;
	}

	/** Whether the preview shows all pages at once (else one page at a time). */
	private static boolean allPages;

	public static boolean isShowingAllPages() {
		return allPages;
	}

	/** Shows the preview of the target with all pages at once. */
	public static void showAllPages(CommandTarget fallback) {
		allPages = true;
		showPreviewFor(fallback);
	}

	/** Shows the preview of the target one page at a time. */
	public static void showSinglePage(CommandTarget fallback) {
		allPages = false;
		showPreviewFor(fallback);
	}

	public static void showPreviewFor(CommandTarget fallback) {
		TextDocumentView preview = getPreviewFor(fallback);
		preview.getOwner().showView(preview, true);
	}
	
	public static TextDocumentView getPreviewFor(CommandTarget fallback) {
		return AppLookup.getViewManager().findView(fallback);
	}
	
	/**
	 * Selects tool state 78. When a proxy context is the action target, it restores that context's
	 * saved view with undo suspended and empties the paragraphs. It then clears the same shared
	 * state as restoreAfterFailure and drops the print layout.
	 */
	public static void finishPreview(IWorkbook doc) {
		AppSystem system = doc.getDocument().getAppSystem();
		system.getToolStates().setSelected(78, true);
		CommandTarget fallback = system.getActionRouterState();
		ProxyEditorContext state = (ProxyEditorContext) fallback;
		if (state == null)
			return;
		PageViewController sheetView = state.getController();
		ChangeLog log = doc.getDocument().getChangeLog(22);
		CalcContext calcContext = AppLookup.getContextFactory().getContext(log);
		calcContext.getUndoManager().setSuspended(true);
		try {
			sheetView.restore(system, calcContext, sheetView.getSavedState());
			calcContext.beginEdit();
			clearRowLayout(calcContext);
		} finally {
			calcContext.endEdit();
			calcContext.getUndoManager().setSuspended(false);
		}
		calcContext.setSilent(true);
		printableRows = null;
		EmbedHelper.hasRange = false;
		log.fireEvent(0, 8, null);
		EmbedHelper.setLocked(false);
		calcContext.setPrintLayout(null);
		log.getDocument().getAppSystem().setEnabled(true);
		if (RecsWindow.instance != null)
			RecsWindow.instance.setVisible(true);
	}
	
	public static void resetRowLock(AppSystem system) {
		CommandTarget fallback = system.getActionRouterState();
		// Acts only when the action target is a proxy context: it disables tool state 81 and sets
		// the caret to -1.
		if (fallback instanceof ProxyEditorContext == false)
			return;
		system.getToolStates().setEnabled(81, false);
		((ProxyEditorContext) fallback).getEditor().getCaret().setPosition(-1);
	}
	
	// Resets the document attributes and empties every paragraph, keeping the paragraph marks.
	private static void clearRowLayout(CalcContext calcContext) {
		// Records whether undo was already suspended so that the finally resumes it only if this
		// call suspended it. Calls made while createPreviewSheet holds the suspension leave it
		// suspended.
		boolean undoHeld = calcContext.getUndoManager().isSuspended();
		try {
			calcContext.getUndoManager().setSuspended(true);
			int cIndex = calcContext.getParagraphCount();
			DocumentSettings setting = new DocumentSettings();
			calcContext.getStyleSet().setPageBreak(setting, false);
			long cFrom = 0L;
			long cEnd = calcContext.getLength(cFrom);
			// Page breaks are switched off over the whole length, starting at offset 0.
			calcContext.setAttributes(cFrom, cEnd - 1L, setting);
			for (int i = 0; i < cIndex; i++) {
				CellText text = calcContext.getParagraph(i);
				// Offsets are read after the earlier deletes, and the last character of each
				// paragraph is kept. For example, start 10 and end 15 delete 4 characters from 10.
				cFrom = text.getStartOffset(calcContext);
				cEnd = text.getEndOffset(calcContext) - 1L;
				calcContext.delete(cFrom, cEnd - cFrom);
			}
		} finally {
			if (!undoHeld)
				calcContext.getUndoManager().setSuspended(false);
		}
	}
	
}
