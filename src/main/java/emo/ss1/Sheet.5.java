package emo.ss1;

import app.actions.PictureInsertHelper;
import app.autofill.DefinedNameManager;
import app.autofill.RangeHighlighter;
import app.calc.Recalc;
import app.dataimport.ui.AutoFilter;
import app.door.check.CellRangeBuilder;
import app.door.check.DoorCache;
import app.door.check.DoorCheck;
import app.door.check.RevisionTracker;
import app.door.check.TableRefs;
import app.editor.ActionContext;
import app.editor.ClipAssistant;
import app.editor.Command2;
import app.editor.DocumentView;
import app.editor.DocumentWindow;
import app.sheet.model.FilterItem;
import app.editor.FormulaValue;
import app.editor.Painter;
import app.editor.PopupController;
import app.editor.TipService;
import app.editor.Workbook2;
import app.find.RangeReferenceHelper;
import app.formula.eval.DoorHitUtil;
import app.layout.cells.CalcContext;
import app.layout.cells.CellText;
import app.macro.cell.ActiveSheetContext;
import app.paste.ClipPasteHelper;
import app.paste.SheetRangeUtil;
import app.records.CellRecord;
import app.sheet.util.DialogFactory;
import app.solid.image.CellStyle;
import app.table.selection.DocumentData;
import sheet.outline.OutlineManager;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.doors.Document2;
import emo.doors.edits.CellCommand;
import emo.doors.edits.CompoundEdit;
import emo.doors.events.DoorEvent;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import emo.system.link.ClipItem;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Most public methods forward to a helper class and pass this sheet where the helper needs it. The
 * sheet itself keeps the cell and chart lists, the dirty flag, the keyed handler table and lazily
 * created helpers.
 */
public class Sheet extends SheetModelBase implements Disposable, Workbook2 {
	// クラスフィールド
	private Document2 document;
	/**
	 * Starts with capacity 0 and grows by one slot at a time.
	 */
	private Vector cellList = new Vector(0, 1);
	private Vector chartSheets;
	public int selectedIndex = -1;
	private CellStyle contextMenu;
	/**
	 * Stays null until the first handler is added. Every reader checks for null before using it.
	 */
	private Hashtable attributes;
	private boolean dirty;
	private PopupController cursor;
	private TipService cellEditor;
	private Painter painter;


	public void selectRange(int theType, int index) {
		OutlineManager.setRowLevel(theType, index);
	}


	public void applyEdit(app.editor.Sheet theCell, boolean theBool) {
		OutlineManager.applyLevels(this, theCell, theBool);
	}

	public void flushPending2() {
		OutlineManager.resetLevels();
	}

	public boolean isEditable(ChangeLog theSheetLog) {
		return OutlineManager.hasRowGroupState(theSheetLog);
	}

	public boolean isLocked(ChangeLog theSheetLog) {
		return OutlineManager.hasColumnGroupState(theSheetLog);
	}

	public void applyFormat(ChangeLog theChangeLog, boolean rows, boolean cols) {
		OutlineManager.updateGroupFlags(theChangeLog, rows, cols);
	}

	public FilterItem createPage(int theType, String theText) {
		return DefinedNameManager.findNameByText(this, theType, theText);
	}

	public DoorEvent getCellStyle(app.editor.Sheet theSheet) {
		return DefinedNameManager.getPrintAreaRange(this, theSheet);
	}

	public String getCellText(app.editor.Sheet theSheet) {
		return DefinedNameManager.getPrintAreaRef(this, theSheet);
	}

	public String getCellFormula(app.editor.Sheet theSheet) {
		return DefinedNameManager.getPrintTitlesRef(this, theSheet);
	}

	public DoorEvent getCellBorder(app.editor.Sheet theSheet) {
		return DefinedNameManager.getPrintTitlesRange(this, theSheet);
	}

	public String getCellComment(app.editor.Sheet theSheet) {
		return DefinedNameManager.getRowTitlesRef(this, theSheet);
	}

	public DoorEvent getCellValueRef(app.editor.Sheet theSheet) {
		return DefinedNameManager.getRowTitlesRange(this, theSheet);
	}

	public void setCellText(app.editor.Sheet theSheet, String theText, boolean isSet) {
		DefinedNameManager.setPrintArea(this, theSheet, theText, isSet);
	}

	public void setCellStyles(app.editor.Sheet theSheet, String[] theValues) {
		DefinedNameManager.setPrintTitles(this, theSheet, theValues);
	}

	public String[] getStyleNames() {
		return DefinedNameManager.listNameRefs(this);
	}

	public DoorEvent findStyle(String theTable) {
		return DefinedNameManager.toCellRange(this, theTable);
	}

	public void addToSelection(Vector vect) {
		RevisionTracker.stampIndex(vect, this);
	}

	public boolean isMergeable(ActionContext theContext) {
		return RevisionTracker.restoreValue(this, theContext);
	}

	public boolean isSplittable(ActionContext theContext) {
		return RevisionTracker.moveRangeRecord(this, theContext);
	}

	public boolean isRemovable(ActionContext theContext) {
		return RevisionTracker.swapSheets(this, theContext);
	}

	public void clearSelectionState() {
		RevisionTracker.darkenAll(this);
	}

	public Vector getRangesFor(ActionContext theContext) {
		return RevisionTracker.findRelated(this, theContext);
	}

	public String getRangeText(ActionContext theContext) {
		return RevisionTracker.describeChange(this, theContext);
	}

	public void removeRange(ActionContext theContext) {
		RevisionTracker.highlightRanges(this, theContext);
	}

	public boolean checkRange(ActionContext theContext, int i, int type, int endIndex, CellRange[] range) {
		return RevisionTracker.matchesFilter(this, theContext, i, type, endIndex, range);
	}

	public void setRangeValue(app.editor.Sheet theCell, int theRow, int theCol, Object theValue) {
		RevisionTracker.setCellValue(theCell, theRow, theCol, theValue);
	}

	public void applyBorderFull(int cellType, int wasDblClick, int theCol, int theRow, int isLongPress,
			int sheetIsDragging, int theColsToMove, int theRowsToMove) {
		RevisionTracker.moveEditedCells(this, cellType, wasDblClick, theCol, theRow, isLongPress, sheetIsDragging,
				theColsToMove, theRowsToMove);
	}

	public void applyBorderSimple(int wasDblClick, int theCol, int theRow, int isLongPress, int sheetIsDragging,
			int theColsToMove) {
		RevisionTracker.shiftEditedCells(this, wasDblClick, theCol, theRow, isLongPress, sheetIsDragging,
				theColsToMove);
	}

	public void resetSheet() {
		RevisionTracker.clearRecords(this);
	}

	public void undoLast() {
		RevisionTracker.clearAuthors(this);
	}

	public void redoLast() {
		RevisionTracker.suspendUpdates(this);
	}

	public void commitChanges() {
		RevisionTracker.buildHistorySheet(this);
	}


	public void refreshLayout() {
		RevisionTracker.refreshRecords(this);
	}


	public void applyPrintSetting(AppSystem system, boolean tableWidth) {
		TableRefs.setShowRefMarks(system, tableWidth);
	}

	public String formatRangeText(int text, int key, int theLeft, int theRight, int theBottom) {
		return TableRefs.buildRefText(text, key, theLeft, theRight, theBottom);
	}

	public FormulaValue createLink(AppSystem theSystem, Object theObject, String theText) {
		return TableRefs.createRefCell(theSystem, theObject, theText);
	}

	public void drawTextBox(AppSystem theSystem, String theText, int theX, int theY, int theWidth, int theHeight,
			int defaultDoorType) {
		DoorCache.setDoor(theSystem, theText, theX, theY, theWidth, theHeight, defaultDoorType);
	}

	public void insertRows(AppSystem theSystem) {
		ClipPasteHelper.cancelCut(theSystem);
	}

	public ClipItem pasteClipItem(AppSystem theSystem, String theCommand, int theStart, int type, int theFlags, int theRow, int theCol) {
		return ClipPasteHelper.createRangeClip(theSystem, theCommand, theStart, type, theFlags, theRow, theCol);
	}

	public ClipAssistant createClipRecord(AppSystem theSystem, String theCommand, int theStart, int theEnd, int theRegion, int theStartRow, int theStartCol) {
		return ClipPasteHelper.createAssistant(theSystem, theCommand, theStart, theEnd, theRegion, theStartRow, theStartCol);
	}

	public void deleteRows(AppSystem theSystem) {
		ClipPasteHelper.handleCancel(theSystem);
	}

	public boolean isCellMovable(app.editor.Sheet theCell, int theFlags, int theFrame) {
		return PictureInsertHelper.canEditCell(theCell, theFlags, theFrame);
	}

	public CellCommand insertCellValue(Command2 theCommand, String filePath, app.editor.Sheet theCell, int theCol, int theRow, boolean includeNotEdit, boolean includeNotShow) {
		return PictureInsertHelper.createPictureObject(theCommand, filePath, theCell, theCol, theRow, includeNotEdit, includeNotShow);
	}

	public void removeCellValue(Command2 theCommand) {
		PictureInsertHelper.refreshCellValues(theCommand);
	}

	public void replaceCellValue(Command2 theCommand, Document2 pagePanel) {
		PictureInsertHelper.setDragImage(theCommand, pagePanel);
	}

	/**
	 * Uses index 0 when the caller gives none.
	 */
	public CellCommand moveObjects(app.editor.Sheet fSheet, app.editor.Sheet tSheet, int dx, int dy, ISolidObject[] items) {
		return moveObjects(fSheet, tSheet, dx, dy, items, 0);
	}

	public CellCommand moveObjects(app.editor.Sheet fSheet, app.editor.Sheet tSheet, int dx, int dy, ISolidObject[] items, int index) {
		return PictureInsertHelper.relocateObjectsWithIndex(this, fSheet, tSheet, dx, dy, items, index);
	}

	public void renameSheet(String theName) {
		PictureInsertHelper.insertLinkedPicture(this, theName);
	}

	public void pasteItem(Document2 theObject, ClipItem theClipItem) {
		SheetRangeUtil.pasteClipItem(theObject, theClipItem);
	}

	public DocumentView createItemView(Document2 otherSheet, ClipItem theSource, float theScale) {
		return SheetRangeUtil.createCopiedSheet(otherSheet, theSource, theScale);
	}


	public java.lang.StringBuffer buildDescription(Object theObject, CellStyle theFactory) {
		return SheetRangeUtil.formatValueForDisplay(theObject, theFactory);
	}

	public void layoutItems(CellText[] theSource, CalcContext theManager, CellRecord theRecord) {
		SheetRangeUtil.updateRefs(theSource, theManager, theRecord);
	}

	public CellCommand buildCellRange(app.editor.Sheet theDocSheet, int box, int col, int row, int keepRelative,
			boolean includeNotEdit, boolean includeNotShow, boolean theOption) {
		return CellRangeBuilder.build(this, theDocSheet, box, col, row, keepRelative, includeNotEdit, includeNotShow,
				theOption);
	}

	public Vector listRangeNames(String theFormula, boolean isAddress) {
		return RangeReferenceHelper.parseRangeList(this, theFormula, isAddress);
	}

	public String resolveName(String theFormula) {
		return RangeReferenceHelper.normalizeReference(this, theFormula);
	}

	public void drawNamedItem(AppSystem theSystem, String theName, int theX, int theY, int theWidth, int theHeight, int theType) {
		RangeReferenceHelper.setRangeContents(theSystem, theName, theX, theY, theWidth, theHeight, theType);
	}

	public boolean showNameDialog(String theName, Frame theFrame) {
		return new RangeReferenceHelper(this).commitEntry(theName, theFrame);
	}

	public DocumentWindow getDocumentInfo() {
		// Returns null when either the document or its name items are absent, instead of throwing.
		return this.getDocument() != null && this.getDocument().getNameItems() != null ? this.getDocument().getNameItems().getWindow() : null;
	}


	public void alignObjects(Workbook2 window, app.editor.Sheet theSelected, int theType, int sorts, int theCol, int theRow) {
		Recalc.fillRange(window, theSelected,theType, sorts, theCol, theRow);
	}

	public void groupObjects(Workbook2 win1) {
		Recalc.recalcSelection(win1);
	}

	public void ungroupObjects(Workbook2 win1) {
		Recalc.recalcFull(win1);
	}

	public void lockObjects(AppSystem theSystem) {
		Recalc.recalcIfNatural(this);
	}

	public Vector getSelectedObjects(Workbook2 theDocSheet, boolean checkSnap) {
		// Returns null, not an empty Vector, when the sheet has no shapes, so callers must test
		// for null.
		if (hasShapes()) {
			return Recalc.collectDependents(theDocSheet, checkSnap);
		} else {
			return null;
		}
	}

	public void releaseSelection(Vector selection) {
		Recalc.refreshVector(selection);
	}

	public void applyStyleChange(AppSystem theSystem, Object theObject, String theString, int theInt, int keyType, int columnCount, Object columnTitles) {
		Recalc.applyValue(theSystem, theObject, theString, theInt, keyType, columnCount, columnTitles);
	}

	public void flipObjects(Workbook2 theWindow) {
		Recalc.recalcNatural(theWindow);
	}


	public void setZoomLevel(Workbook2 theWindow, int theBool) {
		AutoFilter.applyIfNeeded(theWindow, theBool);
	}

	public void hideGridLines() {
		AutoFilter.resetWarning();
	}

	public void showGridLines() {
		AutoFilter.reset();
	}







	public int getRowHeight(int column, int record) {
		return DoorCheck.checkOpening(this, column, record);
	}

	public boolean isRegionFree(int startRec, int endRec, int startCol, int endCol) {
		return DoorHitUtil.hasDoorInRange(this, startRec, endRec, startCol, endCol);
	}

	public void notifyChange(String filePath) {
		ActiveSheetContext.setContext(this, filePath);
	}

	/**
	 * Keys are unique, so a second handler under the same key replaces the first. Hashtable throws
	 * NullPointerException on a null key or handler. The result is always true.
	 */
	public boolean addListener(String key, HintHandler theEvent) {
		if (attributes == null) {
			attributes = new Hashtable();
		}
		attributes.put(key, theEvent);
        return true;
	}

	public void removeListener(String theAlias) {
		if (attributes != null) {
			attributes.remove(theAlias);
		}
	}

	/**
	 * Returns null both when no handler was ever added and when the key is unknown.
	 */
	public HintHandler getListener(String theObject) {
		return attributes != null ? ((HintHandler) attributes.get(theObject)) : null;
	}

	/**
	 * Wraps the single sheet and range in one-element arrays so the multi-sheet rules and
	 * listeners apply unchanged.
	 */
	public boolean fireSingleEvent(app.editor.Sheet theSheet, CellRange theRange, int theAction, int theFlags) {
		return dispatchEvent(new app.editor.Sheet[] { theSheet }, new CellRange[] { theRange },
				theAction, theFlags);
	}

	/**
	 * Kinds 2 to 9 are first checked by SheetOps in pairs: even kinds use canApplyToSheets plus
	 * isInvalidRangeSet, odd kinds use validateSheetEditBatch, and the mode passed is 1, 0, 3 or 2
	 * per pair. Any other kind skips this check and goes straight to the listeners.
	 */
	public boolean dispatchEvent(app.editor.Sheet[] theSelected, CellRange[] allowedTypes, int theSize, int theCol) {
		switch (theSize) {
		case 2:
			if (!SheetOps.canApplyToSheets(this, theSelected, 1, allowedTypes)
					|| SheetOps.isInvalidRangeSet(allowedTypes)) {
				return false;
			}
			break;

		case 3:
			if (!SheetOps.validateSheetEditBatch(this, theSelected, 1,
					allowedTypes)) {
				return false;
			}
			break;

		case 4:
			if (!SheetOps.canApplyToSheets(this, theSelected, 0, allowedTypes)
					|| SheetOps.isInvalidRangeSet(allowedTypes)) {
				return false;
			}
			break;


		case 5:
			if (!SheetOps.validateSheetEditBatch(this, theSelected, 0,
					allowedTypes)) {
				return false;
			}
			break;


		case 6:
			if (!SheetOps.validateSheetEdit(this, theSelected, 3, allowedTypes,
					theCol) || SheetOps.isInvalidRangeSet(allowedTypes)) {
				return false;
			}
			break;


		case 7:
			if (!SheetOps.validateSheetEditBatch(this, theSelected, 3,
					allowedTypes)) {
				return false;
			}
			break;


		case 8:
			if (!SheetOps.canApplyToSheets(this, theSelected, 2, allowedTypes)
					|| SheetOps.isInvalidRangeSet(allowedTypes)) {
				return false;
			}
			break;


		case 9:
			if (!SheetOps.validateSheetEditBatch(this, theSelected, 2,
					allowedTypes)) {
				return false;
			}
			break;

		}
		// With no listeners registered this returns true at once, so the selected sheets are never
		// asked through accepts.
		if (attributes == null) {
			return true;
		}
		CallParams theEvent = new CallParams();
		theEvent.setSheets(theSelected);
		theEvent.setRanges(allowedTypes);
		theEvent.setKind(theSize);
		HintHandler theAttribute;
		int i = 0;
		// Every registered handler can veto. Hashtable gives no defined iteration order, so the
		// code must not depend on which handler is consulted first.
		for (Iterator it = attributes.values().iterator(); it.hasNext();i++) {
			theAttribute = (HintHandler) it.next();
			if (!theAttribute.consume(theEvent, theCol)) {
				// The event is released on every return path after it is built, both on a veto and
				// on success.
				theEvent.release();
				return false;
			}
		}
		for (int j = 0; j < theSelected.length; j++) {
			// Every element of theSelected must be a Cell2 here, or the cast throws
			// ClassCastException. A null array throws, and an empty array passes.
			if (!((Cell2) theSelected[j]).accepts(theEvent, theCol)) {
				theEvent.release();
				return false;
			}
		}
		theEvent.release();
		return true;
	}

	/**
	 * Unlike dispatchEvent, no SheetOps check runs by kind, and the value travels in the event.
	 * The same rule applies: with no listeners, true is returned without asking the sheets.
	 */
	public boolean dispatchValueEvent(app.editor.Sheet[] theSelected, CellRange[] allowedTypes, Object anyObj, int theSize, int theCol) {
		if (attributes == null) {
			return true;
		}
		CallParams theEvent = new CallParams();
		theEvent.setSheets(theSelected);
		theEvent.setRanges(allowedTypes);
		theEvent.setKind(theSize);
		theEvent.setValue(anyObj);
		HintHandler theAttribute;
		int i = 0;
		for (Iterator it = attributes.values().iterator(); it.hasNext();i++) {
			theAttribute = (HintHandler) it.next();
			if (!theAttribute.consume(theEvent, theCol)) {
				theEvent.release();
				return false;
			}
		}
		for (int j = 0; j < theSelected.length; j++) {
			if (!theSelected[j].accepts(theEvent, theCol)) {
				theEvent.release();
				return false;
			}
		}
		theEvent.release();
		return true;
	}

	public boolean isDirty2() {
		return dirty;
	}

	/**
	 * Only stores the flag; nothing here reads it except isDirty2.
	 */
	public void setDirty2(boolean theBoolean) {
		dirty = theBoolean;
	}

	/**
	 * Only ActionListener2 entries are told. The ObjectInfo carries the sheets and the index but
	 * no ranges.
	 */
	private void notifyListeners(app.editor.Sheet[] theSelected, int theCol, CompoundEdit theEdit) {
		ObjectInfo theEvent = new ObjectInfo();
		theEvent.setItems(theSelected);
		theEvent.setIndex(theCol);
		if (attributes != null) {
			Object theAttribute;
			int i = 0;
			for (Iterator it = attributes.values().iterator(); it.hasNext();i++) {
				theAttribute = it.next();
				if (theAttribute instanceof ActionListener2) {
					((ActionListener2) theAttribute).onEvent(theEvent, theEdit);
				}
			}
		}
	}

	public void fireEvent(app.editor.Sheet[] theSelected, CellRange[] theRange, int theAction, CompoundEdit theEdit) {
		// A plain event carries no value and a false flag.
		fireEventWithValue(theSelected, theRange, null, theAction, false, theEdit);
	}

	public void fireEventFlagged(app.editor.Sheet[] theSelected, CellRange[] theRange, int theAction, boolean theBool, CompoundEdit theEdit) {
		fireEventWithValue(theSelected, theRange, null, theAction, theBool, theEdit);
	}

	public void fireEventWithValue(app.editor.Sheet[] theSelected, CellRange[] theRange, Object anyObj, int theAction, boolean theBool, CompoundEdit theEdit) {
		CallParams theEvent = new CallParams();
		theEvent.setSheets(theSelected);
		theEvent.setRanges(theRange);
		theEvent.setValue(anyObj);
		theEvent.setKind(theAction);
		theEvent.setFlag(theBool);
		dispatchToListeners(theSelected, theEvent, theEdit);
	}

	public void fireMoveEvent(app.editor.Sheet[] theSelected, CellRange[] theRange, app.editor.Sheet[] theDestSheet, CellRange[] theDestRange, int theAction, boolean theBool, CompoundEdit theEdit) {
		fireMoveValueEvent(theSelected, theRange, theDestSheet, theDestRange, null, theAction, theBool, theEdit);
	}

	public void fireMoveValueEvent(app.editor.Sheet[] theSelected, CellRange[] theRange, app.editor.Sheet[] theDestSheet, CellRange[] theDestRange, Object anyObj, int theAction, boolean theBool, CompoundEdit theEdit) {
		CallParams theEvent = new CallParams ();
		theEvent.setSheets(theSelected);
		theEvent.setRanges(theRange);
		theEvent.setTargetSheets(theDestSheet);
		theEvent.setTargetRanges(theDestRange);
		theEvent.setValue(anyObj);
		theEvent.setKind(theAction);
		theEvent.setFlag(theBool);

		// Only the destination sheets receive apply. The source sheets and ranges reach them and
		// the listeners only as fields of the event.
		dispatchToListeners(theDestSheet, theEvent, theEdit);
	}


	/**
	 * Only entries that are HintListener instances are notified; other handlers are skipped. Then
	 * every sheet in theSelected applies the event into the same CompoundEdit, and the event is
	 * released last.
	 */
	private void dispatchToListeners(app.editor.Sheet[] theSelected, CallParams theEvent, CompoundEdit theEdit) {
		if (attributes != null) {
			Object theAttribute;
			int i = 0;
			for (Iterator it = attributes.values().iterator(); it.hasNext();i++) {
				theAttribute = it.next();
				if (theAttribute instanceof HintListener) {
					((HintListener) theAttribute).onHintChanged(theEvent, theEdit);
				}
			}
		}
		for (int j = 0; j < theSelected.length; j++) {
			theSelected[j].apply(theEvent, theEdit);
		}
		theEvent.release();
	}

	private void endAllListeners() {
		if (attributes == null) {
			return;
		}
		HintHandler theAttribute;
		int i = 0;
		for (Iterator it = attributes.values().iterator(); it.hasNext();i++) {
			// Every stored value is cast to HintHandler, so anything else put into attributes
			// would throw here. The same holds in disposeAllListeners.
			theAttribute = (HintHandler) it.next();
			theAttribute.hide();
		}
	}

	private void disposeAllListeners() {
		if (attributes == null) {
			return;
		}
		HintHandler theAttribute;
		int i = 0;
		for (Iterator it = attributes.values().iterator(); it.hasNext();i++) {
			theAttribute = (HintHandler) it.next();
			theAttribute.dispose();
		}
	}

	/**
	 * Created on first use by class name through DialogFactory, then reused for this sheet.
	 * getDataset follows the same pattern.
	 */
	public PopupController getHelper() {
		if (this.cursor == null) {
			this.cursor = (PopupController) DialogFactory.create("emo.ss1.k.f");
		}
		return this.cursor;
	}

	public TipService getDataset() {
		if (this.cellEditor == null) {
			this.cellEditor = (TipService) DialogFactory.create("emo.ss1.m");
		}
		return this.cellEditor;
	}
    /**
     * Both lists are scanned from the end and null slots are skipped. chartSheets may be null, and
     * then only cellList is checked.
     */
    public boolean hasSelectedObject() {
        int i = this.cellList.size();
        while (--i >= 0) {
            app.editor.Sheet theObject = (app.editor.Sheet)this.cellList.elementAt(i);
            if (theObject == null || !theObject.isSelected()) continue;
            return true;
        }
        if (this.chartSheets == null) {
            return false;
        }
        i = this.chartSheets.size();
        while (--i >= 0) {
            app.editor.Sheet object = (app.editor.Sheet)this.chartSheets.elementAt(i);
            if (object == null || !object.isSelected()) continue;
            return true;
        }
        return false;
    }

	/**
	 * Created lazily and cached, so all callers share one RangeHighlighter bound to this sheet.
	 */
	public Painter getEventHandler() {
		if (painter == null) {
			painter = new RangeHighlighter(this);
		}
		return painter;
	}

	/**
	 * Builds a bit set: 0x2 comes from the document setting checked with index 0, and 0x1 is set
	 * if any object found has type 24. For example, the setting on plus one such object gives 0x3;
	 * neither gives 0. The document and its name items must be non-null.
	 */
	public int computeFlags() {
		int flags = 0;
		if (this.document.getNameItems().getSettings().isFlagSet(this.document, 0)) {
			flags |= 0x2;
		}
		int i = this.cellList.size();
		while (--i >= 0) {
			Object o = this.cellList.elementAt(i);
			if (o == null) {
				continue;
			}
			ChangeLog sheetModel = ((app.editor.Sheet)o).getChangeLog();
			// A sheet with no id array is skipped. When the count attribute is absent the count
			// stays 0 and nothing is scanned.
			int[] objectIds = (int[]) DocumentData.getAttr(sheetModel, 77, 1);
			if (objectIds == null) {
				continue;
			}
			int num = 0;
			Integer tmp = (Integer) DocumentData.getAttr(sheetModel, 78, 1);
			if (tmp != null) {
				num = tmp.intValue();
			}
			int key = 49;
			// The id array must hold at least num entries, or indexing throws. A null object is
			// ignored.
			for (int l=0; l<num; l++) {
				// オブジェクトを取得
				ISolidObject theObject = (ISolidObject) DocumentData.getAttr(sheetModel, key, objectIds[l]);
				if (theObject != null) {
					if (theObject.getObjectType() == 24) {
						flags |= 0x1;
					}
				}
			}
		}
		return flags;
	}
}
