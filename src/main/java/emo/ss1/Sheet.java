package emo.ss1;

import emo.sheet.AttributeTable;
import emo.sheet.CallParams;
import emo.sheet.SheetModelBase;
import emo.sheet.Cell2;
import emo.sheet.HintHandler;
import emo.sheet.HintListener;
import emo.sheet.ObjectInfo;
import emo.sheet.SheetRemoveListener;
import app.attr.CellFormatValue;
import app.dnd2.OfficeContext;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.EmbedUndoManager;
import app.sheet.util.SheetUtil;
import app.edit.record.core.CursorState;
import app.editor.model.BookPart;
import app.editor.Painter;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.calc.Recalc;
import app.sheet.book.path.PathResolver;
import app.format.condition.view.FormatRange;
import app.comment.CellExtension;
import app.doors.shift.LinkHandler;
import app.drawing.objects.DrawObjectList;
import app.sheet.view.events.load.SheetLoadNotifier;
import app.actions.ConditionalFormats;
import app.actions.SheetRefCache;
import app.actions.StyleSet;
import app.autofill.DefinedNameManager;
import app.paste.ClipPasteHelper;
import app.link.area.CellFormatRule;
import emo.doors.AttrStore;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.doors.AppDocument;
import emo.doors.DocumentUnits;
import emo.doors.SparseArray;
import emo.file.print.PrintSettings;
import app.ui.ChartView;
import app.system.AppSystem;
import app.system.MessageDialog;
import app.link.area.EmbeddedObject;
import app.engine.book.undo.NameListEdit;
import app.actions.ViewOptions;
import app.engine.doc.options.BookOptions;
import app.dragdrop.EmbeddedContent;
import app.editor.FilterItem;
import app.util.CommonUtil;
import app.util.format.FormatCatalog;
import emo.doors.DoorsDocument;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import app.editor.CellEditor;
import app.editor.FormulaValue;
import app.sheet.cellvalue.ChartContent;
import app.style2.format.FormatUtil;
import app.event.notify.listen.HeightNotifier;
import app.ui.record.macro.LinkNotifier;
import app.event.notify.listen.SheetNotifier;
import app.event.notify.listen.WidthNotifier;
import app.dialog3.RangeCodec;
import app.formula2.FormulaEvaluator;
import app.sheet.layout.CellHelper;
import app.door.check.DoorCache;
import app.door.check.DoorCheck;
import app.formula.eval.DoorHitUtil;
import app.paste.CellFill;
import app.doors.shift.LinkOps;
import app.editor.keyinput.FormulaBar;
import app.editor2.SheetView;
import app.sheet.validation.HintPopup;
import app.solid.image.SolidPictureContent;
import app.sheet.util.ColorUtil;
import app.util.format.FormulaException;
import app.media.CloneableValue;
import app.editor.toolstate.TextDocumentView;
import app.formula.shared.SharedFormula;
import emo.doors.DoorsObject;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.undo.CellChangeRecord;
import emo.ss1.cellops.StyleOps;
import emo.file.print.PrintRequest;
import emo.interfaces.graphics.IShapeMediator;
import emo.ss1.cellops.SheetChecks;
import emo.ss1.cellops.SheetServices;
import emo.ss1.edits.DirectionEdit;
import app.core.model.CellValidator;
import app.ui.Attachment;
import app.editor.WorkbookLinkManager;
import app.chart.editor.ChartEditorMediator;
import app.sheet.cellvalue.CellValues;
import app.dialog3.FileCopier;
import app.find.FindReplacePanel;
import app.sheet.validation.DataValidator;
import app.door.check.TableRefs;
import office.sheet.grid.area.GridArea;
import app.formula.eval.BorderPainter;
import sheet.outline.OutlineManager;
import office.tools.shapes.ShapeIndex;
import app.ui.record.macro.Highlighter;
import app.sheet.util.CellPool;
import b.g.format.Formatter;
import app.media.MediaInserter;
import app.actions.PictureInsertHelper;
import app.autofill.RangeHighlighter;
import app.dataimport.ui.AutoFilter;
import app.door.check.CellRangeBuilder;
import app.door.check.RevisionTracker;
import app.editor.ActionContext;
import app.editor.ClipAssistant;
import app.editor.CommandReceiver;
import app.editor.DocumentView;
import app.editor.DocumentWindow;
import app.editor.PopupController;
import app.editor.TipService;
import app.find.RangeReferenceHelper;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.macro.cell.ActiveSheetContext;
import app.paste.SheetRangeUtil;
import app.base.CellRecord;
import app.solid.image.CellStyle;
import app.table.selection.DocumentData;
import emo.doors.event.DoorEvent;
import emo.interfaces.graphics.ISolidObject;
import emo.system.link.ClipItem;

import java.awt.Color;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import java.awt.Image;
import java.awt.Font;
import java.awt.Frame;
import java.util.Iterator;

public class Sheet extends Workbook implements Disposable, IWorkbook, emo.sheet.XSheet {

	private BookPart bookPart;

	private short flags;


	// model: the book's style table is Workbook's field (one class in sections; a second field here hid it).



	private Vector motList;

	private GridArea[] styles;
	private CellStyle contextMenu;

	public CellStyle formatParam;

	public int selectedIndex = -1;

	public int activeColumn = -1;

	public int activeRow = -1;


	private WorkbookLinkManager accessor;

	private String title;

	private boolean frozen;

	private int pageIndex = -1;
	private Vector dirtyCells;
	private byte stateBits;


	private int levelCount;


	private Vector selectedCells = null;

	private AttrStore attributes2;

	private Vector formatNames;

	private b.a1.c.a2 calcEngine;

	private SheetRefCache cellOps;

	private boolean dirty;

	private PrintSettings printSettings;


	private Hashtable attributes;

	private CursorState cursor;
	private CellEditor cellEditor;
	private PopupController helper;
	private TipService dataset;
	private Painter painter;

	/** For subclasses that are single worksheets of a book (emo.sheet.Cell2). */
	protected Sheet() {
	}

	public Sheet(final AppDocument document) {
		this(document, 0);
	}

	public Sheet(final AppDocument document, final int i) {
		this(document, i, false);
	}

	public Sheet(final AppDocument document, final int i, final boolean pageDefinition) {

		this.bindDocument(document);

		if (pageDefinition) {

			this.setPageIndex(1);
		} else {

			this.initDefaultStyle();
			this.initDefaultFormats();
			this.publishFormats();
			this.updateScrollPosition();
		}
		this.setReadOnly(false);
		this.setProtected(false);
		this.initRows(i);
	}

	public Sheet(final AppDocument document, final int[] cellIds) {

		this.bindDocument(document);
		for (int i = 0; i < cellIds.length; i++) {
			// the type encoded in the id decides which collection holds the sheet
			final byte type = SheetUtil.getLimitCode(cellIds[i]);
			final Sheet cell = new Cell2(this, "\u5de5\u4f5c\u8868" + cellIds[i], cellIds[i],
					this.getDocument().createAttrStore(cellIds[i] + 100000, -1, -1), true, true, type);
			if (type == 0) {
				if (this.cellList == null) {
					this.cellList = new Vector();
				}
				this.cellList.add(cell);
			} else if (type == 20) {
				if (this.cells == null) {
					this.cells = new SparseArray();
				}
				this.cells.put(cellIds[i], cell);
			} else if (type == 10) {
				if (this.motList == null) {
					this.motList = new Vector();
				}
				this.motList.add(cell);
			}
		}
		OfficeContext.registerSheets(this.document, this.cellList);
	}

	private void bindDocument(final AppDocument doc) {

		this.document = doc;
		this.document.setBook(this);

		this.cursor = doc.getCursorState();

		this.attributes2 = doc.getAttrStore(0);

		this.model = new AttributeTable(this, this.attributes2);
		PathResolver.register(doc);
	}

	public void initRows(final int n) {
		if (this.isStructureProtected()) {
			MessageDialog.showErrorCode("w11414");
			return;
		}
		if (this.cellList == null || this.cellList.size() == 0) {
			this.cellList = new Vector(n);
		}
		this.rowIds = new int[1 + n];
		this.rowIds[0] = n;
		for (int i = 0; i < n; i++) {
			this.cellList.add(new Cell2(this, (this.rowIds[1 + i] = 1 + i)));
		}
		OfficeContext.registerSheets(this.document, this.cellList);
		this.cursor.recordAt(1, "S0e\0" + (char) n, null);
		if (!this.isSheetEditable()) {
			if (!this.hasPageIndex()) {
				ViewUpdater.init(this, false, false);
				ViewUpdater.refresh(this.document.getMainControl());
			}
		}
	}

	public Sheet appendCell() {
		final int nextId = this.nextFreeWidgetId();

		final Sheet cell = this.createCell(nextId);
		this.cursor.record("S0e\u0001" + CellOps.encode(nextId), null);

		return cell;
	}

	public Sheet createCell(final int id) {
		if (this.isSheetReady()) {
			final Sheet itemById = this.getItemById(id);
			if (itemById != null) {
				return itemById;
			}
		}
		final Sheet cell = new Cell2(this, id);
		cell.setSheetType((byte) 10);
		final CellStyle style = new CellStyle(this);
		style.sheetLevel = true;
		style.columnLevel = true;
		style.rowLevel = true;
		if (this.formatParam != null) {
			style.fontAttrs = this.formatParam.fontAttrs;
			style.fillAttrs = this.formatParam.fillAttrs;
			style.borderAttrs = this.formatParam.borderAttrs;
		}
		final int styleIndex = this.model.addStyle(style);
		cell.setStyleIndex(styleIndex);
		int columnWidth = this.activeColumn;
		int rowHeight = this.activeRow;
		if (styleIndex != this.selectedIndex) {
			columnWidth = emo.ss1.cellops.RowHeightUtil.getDefaultWidth(style);
			rowHeight = this.alignToEight((int) (this.activeColumn * DocumentUnits.scale));
		}
		cell.setDefaultWidth(columnWidth);
		cell.setDefaultRowHeight(rowHeight);
		if (this.motList == null) {
			this.motList = new Vector();
		}
		this.motList.add(cell);
		return cell;
	}

	public Sheet copyCell(final Sheet sheet, final int id) {
		if (sheet == null && this.isSheetReady()) {
			return this.createCell(id);
		}
		final int newId = this.isSheetReady() ? id : this.nextFreeWidgetId();
		this.cursor.record("S0e\u000b" + CellOps.encode(sheet.getId()) + CellOps.encode(newId), null);
		final Sheet copy = (Sheet) sheet.copyTo(this, newId);

		copy.setName("\u5de5\u4f5c\u8868" + newId);

		if (this.motList == null) {
			this.motList = new Vector();
		}
		if (this != sheet.getBook()) {
			((CellExtension) copy.getShapeLayer()).attach(this, true, copy, this.getCurrentIndex2());
		}
		this.motList.add(copy);

		if (!this.document.isLoading()) {
			Recalc.recalcLocal(this, copy);
			emo.ss1.cellops.SheetOps.copyDefinedNames(this, new Sheet[] { sheet }, this, new Sheet[] { copy }, 1);
			copy.refreshLayout();
		}

		return copy;
	}

	public Sheet addCell() {

		return this.addCellAt(-1, -1);
	}

	public Sheet addCellAt(final int first, final int second) {
		final int nextFreeLinkId = this.nextFreeLinkId();

		final Sheet sheet = this.createStoredCell(nextFreeLinkId, first, second);
		this.cursor.record("S0e\u0002" + CellOps.encode(nextFreeLinkId), null);
		return sheet;
	}

	public Sheet createCellIn(final int id) {
		return this.createStoredCell(id, -1, -1);
	}

	public Sheet createStoredCell(final int id, final int first, final int second) {
		if (this.isSheetReady()) {
			final Sheet itemById = this.getItemById(id);
			if (itemById != null) {
				return itemById;
			}
		}
		final Sheet cell = new Cell2(this, id, first, second, (byte) 20);
		cell.setSheetType((byte) 20);
		if (this.cells == null) {
			this.cells = new SparseArray();
		}
		this.cells.put(id, cell);
		return cell;
	}

	public Sheet cloneCell(final Sheet sheet) {
		final int nextFreeLinkId = this.nextFreeLinkId();
		final Sheet copy = (Sheet) sheet.copyTo(this, nextFreeLinkId);
		copy.setName("\u5de5\u4f5c\u8868" + nextFreeLinkId);
		if (this.cells == null) {
			this.cells = new SparseArray();
		}
		this.cells.put(nextFreeLinkId, copy);
		return copy;
	}

	public AppDocument getDocument() {

		return this.document;
	}

	public int getRowLimit() {

		return this.document.getRowLimit();
	}

	public ChangeLog getDocumentModel() {

		return this.document.getChangeLog();
	}

	public b.a1.c.a2 getCalcEngine() {
		if (this.calcEngine == null) {
			// created by class name
			final Object[] args = new Object[2];
			args[1] = 0;
			(this.calcEngine = (b.a1.c.a2) DialogFactory.create("b.a1.c.a2", args)).attach(this.document.getChangeLog());
		}
		return this.calcEngine;
	}

	public WorkbookLinkManager getAccessor() {

		if (this.accessor == null) {

			this.accessor = new LinkHandler(this);
		}
		return this.accessor;
	}

	public void applyPending() {
		this.commit(false);
	}

	public boolean commit(final boolean confirm) {
		if (confirm) {
			for (int i = 0, size = (this.cellList != null) ? this.cellList.size() : 0; i < size; ++i) {
				final Sheet sheet = (Sheet) this.cellList.get(i);
				if (sheet.getAttribute(212) != null) {

					if (MessageDialog.confirm("q51400", this.getTitle3(), "") != 0) {
						return false;
					}
					this.removeProperty(sheet.getId(), 212);
					break;
				}
			}
		}
		this.loadFromDocument();
		this.flushPending();
		this.saveCells();
		this.endAllListeners();

		return true;
	}

	public void saveCells() {
		if (this.cellList == null || this.cellList.size() == 0 || (this.stateBits & 0x2) != 0x0) {
			this.notifyChanges();
			return;
		}
		this.loadFromDocument();
		this.releaseCells(this.cellList);
		this.refreshNames(this.cellList);

		this.updateViews();

		if (this.cellOps != null) {
			this.cellOps.setEnabled(false);
		}
		SheetLoadNotifier.notifyLoaded(this);

		this.stateBits |= 0x2;
	}

	private void notifyChanges() {
		if (this.motList == null || this.motList.size() == 0) {
			return;
		}
		this.updateViews();

		if (this.cellOps != null) {
			this.cellOps.setEnabled(false);
		}
	}

	public void flushPending() {
		if ((this.stateBits & 0x4) != 0x0) {
			return;
		}
		this.loadFromDocument();
		this.releaseCells(this.getCellList());
		this.releaseCells(this.motList);
		this.stateBits |= 0x4;
	}

	private void loadFromDocument() {
		if ((this.stateBits & 0x1) != 0x0) {
			return;
		}
		this.loadStyle();

		this.loadFormatNames();
		this.updateScrollPosition();

		final Object property = this.getProperty(0, 1, 8);
		if (property instanceof Integer) {
			this.activeIndex = (int) property;
		} else {
			if (property != null) {
				this.setProperty(0, 1, 8, null);
			}
		}

		final Object property2 = this.getProperty(0, 1, 10);
		if (property2 instanceof Boolean) {
			this.frozen = (boolean) property2;
		} else {
			if (property2 != null) {
				this.setProperty(0, 1, 10, null);
			}
		}

		this.dirty = (this.getProperty(600001, 10, 2) == Boolean.TRUE);

		this.loadFilter();
		this.loadAreas();

		((AttributeTable) this.model).rebuild();
		this.stateBits |= 0x1;
	}

	public void reload() {
		this.loadStyle();

		if (this.cellOps == null) {
			this.ensureCellOps();
		}
		this.loadFilter();
		this.loadAreas();
		this.refreshCells(this.cellList);
		this.refreshCells(this.motList);
		this.refreshCells(this.getCellList());
		ViewUpdater.update(this);
		Recalc.openNatural(this, false);
	}

	private void loadFormatNames() {
		if (this.formatNames != null) {
			return;
		}
		this.formatNames = new Vector();

		final Object[] propertyArray = this.getPropertyArray(0, 18);
		for (int i = 0, length = (propertyArray != null) ? propertyArray.length : 0; i < length; ++i) {
			Object entry = propertyArray[i];
			if (entry instanceof String[]) {
				switch (((String[]) entry)[0].charAt(0)) {
				case '0': {
					entry = "\u767e\u5206\u6bd4";
					break;
				}
				case '1': {
					entry = "\u5e38\u89c4";
					break;
				}
				case '2': {
					entry = "\u8d27\u5e01";
					break;
				}
				case '3': {
					entry = "\u8d27\u5e01[0]";
					break;
				}
				case '4': {
					entry = "\u5343\u4f4d\u5206\u9694";
					break;
				}
				case '5': {
					entry = "\u5343\u4f4d\u5206\u9694[0]";
					break;
				}
				}
			}
			if (entry != null) {
				this.formatNames.add(entry);
			}
		}
	}

	private void loadStyle() {
		final Object property = this.getProperty(0, 1, 2);

		if (property instanceof Integer) {
			this.selectedIndex = (int) property;
			this.formatParam = this.model.getStyle(this.selectedIndex);
		}
		if (this.formatParam == null) {

			this.initDefaultStyle();
		} else if (!this.formatParam.registered) {
			this.formatParam = (CellStyle) this.formatParam.clone();
			this.formatParam.shared = true;
			this.formatParam.registered = true;
			this.selectedIndex = this.model.addStyle(this.formatParam);
			this.setPropertyInt(0, 1, 2, this.selectedIndex);
		}
	}

	private void loadFilter() {
		if (this.getPropertyArray(0, 21) != null) {
			new DefinedNameManager(this, true);
		}
	}

	private void loadAreas() {
		final Object property = this.getProperty(0, 11, 1);
		if (property instanceof int[]) {
			final int[] array = (int[]) property;
			int length = array.length;
			int removed = 0;

			this.styles = new GridArea[length];
			for (int i = 0; i < length; ++i) {
				(this.styles[i] = new GridArea(this)).decode(array[i]);

				this.styles[i].init();
				if (this.getItemById(this.styles[i].getSheetId()) != null) {
					final int[] positions = this.styles[i].getIndexes();
					for (int j = 0; j < positions.length; ++j) {
						if (positions[j] < 0) {
							positions[j] = 0;
						}
					}
				} else {
					this.styles[i] = null;
					++removed;
				}
			}
			if (removed > 0) {
				final GridArea[] remaining = new GridArea[length - removed];
				int next = 0;
				for (int k = 0; k < length; ++k) {
					if (this.styles[k] != null) {
						remaining[next++] = this.styles[k];
					}
				}
				this.styles = remaining;
				length = this.styles.length;
			}
			for (int l = 0; l < length; ++l) {
				final byte type = SheetUtil.getLimitCode(this.styles[l].getId());
				if (type != SheetUtil.getLimitCode(this.styles[l].getSheetId())) {
					if (type == 0) {
						final Sheet itemOfType = this.getItemOfType(type, 0);
						if (itemOfType != null) {
							this.styles[l].setSheetId(itemOfType.getId());
						}
					} else if (type == 10) {
						this.styles[l].setSheetId(this.styles[l].getId());
					}
				}
				if (type == 10) {
					final int indexOfItemId = this.indexOfItemId(this.styles[l].getSheetId());
					int[] positions = this.styles[l].getIndexes();
					if (positions != null && positions.length == 1) {
						positions[0] = indexOfItemId;
					} else {
						positions = new int[] { indexOfItemId };
					}
					this.styles[l].setIndexes(positions);
				}
				if (this.activeCell == null && this.styles[l].getId() == this.activeIndex) {
					this.activeCell = this.getItemById(this.styles[l].getSheetId());
					if (l + 1 < length) {
						this.anchorIndex = this.styles[l + 1].getId();
					} else if (l - 1 >= 0) {
						this.anchorIndex = this.styles[l - 1].getId();
					} else {
						this.anchorIndex = this.styles[0].getId();
					}
				}
			}
		} else if (property != null) {
			this.setProperty(0, 11, 1, null);
		}
	}

	private void releaseCells(final Vector vector) {
		if (vector == null) {
			return;
		}
		for (int i = 0, size = vector.size(); i < size; ++i) {
			((Sheet) vector.get(i)).initialize();
		}
	}

	private void refreshCells(final Vector vector) {
		if (vector == null) {
			return;
		}
		for (int i = 0, size = vector.size(); i < size; ++i) {
			((Cell2) vector.get(i)).refresh();
		}
	}

	private void updateViews() {
		this.ensureCellOps();
		if (this.isSheetEditable()) {
			return;
		}
		if (this.cellOps != null) {
			this.cellOps.setEnabled(true);
		}
		ViewUpdater.update(this);
		ViewUpdater.layout(this, true);
		this.refreshSheetViews();

		if (OfficeContext.isHeadless(this.document)) {
			return;
		}
		this.recordAction();
	}

	public void recordAction() {
		final int zoom = this.getZoom();

		if (this.hasPageIndex()) {
			if (this.isFlagTwo()) {
				Recalc.openNatural(this, true);
			} else {

				Recalc.recalcSheet(this);
			}
			this.setPageIndex(-1);
			return;
		}
		if (this.cursor.getLevel() < 3 || this.cursor.isSuspended()) {
			Recalc.openNatural(this, false);
		} else {
			if (this.getZoom() != 1) {

				if (this.isFlagTwo()) {
					Recalc.openNatural(this, false);
				} else if (zoom == 1) {
					Recalc.recalcSelection(this);
				} else {
					Recalc.recalcSheet(this);
				}
			} else {
				Recalc.recalcFull(this);
			}
		}
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public CellStyle createStyleForCell(final Sheet sheet, final int row, final int col, final boolean fromSelection) {
		final CellStyle set = fromSelection ? StyleSet.select(sheet, 0) : new CellStyle(sheet);
		if (fromSelection) {
			set.reset();
		}
		final DrawObjectList list = (DrawObjectList) sheet.getBook().getExtension("LIST");
		final CellStyle listStyle = (list == null) ? null : list.findImageAt(sheet, row, col);
		if (listStyle != null) {
			set.merge(listStyle);
		}
		set.merge(StyleOps.findStyle(this.model, sheet, row, col));
		final Vector ranges = ConditionalFormats.findMatchingRules(sheet, row, col, 0);
		if (ranges != null) {
			for (final FormatRange next : (Vector<FormatRange>) ranges) {
				final CellFormatRule rule = next.getFormat();
				final int styleIndex = rule.getStyleIndex();
				if (styleIndex >= 1) {
					set.merge(this.getCalcEngine2().getStyle(styleIndex));
				} else {
					if (rule.getKind() != 0) {
						if (rule.getKind() != 1) {
							continue;
						}
					}
					final Color color = ConditionalFormats.getRuleColor(sheet, row, col, next);
					if (color != null) {
						set.setColor(this, color);
					}
				}
			}
		}
		return set;
	}

	public void applyCellStyle(final int first, final int second, final String s) {
		final Sheet activeItem = this.getCurrentItem();
		final int row = activeItem.getActiveRow();
		final int col = activeItem.getActiveColumn();

		if (activeItem.getObjectAt(row, col, 16) == null) {
			return;
		}
		final Vector ranges = this.getCurrentVector();
		if (ranges == null) {
			return;
		}
		final CellRange[] rangeArray = new CellRange[ranges.size()];
		ranges.toArray(rangeArray);

		if (!this.dispatchEvent(this.getSelectedCells(), rangeArray, 22, 0)) {
			return;
		}
		final CellFormatValue cellFormat = new CellFormatValue(first, second);

		final Object oldFormat = activeItem.getCellFormat(row, col);
		this.activeCell.setCellFormat(row, col, cellFormat, 1);

		this.getDocument().getMainControl().getSessionState().notifyDocumentChanged(this.document, cellFormat);

		Recalc.recalcCellAt(activeItem, row, col, false);
		activeItem.refreshRange(row, 0, row, 16383, 1L);
		activeItem.markChanged(0x2L);
		ClipPasteHelper.refresh(this.getDocument().getMainControl());
		this.startEditing();
		Highlighter.mark(this, first);
	}

	public Sheet getOrCreateCellAt(final int id, final AttrStore store) {
		Sheet itemById = this.getItemById(id);
		if (itemById == null) {
			final byte type = SheetUtil.getLimitCode(id);
			itemById = new Cell2(this, id, store, type);
			if (type == 0) {
				if (this.cellList == null) {
					this.cellList = new Vector();
				}
				this.cellList.add(itemById);
			} else if (type == 20) {
				if (this.cells == null) {
					this.cells = new SparseArray();
				}
				this.cells.put(id, itemById);
			} else if (type == 10) {
				if (this.motList == null) {
					this.motList = new Vector();
				}
				this.motList.add(itemById);
			}
		}
		return itemById;
	}

	public void replacePath(final String s, final String s2) {
		if (s == null) {
			return;
		}
		if (s2 == null) {
			return;
		}
		final int max = Math.max(s.lastIndexOf("/"), s.lastIndexOf(File.separator));
		final String directory = (max < 0) ? "" : s.substring(0, max + 1);
		final String name = s.substring(max + 1, s.length());

		final String filePath = this.document.getFilePath();
		final String fileName = this.document.getFileName();
		final Vector instances = AppSystem.instances;
		for (int i = instances.size(); i-- > 0;) {
			final AppSystem appSystem = (AppSystem) instances.get(i);
			if (appSystem != null) {
				final Vector documents = appSystem.getDoorManager().getDocuments();
				for (int j = documents.size() - 1; j >= 0; --j) {
					final AppDocument document2 = (AppDocument) documents.get(j);
					final IWorkbook book = (document2 != null) ? document2.getBook() : null;
					if (book != null) {
						final SheetRefCache sheetRefCache = (SheetRefCache) book.getCellOps();
						if (sheetRefCache != null) {
							sheetRefCache.updateRef(directory, name, filePath, fileName);
						}
						if (book == this) {
							final int count = (this.cellList != null) ? this.cellList.size() : 0;
							if (count > 0) {
								final Sheet[] array = new Sheet[count];
								this.cellList.toArray(array);
								ViewUpdater.reloadSheets(this, false, array, this.activeIndex);
							}
							final int count2 = (this.motList != null) ? this.motList.size() : 0;
							if (count2 > 0) {
								final Sheet[] array2 = new Sheet[count2];
								this.motList.toArray(array2);
								ViewUpdater.reloadSheets(this, false, array2, this.activeIndex);
							}
						}
						if (this.hasShapes()) {
							SheetOps.replacePath(book, book.getNames(), s, s2);
							SheetOps.replacePath(book, this.getHyperlinks(), s, s2);
						}
					}
				}
			}
		}
		final EmbedUndoManager undoManager = EmbedHelper.getUndoManager(this.getDocument().getMainControl());
		if (undoManager != null) {
			undoManager.replacePath(s, s2);
		}
		final EmbedUndoManager embedUndoManager = (EmbedUndoManager) this.getDocument().getMainControl().getProperty(EmbedUndoManager.class);
		if (embedUndoManager != null) {
			embedUndoManager.replacePath(s, s2);
		}
	}

	public void applySizes(final int[] array, final int[] array2) {
		if (array == null || array2 == null) {
			return;
		}
		for (int i = 1; i < array.length; i += 2) {

			this.getItemById(array[i]).setSizes(array2);
		}
	}

	public Sheet addLogSheet() {
		if (this.isFlagOne()) {
			return null;
		}
		this.addSheetAt(null);
		final Sheet sheet = (Sheet) this.cellList.lastElement();
		if (sheet != null) {
			final String s = "\u65e5\u5fd7";
			int suffix = 2;
			for (int i = 0, size = this.cellList.size(); i < size; ++i) {
				final Sheet other = (Sheet) this.cellList.get(i);
				if (other.getName().equals(s)) {
					this.applyRename(other, s + suffix++);
				}
			}
			this.applyRename(sheet, s);
		}
		this.setFlagOne(true);
		return (Sheet) this.cellList.lastElement();
	}

	public void removeLogCell() {
		if (!this.isFlagOne()) {
			return;
		}
		for (int i = 0, size = this.cellList.size(); i < size; ++i) {
			final Sheet cell = (Sheet) this.cellList.get(i);
			if (cell.getName().equals("\u65e5\u5fd7")) {
				final Sheet[] sheets = { cell };
				this.removeSheets(sheets);
				if (SheetUtil.getLimitCode(this.getCurrentItem().getId()) == 0) {
					final int current = this.getCurrentIndex();
					final int[] array = new int[1];
					if (i == current) {
						array[0] = 0;
					} else {
						array[0] = ((i < current) ? (current - 1) : current);
					}
					this.moveActiveCell(this.getCurrentIndex2(), (Sheet) this.cellList.get(array[0]));
					this.replaceGridAreaIndexes(new int[] { cell.getId() }, this.getCurrentId());
					this.selectIndexes(array);
				} else {
					this.replaceGridAreaIndexes(new int[] { cell.getId() }, ((Sheet) this.cellList.get(0)).getId());
				}
				this.fireRangeChanged(4, this.getCurrentIndex2());
				cell.dispose();
				this.document.getMainControl().getSessionState().notifyDocumentChanged(this.getDocument(), null);
				this.setFlagOne(false);
				return;
			}
		}
	}

	public boolean hasInvalidRanges() {
		return SheetOps.hasInvalidRanges(this.getCurrentVector());
	}

	public boolean checkBorders() {
		boolean valid = true;
		for (int i = 0; i < 4; ++i) {
			if (!SheetOps.isValid(this, this.getCurrentItem().getEdgeRange((i & 0x1) == 0x0, (i & 0x2) == 0x0))) {
				valid = false;
				break;
			}
		}
		if (!valid) {
			MessageDialog.showErrorCode("w10004");
			return false;
		}
		return true;
	}

	public boolean containsIndex(final int index) {
		final int[] selectedIndexes = this.getSelectedIndexes();
		for (int i = 0; i < selectedIndexes.length; ++i) {
			if (index == selectedIndexes[i])
				return true;
		}
		return false;
	}

	protected boolean allCellsLoaded() {
		for (int i = 0, size = this.cellList.size(); i < size; ++i) {
			if (!((Sheet) this.cellList.get(i)).isLoaded()) {
				if (!this.containsIndex(i)) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean isPrintEnabled() {
		final Object property = this.getProperty(600010, 1, 1);
		return property instanceof Boolean && (boolean) property && !EmbedHelper.isEnabled();
	}

	public CellStyle getCellStyle(final int id, final int row, final int col) {
		final Sheet itemById = this.getItemById(id);
		if (itemById != null) {
			final CellStyle source = itemById.getCellStyle(row, col);
			if (source != null && source.hasLink) {
				final CellStyle cellStyle = new CellStyle(this.document);
				cellStyle.hasLink = true;
				cellStyle.linkAddress = source.linkAddress;
				cellStyle.linkText = source.linkText;
				return cellStyle;
			}
		}
		return null;
	}


	private Vector filterItems;

	private Vector auxiliaryList;

	/**
	 * 新规一个唯一的名称
	 * 
	 * @param name
	 *            原名称
	 * 
	 * @return 唯一的名称
	 * 
	 */
	public String uniqueName(String name) {
		if (name == null || name.length() == 0) {
			return name;
		}
		int length = name.length();
		int end = findSuffixStart(name);
		String fore = null, back = null;
		// A name ending in a non-digit gets a number appended. For "Sheet" with existing "Sheet3",
		// the result is "Sheet4". With no such entries it is "Sheet1". A name ending in digits is
		// returned unchanged unless an entry has exactly that name.
		if (end + 1 == length) {
			back = name;
		} else {
			back = name.substring(0, end);
			fore = name.substring(end);
		}
		int number = 1;
		int size = cellList.size();
		for (int pos = 0; pos < size; pos++) {
			String cell = ((Sheet) cellList.get(pos)).getName();
			if (fore == null) {
				int suffix = findSuffixStart(cell) + 1;
				// Names with no trailing digits, such as "Sheet" itself, are skipped and do not
				// raise the number.
				if (suffix < cell.length()) {
					String suf = cell.substring(0, suffix);
					if (back.equals(suf)) {
						try {
							suffix = Integer.parseInt(cell.substring(suffix));
						} catch (NumberFormatException ex) {

						}
						if (suffix >= number) {
							number = suffix + 1;
						}
					}
				}
			} else {
				if (name.equals(cell)) {
					return new StringBuilder(String.valueOf(name))
							.append("(").append(fore).append(")").toString();
				}
			}
		}
		return fore == null ? new StringBuilder(String.valueOf(back))
				.append(Integer.toString(number)).toString() : name;
	}

	private int findSuffixStart(String name) {
		// Returns the index of the last non-digit character. It also returns 0 when every
		// character is a digit, so that case looks the same as a name whose only non-digit is the
		// first character.
		for (int i = name.length() - 1; i >= 0; i--) {
			if (!Character.isDigit(name.charAt(i))) {
				return i;
			}
		}
		return 0;
	}

	public boolean hasFilterValue(int index, String text) {
		// A missing text or an empty filter list never matches.
		if (text == null) {
			return false;
		}
		if (filterItems == null || filterItems.size() == 0) {
			return false;
		}
		text = text.trim();
		for (int i = filterItems.size(); i-- > 0;) {
			FilterItem item = (FilterItem) filterItems.get(i);
			String name = item.getName();
			if ((name.equalsIgnoreCase(text) && !item.isLocal())
					|| (name.equalsIgnoreCase(text) && item.getSheetId() == index)) {
				return true;
			}
		}
		return false;
	}

	public CellCommand createSizeEditor(Sheet currSheet, float value,
			int type) {
		return currSheet.createSizeEdit(value, type, 260);
	}

	public Object getCellValue(int curFocusid, int cellid, int type) {
		Sheet item = getItemById(curFocusid);
		if (item != null) {
			return item.getValue(cellid, type);
		}
		return null;
	}

	public int getCellDimension(Sheet currSheet, int column, int type) {
		return currSheet != null ? currSheet.getDimension(column, type) : 0;
	}

	public int getCellOffset(Sheet currSheet, int column, int type) {
		return currSheet != null ? currSheet.getOffset(column, type) : 0;
	}

	/**
	 * @return 当前设置的值
	 */
	public int getActiveRow() {
		return activeRow;
	}

	/**
	 * @return 当前设置的值
	 */
	public int getActiveColumn() {
		return activeColumn;
	}

	public void setTextColor(Color color) {
		// The updating state is turned off for the batch and restored in finally, so an exception
		// cannot leave it changed.
		boolean h = isUpdating();
		setUpdating(false);
		try {
			Sheet[] itemInCurrentType = getSelectedCells();
			int n = itemInCurrentType != null ? itemInCurrentType.length : 0;
			for (int i = 0; i < n; i++) {
				itemInCurrentType[i].setColor(color, activeIndex);
				itemInCurrentType[i].markChanged(0x1000000L);
			}
		} finally {
			setUpdating(h);
		}
	}

	public Color getTextColor() {
		boolean b = false;
		Sheet[] itemInCurrentType = getSelectedCells();
		int n = itemInCurrentType != null ? itemInCurrentType.length : 0;
		for (int i = 0; i < n; i++) {
			// Color.white marks a mixed selection. It is returned once a cell without the
			// attribute follows one that has it. Otherwise the current item's color is used.
			if (itemInCurrentType[i].hasAttribute(activeIndex)) {
				b = true;
			} else if (b) {
				return Color.white;
			}
		}
		Sheet currSheet = getCurrentItem();
		return currSheet != null ? currSheet.getColor(activeIndex) : null;
	}

	public void setBoldFlag(boolean flag) {
		boolean h = isUpdating();
		setUpdating(false);
		try {
			Sheet[] itemInCurrentType = getSelectedCells();
			int n = itemInCurrentType != null ? itemInCurrentType.length : 0;
			for (int i = 0; i < n; i++) {
				itemInCurrentType[i].setBold(flag, activeIndex);
				itemInCurrentType[i].markChanged(0x1000000L);
			}
		} finally {
			setUpdating(h);
		}
	}

	public int getBoldFlag() {
		Sheet[] itemInCurrentType = getSelectedCells();
		if (itemInCurrentType == null) {
			// Tri-state result: 0 when every selected cell has the attribute, 1 when none do or
			// nothing is selected, -1 when they differ.
			return 1;
		}
		boolean b = itemInCurrentType[0] != null ? itemInCurrentType[0]
				.hasAttribute(activeIndex) : false;
		for (int i = 1; i < itemInCurrentType.length; i++) {
			if (b != (itemInCurrentType[i].hasAttribute(activeIndex))) {
				return -1;
			}
		}
		return b ? 0 : 1;
	}

	public String getTitle3() {
		return document.getTitle();
	}

	public String getSubtitle() {
		return document.getSubtitle();
	}

	public Image getImage() {
		Sheet currSheet = getCurrentItem();
		return currSheet != null ? currSheet.getImage() : null;
	}

	/**
	 * @param visible
	 *            是否显示标志
	 */

	public void setHeaderVisible(boolean visible) {
		setHeaderVisible(visible, -1);
	}

	public void setHeaderVisible(boolean visible, int type) {
		GridArea attr = findGridAreaByIndex(type);
		if (attr != null) {
			attr.setHeaderVisible(visible);
		}
		getCurrentItem().markChanged(0x4000000L);
	}

	/** Whether the window (index as setHeaderVisible takes it) shows its headers; true without such a window. */
	public boolean isHeaderVisible(int type) {
		GridArea attr = findGridAreaByIndex(type);
		return attr == null || attr.isHeaderVisible();
	}

	public void setFooterVisible(boolean visible) {
		setFooterVisible(visible, -1);
	}

	public void setFooterVisible(boolean visible, int type) {
		GridArea proxy = findGridAreaByIndex(type);
		if (proxy != null) {
			proxy.setFooterVisible(visible);
		}
		getCurrentItem().markChanged(0x4000000L);
	}

	public boolean isFilterable() {
		return isFilterable(-1);
	}

	public boolean isFilterable(int type) {
		GridArea proxy = findGridAreaByIndex(type);
		Sheet currSheet = getCurrentItem();
		// With no view options or no current item, sorting and filtering are allowed. On a
		// protected sheet, the validator can still forbid them.
		if (proxy == null || currSheet == null) {
			return true;
		}
		boolean v = true;
		if (currSheet.getProtectionFlags() != 0) {
			CellValidator vv = getCell(currSheet.getId());
			if (vv != null) {
				v = !vv.isRestricted(currSheet.getContainer().getEntry(
						currSheet.getId()));
			}
		}
		return proxy.isFilterable() && v;
	}

	public boolean isSortable() {
		return isSortable(-1);
	}

	public boolean isSortable(int type) {
		GridArea proxy = findGridAreaByIndex(type);
		Sheet currSheet = getCurrentItem();
		if (proxy == null || currSheet == null) {
			return true;
		}
		boolean v = true;
		if (currSheet.getProtectionFlags() != 0) {
			CellValidator vv = getCell(currSheet.getId());
			if (vv != null) {
				v = !vv.isRestricted(currSheet.getContainer().getEntry(
						currSheet.getId()));
			}
		}
		return proxy.isSortable() && v;
	}

	/**
	 * 设置锁定
	 * 
	 * @param visible
	 *            boolean
	 */
	public void setLocked(boolean visible) {
		setLocked(visible, -1);
	}

	public void setLocked(boolean visible, int type) {
		GridArea proxy = findGridAreaByIndex(type);
		if (proxy != null) {
			proxy.setLocked(visible);
		}
		getCurrentItem().markChanged(0x8000000L);
	}

	/**
	 * 返回编辑状态标识；true为可编辑状态，false为不可编辑
	 * 
	 * @return boolean
	 */
	public boolean isEditable() {
		// Without view options everything is editable. Otherwise the active view decides.
		if (formatRuns == null) {
			return true;
		}
		return isEditable(activeIndex);
	}

	public boolean isEditable(int type) {
		GridArea proxy = findGridAreaByIndex(type);
		return proxy == null ? true : proxy.isEditable();
	}

	public void setDisplayFlag(boolean flag) {
		this.displayFlagSet = flag;
		Sheet[] itemInCurrentType = getSelectedCells();
		if (itemInCurrentType == null) {
			return;
		}
		boolean h = isUpdating();
		setUpdating(false);
		try {
			for (int i = itemInCurrentType.length - 1; i >= 0; i--) {
				itemInCurrentType[i].setDisplayFlag(flag);
				itemInCurrentType[i].markChanged(0x2000000L);
			}
		} finally {
			setUpdating(h);
		}
	}

	public int getDisplayFlag() {
		boolean b = false;
		Sheet[] itemInCurrentType = getSelectedCells();
		if (itemInCurrentType == null) {
			return 1;
		}
		for (int i = 0; i < itemInCurrentType.length; i++) {
			// Null entries count as unset. Mixed (-1) is reported only when an unset cell follows
			// a set one.
			if (itemInCurrentType[i] != null && itemInCurrentType[i].isDisplayFlagSet()) {
				b = true;
			} else if (b) {
				return -1;
			}
		}
		return b ? 0 : 1;
	}

	public void activateSheet(int id) {
		Sheet previous = activeCell;
		// Activation states change only when activation succeeded and the active sheet is a
		// different one. The previous sheet gets 2 and the new one gets 1.
		if (trySetActiveSheet(getCurrentIndex2(), getItemById(id)) && previous != activeCell) {
			if (previous != null) {
				previous.setActivationState(2);
			}
			activeCell.setActivationState(1);
		}
	}

	public void activateSheetAt(int index) {
		activateSheetAt(getCurrentIndex2(), index);
	}

	public void activateSheetAt(int type, int index) {
		Sheet sheet = null;
		// If every sheet is hidden, the loop ends on the first sheet, and trySetActiveSheet then
		// handles the hidden case. An empty list leaves sheet null and nothing changes.
		if (index < 0 || index >= cellList.size()) {
			// 索引无效时取最后一张未隐藏的表
			for (int i = cellList.size(); i-- > 0;) {
				sheet = (Sheet) cellList.get(i);
				if (sheet != null && !sheet.isHidden()) {
					break;
				}
			}
		} else {
			sheet = (Sheet) cellList.get(index);
		}
		Sheet previous = activeCell;
		if (sheet != null && trySetActiveSheet(type, sheet) && previous != activeCell) {
			if (previous != null) {
				previous.setActivationState(2);
			}
			activeCell.setActivationState(1);
		}
	}

	private boolean trySetActiveSheet(int type, Sheet sheet) {
		if (sheet == null || !sheet.canActivate()) {
			return false;
		}
		// Only a hidden sheet starts the walk. A visible sheet, or a hidden one that getSheetIndex
		// reports as -1, is used as given.
		int index = sheet.isHidden() ? indexOfSheet(sheet) : -1;
		int wraps = 0;
		// 跳过隐藏的表；绕回两次仍未找到时，取消第一张表的隐藏并使用它
		while (index >= 0) {
			// The first sheet is unhidden only on the third time the walk reaches the end of the
			// list. Before that, the first non-hidden sheet after the start is taken.
			index++;
			if (index == cellList.size()) {
				index = 0;
				if (wraps == 2) {
					sheet = (Sheet) cellList.get(0);
					sheet.setHidden(false);
					break;
				}
				wraps++;
			}
			sheet = (Sheet) cellList.get(index);
			if (!sheet.isHidden()) {
				index = -1;
			}
		}
		// activeCell changes before the view check, so it is updated even when this method returns
		// false. Callers then skip the activation-state calls.
		activeCell = sheet;
		GridArea options = findGridAreaByIndex(type);
		// Activation counts as done only when options exist for the view and its code is empty.
		if (options != null && CommonUtil.lengthOf(options.getCode()) == 0) {
			options.setActiveSheetId(sheet.getId());
			return true;
		}
		return false;
	}

	public Vector getNameList() {
		DefinedNameManager manager = (DefinedNameManager) getModule("NAME");
		return manager != null ? manager.getNames() : null;
	}

	public Vector getAuxiliaryList() {
		return auxiliaryList;
	}

	public void setAuxiliaryList(Vector auxiliaryList) {
		this.auxiliaryList = auxiliaryList;
	}

	public byte[] getEmbeddedBytes(Sheet sheet, String key) {
		DefinedNameManager manager = DefinedNameManager.findFor(this);
		EmbeddedObject object = manager != null ? manager.findName(sheet, key) : null;
		return object != null ? object.getBytes() : null;
	}

	public EmbeddedContent getEmbeddedContent(Sheet sheet, String key) {
		DefinedNameManager manager = DefinedNameManager.findFor(this);
		EmbeddedObject object = manager != null ? manager.findName(sheet, key) : null;
		return object != null && object.getContent() instanceof EmbeddedContent ? (EmbeddedContent) object.getContent() : null;
	}

	public byte[] getEmbeddedBytes(Sheet sheet, int row, int column, String key, byte kind) {
		DefinedNameManager manager = DefinedNameManager.findFor(this);
		EmbeddedObject object = manager != null ? manager.findName(sheet, key) : null;
		return object != null ? object.getBytes() : null;
	}

	public CellCommand replaceNames(Vector names, int type, String title, FilterItem item) {
		CompoundEdit collector = DefinedNameManager.getChangeListener();
		Vector previous = null;
		// The name list is copied only when an undo collector exists. The copy is taken before any
		// change in this method, so the NameListEdit restores the earlier list.
		if (collector != null) {
			previous = (Vector) CommonUtil.deepCopy(getNameList());
		}
		setFilterItems(names);
		CellCommand command = DefinedNameManager.updateAllNameRefs(document.getSystem(), title, item, type);
		if (collector != null) {
			collector.add(new NameListEdit(this, previous, 2));
		}
		fireChanged();
		return command;
	}

	public void setFilterItems(Vector filterItems) {
		this.filterItems = filterItems;
		// A null list also clears the stored array property.
		setPropertyArray(0, 21, filterItems != null ? filterItems.toArray() : null);
		fireChanged();
	}

	public boolean refreshNames(boolean flag) {
		Vector names = getNameList();
		int size;
		if (names != null && (size = names.size()) != 0) {
			for (int i = 0; i < size; i++) {
				FilterItem item = (FilterItem) names.get(i);
				if (item != null) {
					String value = DefinedNameManager.promptNewName(this,
							getItemById(item.getSheetId()), item.getName(), flag);
					// Stops at the first name that cannot be resolved and skips commit. Names
					// already renamed in this pass stay renamed.
					if (value == null) {
						return false;
					}
					model.renameEntry(item.getName(), value);
					item.setName(value);
				}
			}
			return model.commit(flag);
		}
		// A missing or empty name list counts as success without a commit.
		return true;
	}

	public boolean containsStyleName(String name) {
		return model.contains(name);
	}

	public void putFormat(String name, long value) {
		if (name == null) {
			return;
		}
		int size = formatNames.size();
		int slot = -1;
		// Scans names only, at even positions. The first null slot is remembered for reuse, but a
		// later entry with the same name takes precedence. With neither, the pair is appended.
		for (int i = 0; i < size; i += 2) {
			Object item = formatNames.get(i);
			if (item == null) {
				if (slot == -1) {
					slot = i;
				}
			} else if (name.equals(item)) {
				slot = i;
				break;
			}
		}
		if (slot == -1) {
			formatNames.add(size, name);
			formatNames.add(size + 1, Long.valueOf(value));
		} else {
			formatNames.set(slot, name);
			formatNames.set(slot + 1, value);
		}
	}

	public long getFormat(String name) {
		if (name == null) {
			return -1L;
		}
		int size = formatNames.size();
		for (int i = 0; i < size; i += 2) {
			if (name.equals(formatNames.get(i))) {
				Object value = formatNames.get(i + 1);
				if (value instanceof Long) {
					return (Long) value;
				}
				return -1L;
			}
		}
		return -1L;
	}

	public void removeFormat(String name) {
		if (name == null) {
			return;
		}
		int size = formatNames.size();
		for (int i = 0; i < size; i += 2) {
			if (name.equals(formatNames.get(i))) {
				// The value is removed before its name so index i still points at the name.
				// Removing i first would shift the value into i, and i + 1 would then delete the
				// next pair's name.
				formatNames.remove(i + 1);
				formatNames.remove(i);
				return;
			}
		}
	}

	public void setFormatList(Vector list) {
		// A null or empty list is ignored, so the stored list is never replaced by an empty one.
		if (list != null && list.size() != 0) {
			formatNames = list;
		}
	}

	public Vector getFormatList() {
		return formatNames;
	}

	public Vector getFormatNames() {
		if (formatNames == null) {
			return null;
		}
		Vector names = new Vector<>();
		int size = formatNames.size();
		for (int i = 0; i < size; i += 2) {
			Object item = formatNames.get(i);
			if (item instanceof String) {
				names.add((String) item);
			}
		}
		return names;
	}

	private void initDefaultFormats() {
		if (formatNames != null) {
			return;
		}
		formatNames = new Vector<>();
		long generalMask = 270582939648L;
		formatNames.add("\u5e38\u89c4");
		// selectedIndex is set by initDefaultStyle, so that must run first. While it is still -1,
		// the OR yields -1L, which getFormat also returns for a missing name.
		formatNames.add(Long.valueOf(generalMask | selectedIndex));
		CellStyle style = new CellStyle(document);
		style.numberFormatSet = true;
		style.formatCategory = 6;
		style.formatPattern = FormatCatalog.getPattern(0);
		long styleMask = 4294967296L;
		formatNames.add("\u767e\u5206\u6bd4");
		formatNames.add(Long.valueOf(styleMask | model.addStyle(style)));
		style.formatCategory = 3;
		style.formatPattern = FormatCatalog.getPattern(2);
		formatNames.add("\u8d27\u5e01");
		formatNames.add(Long.valueOf(styleMask | model.addStyle(style)));
		style.formatCategory = 3;
		style.formatPattern = FormatCatalog.getPattern(3);
		formatNames.add("\u8d27\u5e01[0]");
		formatNames.add(Long.valueOf(styleMask | model.addStyle(style)));
		style.formatCategory = 3;
		style.formatPattern = FormatCatalog.getPattern(4);
		formatNames.add("\u5343\u4f4d\u5206\u9694");
		formatNames.add(Long.valueOf(styleMask | model.addStyle(style)));
		style.formatCategory = 3;
		style.formatPattern = FormatCatalog.getPattern(5);
		formatNames.add("\u5343\u4f4d\u5206\u9694[0]");
		formatNames.add(Long.valueOf(styleMask | model.addStyle(style)));
	}

	private void publishFormats() {
		if (formatNames == null) {
			return;
		}
		// Works on a clone because names are replaced by String[] pairs here, and the stored list
		// must keep plain String names for the lookups above.
		Vector list = (Vector) formatNames.clone();
		int size = list.size();
		for (int i = 0; i < size; i += 2) {
			Object item = list.get(i);
			if (item instanceof String) {
				String code = null;
				String name = (String) item;
				if (name.equals("\u767e\u5206\u6bd4")) {
					code = "0";
				} else if (name.equals("\u5e38\u89c4")) {
					code = "1";
				} else if (name.equals("\u8d27\u5e01")) {
					code = "2";
				} else if (name.equals("\u8d27\u5e01[0]")) {
					code = "3";
				} else if (name.equals("\u5343\u4f4d\u5206\u9694")) {
					code = "4";
				} else if (name.equals("\u5343\u4f4d\u5206\u9694[0]")) {
					code = "5";
				}
				if (code == null) {
					// Stops at the first name without a built-in code. That entry and all later
					// ones are published unchanged.
					break;
				}
				list.set(i, new String[]{code, name});
			}
		}
		setPropertyArray(0, 18, list.toArray());
	}

	private void initDefaultStyle() {
		formatParam = new CellStyle(this);
		formatParam.fontNameSet = true;
		formatParam.fontSizeSet = true;
		formatParam.colorSet = true;
		formatParam.alignmentSet = true;
		formatParam.wrapSet = true;
		formatParam.protectionSet = true;
		// selectedIndex becomes the style table index of the default style. It is also stored as a
		// property for later reads.
		selectedIndex = model.addStyle(formatParam);
		setProperty(0, 1, 2, selectedIndex);
	}

	public boolean hasPrimaryFlag() {
		int[] options = (int[]) getProperty(0, 1, 11);
		// Without the options array these checks report false.
		if (options != null && (options[0] & BookOptions.PRIMARY_FLAG) != 0) {
			return true;
		}
		return false;
	}

	public boolean hasSecondaryFlag() {
		int[] options = (int[]) getProperty(0, 1, 11);
		if (options != null && (options[0] & BookOptions.SECONDARY_FLAG) != 0) {
			return true;
		}
		return false;
	}

	public boolean hasFlagCount() {
		int[] options = (int[]) getProperty(0, 1, 11);
		if (options != null && options[1] > 0) {
			return true;
		}
		return false;
	}

	/** Whether the sheet is protected (on the book: the protected bit of its property, isProtected2). */
	public boolean isProtected() {
		return this.attributes2 == null ? this.sheetProtected : isProtected2();
	}

	public boolean isIntersectingRange() {
		// Always false in charting mode or with no current item. Otherwise true when any selected
		// cell overlaps any range in the current vector.
		if (!(((DoorsDocument) document).charting) && getCurrentItem() != null) {
			Vector pagePrinter = getCurrentVector();
			int n1 = pagePrinter != null ? pagePrinter.size() : 0;
			Sheet[] itemInCurrentType = getSelectedCells();
			int n2 = itemInCurrentType != null ? itemInCurrentType.length : 0;
			for (int i = 0; i < n2; i++) {
				for (int j = 0; j < n1; j++) {
					CellRange array = (CellRange) pagePrinter.get(j);
					if (emo.ss1.cellops.SheetOps.hasSpecialContent(itemInCurrentType[i],
							array.getStartRow(), array.getStartColumn(),
							array.getEndRow(), array.getEndColumn())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isRangeHit(Sheet currSheet, int celltype1, int celltype2,
			int val1, int val2) {
		if (currSheet == null || (((DoorsDocument) document).charting)) {
			return false;
		}
		// End coordinates are inclusive: start + count - 1. Starting at row 3 with 2 rows covers
		// rows 3 to 4.
		return emo.ss1.cellops.SheetOps.hasSpecialContent(currSheet, celltype1, celltype2,
				celltype1 + val1 - 1, celltype2 + val2 - 1);
	}

	public boolean setRangeFlag(Sheet currSheet, int oldDataValue,
			int newDataValue, int width, int height, boolean flag) {
		if (currSheet == null || (((DoorsDocument) document).charting)) {
			return false;
		}
		return currSheet.setRangeFlag(oldDataValue, newDataValue, oldDataValue + width
				- 1, newDataValue + height - 1, flag);
	}

	public int getRangeState(Sheet currSheet, int oldDataValue,
			int newDataValue, int width, int height) {
		return SheetOps.getFlipState(currSheet, oldDataValue, newDataValue,
				width, height);
	}

	public boolean hasDirtyCell() {
		if (cellList == null) {
			return false;
		}
		for (int i = cellList.size() - 1; i >= 0; i--) {
			if (((Sheet) cellList.get(i)).isDirty()) {
				return true;
			}
		}
		return false;
	}

	public void applyRowHeights() {
		boolean h = isUpdating();
		setUpdating(false);
		try {
			CompoundEdit compound = new CompoundEdit();
			int[] selectIndexes = getSelectedIndexes();
			for (int i = 0; i < selectIndexes.length; i++) {
				Sheet currSheet = getItemInCurrentType(selectIndexes[i]);
				((CellExtension) currSheet.getExtension()).getTracker().start(null);
				compound.add(getCellEditorSetting(currSheet));
				compound.add(((CellExtension) currSheet.getExtension()).getTracker()
						.finish());
			}

			compound.end();
			EmbedHelper.embedInto(compound, this,
					"\u8bbe\u7f6e\u884c\u9ad8");
			// The view is refreshed only after the whole compound is recorded.
			Highlighter.refreshRowHeights(document.getContext());
		} finally {
			setUpdating(h);
		}
	}

	public CellCommand getCellEditorSetting(Sheet model2) {
		return model2.setRowHeights(model2.getSelectedRanges());
	}

	/**
	 * 设置所选区域 的列宽
	 */
	public void applyColumnWidths() {
		boolean h = isUpdating();
		setUpdating(false);
		try {
			CompoundEdit compound = new CompoundEdit();
			int[] selectIndexes = getSelectedIndexes();
			for (int i = 0; i < selectIndexes.length; i++) {
				Sheet currSheet = getItemInCurrentType(selectIndexes[i]);
				((CellExtension) currSheet.getExtension()).getTracker().start(null);
				compound.add(currSheet.setColumnWidths(currSheet.getSelectedRanges(), 0));
				compound.add(((CellExtension) currSheet.getExtension()).getTracker()
						.finish());
			}
			compound.end();
			EmbedHelper.embedInto(compound, this,
					"\u8bbe\u7f6e\u5217\u5bbd");
			Highlighter.refreshColumnWidths(document.getContext());
		} finally {
			setUpdating(h);
		}
	}

	public void applyColumnWidth(int val) {
		boolean h = isUpdating();
		setUpdating(false);
		try {
			CompoundEdit compound = new CompoundEdit();
			int[] selectIndexes = getSelectedIndexes();

			for (int i = 0; i < selectIndexes.length; i++) {
				Sheet currSheet = getItemInCurrentType(selectIndexes[i]);
				((CellExtension) currSheet.getExtension()).getTracker().start(null);
				compound.add(currSheet.setColumnWidth(currSheet.getSelectedRanges(), val, false, 4));
				compound.add(((CellExtension) currSheet.getExtension()).getTracker()
						.finish());
			}
			compound.end();
			EmbedHelper.embedInto(compound, this,
					"\u8bbe\u7f6e\u5217\u5bbd");
			Highlighter.refreshColumnWidth(document.getContext(), val);
		} finally {
			setUpdating(h);
		}
	}

	/**
	 * 统一设置的所选列行高数值
	 */
	public void applyRowHeight(int val) {
		boolean h = isUpdating();
		setUpdating(false);
		try {
			CompoundEdit compound = new CompoundEdit();
			int[] selectIndexes = getSelectedIndexes();

			for (int i = 0; i < selectIndexes.length; i++) {
				compound.add(buildRowHeightUndo(getItemInCurrentType(selectIndexes[i]), val));
			}
			compound.end();
			EmbedHelper.embedInto(compound, this,
					"\u8bbe\u7f6e\u884c\u9ad8");
			Highlighter.refreshRowHeight(document.getContext(), val);
		} finally {
			setUpdating(h);
		}
	}

	public CellCommand buildRowHeightUndo(Sheet cc, int value) {
		// Saves and restores the updating state itself, so it can be called inside the batch
		// methods above without losing their saved state.
		boolean h = isUpdating();
		setUpdating(false);
		try {
			CompoundEdit compound = new CompoundEdit();

			((CellExtension) cc.getExtension()).getTracker().start(null);
			compound.add(cc.setRowHeight(cc.getSelectedRanges(), value, false, 4));
			compound.add(((CellExtension) cc.getExtension()).getTracker()
					.finish());
			compound.end();
			return compound;
		} finally {
			setUpdating(h);
		}
	}


	public void setRowHeight( int height ) {
		boolean update = isUpdating();
		setUpdating(false);

		try {
			char h = (char)( height < 0 ? 0: height );
			RangeCodec.record( this,
					String.valueOf( '\u0006' ),
					toIdArray( getSelectedCells() ),
					getCurrentVector(),
					"" + h + "1",
					null );



			CompoundEdit zu = new CompoundEdit();


			int[] idx = getSelectedIndexes();

			for ( int count = 0; count < idx.length; count++ ) {
				Sheet cell = getItemInCurrentType( idx[ count ] );

				((CellExtension)cell.getExtension()).getTracker().start( null );
				zu.add( cell.setRowHeight( cell.getSelectedRanges(), height, false, 0x0104 ) );
				zu.add( ((CellExtension)cell.getExtension()).getTracker().stop() );
			}

			zu.end();
			EmbedHelper.embedInto( zu, this,
					"\u8bbe\u7f6e\u884c\u9ad8");

			startEditing();

			HeightNotifier.record( getDocument().getSystem(), height );
		} finally {
			setUpdating(update);
		}
	}






	public void setColumnWidth( int width ) {
		boolean update = isUpdating();
		setUpdating(false);

		try {
			CompoundEdit zu = new CompoundEdit();

			int[] idx = getSelectedIndexes();

			for ( int count = 0; count < idx.length; count++ ) {
				Sheet ri = getItemInCurrentType( idx[ count ] );

				((CellExtension)ri.getExtension()).getTracker().start( null );
				zu.add( ri.setColumnWidth( ri.getSelectedRanges(), width, false, 0x0104 ) );
				zu.add( ((CellExtension)ri.getExtension()).getTracker().stop() );
			}

			zu.end();

			EmbedHelper.embedInto( zu, this,
					"\u8bbe\u7f6e\u5217\u5bbd");

			startEditing();

			WidthNotifier.record( document.getSystem(), width );
		} finally {
			setUpdating(update);
		}
	}





	public void selectIndexes( int[] indexes ) {

		selectIndexesWithFlags( indexes, 0L );
	}


	public void selectIndexesWithFlags( int[] indexes, long flags ) {
		selectIndexesInLayer( indexes, activeIndex, flags );
	}






	public void selectIndexesInLayer( int[] indexes, int layerIndex, long flags ) {
		// this flag applies the selection to every grid area of kind 0
		if ( ( flags & 0x200000L ) != 0L ) {

			for ( int i = formatRuns.length - 1; i >= 0; i-- ) {
				if ( formatRuns[ i ] == null ) {
					continue;
				}

				if ( SheetUtil.getLimitCode( formatRuns[ i ].getType() ) == 0 ) {
					formatRuns[ i ].setIndexes( indexes );
				}
			}
		} else {
			GridArea cells = findGridAreaByIndex( layerIndex );

			if ( cells != null ) {
				cells.setIndexes( indexes );
			}
		}


		if ( document.getSystem().isRecording() &&
				document.getSystem().recordsSelection() ) {
			SheetNotifier.recordSelection( document.getSystem(), indexes );
		}


		if ( flags > 0L ) {

			fireSheetChanged( this,
					layerIndex, flags );
		}
	}








	public int[] getSelectedIndexes() {
		return getIndexesInLayer( activeIndex );
	}


	public int[] getIndexesInLayer( int layerIndex ) {

		GridArea g = findGridAreaByIndex( layerIndex );

		if ( g == null ) {
			return new int[ 1 ];
		}

		return g.getIndexes();
	}


	public Sheet[] getSelectedCells() {

		int[] indexes = getSelectedIndexes();

		int size = indexes.length;
		Sheet[] cells = new Sheet[ size ];

		for ( int i = 0; i < size; i++ ) {
			cells[ i ] = getItemInCurrentType( indexes[ i ] );

			if ( cells[ i ] == null ) {

				return null;
			}
		}

		return cells;
	}











	public void setCellsLocked( boolean locky ) {
		int[] lock = getSelectedIndexes();

		for ( int i = 0; i < getSelectedIndexes().length; i++ ) {
			Sheet si = getItemInCurrentType( lock[ i ] );

			si.setLocked( locky );
		}
	}








	// 0: all set, 1: none set, -1: mixed
	public int getLockState() {

		boolean gt = false;

		Sheet[] names = getSelectedCells();

		if ( names != null ) {
			for ( int i = 0; i < names.length; i++ ) {
				if ( names[ i ] != null &&
						names[ i ].isLocked() ) {
					gt = true;
				} else {
					if ( gt ) {
						return -1;
					}
				}
			}
		}

		return gt ? 0 : 1;
	}





	public void setCellsVisibility( boolean val ) {
		int[] vis = getSelectedIndexes();

		for ( int i = 0; i < vis.length; i++ ) {
			getItemInCurrentType( vis[ i ] ).setShown( val, activeIndex );
		}
	}








	public int getVisibilityState() {

		boolean vis = false;

		int[] cells = getSelectedIndexes();

		for ( int i = 0; i < cells.length; i++ ) {
			Sheet eb = getItemInCurrentType( cells[ i ] );

			if ( eb != null && eb.isShown( activeIndex ) ) {
				vis = true;
			} else {
				if ( vis ) {
					return -1;
				}
			}
		}

		return vis ? 0 : 1;
	}




	public void setCellsHidden( boolean val ) {

		int[] hid = getSelectedIndexes();

		for ( int i = 0; i < hid.length; i++ ) {
			Sheet si = getItemInCurrentType( hid[ i ] );

			if ( si != null ) {
				si.setConcealed( val, activeIndex );

				LinkOps.refreshLinksInRect( 0, 0, 1048576, 16384, si );
			}
		}
	}








	public int getHiddenState2() {

		boolean myst = false;

		Sheet[] nameBoxes = getSelectedCells();

		if ( nameBoxes == null ) {

			return 1;
		}

		for ( int i = 0; i < nameBoxes.length; i++ ) {
			if ( nameBoxes[ i ] != null &&
					nameBoxes[ i ].isConcealed( activeIndex ) ) {
				myst = true;
			} else {
				if ( myst ) {
					return -1;
				}
			}
		}

		return myst ? 0 : 1;
	}
















	public void applyValue( int sheetIndex, int row, int col, Object value, int refreshResult ) {
		applyValueWithText( sheetIndex, row, col, value, refreshResult, null );
	}

	public void applyValueWithText( int sheetIndex, int row, int col, Object value, int refreshResult, String undoText ) {
		applyValueToCells( new Sheet[]{ getItemById( sheetIndex ) }, row, col, value, undoText, refreshResult );
	}



	public void applyValueToCells( Sheet[] sheets, int row, int col, Object value, String undoText, int refreshResult ) {
		if ( sheets == null ) {
			return;
		}

		String text;

		if ( value instanceof CloneableValue ) {
			text = EmbedUndoManager.describe( null, row, col, 2 );
		} else if ( value instanceof SolidPictureContent ) {
			text = EmbedUndoManager.describe( null, row, col, 1 );
		} else  {
			text = EmbedUndoManager.describe( "" + value, row, col, 3 );
		}
		if ( undoText != null ) {
			text = undoText;
		}





		boolean update = isUpdating();
		setUpdating(false);

		CompoundEdit zu = new CompoundEdit();

		Object val;

		for ( int i = sheets.length - 1; i >= 0; i-- ) {
			val = value;

			if ( val instanceof SolidPictureContent ) {
				val = ((SolidPictureContent)val).clone( ((SolidPictureContent)val).getSheet(), -1, sheets[ i ].getChangeLog(), -1, 0 );
			} else if ( val instanceof ChartContent ) {
				val = ((ChartContent)val).clone( ((ChartContent)val).getChangeLog(), ((ChartContent)val).getCellIndex(), sheets[ i ].getChangeLog(), -1, 0 );
			} else if ( val instanceof MacroComponent ) {
				val = ((MacroComponent)value).clone();

				sheets[ i ].getMacroRegistry().insertMacro( sheets[ i ], row, col, (MacroComponent)val );
				sheets[ i ].getMacroRegistry().registerMacro( (MacroComponent)val );
			}



			Object oldValue = sheets[ i ].getValue( row, col );
			if ( oldValue instanceof MacroComponent ) {
				sheets[ i ].getMacroRegistry().bindMacro( sheets[ i ], (MacroComponent)oldValue );
			}




			zu.add( sheets[ i ].setCellValue( row, col, 1, 1, val, refreshResult | 4 ) );
			Recalc.fillRange( this, sheets[ i ], row, col, row, col );
			zu.add( sheets[ i ].fitRowHeights( row, row, true, refreshResult ) );
		}

		setUpdating(update);

		zu.end();

		EmbedHelper.embedInto( zu, this,
				text);
	}


	// true if a sheet outside the given ones is still shown and is not the log sheet
	private boolean hasUnlockedEditableCell( Sheet[] nameBoxes ) {

		for ( int i = cellList.size() - 1; i >= 0; i-- ) {
			Sheet c = (Sheet)cellList.get( i );

			if ( !containsCell( nameBoxes, c ) &&
					!c.isHidden() &&
					!c.getName().equals( "\u65e5\u5fd7" ) ) {
				return true;
			}
		}

		return false;
	}


	private boolean containsCell( Sheet[] nameBoxes, Sheet cell ) {
		for ( int i = nameBoxes.length - 1; i >= 0; i-- ) {
			if ( cell == nameBoxes[ i ] ) {
				return true;
			}
		}

		return false;
	}



	public int[] getSelectedCellIndexes() {
		return toIdArray( getSelectedCells() );
	}


	public Vector getSelectedCellNames() {

		Vector v = new Vector();
		int[] indexes = getSelectedIndexes();

		int size = indexes.length;

		int[] index = new int[ size ];
		for ( int i = 0; i < size; i++ ) {
			index[ i ] = indexes[ i ];
		}

		for ( int i = 0; i < size; i++ ) {
			for ( int j = i + 1; j < size; j++ ) {
				if ( index[ i ] > index[ j ] ) {
					int itmp = index[ i ];
					index[ i ] = index[ j ];
					index[ j ] = itmp;
				}
			}

			v.add( ColorUtil.toInteger( getItemIdAt( index[ i ] ) ) );
		}

		return v;
	}








	public boolean lockOrUnlockCell( Sheet nameBox, int layerIndex, boolean val ) {
		if ( nameBox == null ) {
			return false;
		}

		return lockOrUnlockCells( new Sheet[]{ nameBox }, layerIndex, val );
	}













	private boolean lockOrUnlockCells( Sheet[] nameBoxes, int layerIndex, boolean val ) {

		if ( val && !hasUnlockedEditableCell( nameBoxes ) ) {
			MessageDialog.showErrorCode( "w10149" );

			return false;
		}



		for ( int i = nameBoxes.length; i-- > 0; ) {
			nameBoxes[ i ].setHidden( val );


			if ( val ) {
				emo.ss1.cellops.SheetOps.adjustViewSheets(this, formatRuns,
						cellList,
						indexOfItem( nameBoxes[ i ] ),
						activeIndex,
						0 );


				EmbedHelper.getAgent( getDocument().getSystem() )
						.onSheetHidden( document.getId(), nameBoxes[ i ].getSheetIndex() );
			} else {

				emo.ss1.cellops.SheetOps.adjustViewSheets(this, formatRuns,
						cellList,
						indexOfItem( nameBoxes[ i ] ),
						activeIndex,
						1 );
			}
		}




		startEditing();

		int activeIdx;

		if ( val ) {

			// move on to the next sheet that is not hidden, wrapping around
			for ( activeIdx = getCurrentIndex(); getItemInCurrentType( activeIdx ).isHidden(); ) {
				activeIdx++;

				if ( activeIdx >= cellList.size() ) {
					activeIdx = 0;
				}
			}

		} else {

			document.getSystem().getSessionState().refreshSelection( getDocument(),
					nameBoxes[ 0 ] );

			activeIdx = indexOfItem( nameBoxes[ 0 ] );
		}


		selectIndexesInLayer( new int[]{ activeIdx }, layerIndex,
				2097152L );

		Sheet[] cells = new Sheet[ 1 ];
		cells[ 0 ] = getItemInCurrentType( activeIdx );

		moveActiveCell( layerIndex, cells[ 0 ] );
		fireRangeChanged( 9,
				layerIndex );

		document.getSystem().getSessionState().refreshSelection( getDocument(), null );

		return true;
	}











	public void lockSelectedCells() {
		int[] cells = getSelectedIndexes();

		Sheet[] nameBoxes = new Sheet[ cells.length ];

		for ( int i = 0; i < cells.length; i++ ) {
			nameBoxes[ i ] = getItemInCurrentType( cells[ i ] );
		}

		lockOrUnlockCells( nameBoxes,
				getCurrentIndex2(),
				true );
	}









	public void unlockCellByName( String nameBox ) {

		AppSystem se = document.getSystem();


		boolean try__ = se.isRecording();
		if ( try__ ) {
			se.setRecording(false);
		}

		boolean b = lockOrUnlockCell( getItemInCurrentType( indexOfColumn( nameBox ) ),
				getCurrentIndex2(), false );

		if ( b ) {
			if ( try__ ) {
				se.setRecording(true);
			}

			SheetNotifier.recordUnhide( document.getSystem(),
					nameBox );
		}

		if ( try__ ) {
			se.setRecording(true);
		}
	}







	private boolean isTextStyle( Sheet si, int row, int col ) {
		if ( si != null ) {
			CellStyle a = StyleOps.findStyle( model, si, row, col );

			return a == null ? false : a.formatType == 9 || ( a.formatType == 11 && a.formatCode.equals( "@" ) );
		}

		return false;
	}

	private boolean isDateTimeStyle( CellStyle x ) {
		if ( x != null && x.formatSet ) {
			if ( x.formatType == 4 || x.formatType == 5 ) {
				return true;
			} else if ( x.formatType != 11 ) {
				return false;
			} else {
				int i = b.g.format.FormatTypeDetector.detectType( x.formatCode );
				if ( i == 4 || i == 5 ) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the cell of si is formatted as text (text format or the "@" code). */
	public boolean isTextCell( Sheet si, int row, int col ) {
		return isTextStyle( si, row, col );
	}

	public boolean isTextOrWrapStyle( Sheet si, int row, int col ) {
		if ( si != null ) {
			CellStyle a = StyleOps.findStyle( model, si, row, col );

			return a == null ? false : a.formatType == 9 || a.quoted || ( a.formatType == 11 && a.formatCode.equals( "@" ) );
		}

		return false;
	}





	public boolean setCellContent( Object o, int row, int col, int formulaRef, CellStyle style ) {

		AppSystem.setLogging(true);

		boolean update = isUpdating();

		try {
			Sheet[] dest_cells = getSelectedCells();
			Vector ar = getCurrentVector();

			int result = DoorHitUtil.editCellValue( dest_cells[ 0 ], row, col, o );
			if ( result == -1 ) {
				return false;
			} else if ( result == 1 ) {
				return true;
			}



			if ( o == null ) {

				Recalc.onSelect( document.getSystem(), this );

				return true;
			}


			setUpdating(false);

			boolean batchMove = false;

			if ( formulaRef == 0 ) {


				if ( DoorCheck.isDoorResult() ) {
					batchMove = true;


					if ( !DoorCheck.isFreeSpace( getTitle2(), dest_cells, ar ) ) {
						MessageDialog.showErrorCode( "w10203" );
						return false;
					}
				}
			}

			if ( emo.ss1.cellops.SheetOps.isRevisionMode( this ) && formulaRef == 2 ) {
				formulaRef = 1;
			}

			String title = "", typeText = "";


			startEditing();

			CompoundEdit zu = new CompoundEdit();


			Object value = null;
			boolean fromCellText = false;
			String cellText;
			if ( o instanceof CellText ) {
				cellText = SheetUtil.getCellText( (CellText)o );
				fromCellText = true;
			} else {
				cellText = o.toString();
			}

			try {
				if ( cellText != null && cellText.length() > 0 ) {
					typeText = cellText;


					title = typeText;
					// shortened form for the undo label
					if ( typeText.length() > 32 ) {
						typeText = typeText.substring( 0, 29 ) + "...";
					}


					Sheet si = getCurrentItem();


					boolean quoted = SheetUtil.isQuotedText( cellText );
					boolean textStyle = false;

					if ( !quoted && !( textStyle = isTextStyle( si, row, col ) ) ) {

						value = FormulaEvaluator.computeFlagged( cellText, si, formulaRef == 2 ? (short)2 : (short)0 );
						if ( value instanceof Number ) {
							style = new CellStyle( this );
							style.contentSet = true;
						} else {
							if ( style == null ) {
								style = new CellStyle( this );
							}
							style.contentSet = true;

							if ( value instanceof String ) {
								if ( ((String)value).length() == 0 ) {

									value = null;
								} else {
									style.quoted = SheetUtil.isQuotedText( (String)value );

									if ( value.equals( cellText ) ) {
										value = o;
									}
								}
							}
						}

						style.merge( FormulaEvaluator.getStateOfSheet( getDocument().getSystem() ) );
						style.autoFormat = true;
						style.flagType = 0;
					} else {

						if ( style == null ) {
							style = new CellStyle( this );
						}

						style.contentSet = true;
						style.quoted = quoted;
						style.autoFormat = true;

						if ( textStyle && fromCellText ) {
							value = FormulaEvaluator.computeSilent( cellText, si, row, col );

							if ( value instanceof FormulaValue ) {
								value = cellText;
							} else {
								value = o;
							}
						} else {
							value = o;
						}

						double ds = FormulaEvaluator.evaluateWith( quoted ?
								cellText.substring( 1 ) : cellText,
								si,
								1 );
						// NaN means the text is not a number
						if ( ds == ds ) {
							style.flagType = 4;
							style.flagged = true;
						} else {
							style.flagType = 0;
						}
					}


					if ( fromCellText && ( cellText.indexOf( '\n' ) != -1 || cellText.indexOf( '\r' ) != -1 ) ) {
						style.wrapText = true;
						style.wrapSet = true;
					}


					if ( style.quoted ) {
						if ( value instanceof String ) {
							value = ((String)value).substring( 1 );
						} else if ( value instanceof SharedFormula ) {



							CellHelper.refreshItem( si, (SharedFormula)value );
						}
					}


					if ( value instanceof Number ) {
						CellStyle cellStyle = StyleOps.findStyle( model, getCurrentItem(), row, col );

						int styleType = cellStyle == null ? 0 : cellStyle.formatType;
						if ( styleType == 9 ) {


							value = cellText;
						}
					}
				} else {

					if ( style == null ) {
						style = new CellStyle( this );
					}
					style.autoFormat = true;
					style.flagType = 0;
				}

			} catch ( FormulaException err ) {



				if( document.getSystem().selectionCache != null &&
						document.getSystem().getCurrentPage() != null) {
					HintPopup win = ((FormulaBar)document.getSystem().selectionCache).getTipWindow(
							(SheetView)document.getSystem().getCurrentPage());

					if ( win.getText() != null ) {
						win.setVisible( true );
						((FormulaBar)document.getSystem().selectionCache).setTipVisible( true );
					}
				}




				// a sheet view's frame is no DocumentWindow: its edit stays open through the false answer
				CellEditor index = getDocumentInfo() != null ? getDocumentInfo().getChangeEvent() : null;

				if ( index != null && index.getComponent() instanceof TextDocumentView ) {

					getDocumentInfo().setItemLevel( getCurrentItem(), 1 );

				}

				return false;
			}


			if ( formulaRef == 2 && value instanceof FormulaValue ) {

				if ( emo.ss1.cellops.SheetOps.isProtectedWithTip( this, dest_cells, ar, true ) ) {

					return true;
				}



				if ( !emo.ss1.cellops.SheetOps.confirmRanges( dest_cells, ar ) ) {
					return false;
				} else if( !DoorHitUtil.isFreeOfTables( dest_cells, ar, true ) ) {
					return false;
				}



				CellRange[] ranges = new CellRange[ ar.size() ];
				ar.toArray( ranges );
				if ( !dispatchEvent( dest_cells, ranges, 18, 0 ) ) {
					return false;
				}



				ClipPasteHelper.cancelCut( document.getSystem() );



				emo.ss1.cellops.SheetOps.removeObjects( dest_cells, ar );


				if ( value == null ) {

					if ( !DoorCheck.checkBatchMove( document.getSystem(), getTitle2(), dest_cells, ar) ) {
						return false;
					} else {
						zu.add( DoorCheck.createConflictView( this,
								0 ) );
					}


					zu.add( SheetOps.clearRanges( dest_cells, ar ) );

					zu.end();



					EmbedHelper.embedInto( zu, this,
							EmbedUndoManager.describe( typeText, row, col,
									0 ) );

					return true;
				}


				boolean fill_succeeded = DoorCache.insertChecked( this, dest_cells, ar, value, row, col, typeText, zu );

				if ( fill_succeeded ) {
					emo.ss1.cellops.SheetOps.refreshTables( dest_cells, ar );
				}


				FormatUtil.record( document.getSystem(), title, value, 2 );

				return fill_succeeded;
			}


			if ( formulaRef == 1 || formulaRef == 2 ) {

				if ( emo.ss1.cellops.SheetOps.isProtectedWithTip( this, dest_cells, ar, true ) ) {

					return true;
				}




				if ( !emo.ss1.cellops.SheetOps.confirmRanges( dest_cells, ar ) ) {
					return false;
				} else if( !DoorHitUtil.isFreeOfTables( dest_cells, ar, true ) ) {
					return false;
				}



				emo.ss1.cellops.SheetOps.removeObjects( dest_cells, ar );


				emo.ss1.cellops.SheetOps.refreshTables( dest_cells, ar );


				boolean fill_succeeded = CellFill.fillSelection( this, row, col, value, style, zu );


				FormatUtil.record( document.getSystem(), title, value, 1 );

				return fill_succeeded;
			}



			for ( int dest_cells_idx = dest_cells.length - 1; dest_cells_idx >= 0; dest_cells_idx-- ) {
				if ( !dest_cells[ dest_cells_idx ].isExempt() &&
						emo.ss1.cellops.SheetOps.checkLocked( dest_cells[ dest_cells_idx ], row, col, row, col, 0, true, true ) ) {

					return true;
				}
			}

			if ( !emo.ss1.cellops.SheetOps.confirmRange( dest_cells, row, col, 1, 1 ) ) {
				return false;
			}

			CellRange[] ranges = new CellRange[ ar.size() ];
			ar.toArray( ranges );
			if ( !dispatchEvent( dest_cells, ranges, 16, 0 ) ) {
				return true;
			}


			emo.ss1.cellops.SheetOps.removeObjectsIn( dest_cells, row, col, row, col );

			String affected_ids = "";


			if ( batchMove ) {

				if ( !DoorCheck.checkSelectedMove( document.getSystem(), getTitle2(), getSelectedCellNames(),
						row, col, row, col ) ) {
					return false;
				}

				zu.add( DoorCheck.getConflictView(this) );
			}



			CellStyle old_cell_style = null;

			Object originalValue = value;


			for ( int dest_cells_idx = 0; dest_cells_idx < dest_cells.length; dest_cells_idx++ ) {
				Sheet si = dest_cells[ dest_cells_idx ];



				old_cell_style = null;

				if ( si.isReadOnly() ) {
					continue;
				}


				zu.add( new CellChangeRecord( si, row, col, row, col, 0 ) );

				old_cell_style = si.getCellStyle( row, col );






				boolean in =
						isDateTimeStyle( style ) &&
						isDateTimeStyle( old_cell_style );

				if ( in ) {
					style.resetDateFormat();
				}


				if ( style != null ) {
					if ( old_cell_style == null ) {
						int styleIndex = model.indexOf( style );

						if ( styleIndex != -1 ) {
							si.setStyleIndex(row, col, styleIndex, 0 );
						}
					} else {
						old_cell_style = (CellStyle)old_cell_style.clone();
						old_cell_style.merge( style );

						int styleIndex = model.indexOf( old_cell_style );

						// a style missing from the table is stored as -2 unless it matches row, column and sheet defaults
						if ( styleIndex == -1 ) {
							if ( styleIndex != si.getRowStyleIndex( row ) || styleIndex != si.getColumnStyleIndex( col ) || styleIndex != ((Cell2)si).defaultStyleIndex ) {
								styleIndex = -2;
							}
						}

						if( styleIndex != si.getStyleIndex(row, col)) {
							si.setStyleIndex(row, col, styleIndex, 0);
						}
					}
				}



				Object oldCellValue = si.getValue( row, col );








				if ( value == null && si.getCell( row, col ) == null ) {

					CellCommand ht = writeCellValue( si, row, col, value );
					if ( ht == null ) {
						zu.end();
						return false;
					} else {

						zu.add( ht );
					}
				} else {


					if ( value instanceof FormulaValue ) {
						value = ((DoorsObject)originalValue).clone();
					} else if ( value instanceof SharedFormula ) {

						SharedFormula formula = (SharedFormula)value;

						if ( formula.getChangeLog() != si.getChangeLog() ) {
							value = formula.clone( formula.getChangeLog(), -1, si.getChangeLog(), -1, 0 );
						}
					}


					CellCommand ht = writeCellValue( si, row, col, value );

					if ( value instanceof FormulaValue ) {
						app.calc.DrawUtil.updateRegistration( (emo.sheet.Cell2)si, row, col, value, true );
					} else if ( value == null ) {
						si.clearCell( row, col );
					}


					if ( ht == null ) {
						zu.end();
						return false;
					} else {
						zu.add( ht );
					}
				}




				affected_ids += (char)si.getSheetIndex();





				{

					Recalc.onValueChanged( document.getSystem(), oldCellValue,
							document.getId(), ((Cell2)si).sheetKey,
							row, col, value, value instanceof FormulaValue );
				}


				zu.add( si.fitRowHeights(row, row, true, 5 ) );


				if ( needsAutoFit( value ) ) {

					if ( old_cell_style == null ||
							( old_cell_style != null && !old_cell_style.fixedSize ) ) {
						zu.add( si.autoFit( row, col ) );
					}
				}


				si.markDirty( 2L );
			}


			{
				CellRange[] rs = new CellRange[]{ new CellRange( row, col, row, col ) };
				fireEvent( dest_cells, rs, 16, zu );
			}



			zu.end();


			EmbedHelper.embedInto( zu, this,
					EmbedUndoManager.describeRange( typeText, ar, 0 ) );


			ClipPasteHelper.cancelCut( document.getSystem() );


			LinkNotifier.record( document.getSystem(), title, value );

			return true;
		} finally {
			setUpdating(update);


			Sheet[] dest_cells = getSelectedCells();
			if ( dest_cells != null ) {
				for ( int i = dest_cells.length - 1; i >= 0; i-- ) {
					dest_cells[ i ].resetState( 4 );
				}
			}




			AppDocument d = document.getSystem().getDoorManager().getPendingDocument();
			if ( d != null ) {

				d.flush();
				document.getSystem().getDoorManager().clearPending();

				if ( cellOps != null ) {
					cellOps.refresh();
				}
			}


			AppSystem.setLogging(false);
		}
	}

    private Attachment printer;

    public int opResult = -1;

    /**
     * Bit 8 is changed regardless of the lock level or whether the document is editable.
     */
    public void setLocked2(boolean bl) {
        if (bl) {
            this.flags = (short)(this.flags | 8);
            return;
        }
        this.flags = (short)(this.flags & ~8);
    }

    public boolean isLocked2() {
        return (this.flags & 8) != 0;
    }

    public void startEditing() {
        this.setEditing(true);
    }

    /**
     * Does nothing while adjustLock holds a level, or when there is no document or it is not
     * editable. Turning editing on sets the linked bit 0x100 and the blocked bit 0x20, then marks
     * the sheet dirty.
     */
    public synchronized void setEditing(boolean bl) {
        if (this.levelCount > 0 || this.document == null || !this.document.isEditable()) {
            return;
        }
        short s = this.flags;
        if (bl) {
            this.flags = (short)(this.flags | 0x100 | 32);
            this.setDirty(true);
            // The document is told of the change only on the first transition, when the blocked
            // bit was clear before this call, so repeated edits fire one modification event.
            if ((s & 0x20) == 0) {
                this.document.fireModified();
            }
        } else {
            // 0xFFFFFEDF is ~0x120, so this clears exactly the two bits set above, 0x100 and 0x20,
            // and leaves the dirty bit 0x40 as it was.
            this.flags = (short)(this.flags & 0xFFFFFEDF);
        }
    }

    /**
     * Nesting counter. Each true call must be matched by a false call. The count never goes below
     * zero, and while it is above zero setEditing, setDirty and setLinked are ignored.
     */
    public synchronized void adjustLock(boolean bl) {
        if (bl) {
            ++this.levelCount;
        } else if (this.levelCount > 0) {
            --this.levelCount;
        }
    }

    /**
     * The lock level is cleared even when the document is missing or read-only; only the flag
     * changes depend on editability.
     */
    public synchronized void resetFlags(int n) {
        this.levelCount = 0;
        if (this.document == null || !this.document.isEditable()) {
            return;
        }
        // Bit 1 clears both editing bits (0x100 and 0x20). Bit 4 is checked only when bit 1 is
        // absent and clears just the linked bit 0x100. Bit 0x10 clears the dirty bit on its own.
        if ((n & 1) != 0) {
            this.flags = (short)(this.flags & 0xFFFFFEDF);
        } else if ((n & 4) != 0) {
            this.flags = (short)(this.flags & 0xFFFFFEFF);
        }
        if ((n & 0x10) != 0) {
            this.flags = (short)(this.flags & 0xFFFFFFBF);
        }
    }

    public boolean isBlocked() {
        return (this.flags & 0x20) != 0;
    }

    public void setDirty(boolean bl) {
        if (this.levelCount > 0 || this.document == null || !this.document.isEditable()) {
            return;
        }
        if (bl) {
            this.flags = (short)(this.flags | 0x40);
            return;
        }
        this.flags = (short)(this.flags & 0xFFFFFFBF);
    }

    public boolean isDirty() {
        return (this.flags & 0x40) != 0;
    }

    public void setLinked(boolean bl) {
        if (this.levelCount > 0 || this.document == null || !this.document.isEditable()) {
            return;
        }
        if (bl) {
            this.flags = (short)(this.flags | 0x100);
            return;
        }
        this.flags = (short)(this.flags & 0xFFFFFEFF);
    }

    public boolean isLinked() {
        return (this.flags & 0x100) != 0;
    }

    /**
     * Like setLocked2, bit 0x80 ignores the lock level and editability.
     */
    public void setDetached(boolean bl) {
        if (bl) {
            this.flags = (short)(this.flags | 0x80);
            return;
        }
        this.flags = (short)(this.flags & 0xFFFFFF7F);
    }

    public boolean isDetached() {
        return (this.flags & 0x80) != 0;
    }

    /** Whether the sheet prints on a paper the printer names (the print dialog sets it from the paper name). */
    private boolean customPaper;

    public boolean isCustomPaper() {
        return customPaper;
    }

    public void setCustomPaper(boolean customPaper) {
        this.customPaper = customPaper;
    }

    public void setFrozen(boolean bl) {
        this.applyFrozen(bl);
    }

    public CellValidator getAttribute(int n) {
        Sheet sheet = this.getItemById(n);
        if (sheet != null) {
            return sheet.getValidator();
        }
        return null;
    }

    public void setAttribute(int n, ChartContent chartContent) {
        Sheet sheet = this.getItemById(n);
        sheet.setValidator(chartContent);
    }

    public CellValidator getCell(int n) {
        return this.getAttribute(n);
    }

    public void setCell(int n, CellValidator cellValidator) {
        this.setAttribute(n, (ChartContent)cellValidator);
    }

    public void setPageIndex(int n) {
        this.pageIndex = n;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    /** The right and bottom edges (in points) drawn objects must keep within; 0: no limit. */
    private float pageRight, pageBottom;

    public void setPageBounds(float right, float bottom) {
        this.pageRight = right;
        this.pageBottom = bottom;
    }

    public float getPageRight() {
        return this.pageRight;
    }

    public float getPageBottom() {
        return this.pageBottom;
    }

    public boolean hasPageIndex() {
        return this.pageIndex != -1;
    }

    public void setPrintSettings(PrintSettings n) {
        this.printSettings = n;
    }

    public PrintSettings getPrintSettings() {
        return this.printSettings;
    }

    /**
     * A null selection does nothing. Locked sheets are skipped, and the remaining tab changes are
     * grouped into one undo step. Unlike setTabForeground, this also applies the color through
     * Highlighter.
     */
    public void setTabBackground(Color color) {
        Sheet[] arrsheet = this.getSelectedCells();
        if (arrsheet == null) {
            return;
        }
        CompoundEdit compoundEdit = new CompoundEdit();
        int n = arrsheet.length;
        while (n-- > 0) {
            if (arrsheet[n].isLocked()) continue;
            compoundEdit.addEdit(arrsheet[n].setTabColor(color, 4));
        }
        compoundEdit.end();
        EmbedHelper.embedInto(compoundEdit, this, "\u5de5\u4f5c\u8868\u6807\u7b7e\u80cc\u666f\u989c\u8272");
        Highlighter.applyTabColor(this.document.getSystem(), color);
        this.startEditing();
    }

    public void setTabForeground(Color color) {
        Sheet[] arrsheet = this.getSelectedCells();
        if (arrsheet == null) {
            return;
        }
        CompoundEdit compoundEdit = new CompoundEdit();
        int n = arrsheet.length;
        while (n-- > 0) {
            if (arrsheet[n].isLocked()) continue;
            compoundEdit.addEdit(arrsheet[n].setTabFontColor(color, 4));
        }
        compoundEdit.end();
        EmbedHelper.embedInto(compoundEdit, this, "\u5de5\u4f5c\u8868\u6807\u7b7e\u5b57\u4f53\u989c\u8272");
        this.startEditing();
    }

    public float getDefaultZoom() {
        return DocumentUnits.defaultZoom;
    }

    public String getDefaultFontName() {
        return DocumentUnits.defaultFontName;
    }

    public String getDefaultFormat() {
        return DocumentUnits.defaultFormat;
    }

    public String getDefaultLabel() {
        return DocumentUnits.defaultLabel;
    }

    public Font getDefaultFont() {
        return DocumentUnits.defaultFont;
    }

    public Font getDefaultBoldFont() {
        return DocumentUnits.defaultBoldFont;
    }

    public void execute(CellStyle style) {
        this.executeOperation(style, 0);
    }

    /**
     * formatParam is created once and reused by every call, so the returned style object is
     * overwritten by the next operation. An undo group is built only when bit 4 of n is set;
     * otherwise this returns null.
     */
    public CellCommand executeOperation(CellStyle CellStyle2, int n) {
        if (this.formatParam == null) {
            this.formatParam = new CellStyle(this);
        }
        CompoundEdit compoundEdit = (n & 4) != 0 ? new CompoundEdit() : null;
        this.formatParam.copyFrom(CellStyle2);
        this.opResult = this.model.addStyle(this.formatParam);
        this.setPropertyInt(0, 1, 2, this.opResult);
        boolean wasEnabled = this.isEnabled();
        // Updating is switched off for the whole operation, and the finally block restores the
        // earlier state even if a step throws.
        this.setUpdating(false);
        try {
            ((AttributeTable) this.model).beginUpdate();
            // Full rebuild and restyling of every sheet happen only when the format or layout
            // changed; other changes skip straight to the change notification.
            if (this.formatParam.formatSet || this.formatParam.affectsRowHeight()) {
                ((AttributeTable) this.model).rebuild();
                this.updateScrollPosition();
                CellCommand cellCommand;
                int n3 = this.cellList != null ? this.cellList.size() : 0;
                for (int i = 0; i < n3; ++i) {
                    cellCommand = ((Sheet)this.cellList.get(i)).applyStyle(0, 0xFFFFF, n);
                    if (compoundEdit == null) continue;
                    compoundEdit.addEdit(cellCommand);
                }
            }
            this.updateAfterChange(this, 1L);
            if (CellStyle2.refreshView) {
                SheetOps.resetView(this.document.getSystem());
            }
            if (compoundEdit != null) {
                compoundEdit.end();
            }
            this.startEditing();
            return compoundEdit;
        }
        finally {
            this.setUpdating(wasEnabled);
        }
    }

    public int getOpResult() {
        return this.opResult;
    }

    public CellStyle getOperation() {
        return this.formatParam;
    }

    public void setReadOnly(boolean bl) {
        Object object = this.getProperty(0, 2, 6);
        // Read-only and protected share one byte property: bit 1 is read-only and bit 2 is
        // protected. A missing or non-numeric value counts as 0, so setting one bit never disturbs
        // the other.
        byte by = object instanceof Number ? ((Number)object).byteValue() : (byte)0;
        by = bl ? (byte)(by | 1) : (byte)(by & 0xFFFFFFFE);
        this.setPropertyInt(0, 2, 6, by);
    }

    public boolean isReadOnly() {
        Object object = this.getProperty(0, 2, 6);
        byte by = object instanceof Number ? ((Number)object).byteValue() : (byte)0;
        return (by & 1) != 0;
    }

    public void setProtected(boolean bl) {
        if (this.attributes2 == null) {
            this.sheetProtected = bl;
            return;
        }
        Object object = this.getProperty(0, 2, 6);
        byte by = object instanceof Number ? ((Number)object).byteValue() : (byte)0;
        by = bl ? (byte)(by | 2) : (byte)(by & 0xFFFFFFFD);
        this.setPropertyInt(0, 2, 6, by);
    }

    public boolean isProtected2() {
        Object object = this.getProperty(0, 2, 6);
        byte by = object instanceof Number ? ((Number)object).byteValue() : (byte)0;
        return (by & 2) != 0;
    }

    public void showDirection(boolean bl, AppSystem appSystem) {
        Sheet sheet = this.getCurrentItem();
        if (sheet == null) {
            return;
        }
        // The direction edit is created before setRightToLeft runs, so it is built while the sheet
        // still has its old direction.
        CompoundEdit compoundEdit = new CompoundEdit();
        compoundEdit.addEdit(new DirectionEdit(sheet));
        sheet.setRightToLeft(bl);
        IShapeMediator iShapeMediator = appSystem.getShapeMediator();
        // A chart editor mediator is swapped for the current page's own mediator when a page is
        // open; otherwise the system mediator is used as is.
        if (iShapeMediator instanceof ChartEditorMediator) {
            SheetView sheetView = (SheetView)appSystem.getCurrentPage();
            if (sheetView != null) {
                iShapeMediator = sheetView.getShapeMediator();
            }
        }
        compoundEdit.addEdit(((CellExtension)sheet.getExtension()).applyDirection(iShapeMediator));
        compoundEdit.end();
        EmbedHelper.embedInto(compoundEdit, this, bl ? "\u4ece\u53f3\u5411\u5de6\u67e5\u770b\u5de5\u4f5c\u8868" : "\u4ece\u5de6\u5411\u53f3\u67e5\u770b\u5de5\u4f5c\u8868");
    }

    public boolean isActiveSheet() {
        return this.getDocument().getSystem().getDoorManager().getActiveDocument() == this.document;
    }

    /**
     * Returns the current sheet's right-to-left state, and false when there is no current sheet.
     */
    public boolean isSelectedShape() {
        Sheet sheet = this.getCurrentItem();
        return sheet != null ? sheet.isRightToLeft() : false;
    }

    public boolean isGridLine() {
        Object object = this.getProperty(0, 1, 6);
        // A stored value that is not a Boolean is removed, and the default from
        // EmbedHelper.enabled is returned.
        if (object instanceof Boolean) {
            return (Boolean)object;
        }
        if (object != null) {
            this.setProperty(0, 1, 6, null);
        }
        return EmbedHelper.enabled;
    }

    public void setGridLine(boolean bl) {
        this.setPropertyBool(0, 1, 6, bl);
        Sheet sheet = this.getCurrentItem();
        if (sheet != null) {
            sheet.invalidate(0x1000000L);
        }
    }

    public void setTabsVisible(boolean bl) {
        TableRefs.setShowRefMarks(this.getDocument().getSystem(), bl);
    }

    public void setZoom(int n) {
        this.setPropertyInt(0, 1, 7, n);
    }

    public int getZoom() {
        // A stored value that is not an Integer is removed, and 0 is returned in its place.
        Object object = this.getProperty(0, 1, 7);
        if (object instanceof Integer) {
            return (Integer)object;
        }
        if (object != null) {
            this.setProperty(0, 1, 7, null);
        }
        return 0;
    }

    /**
     * Setting the same index again is a no-op, so anchorIndex keeps the last index that differed
     * from the current one.
     */
    public void setCurrentIndex(int n) {
        if (this.activeIndex == n) {
            return;
        }
        this.anchorIndex = this.activeIndex;
        this.activeIndex = n;
        this.setPropertyInt(0, 1, 8, n);
        GridArea CellStyle2 = this.findActiveGridArea();
        // activeCell keeps its previous value when no active grid area is found.
        if (CellStyle2 != null) {
            this.activeCell = this.getItemById(CellStyle2.getSheetId());
        }
    }

    public int getCurrentIndex2() {
        return this.activeIndex;
    }

    private void applyFrozen(boolean bl) {
        this.frozen = bl;
        this.setPropertyBool(0, 1, 10, bl);
    }

    public boolean isFrozen() {
        return this.frozen;
    }

    // Split and freeze state of the sheet's window: bits 0x1/0x2 the split of rows/columns,
    // bits 0x4/0x8 the frozen rows/columns.
    private int viewFlags;

    public int getViewFlags() {
        return this.viewFlags;
    }

    public void setViewFlags(int flags) {
        this.viewFlags = flags;
    }

    /** The split (0x3) and freeze (0xc) bits of the sheet's window. */
    public int getFreezeFlags() {
        return this.viewFlags;
    }

    /** The split (0x3) and freeze (0xc) bits of the sheet's window. */
    public int getDisplayFlags() {
        return this.viewFlags;
    }

    /** The split bits (0x1 rows, 0x2 columns) of the sheet with the index in this sheet's book. */
    public int getSplitMode(int sheetIndex) {
        Sheet s = sheetIndex == this.getSheetIndex() ? this : this.getWorkbook().getSheet(sheetIndex);
        return s != null ? s.viewFlags & 0x3 : 0;
    }

    /**
     * Returns one past the highest id in cellList, and at least 1. For example, ids 3 and 7 give
     * 8, and an empty list gives 1.
     */
    public int nextFreeShapeId() {
        int n = 1;
        int n2 = (this.cellList != null ? this.cellList.size() : 0) - 1;
        while (n2 >= 0) {
            int n3 = ((Sheet)this.cellList.get(n2)).getId();
            if (n <= n3) {
                n = n3 + 1;
            }
            --n2;
        }
        return n;
    }

    /**
     * Same scan over chartSheets, with 0x71A81 as the lowest value that can be returned.
     */
    public int nextFreeWidgetId() {
        int n = 0x71A81;
        int n2 = (this.chartSheets != null ? this.chartSheets.size() : 0) - 1;
        while (n2 >= 0) {
            int n3 = ((Sheet)this.chartSheets.get(n2)).getId();
            if (n <= n3) {
                n = n3 + 1;
            }
            --n2;
        }
        return n;
    }

    /**
     * Returns one past the highest key in cells, and never less than 0x10001. For example, keys
     * 0x10001 and 0x10005 give 0x10006.
     */
    public int nextFreeLinkId() {
        int n = 0x10001;
        int n2 = this.cells != null ? this.cells.size() : 0;
        if (n2 == 0) {
            return 0x10001;
        }
        int[] arrn = this.cells.keys();
        int n3 = n2 - 1;
        while (n3 >= 0) {
            if (n <= arrn[n3]) {
                n = arrn[n3] + 1;
            }
            --n3;
        }
        return n;
    }

    /**
     * Listeners are notified on every call, even when the value does not change.
     */
    public void setUpdating(boolean bl) {
        this.enabled = bl;
        this.fireChanged();
    }

    /**
     * Id 0 selects this sheet's own table. Other ids go to the matching worksheet's table first,
     * then fall back to the document's table for that id.
     */
    public ChangeLog getSubtable(int n) {
        if (n == 0) {
            return this.document.getAttrTable(0);
        }
        Sheet sheet = this.getItemById(n);
        if (sheet != null) {
            return sheet.getAttrTable();
        }
        return this.document.getAttrTable(n);
    }

    public ChangeLog getSubtableOf(Sheet sheet) {
        return sheet != null ? sheet.getAttrTable() : null;
    }

    public void setPropertyBool(int n, int n2, int n3, boolean bl) {
        this.setProperty(n, n2, n3, bl);
    }

    public void setPropertyInt(int n, int n2, int n3, int n4) {
        this.setProperty(n, n2, n3, ColorUtil.toInteger(n4));
    }

    public void setProperty(int n, int n2, int n3, Object object) {
        this.setPropertyEx(n, n2, n3, object, 1);
    }

    public void setPropertyEx(int n, int n2, int n3, Object object, int n4) {
        if (n == 0) {
            // the book's own table is its log 0 (getSubtable(0)), where fillProperty and the revision log write too
            this.getSubtable(0).set(n2, n3, object, n4);
        } else {
            Sheet sheet = this.getItemById(n);
            if (sheet != null) {
                sheet.setAttr(n2, n3, object, n4);
            } else {
                this.getSubtable(n).set(n2, n3, object, n4);
            }
        }
    }

    public Object getProperty(int n, int n2, int n3) {
        if (n == 0) {
            return this.getSubtable(0).get(n2, n3);
        }
        Sheet sheet = this.getItemById(n);
        if (sheet != null) {
            return sheet.getAttr(n2, n3);
        }
        ChangeLog changeLog = this.getSubtable(n);
        if (changeLog == null) {
            return null;
        }
        return changeLog.get(n2, n3);
    }

    /**
     * For id 0, rows below 101 are never handed out; the first empty row at or above 101 is filled
     * and returned. storeItemIds relies on this floor to tell allocated rows apart.
     */
    public int allocateProperty(int n, Object[] arrobject) {
        if (n == 0) {
            int n2 = 101;
            while (this.attributes2.getRowSize(n2) != 0) {
                ++n2;
            }
            this.initProperty(n, n2, arrobject);
            return n2;
        }
        Sheet sheet = this.getItemById(n);
        if (sheet != null) {
            return sheet.addAttrRow(arrobject);
        }
        return this.getSubtable(n).addRow(arrobject);
    }

    public void initProperty(int n, int n2, Object[] arrobject) {
        this.fillProperty(n, n2, arrobject, 1);
    }

    public void fillProperty(int n, int n2, Object[] arrobject, int n3) {
        int n4;
        ChangeLog changeLog = this.getSubtable(n);
        // A null array counts as empty. Cells past the new length are set to null first, so no
        // stale values remain at the end of the row.
        int n5 = arrobject == null ? 0 : arrobject.length;
        int n6 = changeLog.getRowSize(n2);
        if (n5 < n6) {
            n4 = n5;
            while (n4 < n6) {
                changeLog.set(n2, n4, null, n3);
                ++n4;
            }
        }
        n4 = 0;
        while (n4 < n5) {
            changeLog.set(n2, n4, arrobject[n4], n3);
            ++n4;
        }
    }

    public void setPropertyArray(int n, int n2, Object[] arrobject) {
        if (n == 0) {
            this.initProperty(n, n2, arrobject);
        } else {
            Sheet sheet = this.getItemById(n);
            if (sheet != null) {
                sheet.setAttrRow(n2, arrobject);
            } else {
                this.getSubtable(n).setRow(n2, arrobject);
            }
        }
    }

    public Object[] getPropertyArray(int n, int n2) {
        ChangeLog changeLog = this.getSubtable(n);
        if (changeLog == null) {
            return null;
        }
        // When the span is valid, the row is copied cell by cell into a new array, and an empty
        // row gives null. Otherwise the table's own getRow result is returned.
        if (this.isSpanValid(n, n2)) {
            int n3 = changeLog.getRowSize(n2);
            if (n3 <= 0) {
                return null;
            }
            Object[] arrobject = new Object[n3];
            int n4 = 0;
            while (n4 < n3) {
                arrobject[n4] = changeLog.get(n2, n4);
                ++n4;
            }
            return arrobject;
        }
        return changeLog.getRow(n2);
    }

    public int findProperty(int n, int n2) {
        if (n == 0) {
            // For id 0, row n2 of the owner's table is copied into a newly allocated row at or
            // above 101, and the new row index is returned.
            return this.allocateProperty(n, this.getPropertyArray(this.attributes2.getOwnerId(), n2));
        }
        Sheet sheet = this.getItemById(n);
        if (sheet != null) {
            return sheet.copyAttrRow(n2);
        }
        return -1;
    }

    public void removeProperty(int n, int n2) {
        if (n == 0) {
            this.attributes2.removeRow(n2);
        } else {
            Sheet sheet = this.getItemById(n);
            if (sheet != null) {
                sheet.removeAttrRow(n2);
            } else {
                this.getSubtable(n).removeRow(n2);
            }
        }
    }

    public boolean hasShapes() {
        if (this.cellList != null && this.cellList.size() > 0 || this.chartSheets != null && this.chartSheets.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * While the document is closing, the saving and registration steps are skipped; items are
     * still released and listeners ended.
     */
    public void prepareSheet() {
        if (!this.document.isClosing()) {
            this.saveSettings();
            this.removeLogCell();
            this.storeItemIds();
            if (this.hasShapes()) {
                DoorHitUtil.storeShapes(this);
            }
            this.finishCellOps();
            this.pruneShapes();
            this.registerSheet();
            this.pruneShapes();
        }
        this.releaseItems(this.cellList);
        this.releaseItems(this.chartSheets);
        this.releaseItems(this.getCellList());
        this.endAllListeners();
    }

    public void prepareView() {
        if (!this.document.isClosing()) {
            this.saveSettings();
            this.storeItemIds();
        }
        this.releaseItems(this.cellList);
        this.releaseItems(this.chartSheets);
        this.releaseItems(this.getCellList());
    }

    public void pruneShapes() {
        // With no shape ids at all, every entry in cells is disposed and the map is dropped.
        int[] arrn = ShapeIndex.getShapeIds(this.document);
        if (arrn == null) {
            if (this.cells != null) {
                Object[] arrobject = this.cells.values();
                int n = arrobject.length;
                int n2 = 0;
                while (n2 < n) {
                    Sheet sheet = (Sheet)arrobject[n2];
                    if (sheet != null) {
                        sheet.dispose();
                    }
                    ++n2;
                }
                this.cells.clear();
                this.cells = null;
            }
            return;
        }
        Vector vector = this.getCellList();
        // Entries are checked only when the count of ids differs from the cell list size. Any list
        // entry whose id is absent from the shape ids is disposed and removed from cells.
        if (vector != null && arrn.length != vector.size()) {
            int n = vector.size() - 1;
            while (n >= 0) {
                int n3 = 1;
                int n4 = ((Sheet)vector.get(n)).getId();
                int n5 = arrn.length - 1;
                while (n5 >= 0) {
                    if (arrn[n5] == n4) {
                        n3 = 0;
                        break;
                    }
                    --n5;
                }
                if (n3 != 0) {
                    Sheet sheet = this.getItemById(n4);
                    if (sheet != null) {
                        sheet.dispose();
                    }
                    this.cells.remove(n4);
                }
                --n;
            }
        }
    }

    /**
     * Writes the attribute row index of each format run into property (0, 11, 1). Runs whose sheet
     * no longer exists have their row cleared and are left out.
     */
    protected void storeItemIds() {
        if (this.formatRuns == null) {
            return;
        }
        int n = 0;
        int n2 = this.formatRuns.length;
        int[] arrn = new int[n2];
        int n3 = 0;
        while (n3 < n2) {
            int n4 = this.formatRuns[n3].getAttrIndex();
            if (this.getItemById(this.formatRuns[n3].getSheetId()) == null) {
                this.attributes2.clearRow(n4);
                ++n;
            } else if (n4 >= 101) {
                arrn[n3] = n4;
                this.setPropertyArray(0, n4, this.formatRuns[n3].getValues());
            } else {
                arrn[n3] = this.allocateProperty(0, this.formatRuns[n3].getValues());
                this.formatRuns[n3].setAttrIndex(arrn[n3]);
            }
            ++n3;
        }
        // Dropped runs leave 0 in arrn, while allocated rows are at least 101, so zero marks the
        // slots to skip. For example, with three runs where the middle sheet is gone, the stored
        // array has two entries.
        if (n > 0) {
            int[] arrn2 = new int[n2 - n];
            int n5 = 0;
            int n6 = 0;
            while (n5 < n2) {
                if (arrn[n5] > 0) {
                    arrn2[n6++] = arrn[n5];
                }
                ++n5;
            }
            arrn = arrn2;
        }
        this.setProperty(0, 11, 1, arrn);
    }

    private void releaseItems(Vector vector) {
        if (vector != null) {
            int n = vector.size() - 1;
            while (n >= 0) {
                ((Sheet)vector.get(n)).release();
                --n;
            }
            return;
        }
    }

    public void registerSheet() {
        ((AttributeTable) this.model).refresh(this);
        if (this.hasShapes()) {
            BorderPainter.registerShapes(this);
        }
    }

    /**
     * The dependent notification and CellPool cache clearing always run; the view, undo title and
     * dialog steps run only when the sheet has shapes.
     */
    public void activateSheet() {
        SheetOps.notifyDependents(this, false);
        if (this.hasShapes()) {
            EmbedUndoManager embedUndoManager = EmbedHelper.getUndoManagerByClass(this.getDocument().getSystem());
            if (embedUndoManager != null) {
                embedUndoManager.setSheetTitle(this.getTitle2());
            }
            this.refreshChangedViews(this.cellList, true);
            this.refreshChangedViews(this.chartSheets, true);
            this.finishItems(this.cellList);
            this.finishItems(this.chartSheets);
            FindReplacePanel.removeRecentForSheet(this);
            SheetOps.refreshLinkListeners(this.document.getSystem());
            Recalc.clearConflicts(this);
            CellValues.refreshSheetState(this.document.getSystem(), false);
            ClipPasteHelper.cancelCutAndReset(this.document.getSystem());
            MediaInserter.closeDialogForView(this);
        }
        CellPool.clearCaches();
    }

    private void finishItems(Vector vector) {
        if (vector != null) {
            int n = vector.size() - 1;
            while (n >= 0) {
                ((Sheet)vector.get(n)).restore();
                --n;
            }
            return;
        }
    }

    protected void cleanupSheet() {
        this.document.beginClose();
        this.document.getSystem().getSessionState().notifyDocumentChanged(this.document, this.document);
        if (this.document == null) {
            return;
        }
        if (this.cellList != null && this.cellList.size() > 0) {
            Sheet[] arrshape = new Sheet[this.cellList.size()];
            this.cellList.toArray(arrshape);
            this.removeSheets(arrshape);
            this.disposeAll(arrshape);
        }
        ChangeLog changeLog = this.document.getAttrTable(600009);
        if (changeLog != null) {
            this.document.removeAttrTable(changeLog);
        }
        changeLog = this.document.getAttrTable(600010);
        if (changeLog != null) {
            this.document.removeAttrTable(changeLog);
        }
        changeLog = this.document.getAttrTable(265537);
        if (changeLog != null) {
            this.document.removeAttrTable(changeLog);
        }
        if (this.cellOps != null && (changeLog = this.document.getAttrTable(600007)) != null) {
            this.document.removeAttrTable(changeLog);
        }
        // When shapes or chart sheets remain, the sheet is not disposed. With chart sheets
        // present, only grid areas with a zero reference count are removed, and formatRuns is
        // kept. Otherwise formatRuns is disposed and cleared.
        if (this.cells != null && this.cells.size() > 0 || this.chartSheets != null && this.chartSheets.size() > 0) {
            if (this.chartSheets != null && this.chartSheets.size() > 0) {
                int n = this.formatRuns.length - 1;
                while (n >= 0) {
                    int n2 = this.formatRuns[n].getAreaId();
                    if (SheetUtil.getRefCount(n2) == 0) {
                        this.removeGridArea(n2);
                    }
                    --n;
                }
                return;
            }
            SheetUtil.disposeAll(this.formatRuns);
            this.formatRuns = null;
        } else {
            ((AttributeTable) this.model).refresh(this);
            this.document.setBook(null);
            this.dispose();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Captured before the lists are cleared, because the formula parser reset and
        // DataValidator.resetAll below depend on whether shapes existed.
        boolean bl = this.hasShapes();
        if (this.cellList != null) {
            SheetUtil.disposeAll(this.cellList);
            this.cellList.removeAllElements();
            this.cellList = null;
        }
        if (this.cells != null) {
            SheetUtil.disposeAll(this.cells);
            this.cells.clear();
            this.cells = null;
        }
        if (this.chartSheets != null) {
            SheetUtil.disposeAll(this.chartSheets);
            this.chartSheets.removeAllElements();
            this.chartSheets = null;
        }
        this.activeCell = null;
        SheetUtil.disposeAll(this.formatRuns);
        this.formatRuns = null;
        this.formatParam = null;
        this.contextMenu = null;
        this.accessor = null;
        this.commandLog = null;
        this.painter = null;
        if (!this.isSheetEditable() && bl && !this.document.isClosing()) {
            SheetServices.getFormulaParser(this.document.getSystem()).reset();
        }
        if (this.attributes2 != null) {
            this.attributes2.dispose();
            this.attributes2 = null;
        }
        if (this.model != null) {
            ((AttributeTable) this.model).dispose();
            this.model = null;
        }
        if (this.cellOps != null) {
            this.cellOps.release();
        }
        if (bl) {
            DataValidator.clearOperands();
        }
        this.printSettings = null;
        this.calcEngine = null;
        this.disposeAllListeners();
        int n = 1;
        // The system is read before document is nulled, because it is still needed for the cache
        // check and the link listener refresh.
        AppSystem appSystem = this.document.getSystem();
        this.document = null;
        if (appSystem == null) {
            return;
        }
        // Shared caches are cleared only when no other document holds a different workbook. If
        // there is no document manager or no document list, n stays 1 and the caches are cleared.
        if (appSystem.getDoorManager() != null) {
            Vector vector = appSystem.getDoorManager().getDocuments();
            int n2 = vector == null ? -1 : vector.size() - 1;
            while (n2 >= 0) {
                AppDocument DocumentMap3 = (AppDocument) vector.get(n2);
                IWorkbook ob = null;
                if (DocumentMap3 != null) {
                    ob = DocumentMap3.getBook();
                }
                if (ob != null && ob != this) {
                    n = 0;
                    break;
                }
                --n2;
            }
        }
        if (n != 0) {
            ColorUtil.clearCache();
            Formatter.clearCache();
        }
        SheetOps.refreshLinkListeners(appSystem);
    }

    /**
     * A non-null request always builds a new attachment and replaces the cached one. A null
     * request reuses the cached attachment and creates it only the first time.
     */
    public Attachment getPrinter(PrintRequest o2) {
        if (o2 != null) {
            this.printer = (Attachment) DialogFactory.create("b.a3.m.a.a", o2, this);
        } else if (this.printer == null) {
            this.printer = (Attachment) DialogFactory.create("b.a3.m.a.a");
        }
        return this.printer;
    }

    /** The attachment getPrinter made last, or null when none was made yet (creates none). */
    public Attachment getAttachment() {
        return this.printer;
    }

    public int[] computeLayout(Vector vector, IWorkbook ob, int n) {
        return SheetOps.linkCellsTo(this, vector, ob, n);
    }

    public boolean canMerge() {
        return SheetChecks.canMerge(this);
    }

    public boolean canCut() {
        return SheetChecks.canCut(this);
    }

    public CellCommand createShapeOperation(Sheet sheet, int n, int n2, int n3, int n4, CellStyle CellStyle2, int n5) {
        return StyleOps.applyStyleToRange(this, sheet, n, n2, n3, n4, CellStyle2, n5);
    }

    public boolean canSort() {
        return SheetChecks.canSort(this);
    }

    public int[] findRange(Vector vector, IWorkbook ob, String sheetTag, int n, boolean bl) {
        return SheetOps.linkVectorTo(this, vector, ob, sheetTag, n, bl);
    }

    public void replaceShape(Sheet sheet, IWorkbook ob, Sheet sheet2, boolean bl) {
        SheetOps.linkRange(this, sheet, ob, sheet2, bl);
    }

    public void clearSheet() {
        SheetOps.updateSingleView(this);
    }

    public void moveSheet(int n, boolean bl) {
        SheetOps.setCalcMode(this, n, bl);
    }

    public void setCellSize(int n, int n2) {
        OutlineManager.setColumnLevel(n, n2);
    }


	public void selectRange(int theType, int index) {
		OutlineManager.setRowLevel(theType, index);
	}


	public void applyEdit(Sheet theCell, boolean theBool) {
		OutlineManager.applyLevels(this, theCell, theBool);
	}

	public void flushPending2() {
		OutlineManager.resetLevels();
	}

	public boolean isEditable(ChangeLog theSheetLog) {
		return OutlineManager.hasRowGroupFlag(theSheetLog);
	}

	public boolean isLocked(ChangeLog theSheetLog) {
		return OutlineManager.hasColumnGroupFlag(theSheetLog);
	}

	public void applyFormat(ChangeLog theChangeLog, boolean rows, boolean cols) {
		OutlineManager.updateGroupFlags(theChangeLog, rows, cols);
	}

	/** Whether the sheet holds data tables (the what-if tables app.door.check.TableRefs keeps). */
	public boolean hasDataTable() {
		AppDocument doc = this.getDocument();
		return doc != null && doc.getAppSystem() != null
				&& !app.door.check.TableRefs.loadCells(doc.getAppSystem(), doc.getName(), this.getIndex()).isEmpty();
	}

	/** The groups (sheet.outline.GroupRange) of the row outline, all levels; null when the rows have none. */
	public Vector getRowGroups() {
		return outlineGroups(true);
	}

	/** The groups (sheet.outline.GroupRange) of the column outline, all levels; null when the columns have none. */
	public Vector getColumnGroups() {
		return outlineGroups(false);
	}

	/** The levels (Integer 1..deepest) the row outline has; null when the rows have none. */
	public Vector getRowOutlines() {
		return outlineLevels(true);
	}

	/** The levels (Integer 1..deepest) the column outline has; null when the columns have none. */
	public Vector getColumnOutlines() {
		return outlineLevels(false);
	}

	private Vector outlineGroups(boolean rows) {
		sheet.outline.OutlineGroup group = new sheet.outline.OutlineGroup(this.getChangeLog(), rows);
		int count = this.getChangeLog() == null ? 0 : group.getGroupCount();
		if (count == 0) {
			return null;
		}
		Vector list = new Vector(count);
		for (int i = 0; i < count; i++) {
			list.add(group.getRangeAt(i));
		}
		return list;
	}

	private Vector outlineLevels(boolean rows) {
		int size = this.getChangeLog() == null ? 0 : new sheet.outline.OutlineGroup(this.getChangeLog(), rows).getSize();
		if (size == 0) {
			return null;
		}
		Vector list = new Vector(size - 1);
		for (int level = 1; level < size; level++) {
			list.add(Integer.valueOf(level));
		}
		return list;
	}

	public FilterItem createPage(int theType, String theText) {
		return DefinedNameManager.findNameByText(this, theType, theText);
	}

	public DoorEvent getCellStyle(Sheet theSheet) {
		return DefinedNameManager.getPrintAreaRange(this, theSheet);
	}

	public String getCellText(Sheet theSheet) {
		return DefinedNameManager.getPrintAreaRef(this, theSheet);
	}

	public String getCellFormula(Sheet theSheet) {
		return DefinedNameManager.getPrintTitlesRef(this, theSheet);
	}

	public DoorEvent getCellBorder(Sheet theSheet) {
		return DefinedNameManager.getPrintTitlesRange(this, theSheet);
	}

	public String getCellComment(Sheet theSheet) {
		return DefinedNameManager.getRowTitlesRef(this, theSheet);
	}

	public DoorEvent getCellValueRef(Sheet theSheet) {
		return DefinedNameManager.getRowTitlesRange(this, theSheet);
	}

	public void setCellText(Sheet theSheet, String theText, boolean isSet) {
		DefinedNameManager.setPrintArea(this, theSheet, theText, isSet);
	}

	public void setCellStyles(Sheet theSheet, String[] theValues) {
		DefinedNameManager.setPrintTitles(this, theSheet, theValues);
	}

	public Vector getStyleNames() {
		return new Vector(java.util.Arrays.asList(DefinedNameManager.listNameRefs(this)));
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

	public void setRangeValue(Sheet theCell, int theRow, int theCol, Object theValue) {
		RevisionTracker.setCellValue(theCell, theRow, theCol, theValue);
	}

	public void applyBorderFull(int cellType, int wasDblClick, int theCol, int theRow, int isLongPress,
			int sheetIsDragging, int theColsToMove, int theRowsToMove) {
		RevisionTracker.moveEditedCells(this, cellType, wasDblClick, theCol, theRow, isLongPress, sheetIsDragging,
				theColsToMove, theRowsToMove);
	}

	public void applyBorderSimple(int wasDblClick, int theCol, int theRow, int isLongPress, int sheetIsDragging,
			int theColsToMove) {
		RevisionTracker.shiftEditedCells(this, getIndex(), wasDblClick, theCol, theRow, isLongPress, sheetIsDragging,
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

	public boolean isCellMovable(Sheet theCell, int theFlags, int theFrame) {
		return !PictureInsertHelper.isEditableBlocked(theCell, theFlags, theFrame);
	}

	public CellCommand insertCellValue(CommandReceiver theCommand, String filePath, Sheet theCell, int theCol, int theRow, boolean includeNotEdit, boolean includeNotShow) {
		return PictureInsertHelper.createPictureObject(theCommand, filePath, theCell, theCol, theRow, includeNotEdit, includeNotShow);
	}

	public void removeCellValue(CommandReceiver theCommand) {
		PictureInsertHelper.refreshCellValues(theCommand);
	}

	public void replaceCellValue(CommandReceiver theCommand, AppDocument pagePanel) {
		PictureInsertHelper.setDragImage(theCommand, pagePanel);
	}

	/**
	 * Uses index 0 when the caller gives none.
	 */
	public CellCommand moveObjects(Sheet fSheet, Sheet tSheet, int dx, int dy, ISolidObject[] items) {
		return moveObjects(fSheet, tSheet, dx, dy, items, 0);
	}

	public CellCommand moveObjects(Sheet fSheet, Sheet tSheet, int dx, int dy, ISolidObject[] items, int index) {
		return PictureInsertHelper.relocateObjectsWithIndex(this, fSheet, tSheet, dx, dy, items, index);
	}

	public void renameSheet(String theName) {
		PictureInsertHelper.insertLinkedPicture(this, theName);
	}

	public void pasteItem(AppDocument theObject, ClipItem theClipItem) {
		SheetRangeUtil.pasteClipItem(theObject, theClipItem);
	}

	public DocumentView createItemView(AppDocument otherSheet, ClipItem theSource, float theScale) {
		return SheetRangeUtil.createCopiedSheet(otherSheet, theSource, theScale);
	}


	public java.lang.StringBuffer buildDescription(Object theObject, CellStyle theFactory) {
		return SheetRangeUtil.formatValueForDisplay(theObject, theFactory);
	}

	public void layoutItems(CellText[] theSource, CalcContext theManager, CellRecord theRecord) {
		SheetRangeUtil.updateRefs(theSource, theManager, theRecord);
	}

	public CellCommand buildCellRange(Sheet theDocSheet, int box, int col, int row, int keepRelative,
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
		Object frame = this.getDocument() != null && this.getDocument().getSystem() != null ? this.getDocument().getSystem().getDocumentState().getActiveFrame() : null;
		return frame instanceof DocumentWindow ? (DocumentWindow) frame : null;
	}


	public void alignObjects(IWorkbook window, Sheet theSelected, int theType, int sorts, int theCol, int theRow) {
		Recalc.fillRange(window, theSelected,theType, sorts, theCol, theRow);
	}

	public void groupObjects(IWorkbook win1) {
		Recalc.recalcSelection(win1);
	}

	public void ungroupObjects(IWorkbook win1) {
		Recalc.recalcFull(win1);
	}

	public void lockObjects(AppSystem theSystem) {
		Recalc.recalcIfNatural(this);
	}

	public Vector getSelectedObjects(IWorkbook theDocSheet, boolean checkSnap) {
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

	public void flipObjects(IWorkbook theWindow) {
		Recalc.recalcNatural(theWindow);
	}


	public void setZoomLevel(IWorkbook theWindow, int theBool) {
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
		return DoorHitUtil.selectedSheetsIntersect(this, startRec, endRec, startCol, endCol);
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
	public boolean fireSingleEvent(Sheet theSheet, CellRange theRange, int theAction, int theFlags) {
		return dispatchEvent(new Sheet[] { theSheet }, new CellRange[] { theRange },
				theAction, theFlags);
	}

	/**
	 * Kinds 2 to 9 are first checked by SheetOps in pairs: even kinds use canApplyToSheets plus
	 * isInvalidRangeSet, odd kinds use validateSheetEditBatch, and the mode passed is 1, 0, 3 or 2
	 * per pair. Any other kind skips this check and goes straight to the listeners.
	 */
	public boolean dispatchEvent(Sheet[] theSelected, CellRange[] allowedTypes, int theSize, int theCol) {
		switch (theSize) {
		case 2:
			if (!emo.ss1.cellops.SheetOps.canApplyToSheets(this, theSelected, 1, allowedTypes)
					|| SheetOps.isInvalidRangeSet(allowedTypes)) {
				return false;
			}
			break;

		case 3:
			if (!emo.ss1.cellops.SheetOps.canDeleteFromSheets(this, theSelected, 1,
					allowedTypes)) {
				return false;
			}
			break;

		case 4:
			if (!emo.ss1.cellops.SheetOps.canApplyToSheets(this, theSelected, 0, allowedTypes)
					|| SheetOps.isInvalidRangeSet(allowedTypes)) {
				return false;
			}
			break;


		case 5:
			if (!emo.ss1.cellops.SheetOps.canDeleteFromSheets(this, theSelected, 0,
					allowedTypes)) {
				return false;
			}
			break;


		case 6:
			if (!emo.ss1.cellops.SheetOps.validateSheetEdit(this, theSelected, 3, allowedTypes,
					theCol) || SheetOps.isInvalidRangeSet(allowedTypes)) {
				return false;
			}
			break;


		case 7:
			if (!emo.ss1.cellops.SheetOps.canDeleteFromSheets(this, theSelected, 3,
					allowedTypes)) {
				return false;
			}
			break;


		case 8:
			if (!emo.ss1.cellops.SheetOps.canApplyToSheets(this, theSelected, 2, allowedTypes)
					|| SheetOps.isInvalidRangeSet(allowedTypes)) {
				return false;
			}
			break;


		case 9:
			if (!emo.ss1.cellops.SheetOps.canDeleteFromSheets(this, theSelected, 2,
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
	public boolean dispatchValueEvent(Sheet[] theSelected, CellRange[] allowedTypes, Object anyObj, int theSize, int theCol) {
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
	 * Only SheetRemoveListener entries are told. The ObjectInfo carries the sheets and the index but
	 * no ranges.
	 */
	protected void notifyListeners(Sheet[] theSelected, int theCol, CompoundEdit theEdit) {
		ObjectInfo theEvent = new ObjectInfo();
		theEvent.setItems(theSelected);
		theEvent.setIndex(theCol);
		if (attributes != null) {
			Object theAttribute;
			int i = 0;
			for (Iterator it = attributes.values().iterator(); it.hasNext();i++) {
				theAttribute = it.next();
				if (theAttribute instanceof SheetRemoveListener) {
					((SheetRemoveListener) theAttribute).onRemoveEvent(theEvent, theEdit);
				}
			}
		}
	}

	public void fireEvent(Sheet[] theSelected, CellRange[] theRange, int theAction, CompoundEdit theEdit) {
		// A plain event carries no value and a false flag.
		fireEventWithValue(theSelected, theRange, null, theAction, false, theEdit);
	}

	public void fireEventFlagged(Sheet[] theSelected, CellRange[] theRange, int theAction, boolean theBool, CompoundEdit theEdit) {
		fireEventWithValue(theSelected, theRange, null, theAction, theBool, theEdit);
	}

	public void fireEventWithValue(Sheet[] theSelected, CellRange[] theRange, Object anyObj, int theAction, boolean theBool, CompoundEdit theEdit) {
		CallParams theEvent = new CallParams();
		theEvent.setSheets(theSelected);
		theEvent.setRanges(theRange);
		theEvent.setValue(anyObj);
		theEvent.setKind(theAction);
		theEvent.setFlag(theBool);
		dispatchToListeners(theSelected, theEvent, theEdit);
	}

	public void fireMoveEvent(Sheet[] theSelected, CellRange[] theRange, Sheet[] theDestSheet, CellRange[] theDestRange, int theAction, boolean theBool, CompoundEdit theEdit) {
		fireMoveValueEvent(theSelected, theRange, theDestSheet, theDestRange, null, theAction, theBool, theEdit);
	}

	public void fireMoveValueEvent(Sheet[] theSelected, CellRange[] theRange, Sheet[] theDestSheet, CellRange[] theDestRange, Object anyObj, int theAction, boolean theBool, CompoundEdit theEdit) {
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
	private void dispatchToListeners(Sheet[] theSelected, CallParams theEvent, CompoundEdit theEdit) {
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
		if (this.helper == null) {
			this.helper = (PopupController) DialogFactory.create("emo.ss1.k.f");
		}
		return this.helper;
	}

	public TipService getDataset() {
		if (this.dataset == null) {
			this.dataset = (TipService) DialogFactory.create("emo.ss1.m");
		}
		return this.dataset;
	}
    /**
     * Both lists are scanned from the end and null slots are skipped. chartSheets may be null, and
     * then only cellList is checked.
     */
    public boolean hasSelectedObject() {
        int i = this.cellList.size();
        while (--i >= 0) {
            Sheet theObject = (Sheet)this.cellList.elementAt(i);
            if (theObject == null || !theObject.isSelected()) continue;
            return true;
        }
        if (this.chartSheets == null) {
            return false;
        }
        i = this.chartSheets.size();
        while (--i >= 0) {
            Sheet object = (Sheet)this.chartSheets.elementAt(i);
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
		if (this.document.getSystem().getViewOptions().isFlagSetOnView(this.document)) {
			flags |= 0x2;
		}
		int i = this.cellList.size();
		while (--i >= 0) {
			Object o = this.cellList.elementAt(i);
			if (o == null) {
				continue;
			}
			ChangeLog sheetModel = ((Sheet)o).getChangeLog();
			// A sheet with no id array is skipped. When the count attribute is absent the count
			// stays 0 and nothing is scanned.
			int[] objectIds = (int[]) sheetModel.getAttr(77, 1);
			if (objectIds == null) {
				continue;
			}
			int num = 0;
			Integer tmp = (Integer) sheetModel.getAttr(78, 1);
			if (tmp != null) {
				num = tmp.intValue();
			}
			int key = 49;
			// The id array must hold at least num entries, or indexing throws. A null object is
			// ignored.
			for (int l=0; l<num; l++) {
				// オブジェクトを取得
				ISolidObject theObject = (ISolidObject) sheetModel.getAttr(key, objectIds[l]);
				if (theObject != null) {
					if (theObject.getObjectType() == 24) {
						flags |= 0x1;
					}
				}
			}
		}
		return flags;
	}


	// ------------------------------------------------------------------
	// The worksheet side of a sheet: what callers of a single sheet use.
	// Plain stand-in storage: values, style indexes, hidden rows and
	// columns, sizes and the range lists are kept here and given back as
	// set; the engine (layout, recalculation) is not part of this class.
	// ------------------------------------------------------------------

	private IWorkbook ownerBook;

	private String sheetName;

	private int sheetId;

	private boolean sheetHidden;

	private boolean chartSheet;

	private boolean rightToLeft;

	private long changeFlags;

	private int sheetAttrId = -1;

	private final java.util.HashMap<Long, Object> cellValues = new java.util.HashMap<Long, Object>();

	private final java.util.HashMap<Long, Object> cellObjects = new java.util.HashMap<Long, Object>();

	private final java.util.HashMap<Long, Integer> cellAttrIds = new java.util.HashMap<Long, Integer>();

	private final java.util.HashMap<String, Integer> extAttrs = new java.util.HashMap<String, Integer>();

	private final java.util.HashMap<Integer, Integer> rowAttrIds = new java.util.HashMap<Integer, Integer>();

	private final java.util.HashMap<Integer, Integer> columnAttrIds = new java.util.HashMap<Integer, Integer>();

	private final java.util.HashMap<Integer, Integer> rowHeights = new java.util.HashMap<Integer, Integer>();

	private final java.util.HashMap<Integer, Integer> columnWidths = new java.util.HashMap<Integer, Integer>();

	private final java.util.BitSet hiddenRows = new java.util.BitSet();

	private final java.util.BitSet filterHiddenRows = new java.util.BitSet();

	private final java.util.BitSet hiddenColumns = new java.util.BitSet();

	// A new sheet has its first cell selected (the active cell)
	private Vector selectedRanges = new Vector(java.util.List.of(new CellRange(0, 0, 0, 0)));

	private Vector mergedRanges = new Vector();

	private Vector regions;

	private Vector doors;

	private Vector validations;

	private Vector rangeList;

	private Vector conditionalRegions;

	private ChangeLog sheetLog;

	private Object shapeLayer;

	private int protectionFlags;

	private int defaultRowHeight = 19;

	private int defaultColumnWidth = 72;

	private static long cellKey(int row, int col) {
		return ((long) row << 20) | (col & 0xFFFFFL);
	}

	private static int rowOf(long key) {
		return (int) (key >> 20);
	}

	private static int colOf(long key) {
		return (int) (key & 0xFFFFFL);
	}

	/** Copies every stored cell value of this sheet into the sheet given (same places). */
	public void copyContentTo(Sheet dest) {
		if (dest == null || dest == this) {
			return;
		}
		for (java.util.Map.Entry<Long, Object> e : new java.util.ArrayList<java.util.Map.Entry<Long, Object>>(this.cellValues.entrySet())) {
			dest.setCellValue(rowOf(e.getKey()), colOf(e.getKey()), e.getValue());
		}
	}

	/**
	 * Moves the stored values of the block (rows x columns from row, col) to the block at newRow,
	 * newCol of the sheet given (this sheet when null); the cells left are emptied.
	 */
	public void moveBlockTo(Sheet dest, int row, int col, int rows, int cols, int newRow, int newCol) {
		Sheet target = dest == null ? this : dest;
		java.util.Map<Long, Object> moved = new java.util.HashMap<Long, Object>();
		for (java.util.Map.Entry<Long, Object> e : new java.util.ArrayList<java.util.Map.Entry<Long, Object>>(this.cellValues.entrySet())) {
			int r = rowOf(e.getKey());
			int c = colOf(e.getKey());
			if (r >= row && r < row + rows && c >= col && c < col + cols) {
				moved.put(cellKey(r - row + newRow, c - col + newCol), e.getValue());
				this.setCellValue(r, c, null);
			}
		}
		for (java.util.Map.Entry<Long, Object> e : moved.entrySet()) {
			target.setCellValue(rowOf(e.getKey()), colOf(e.getKey()), e.getValue());
		}
	}

	/** The book this sheet belongs to. */
	public IWorkbook getWorkbook() {
		return this.ownerBook != null ? this.ownerBook : this;
	}

	public void setWorkbook(IWorkbook book) {
		this.ownerBook = book;
	}

	/** The book this sheet belongs to (IWorkbook contract): getWorkbook. */
	public IWorkbook getBook() {
		return this.getWorkbook();
	}

	public AppDocument getParent() {
		return this.getDocument2();
	}

	/** The document of the book this sheet belongs to. */
	public AppDocument getDocument2() {
		if (this.document != null) {
			return this.document;
		}
		return this.ownerBook instanceof Workbook ? ((Workbook) this.ownerBook).document : null;
	}

	public AppDocument getHost() {
		return this.getDocument2();
	}

	public AppDocument getOwner() {
		return this.getDocument2();
	}

	public AppDocument getApplication() {
		return this.getDocument2();
	}

	public AppDocument getBinder() {
		return this.getDocument2();
	}

	public AppDocument getControl() {
		return this.getDocument2();
	}

	public String getName() {
		// the book (the sheet object with no owner book) is known by the name of its document
		return this.sheetName == null && this.ownerBook == null && this.document != null ? this.document.getName() : this.sheetName;
	}

	public void setName(String name) {
		this.sheetName = name;
	}

	public int getId() {
		return this.sheetId;
	}

	public void setId(int id) {
		this.sheetId = id;
	}

	public int getSheetId() {
		return this.sheetId;
	}

	public int getSheetKey() {
		return this.sheetId;
	}

	public int getObjectId() {
		return this.sheetId;
	}

	/** Position of this sheet in its book's sheet list, -1 when it is in none. */
	public int getIndex() {
		IWorkbook book = this.getWorkbook();
		if (book instanceof Workbook && book != this) {
			Vector list = ((Workbook) book).cellList;
			return list == null ? -1 : list.indexOf(this);
		}
		return -1;
	}

	public int getSheetIndex() {
		return this.getIndex();
	}

	/** Whether the sheet is protected (Review > Protect sheet); the book keeps its own bit in a property. */
	private boolean sheetProtected;

	public boolean isHidden() {
		return this.sheetHidden;
	}

	public void setHidden(boolean hidden) {
		this.sheetHidden = hidden;
	}

	/** Whether references from this sheet leave the sheet name out (false: names are written). */
	private boolean sheetNameHidden;

	public boolean isSheetNameHidden() {
		return this.sheetNameHidden;
	}

	public void setSheetNameHidden(boolean hidden) {
		this.sheetNameHidden = hidden;
	}

	public boolean isChartSheet() {
		return this.chartSheet;
	}

	public void setChartSheet(boolean chartSheet) {
		this.chartSheet = chartSheet;
	}

	public boolean isWorksheet() {
		return !this.chartSheet;
	}

	/** Whether the sheet cannot serve as a cell range: a chart sheet, or a sheet taken out of its document. */
	public boolean isInvalid() {
		return this.chartSheet || this.document == null;
	}

	public boolean isRightToLeft() {
		return this.rightToLeft;
	}

	public void setRightToLeft(boolean rightToLeft) {
		this.rightToLeft = rightToLeft;
	}

	/** The change log (data store) of this sheet. */
	public ChangeLog getChangeLog() {
		// a worksheet's own log (its entry tables) is made on first use (nothing makes one for a new worksheet)
		if (this.sheetLog == null && this instanceof emo.sheet.Cell2) {
			this.setChangeLog(new ChangeLog(this.document, this.getId()));
		}
		return this.sheetLog;
	}

	public void setChangeLog(ChangeLog log) {
		this.sheetLog = log;
		if (log != null) {
			log.setParentSheet(this);
		}
	}

	// change flags: every caller ORs its bits in

	public void markChanged(long flag) {
		this.changeFlags |= flag;
	}

	public void markDirty(long flag) {
		this.changeFlags |= flag;
	}

	public void markModified(long flag) {
		this.changeFlags |= flag;
	}

	public void invalidate(long flag) {
		this.changeFlags |= flag;
	}

	public void addFlags(long flag) {
		this.changeFlags |= flag;
	}

	public void setModifiedFlags(long flag) {
		this.changeFlags |= flag;
	}

	public long getChangeFlags() {
		return this.changeFlags;
	}

	// values

	public Object getValueAt(int row, int col) {
		return this.cellValues.get(cellKey(row, col));
	}

	public Object getValue(int row, int col) {
		return this.getValueAt(row, col);
	}

	public Object getCellValue(int row, int col) {
		return this.getValueAt(row, col);
	}

	public Object getCellContent(int row, int col) {
		return this.getValueAt(row, col);
	}

	public Object getCellEntry(int row, int col) {
		return this.getValueAt(row, col);
	}

	public void setCellValue(int row, int col, Object value) {
		Object old;
		if (value == null) {
			old = this.cellValues.remove(cellKey(row, col));
		} else {
			old = this.cellValues.put(cellKey(row, col), value);
		}
		// a formula listens to the cells it reads (app.calc.DrawUtil), so that they compute it again
		if (old != value && this instanceof emo.sheet.Cell2) {
			app.calc.DrawUtil.updateRegistration((emo.sheet.Cell2) this, row, col, old, false);
			app.calc.DrawUtil.updateRegistration((emo.sheet.Cell2) this, row, col, value, true);
		}
		this.markChanged(1L);
	}

	public void setValueAt(int row, int col, Object value, int flag) {
		this.setCellValue(row, col, value);
	}

	public boolean isRowEmpty(int row) {
		for (Long key : this.cellValues.keySet()) {
			if (rowOf(key) == row) {
				return false;
			}
		}
		return true;
	}

	/** Whether the sheet holds any used cell (print preview: a sheet with content is printed). */
	public boolean hasContent() {
		return this.getLastRow() >= 0;
	}

	// Whether the sheet was made ready for printing (print preview sets it before reading the content).
	private transient boolean printInitialized;

	public boolean isInitialized() {
		return printInitialized;
	}

	public void setInitialized(boolean initialized) {
		this.printInitialized = initialized;
	}

	/** Number of used rows (last used row + 1). */
	public int getRowCount() {
		return this.getLastRow() + 1;
	}

	/** Number of used columns (last used column + 1). */
	public int getColumnCount() {
		return this.getLastColumn() + 1;
	}

	/** Number of used columns in the row. */
	public int getColumnCount(int row) {
		return this.getLastColumn(row) + 1;
	}

	/**
	 * Readies the sheet to be read cell by cell (a search moving on to it). The stand-in worksheet
	 * store always holds its cells in memory, so there is nothing to load.
	 */
	public void prepare() {
	}

	public int getLastRow() {
		int last = -1;
		for (Long key : this.cellValues.keySet()) {
			last = Math.max(last, rowOf(key));
		}
		return last;
	}

	/** The first row that holds a value, -1 when the sheet holds none. */
	public int getFirstRow() {
		int first = -1;
		for (Long key : this.cellValues.keySet()) {
			if (first < 0 || rowOf(key) < first) {
				first = rowOf(key);
			}
		}
		return first;
	}

	/** The first column that holds a value, -1 when the sheet holds none. */
	public int getFirstCol() {
		int first = -1;
		for (Long key : this.cellValues.keySet()) {
			if (first < 0 || colOf(key) < first) {
				first = colOf(key);
			}
		}
		return first;
	}

	public int getLastColumn() {
		int last = -1;
		for (Long key : this.cellValues.keySet()) {
			last = Math.max(last, colOf(key));
		}
		return last;
	}

	/** {first used row, first used column} of the used area; {0, 0} when the sheet is empty. */
	public int[] getFirstPosition() {
		int row = Integer.MAX_VALUE;
		int col = Integer.MAX_VALUE;
		for (Long key : this.cellValues.keySet()) {
			row = Math.min(row, rowOf(key));
			col = Math.min(col, colOf(key));
		}
		return row == Integer.MAX_VALUE ? new int[] {0, 0} : new int[] {row, col};
	}

	public int getLastColumn(int row) {
		int last = -1;
		for (Long key : this.cellValues.keySet()) {
			if (rowOf(key) == row) {
				last = Math.max(last, colOf(key));
			}
		}
		return last;
	}

	public int getFirstColumn(int row) {
		int first = -1;
		for (Long key : this.cellValues.keySet()) {
			if (rowOf(key) == row && (first < 0 || colOf(key) < first)) {
				first = colOf(key);
			}
		}
		return first;
	}

	public int getMaxRow() {
		return this.getLastRow();
	}

	public int getMaxColumn() {
		return this.getLastColumn();
	}

	// cell objects (attributes, controls) kept beside the values

	public app.editor.ExtendedAttribute getCellObject(int row, int col) {
		Object o = this.cellObjects.get(cellKey(row, col));
		return o instanceof app.editor.ExtendedAttribute ? (app.editor.ExtendedAttribute) o : null;
	}

	public app.editor.ExtendedAttribute getCellAttribute(int row, int col) {
		return this.getCellObject(row, col);
	}

	public Object getCellAt(int row, int col) {
		return this.cellObjects.get(cellKey(row, col));
	}

	public void setCellObject(int row, int col, Object object, int flag) {
		if (object == null) {
			this.cellObjects.remove(cellKey(row, col));
		} else {
			this.cellObjects.put(cellKey(row, col), object);
		}
		this.markChanged(1L);
	}

	/** Puts the object (a picture content...) into the cells rows x cols from (row, col); gives the undo step. */
	public CellCommand insertObject(int row, int col, int rows, int cols, Object object, int flag) {
		CellCommand undo = new emo.ss1.undo.CellChangeRecord(this, row, col, row + rows - 1, col + cols - 1);
		for (int r = row; r < row + rows; r++) {
			for (int c = col; c < col + cols; c++) {
				this.setCellObject(r, c, object, flag);
			}
		}
		return undo;
	}

	// style (attribute) indexes: cell, then row, then column, then sheet

	public int getCellAttrId(int row, int col) {
		Integer id = this.cellAttrIds.get(cellKey(row, col));
		return id == null ? -1 : id;
	}

	public void setCellAttrId(int row, int col, int id, int flag) {
		if (id < 0) {
			this.cellAttrIds.remove(cellKey(row, col));
		} else {
			this.cellAttrIds.put(cellKey(row, col), id);
		}
		this.markChanged(2L);
	}

	public int getCellAttr(int row, int col) {
		return this.getCellAttrId(row, col);
	}

	public void setCellAttr(int row, int col, int id, int flag) {
		this.setCellAttrId(row, col, id, flag);
	}

	public int getExplicitAttr(int row, int col) {
		return this.getCellAttrId(row, col);
	}

	public int getCellStyleId(int row, int col) {
		return this.getAttrIndex(row, col);
	}

	/** The style index that applies to the cell: its own, else its row's, else its column's, else the sheet's. */
	public int getAttrIndex(int row, int col) {
		int id = this.getCellAttrId(row, col);
		if (id < 0) {
			id = this.getRowAttrId(row);
		}
		if (id < 0) {
			id = this.getColumnAttrId(col);
		}
		return id < 0 ? this.sheetAttrId : id;
	}

	public int getAttrIndexAt(int row, int col) {
		return this.getAttrIndex(row, col);
	}

	public int getStyleIndex(int row, int col) {
		return this.getAttrIndex(row, col);
	}

	public int getStyleIndexAt(int row, int col) {
		return this.getAttrIndex(row, col);
	}

	public void setStyleIndex(int row, int col, int id, int flag) {
		this.setCellAttrId(row, col, id, flag);
	}

	public int getRowAttrId(int row) {
		Integer id = this.rowAttrIds.get(row);
		return id == null ? -1 : id;
	}

	public void setRowAttrId(int row, int id, int flag) {
		if (id < 0) {
			this.rowAttrIds.remove(row);
		} else {
			this.rowAttrIds.put(row, id);
		}
		this.markChanged(2L);
	}

	public int getRowAttr(int row) {
		return this.getRowAttrId(row);
	}

	public int getRowStyleIndex(int row) {
		return this.getRowAttrId(row);
	}

	public int getColumnAttrId(int col) {
		Integer id = this.columnAttrIds.get(col);
		return id == null ? -1 : id;
	}

	public void setColumnAttrId(int col, int id, int flag) {
		if (id < 0) {
			this.columnAttrIds.remove(col);
		} else {
			this.columnAttrIds.put(col, id);
		}
		this.markChanged(2L);
	}

	public int getColumnAttr(int col) {
		return this.getColumnAttrId(col);
	}

	public int getColAttr(int col) {
		return this.getColumnAttrId(col);
	}

	public int getColumnStyleIndex(int col) {
		return this.getColumnAttrId(col);
	}

	public int getSheetAttrId() {
		return this.sheetAttrId;
	}

	public void setSheetAttrId(int id) {
		this.sheetAttrId = id;
	}

	public int getSheetAttrIndex() {
		return this.sheetAttrId;
	}

	public int getStyleIndex() {
		return this.sheetAttrId;
	}

	public void setStyleIndex(int id) {
		this.sheetAttrId = id;
	}

	/** The default cell style of the sheet, else the first style of the book. */
	public CellStyle getDefaultStyle() {
		CellStyle style = this.styleOf(this.sheetAttrId);
		return style != null ? style : this.styleOf(0);
	}

	public int getNormalAttr() {
		return this.sheetAttrId;
	}

	/** An extended attribute of a cell under a key, -1 when not set. */
	public int getExtAttrIndex(int row, int col, int key) {
		Integer v = this.extAttrs.get(row + ":" + col + ":" + key);
		return v == null ? -1 : v;
	}

	public void setCellAttribute(int row, int col, int key, int value) {
		this.extAttrs.put(row + ":" + col + ":" + key, value);
		this.markChanged(2L);
	}

	// hidden rows and columns

	public boolean isRowHidden(int row) {
		return row >= 0 && (this.hiddenRows.get(row) || this.filterHiddenRows.get(row));
	}

	/** The first row after row that is not hidden (the row header skips hidden runs); -1 past the last row. */
	public int nextRowIndex(int row) {
		for (int r = row + 1; r <= 1048575; r++) {
			if (!this.isRowHidden(r)) {
				return r;
			}
		}
		return -1;
	}

	public void setRowHidden(int row, boolean hidden) {
		this.hiddenRows.set(row, hidden);
		this.markChanged(4L);
	}

	/** The rows the user hid, as Integer row indexes in ascending order. */
	public Vector getHiddenRows() {
		Vector rows = new Vector();
		for (int row = this.hiddenRows.nextSetBit(0); row >= 0; row = this.hiddenRows.nextSetBit(row + 1)) {
			rows.add(Integer.valueOf(row));
		}
		return rows;
	}

	/** Hides exactly the given rows (Integer indexes); the other rows the user hid are shown again. */
	public void setHiddenRows(Vector rows) {
		this.hiddenRows.clear();
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				this.hiddenRows.set(((Integer) rows.get(i)).intValue());
			}
		}
		this.markChanged(4L);
	}

	/** Records that rows were hidden or shown (the change flag row hiding sets). */
	public void setRowsChanged(boolean changed) {
		if (changed) {
			this.markChanged(4L);
		}
	}

	/** Hides or shows a row for a filter; kept apart from rows the user hid. */
	public void setRowFilterHidden(int row, boolean hidden, int flag) {
		this.filterHiddenRows.set(row, hidden);
		this.markChanged(4L);
	}

	public boolean isColumnHidden(int col) {
		return col >= 0 && this.hiddenColumns.get(col);
	}

	public void setColumnHidden(int col, boolean hidden) {
		this.hiddenColumns.set(col, hidden);
		this.markChanged(4L);
	}

	/** Hides or shows a row for an outline (how 1) or as the user does (other values); gives the undo step. */
	public CellCommand setRowHidden(int row, boolean hidden, int how) {
		CellCommand undo = new emo.ss1.records.IndexRangeRecord(this, row, row, true);
		this.setRowHidden(row, hidden);
		return undo;
	}

	/** Hides or shows a column for an outline (how 1) or as the user does (other values). */
	public void setColumnHidden(int col, boolean hidden, int how) {
		this.setColumnHidden(col, hidden);
	}

	// ---- row and column commands over lists of ranges (emo.ss1.Workbook applies them to each selected sheet)

	/**
	 * Sets the size of the rows (rows) or columns of the ranges, showing the hidden ones at it; a size below 0 keeps
	 * their sizes (fit: see fitRowHeights).
	 */
	private CellCommand applyLineSizes(Vector ranges, int size, boolean rows) {
		CompoundEdit edit = new CompoundEdit();
		for (int i = 0; ranges != null && i < ranges.size(); i++) {
			CellRange range = (CellRange) ranges.get(i);
			int first = rows ? range.getStartRow() : range.getStartColumn();
			int last = rows ? range.getEndRow() : range.getEndColumn();
			edit.addEdit(new emo.ss1.records.IndexRangeRecord(this, first, last, rows));
			for (int line = first; size >= 0 && line <= last; line++) {
				if (rows) {
					this.setRowHeight(line, size);
					this.setRowFlag(line, true, 0);
					this.setRowHidden(line, false);
				} else {
					this.setColumnWidth(line, size);
					this.setColumnHidden(line, false);
				}
			}
		}
		edit.end();
		return edit;
	}

	/** Hides or shows the rows (rows) or columns of the ranges; gives the undo step. */
	private CellCommand applyLinesHidden(Vector ranges, boolean hidden, boolean rows) {
		CompoundEdit edit = new CompoundEdit();
		for (int i = 0; ranges != null && i < ranges.size(); i++) {
			CellRange range = (CellRange) ranges.get(i);
			int first = rows ? range.getStartRow() : range.getStartColumn();
			int last = rows ? range.getEndRow() : range.getEndColumn();
			edit.addEdit(new emo.ss1.records.IndexRangeRecord(this, first, last, rows));
			for (int line = first; line <= last; line++) {
				if (rows) {
					this.setRowHidden(line, hidden);
				} else {
					this.setColumnHidden(line, hidden);
				}
			}
		}
		edit.end();
		return edit;
	}

	/** Gives the rows of the ranges the height (all, as a header drag gives it: a range of the whole sheet makes it the default height too). */
	public CellCommand setRowHeight(Vector ranges, int height, boolean all, int modi) {
		if (all && isWholeSheet(ranges)) {
			this.setDefaultHeight(height);
		}
		return this.applyLineSizes(ranges, height, true);
	}

	/** Gives the row the height; gives the undo step. */
	public CellCommand setRowHeightFrom(int row, int height, boolean all, int modi) {
		CellCommand undo = new emo.ss1.records.IndexRangeRecord(this, row, row, true);
		if (all) {
			this.setDefaultHeight(height);
		}
		this.setRowHeight(row, height);
		return undo;
	}

	/** Gives the columns of the ranges the width (all, as a header drag gives it: a range of the whole sheet makes it the default width too). */
	public CellCommand setColumnWidth(Vector ranges, int width, boolean all, int modi) {
		if (all && isWholeSheet(ranges)) {
			this.setDefaultWidth(width);
		}
		return this.applyLineSizes(ranges, width, false);
	}

	private static boolean isWholeSheet(Vector ranges) {
		for (Object range : ranges) {
			if (range instanceof CellRange && ((CellRange) range).isWholeSheet()) {
				return true;
			}
		}
		return false;
	}

	/** Gives the column the width; gives the undo step. */
	public CellCommand setColumnWidthFrom(int col, int width, boolean all, int modi) {
		CellCommand undo = new emo.ss1.records.IndexRangeRecord(this, col, col, false);
		if (all) {
			this.setDefaultWidth(width);
		}
		this.setColumnWidth(col, width);
		return undo;
	}

	/** Fits the heights of the rows of the ranges to their content (RowHeightUtil); gives the undo step. */
	public CellCommand setRowHeights(Vector ranges) {
		return emo.ss1.cellops.RowHeightUtil.fitRowHeightsToContent(this, ranges, false, 4);
	}

	/** Fits the widths of the columns of the ranges to the values in the ranges' rows (autoFitColumn); gives the undo step. */
	public CellCommand setColumnWidths(Vector ranges, int modi) {
		CompoundEdit edit = new CompoundEdit();
		for (int i = 0; ranges != null && i < ranges.size(); i++) {
			CellRange range = (CellRange) ranges.get(i);
			edit.add(this.autoFitColumn(range.getStartColumn(), range.getStartRow(), range.getEndColumn(), range.getEndRow(), modi));
		}
		edit.end();
		return edit;
	}

	/** Fits the widths of the columns c1..c2 to their used rows (as setColumnWidths); gives the undo step. */
	public CellCommand fitColumnWidths(int c1, int c2) {
		Vector ranges = new Vector();
		ranges.add(new CellRange(0, Math.min(c1, c2), Math.max(0, this.getMaxRowInColumns(Math.min(c1, c2), Math.max(c1, c2)) - 1), Math.max(c1, c2)));
		return this.setColumnWidths(ranges, 0);
	}

	/** Fits the widths of the columns c1..c2 without keeping an undo step. */
	public void applyColumnWidths(int c1, int c2, int modi) {
		Vector ranges = new Vector();
		ranges.add(new CellRange(0, Math.min(c1, c2), Math.max(0, this.getMaxRowInColumns(Math.min(c1, c2), Math.max(c1, c2)) - 1), Math.max(c1, c2)));
		this.setColumnWidths(ranges, modi);
	}

	public CellCommand setRowsHidden(Vector ranges, boolean hidden, int modi) {
		return this.applyLinesHidden(ranges, hidden, true);
	}

	public CellCommand applyRowsHidden(Vector ranges, boolean hidden) {
		return this.applyLinesHidden(ranges, hidden, true);
	}

	public CellCommand setColumnsHidden(Vector ranges, boolean hidden, int modi) {
		return this.applyLinesHidden(ranges, hidden, false);
	}

	public CellCommand applyColumnsHidden(Vector ranges, boolean hidden) {
		return this.applyLinesHidden(ranges, hidden, false);
	}

	/**
	 * The kind of a column (flags of the panes it splits); the stand-in sheet keeps no split
	 * columns, so every column is an ordinary one (0).
	 */
	public int getColumnKind(int col) {
		return 0;
	}

	/** A value of the sheet's change log (table, index), or null. */
	public Object getAttribute(int table, int index) {
		ChangeLog log = this.getChangeLog();
		return log == null ? null : log.getAttribute(table, index);
	}

	/** The page setup of the sheet for printing; made on first use. */
	private emo.file.print.PageSetup printSetup;

	public emo.file.print.PrintSetup getPrintSetup() {
		return this.getPageSetup();
	}

	public emo.file.print.PageSetup getPageSetup() {
		if (this.printSetup == null) {
			this.printSetup = new emo.file.print.PageSetup();
		}
		return this.printSetup;
	}

	// page breaks and view mode

	/** Page breaks set by the user (Integer row or column indexes before which a page starts). */
	private final Vector rowBreaks = new Vector();

	private final Vector columnBreaks = new Vector();

	/** Page breaks worked out from the page size (automatic breaks). */
	private final Vector extraRowBreaks = new Vector();

	private final Vector extraColumnBreaks = new Vector();

	public Vector getRowBreaks() {
		return this.rowBreaks;
	}

	public Vector getColumnBreaks() {
		return this.columnBreaks;
	}

	public Vector getExtraRowBreaks() {
		return this.extraRowBreaks;
	}

	public Vector getExtraColumnBreaks() {
		return this.extraColumnBreaks;
	}

	public Vector getRowBreakList() {
		return this.rowBreaks;
	}

	public Vector getColumnBreakList() {
		return this.columnBreaks;
	}

	public Vector getExtraRowBreakList() {
		return this.extraRowBreaks;
	}

	public Vector getExtraColumnBreakList() {
		return this.extraColumnBreaks;
	}

	// the print range (PageNumberRenderer)

	/** The page bands worked out for the page number view: first print column/row, breaks, last. */
	private int[] columnPageBreaks;

	private int[] rowPageBreaks;

	public int[] getColumnPageBreaks() {
		return this.columnPageBreaks;
	}

	public void setColumnPageBreaks(int[] breaks) {
		this.columnPageBreaks = breaks;
	}

	public int[] getRowPageBreaks() {
		return this.rowPageBreaks;
	}

	public void setRowPageBreaks(int[] breaks) {
		this.rowPageBreaks = breaks;
	}

	/** Whether a print area is set in the page setup. */
	public boolean isPrintAreaSet() {
		String area = this.getPageSetup().getPrintArea();
		return area != null && area.length() > 0;
	}

	/** Whether rows or columns to repeat on every page are set in the page setup. */
	public boolean isPrintTitleSet() {
		emo.file.print.PageSetup setup = this.getPageSetup();
		return setup.getTitleRows() != null || setup.getTitleColumns() != null;
	}

	/**
	 * {first row, first column, row after the last, column after the last} printed (the edges of
	 * its pages, as the page break preview and the page bands take them): the print area where one
	 * is set (an A1 reference such as "$A$1:$D$20"), else the used area; all -1 on an empty sheet.
	 */
	private int[] getPrintRange() {
		if (this.isPrintAreaSet()) {
			int[] r = parseArea(this.getPageSetup().getPrintArea());
			if (r != null) {
				return new int[] {r[0], r[1], r[2] + 1, r[3] + 1};
			}
		}
		int lastRow = this.getLastRow();
		int lastCol = this.getLastColumn();
		if (lastRow < 0 || lastCol < 0) {
			return new int[] {-1, -1, -1, -1};
		}
		int[] first = this.getFirstPosition();
		return new int[] {first[0], first[1], lastRow + 1, lastCol + 1};
	}

	/** An A1 reference "A1:D20" (with or without '$', sheet name before '!') as 0-based indexes, or null. */
	public static int[] parseArea(String area) {
		int bang = area.lastIndexOf('!');
		String ref = (bang >= 0 ? area.substring(bang + 1) : area).replace("$", "").trim();
		int colon = ref.indexOf(':');
		int[] a = parseCell(colon < 0 ? ref : ref.substring(0, colon));
		int[] b = colon < 0 ? a : parseCell(ref.substring(colon + 1));
		if (a == null || b == null) {
			return null;
		}
		return new int[] {Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1])};
	}

	private static int[] parseCell(String cell) {
		int i = 0;
		int col = 0;
		while (i < cell.length() && Character.isLetter(cell.charAt(i))) {
			col = col * 26 + (Character.toUpperCase(cell.charAt(i)) - 'A' + 1);
			i++;
		}
		if (i == 0 || i == cell.length()) {
			return null;
		}
		try {
			return new int[] {Integer.parseInt(cell.substring(i)) - 1, col - 1};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public int getPrintFirstRow() {
		return this.getPrintRange()[0];
	}

	public int getPrintFirstColumn() {
		return this.getPrintRange()[1];
	}

	public int getPrintLastRow() {
		return this.getPrintRange()[2];
	}

	public int getPrintLastColumn() {
		return this.getPrintRange()[3];
	}

	/** 0 the normal view, 1 the page layout view, 2 the page break preview. */
	private int viewMode;

	/** True while the sheet is shown in the print preview. */
	private boolean printPreview;

	public void setPrintPreview(boolean printPreview) {
		this.printPreview = printPreview;
	}

	public boolean isPrintPreview() {
		return this.printPreview;
	}

	public int getViewMode() {
		return this.viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public boolean isPageLayoutView() {
		return this.viewMode == 1;
	}

	public boolean isPageBreakPreview() {
		return this.viewMode == 2;
	}

	/** The sheet's font setting (a font per script for typed text) and per-character font choice (FontUtils). */
	private boolean fontSettingOn;

	private boolean fontEnabled;

	public boolean isFontSettingOn() {
		return this.fontSettingOn;
	}

	public void setFontSettingOn(boolean on) {
		this.fontSettingOn = on;
	}

	public boolean isFontEnabled() {
		return this.fontEnabled;
	}

	public void setFontEnabled(boolean enabled) {
		this.fontEnabled = enabled;
	}

	/**
	 * Brings the page display up to date after the print area was set or cleared outside the page
	 * break preview: keeps the flag and has the views redraw the pages (the page breaks are not
	 * recomputed here).
	 */
	public void updatePageView(boolean hasArea) {
		this.setHasPrintArea(hasArea);
		this.fireChange(536870912L);
	}

	/** True when the row and column headings are shown. */
	private boolean showHeadings = true;

	public boolean isShowHeadings() {
		return this.showHeadings;
	}

	public void setShowHeadings(boolean showHeadings) {
		this.showHeadings = showHeadings;
	}

	/** The colour of the label of a row or column header; null: the sheet keeps none, the theme's shows. */
	public Color getHeaderTextColor(int index) {
		return null;
	}

	// ---- array formula areas of the sheet (app.link.area.OpeningRecord), by the index their formulas carry ----

	private final Vector arrayAreas = new Vector();

	/** Adds the area (unless kept already); gives its index. */
	public int addOpening(app.editor.ElementContext area) {
		return this.addElement(area);
	}

	public int addFormulaArea(app.link.area.OpeningRecord area) {
		return this.addElement(area);
	}

	/** Adds the element (unless kept already); gives its index. */
	public int addElement(app.editor.ElementContext element) {
		int index = this.arrayAreas.indexOf(element);
		if (index < 0) {
			this.arrayAreas.add(element);
			index = this.arrayAreas.size() - 1;
		}
		element.setIndex(index);
		return index;
	}

	/** Adds the element and gives the sheet that now owns it (this one). */
	public Sheet registerElement(app.editor.ElementContext element) {
		this.addElement(element);
		return this;
	}

	/** Keeps the entry (an element's size, range and formula) as a record of the sheet; gives its id. */
	public int addFormatEntry(Object[] entry) {
		return this.addRecord(entry);
	}

	/** Stores the values (the ids of the entries addFormatEntry gave) in the sheet's log at (table, key). */
	public void setFormatData(int table, int key, int[] values) {
		if (this.getChangeLog() != null) {
			this.getChangeLog().setValue(table, key, values);
		}
	}

	/** The element at the index, or null. */
	public app.editor.ElementContext findElementByRef(int index) {
		return index >= 0 && index < this.arrayAreas.size() ? (app.editor.ElementContext) this.arrayAreas.get(index) : null;
	}

	/** How many other areas of the sheet lie over the element's top-left cell. */
	public int getElementDepth(app.editor.ElementContext element) {
		int depth = 0;
		for (int i = 0; i < this.arrayAreas.size(); i++) {
			app.editor.ElementContext e = (app.editor.ElementContext) this.arrayAreas.get(i);
			if (e != element && e.getTop() <= element.getTop() && e.getBottom() >= element.getTop()
					&& e.getLeft() <= element.getLeft() && e.getRight() >= element.getLeft()) {
				depth++;
			}
		}
		return depth;
	}

	/** The array formula areas, by index (an entry is null when it is no area record). */
	public app.link.area.OpeningRecord[] getArrayFormulas() {
		app.link.area.OpeningRecord[] areas = new app.link.area.OpeningRecord[this.arrayAreas.size()];
		for (int i = 0; i < areas.length; i++) {
			Object e = this.arrayAreas.get(i);
			areas[i] = e instanceof app.link.area.OpeningRecord ? (app.link.area.OpeningRecord) e : null;
		}
		return areas;
	}

	public app.link.area.OpeningRecord[] getFormulaAreas() {
		return this.getArrayFormulas();
	}

	public app.link.area.OpeningRecord[] getFormulaContexts() {
		return this.getArrayFormulas();
	}

	/** Takes the picture (an app.solid.image.SolidPictureContent cell object) out of the cell. */
	public void removePicture(int row, int col) {
		if (this.getCellObject(row, col) instanceof app.solid.image.SolidPictureContent) {
			this.setCellObject(row, col, null);
		}
	}

	/** True when the cells show their formulas instead of the results. */
	private boolean showFormulas;

	public boolean isShowFormulas() {
		return this.showFormulas;
	}

	public void setShowFormulas(boolean showFormulas) {
		this.showFormulas = showFormulas;
	}

	/** The layer that holds the comments (the drawn-object layer). */
	public Object getCommentHolder() {
		return this.getExtension();
	}

	/** The comment at the index of the layer's comments, or null. */
	public emo.interfaces.graphics.ISolidObject getCommentEntry(int index) {
		Object layer = this.getExtension();
		Vector comments = layer instanceof app.comment.CellExtension ? ((app.comment.CellExtension) layer).getComments() : null;
		return comments == null || index < 0 || index >= comments.size() ? null
				: (emo.interfaces.graphics.ISolidObject) comments.get(index);
	}

	/** The model of the sheet's drawn objects (its CellExtension layer). */
	public Object getObjectModel() {
		return this.getExtension();
	}

	/** On a chart sheet, the index of the selected chart; -1 for none. */
	private int selectedChartIndex = -1;

	public int getSelectedChartIndex() {
		return this.selectedChartIndex;
	}

	public void setSelectedChartIndex(int index) {
		this.selectedChartIndex = index;
	}

	/** The zoom of the sheet as a factor (the stored percentage / 100; 1 when none is stored). */
	public float getZoom(int viewIndex) {
		int percent = this.getZoom();
		return percent <= 0 ? 1.0F : percent / 100F;
	}

	/** True when this is the active sheet of its book. */
	public boolean isActive() {
		IWorkbook book = this.getWorkbook();
		return book != null && book.getActiveSheet() == this;
	}

	/** Tells the views of the sheet of a change: the change flags are ORed in as by markDirty. */
	public void fireEvent(long flag) {
		this.markDirty(flag);
	}

	/** The range of the sheet's range list that holds the cell (column left, row top), or null. */
	public CellRange getRangeAt(int left, int top) {
		Vector areas = this.getRangeList();
		for (int i = areas == null ? 0 : areas.size(); i-- > 0; ) {
			if (areas.get(i) instanceof CellRange && ((CellRange) areas.get(i)).contains(top, left)) {
				return (CellRange) areas.get(i);
			}
		}
		return null;
	}

	/** The areas of the sheet (its range list); never null. */
	public Vector getAreaList() {
		Vector areas = this.getRangeList();
		return areas == null ? new Vector() : areas;
	}

	/** The first row at or after row that holds a value, or -1. */
	public int nextRow(int row) {
		int next = -1;
		for (Long key : this.cellValues.keySet()) {
			int r = rowOf(key);
			if (r >= row && (next < 0 || r < next)) {
				next = r;
			}
		}
		return next;
	}

	/** What the cell holds: its cell object, else its value, or null. */
	public Object getCellData(int row, int col) {
		Object o = this.getCellObject(row, col);
		return o != null ? o : this.getValueAt(row, col);
	}

	/** The number of rows used in the column (its last used row + 1; 0 when empty). */
	public int getMaxRowInColumn(int col) {
		return this.getMaxRowInColumns(col, col);
	}

	/** The number of columns used in the row (its last used column + 1; 0 when empty). */
	public int getMaxColumnInRow(int row) {
		return this.getMaxColumnInRows(row, row);
	}

	/** The number of rows used in the columns col1..col2 (last used row + 1). */
	public int getMaxRowInColumns(int col1, int col2) {
		int last = -1;
		for (Long key : this.cellValues.keySet()) {
			int c = colOf(key);
			if (c >= col1 && c <= col2) {
				last = Math.max(last, rowOf(key));
			}
		}
		return last + 1;
	}

	/** The number of columns used in the rows row1..row2 (last used column + 1). */
	public int getMaxColumnInRows(int row1, int row2) {
		int last = -1;
		for (Long key : this.cellValues.keySet()) {
			int r = rowOf(key);
			if (r >= row1 && r <= row2) {
				last = Math.max(last, colOf(key));
			}
		}
		return last + 1;
	}

	/**
	 * The embedded (OLE) objects placed on the sheet; the stand-in sheet keeps none of its own
	 * (drawn objects are in its CellExtension), so the list is empty.
	 */
	public Object[] getEmbeddedObjects() {
		return new Object[0];
	}

	/** The last row and column the embedded objects reach ({row, column}), or null without any. */
	public int[] getEmbeddedObjectBounds() {
		return this.getEmbeddedObjects().length == 0 ? null : new int[] { this.getMaxRow(), this.getMaxColumn() };
	}

	// sizes

	public int getDefaultRowHeight() {
		return this.defaultRowHeight;
	}

	public int getDefaultHeight() {
		return this.defaultRowHeight;
	}

	public int getDefaultWidth() {
		return this.defaultColumnWidth;
	}

	public int getColumnWidth() {
		return this.defaultColumnWidth;
	}

	public int getRowHeight(int row) {
		if (this.isRowHidden(row)) {
			return 0;
		}
		Integer h = this.rowHeights.get(row);
		return h == null ? this.defaultRowHeight : h;
	}

	public void setRowHeight(int row, int height) {
		this.rowHeights.put(row, height);
		this.markChanged(8L);
	}

	/** The height of the active row. */
	public int getRowHeight() {
		return this.getRowHeight(this.getActiveRow());
	}

	/** The standard (default) row height. */
	public int getStandardRowHeight() {
		return this.getDefaultRowHeight();
	}

	public void setStandardRowHeight(int height) {
		this.setDefaultRowHeight(height);
	}

	/** The standard (default) column width. */
	public int getStandardColumnWidth() {
		return this.defaultColumnWidth;
	}

	public void setStandardColumnWidth(int width) {
		this.defaultColumnWidth = width;
		this.markChanged(8L);
	}

	/** Rows of the ranges fit their content again: their own heights go (the standard height applies). */
	public void applyAutoFit(Vector ranges) {
		for (Object o : ranges) {
			if (o instanceof CellRange) {
				for (int r = ((CellRange) o).getStartRow(); r <= ((CellRange) o).getEndRow(); r++) {
					this.rowHeights.remove(r);
					this.setRowFlag(r, false, 0);
				}
			}
		}
		this.markChanged(8L);
	}

	/** Rows of the ranges keep the heights they have now as their own (no longer fitted). */
	public void removeAutoFit(Vector ranges) {
		for (Object o : ranges) {
			if (o instanceof CellRange) {
				for (int r = ((CellRange) o).getStartRow(); r <= ((CellRange) o).getEndRow(); r++) {
					this.rowHeights.put(r, this.getRowHeight(r));
				}
			}
		}
		this.markChanged(8L);
	}

	public int getColumnWidth(int col) {
		if (this.isColumnHidden(col)) {
			return 0;
		}
		Integer w = this.columnWidths.get(col);
		return w == null ? this.defaultColumnWidth : w;
	}

	/** Width of the column; with includeHidden the width a hidden column would have. */
	public int getColumnWidth(int col, boolean includeHidden) {
		if (!includeHidden) {
			return this.getColumnWidth(col);
		}
		Integer w = this.columnWidths.get(col);
		return w == null ? this.defaultColumnWidth : w;
	}

	public void setColumnWidth(int col, int width) {
		this.columnWidths.put(col, width);
		this.markChanged(8L);
	}

	/** Sum of the heights of rows from (inclusive) to to (exclusive), scaled. */
	public int getRowsHeight(int from, int to, float scale) {
		float sum = 0;
		for (int r = from; r < to; r++) {
			sum += this.getRowHeight(r);
		}
		return Math.round(sum * scale);
	}

	/** Sum of the widths of columns from (inclusive) to to (exclusive), scaled. */
	public int getColumnsWidth(int from, int to, float scale) {
		float sum = 0;
		for (int c = from; c < to; c++) {
			sum += this.getColumnWidth(c);
		}
		return Math.round(sum * scale);
	}

	public int getTotalWidth() {
		return this.getColumnsWidth(0, Math.max(this.getLastColumn() + 1, 1), 1.0F);
	}

	public int getTotalHeight() {
		return this.getRowsHeight(0, Math.max(this.getLastRow() + 1, 1), 1.0F);
	}

	// ranges kept by the sheet

	public Vector getSelectedRanges() {
		// the book's selection is that of its active sheet (the views set the sheets' selections)
		Sheet active = this.ownerBook == null && this.document != null ? this.getCurrentItem() : null;
		return active != null && active != this ? active.getSelectedRanges() : this.selectedRanges;
	}

	public void setSelectedRanges(Vector ranges) {
		Sheet active = this.ownerBook == null && this.document != null ? this.getCurrentItem() : null;
		if (active != null && active != this) {
			active.setSelectedRanges(ranges);
			return;
		}
		this.selectedRanges = ranges == null ? new Vector() : ranges;
	}

	/** The selected sheets of the book (IWorkbook contract); a sheet's selected ranges are getSelectedRanges. */
	public Sheet[] getSelection() {
		return this.getSelectedCells();
	}

	public Vector getSelectionRanges() {
		return this.getSelectedRanges();
	}

	public Vector getMergedRanges() {
		return this.mergedRanges;
	}

	public void setMergedRanges(Vector ranges) {
		this.mergedRanges = ranges;
	}

	/** The merged range that holds the cell, or null. */
	public CellRange getMergedRange(int row, int col) {
		for (int i = 0; i < this.mergedRanges.size(); i++) {
			Object o = this.mergedRanges.get(i);
			if (o instanceof CellRange) {
				CellRange r = (CellRange) o;
				if (row >= r.getStartRow() && row <= r.getEndRow() && col >= r.getStartCol() && col <= r.getEndCol()) {
					return r;
				}
			}
		}
		return null;
	}

	public boolean isMergedCell(int row, int col) {
		return this.getMergedRange(row, col) != null;
	}

	/**
	 * Whether a region of the sheet (app.door.check.Region, getRegions) intersects the block; with partialOnly,
	 * regions that lie wholly inside the block do not count.
	 */
	public boolean overlapsRegions(int r1, int c1, int r2, int c2, boolean partialOnly) {
		for (int i = 0, n = this.regions == null ? 0 : this.regions.size(); i < n; i++) {
			Object o = this.regions.get(i);
			if (o instanceof app.door.check.Region) {
				app.door.check.Region r = (app.door.check.Region) o;
				int kind = app.door.check.RegionOps.overlapType(r1, c1, r2, c2, r.getRow(), r.getCol(), r.getLastRow(), r.getLastCol());
				if (kind == 1 || (kind == 2 && !partialOnly)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the cell lies in a merged range without being its top-left cell. */
	public boolean isCoveredCell(int row, int col) {
		CellRange r = this.getMergedRange(row, col);
		return r != null && (row != r.getStartRow() || col != r.getStartCol());
	}

	public Vector getRegions() {
		return this.regions;
	}

	public void setRegions(Vector regions) {
		this.regions = regions;
	}

	public Vector getDoors() {
		return this.doors;
	}

	public void setDoors(Vector doors) {
		this.doors = doors;
	}

	public Vector getDoorRanges() {
		return this.doors;
	}

	public Vector getValidations() {
		return this.validations;
	}

	public void setValidations(Vector validations) {
		this.validations = validations;
	}

	public Vector getValidationRanges() {
		return this.validations;
	}

	/** Takes the data validation off the block of height x width cells at (top, left); ranges around it keep theirs. */
	public void removeValidation(int top, int left, int height, int width, boolean flag) {
		if (this.validations != null) {
			app.door.check.CellRangeOps.removeRegion(this.validations, this, top, left, height, width);
		}
	}

	/** Gives the block of height x width cells at (top, left) the data validation rule, in place of what it had. */
	public void setValidation(int top, int left, int height, int width, app.door.check.ValidationRule rule, boolean flag) {
		if (this.validations == null) {
			this.validations = new Vector();
		}
		app.door.check.CellRangeOps.addRegion(this.validations, this,
				new app.door.check.ValidationRange(top, left, height, width, rule));
	}

	public Vector getRangeList() {
		return this.rangeList;
	}

	public void setRangeList(Vector rangeList) {
		this.rangeList = rangeList;
	}

	/** Ranges gained since they were last merged into the range list (a pivot layout merges them); null when none. */
	private Vector newRanges;

	public Vector getNewRanges() {
		return this.newRanges;
	}

	public void setNewRanges(Vector newRanges) {
		this.newRanges = newRanges;
	}

	/** The selected ranges of the sheet (the dialogs that act on the selection read them by this name). */
	public Vector getRanges() {
		return this.getSelectedRanges();
	}

	public Vector getConditionalRegions() {
		return this.conditionalRegions;
	}

	public void setConditionalRegions(Vector regions) {
		this.conditionalRegions = regions;
	}

	// the drawn-object layer of the sheet

	public Object getExtension() {
		return this.shapeLayer;
	}

	/** The drawn-object layer of the sheet (its objects and their calls, see CellExtension.call), or null. */
	public app.comment.CellExtension getObjectHandler() {
		return this.shapeLayer instanceof app.comment.CellExtension ? (app.comment.CellExtension) this.shapeLayer : null;
	}

	public void setExtension(Object layer) {
		this.shapeLayer = layer;
	}

	public Object getCellExtension() {
		return this.shapeLayer;
	}

	public Object getShapeModel() {
		return this.shapeLayer;
	}

	public Object getObjectLayer() {
		return this.shapeLayer;
	}

	public Object getCellExt() {
		return this.shapeLayer;
	}

	public Object getShapeLayer() {
		return this.shapeLayer;
	}

	// protection

	public int getProtectionFlags() {
		return this.protectionFlags;
	}

	public void setProtectionFlags(int flags) {
		this.protectionFlags = flags;
	}

	public int getProtection() {
		return this.protectionFlags;
	}

	public int getProtectionOptions() {
		return this.protectionFlags;
	}

	/** Whether the action (a protection option bit) is allowed: always on an unprotected sheet. */
	public boolean isAllowed(int option) {
		return !this.isProtected() || (this.getProtectionOptions() & option) != 0;
	}

	public int getActiveCol() {
		return this.getActiveColumn();
	}

	public int getCurrentRow() {
		return this.getActiveRow();
	}

	public int getCurrentCol() {
		return this.getActiveColumn();
	}

	public int getCursorRow() {
		return this.getActiveRow();
	}

	public int getCursorCol() {
		return this.getActiveColumn();
	}


	// records kept by the sheet for its dialogs and lists (filter items, controls): each record
	// is an Object[] of fields, found by the id addRecord gave.

	private final java.util.HashMap<Integer, Object[]> records = new java.util.HashMap<Integer, Object[]>();

	private int nextRecordId = 1;

	private app.editor.FilterInfo filterInfo;

	private final java.util.HashMap<Integer, Color> rowMarks = new java.util.HashMap<Integer, Color>();

	private emo.sheet.SheetModel sheetModel;

	private Object interpreter;

	private float scaleX = 1.0F;

	private float scaleY = 1.0F;

	private Vector printRanges;

	public int addRecord(Object[] fields) {
		int id = this.nextRecordId++;
		this.records.put(id, fields == null ? new Object[0] : fields);
		return id;
	}

	public Object[] getRecord(int id) {
		return this.records.get(id);
	}

	public void removeRecord(int id) {
		this.records.remove(id);
	}

	public void releaseRecord(int id) {
		this.records.remove(id);
	}

	/** Keeps a table of values as one record; gives its id. */
	public int storeRecord(Object[] rows) {
		return this.addRecord(new Object[] { rows });
	}

	/** Sets a field of a record, making the record longer when needed. */
	private void putField(int id, int field, Object value) {
		Object[] rec = this.records.get(id);
		if (rec == null) {
			rec = new Object[field + 1];
		} else if (field >= rec.length) {
			rec = java.util.Arrays.copyOf(rec, field + 1);
		}
		rec[field] = value;
		this.records.put(id, rec);
	}

	public void setIntField(int id, int field, int value) {
		this.putField(id, field, Integer.valueOf(value));
	}

	public void setBooleanField(int id, int field, boolean value) {
		this.putField(id, field, Boolean.valueOf(value));
	}

	public void setField(int id, int field, Object value, int flag) {
		this.putField(id, field, value);
	}

	public void setRecordValue(int id, int field, Object value, int flag) {
		this.putField(id, field, value);
	}

	public void setObjectField(int id, int field, Object value, int flag) {
		this.putField(id, field, value);
	}

	public app.editor.FilterInfo getFilterInfo() {
		return this.filterInfo;
	}

	public void setFilterInfo(app.editor.FilterInfo filterInfo) {
		this.filterInfo = filterInfo;
		this.markChanged(4L);
	}

	/** Marks a row with a color (found or changed rows); a null color removes the mark. */
	public void markRow(int row, Color color, int flag) {
		if (color == null) {
			this.rowMarks.remove(row);
		} else {
			this.rowMarks.put(row, color);
		}
	}

	public Color getRowMark(int row) {
		return this.rowMarks.get(row);
	}

	public Object getInterpreter() {
		return this.interpreter;
	}

	public void setInterpreter(Object interpreter) {
		this.interpreter = interpreter;
	}

	/** The cell data model of the sheet, when one was attached. */
	public emo.sheet.SheetModel getModel() {
		// a worksheet's cell model is made on first use (nothing makes one for a new worksheet)
		if (this.sheetModel == null && this instanceof emo.sheet.Cell2) {
			this.sheetModel = new emo.sheet.SheetModel(this);
		}
		return this.sheetModel;
	}

	public void setModel(emo.sheet.SheetModel model) {
		this.sheetModel = model;
	}

	/** The style table of the book the sheet belongs to. */
	private StyleTable bookStyles() {
		IWorkbook book = this.getWorkbook();
		return book instanceof Sheet ? ((Sheet) book).model : this.model;
	}

	private CellStyle styleOf(int index) {
		StyleTable table = this.bookStyles();
		return table == null || index < 0 ? null : table.getStyle(index);
	}

	public CellStyle getRowStyle(int row) {
		return this.styleOf(this.getRowAttrId(row));
	}

	public CellStyle getColumnStyle(int col) {
		return this.styleOf(this.getColumnAttrId(col));
	}

	/** The style that applies to the cell (its own, its row's, its column's or the sheet's). */
	public CellStyle getStoredStyle(int row, int col) {
		return this.styleOf(this.getAttrIndex(row, col));
	}

	public CellStyle getCellFormat(int row, int col) {
		return this.getStoredStyle(row, col);
	}

	public int getEffectiveAttr(int row, int col) {
		return this.getAttrIndex(row, col);
	}

	public app.editor.ExtendedAttribute getEffectiveCell(int row, int col) {
		return this.getCellObject(row, col);
	}

	/** Puts the cell (its object and its value; null empties the cell). */
	public void putCell(int row, int col, app.editor.ExtendedAttribute cell, int flag) {
		this.setCell(row, col, cell, flag);
	}

	public void putCell(int row, int col, app.editor.ExtendedAttribute cell) {
		this.setCell(row, col, cell, 0);
	}

	public void setValue(int row, int col, Object value, int flag) {
		this.setCellValue(row, col, value);
	}

	public void setCellValueWithMode(int row, int col, Object value, int mode) {
		this.setCellValue(row, col, value);
	}

	/** Reads typed text as a cell value: a number or a truth value when it is one, else the text. */
	public Object parseValue(String text, int row, int col) {
		if (text == null) {
			return null;
		}
		String t = text.trim();
		if (t.equalsIgnoreCase("TRUE") || t.equalsIgnoreCase("FALSE")) {
			return Boolean.valueOf(t);
		}
		try {
			return Double.valueOf(t);
		} catch (NumberFormatException e) {
			return text;
		}
	}

	public void setActiveCell(int row, int col) {
		this.activeRow = row;
		this.activeColumn = col;
	}

	public float getScaleX() {
		return this.scaleX;
	}

	public float getScaleY() {
		return this.scaleY;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public boolean isCustomRowHeight(int row) {
		return this.getRowFlag(row) == 1;
	}

	/** Whether the column has a width of its own (set by hand), which autofit leaves alone. */
	public boolean isColumnWidthFixed(int col) {
		return this.columnWidths.containsKey(col);
	}

	/** The last used column in the rows from r1 to r2, -1 when they are empty. */
	public int getColumnsOfRow(int r1, int r2) {
		int last = -1;
		for (int r = r1; r <= r2; r++) {
			last = Math.max(last, this.getLastColumn(r));
		}
		return last;
	}

	public int getRowLength(int row) {
		return this.getLastColumn(row) + 1;
	}

	/** Number of cells of the row that hold a value. */
	public int getRowCellCount(int row) {
		int n = 0;
		for (Long key : this.cellValues.keySet()) {
			if (rowOf(key) == row) {
				n++;
			}
		}
		return n;
	}

	public boolean isRowSkipped(int row) {
		return this.isRowHidden(row);
	}

	public boolean isColumnSkipped(int col) {
		return this.isColumnHidden(col);
	}

	public Vector getMergedRegions() {
		return this.mergedRanges;
	}

	/** Whether a merged range of more than one row covers the row. */
	public boolean isRowMerged(int row) {
		for (int i = 0; i < this.mergedRanges.size(); i++) {
			Object o = this.mergedRanges.get(i);
			if (o instanceof CellRange) {
				CellRange r = (CellRange) o;
				if (r.getStartRow() <= row && row <= r.getEndRow() && r.getEndRow() > r.getStartRow()) {
					return true;
				}
			}
		}
		return false;
	}

	public int getDefaultColumnWidth() {
		return this.defaultColumnWidth;
	}

	public boolean isObjectSheet() {
		return this.chartSheet;
	}

	/** The rectangle of an object (chart) sheet's object; empty until set. */
	private java.awt.Rectangle objectBounds;

	public java.awt.Rectangle getBounds() {
		return this.objectBounds != null ? this.objectBounds : new java.awt.Rectangle();
	}

	public void setBounds(java.awt.Rectangle bounds) {
		this.objectBounds = bounds;
	}

	public boolean isAuxSheet() {
		return false;
	}

	/** Whether references spanning several sheets are kept out of this sheet's formulas; false by default. */
	private boolean restricted;

	public boolean isRestricted() {
		return this.restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	/** What the book knows of the file it was read from (kept by the book; made on first use). */
	private WorkbookInfo workbookInfo;

	public WorkbookInfo getWorkbookInfo() {
		IWorkbook book = this.getWorkbook();
		if (book instanceof Sheet && book != this) {
			return ((Sheet) book).getWorkbookInfo();
		}
		if (this.workbookInfo == null) {
			this.workbookInfo = new WorkbookInfo();
		}
		return this.workbookInfo;
	}

	/** The view of the sheet's form controls (made on first use). */
	private app.control.form.view.MacroView macroView;

	public app.control.form.view.MacroView getMacroView() {
		if (this.macroView == null) {
			this.macroView = new app.control.form.view.MacroView(this);
		}
		return this.macroView;
	}

	/** Whether the sheet is a view (dialog) sheet; the stand-in keeps worksheets and chart sheets only. */
	public boolean isViewSheet() {
		return false;
	}

	/**
	 * Whether the sheet lists the fields of a data table (column 0 the record id, the other column
	 * headers the field names); the program makes no such sheet, as isViewSheet.
	 */
	public boolean isFieldSheet() {
		return false;
	}

	public Vector getPrintRanges() {
		return this.printRanges;
	}

	public void setPrintRanges(Vector ranges) {
		this.printRanges = ranges;
	}


	/** The cell object (value with its attributes) at the cell, or null. */
	public app.editor.ExtendedAttribute getCell(int row, int col) {
		return this.getCellObject(row, col);
	}

	/** The style that applies to the cell. */
	public CellStyle getCellStyle(int row, int col) {
		return this.getStoredStyle(row, col);
	}

	// snapshots of parts of the worksheet, for the undo records (emo.ss1.undo, emo.ss1.records)

	private static boolean inRect(long key, int r1, int c1, int r2, int c2) {
		int r = rowOf(key);
		int c = colOf(key);
		return r >= r1 && r <= r2 && c >= c1 && c <= c2;
	}

	private static <V> java.util.HashMap<Long, V> cut(java.util.HashMap<Long, V> map, int r1, int c1, int r2, int c2) {
		java.util.HashMap<Long, V> out = new java.util.HashMap<Long, V>();
		for (java.util.Map.Entry<Long, V> e : map.entrySet()) {
			if (inRect(e.getKey(), r1, c1, r2, c2)) {
				out.put(e.getKey(), e.getValue());
			}
		}
		return out;
	}

	private static <V> void paste(java.util.HashMap<Long, V> map, int r1, int c1, int r2, int c2, java.util.HashMap<Long, V> part) {
		map.keySet().removeIf(k -> inRect(k, r1, c1, r2, c2));
		map.putAll(part);
	}

	/** The values, cell objects and style indexes of the cells r1..r2 x c1..c2. */
	public Object[] captureCells(int r1, int c1, int r2, int c2) {
		return new Object[] { cut(this.cellValues, r1, c1, r2, c2), cut(this.cellObjects, r1, c1, r2, c2),
				cut(this.cellAttrIds, r1, c1, r2, c2) };
	}

	/** Puts back what captureCells gave for the same cells. */
	@SuppressWarnings("unchecked")
	public void restoreCells(int r1, int c1, int r2, int c2, Object[] snapshot) {
		paste(this.cellValues, r1, c1, r2, c2, (java.util.HashMap<Long, Object>) snapshot[0]);
		paste(this.cellObjects, r1, c1, r2, c2, (java.util.HashMap<Long, Object>) snapshot[1]);
		paste(this.cellAttrIds, r1, c1, r2, c2, (java.util.HashMap<Long, Integer>) snapshot[2]);
		this.markChanged(3L);
	}

	/** The style indexes of the cells r1..r2 x c1..c2. */
	public Object captureStyles(int r1, int c1, int r2, int c2) {
		return cut(this.cellAttrIds, r1, c1, r2, c2);
	}

	@SuppressWarnings("unchecked")
	public void restoreStyles(int r1, int c1, int r2, int c2, Object snapshot) {
		paste(this.cellAttrIds, r1, c1, r2, c2, (java.util.HashMap<Long, Integer>) snapshot);
		this.markChanged(2L);
	}

	/** The cells that have a style index of their own, as {row, column, index}, in row order (DocumentFile writes them). */
	public java.util.List<int[]> getStyledCells() {
		java.util.List<int[]> cells = new java.util.ArrayList<int[]>();
		for (Long key : new java.util.TreeSet<Long>(this.cellAttrIds.keySet())) {
			cells.add(new int[] { rowOf(key), colOf(key), this.cellAttrIds.get(key) });
		}
		return cells;
	}

	/** The style indexes, sizes and hidden flags of the rows (or columns) first..last. */
	public Object[] captureLines(int first, int last, boolean rows) {
		java.util.HashMap<Integer, Integer> attrs = new java.util.HashMap<Integer, Integer>();
		java.util.HashMap<Integer, Integer> sizes = new java.util.HashMap<Integer, Integer>();
		java.util.HashMap<Integer, Integer> ids = rows ? this.rowAttrIds : this.columnAttrIds;
		java.util.HashMap<Integer, Integer> lens = rows ? this.rowHeights : this.columnWidths;
		boolean[] hidden = new boolean[Math.max(0, last - first + 1)];
		for (int i = first; i <= last; i++) {
			if (ids.containsKey(i)) {
				attrs.put(i, ids.get(i));
			}
			if (lens.containsKey(i)) {
				sizes.put(i, lens.get(i));
			}
			hidden[i - first] = rows ? this.hiddenRows.get(i) : this.hiddenColumns.get(i);
		}
		return new Object[] { attrs, sizes, hidden };
	}

	@SuppressWarnings("unchecked")
	public void restoreLines(int first, int last, boolean rows, Object[] snapshot) {
		java.util.HashMap<Integer, Integer> ids = rows ? this.rowAttrIds : this.columnAttrIds;
		java.util.HashMap<Integer, Integer> lens = rows ? this.rowHeights : this.columnWidths;
		boolean[] hidden = (boolean[]) snapshot[2];
		for (int i = first; i <= last; i++) {
			ids.remove(i);
			lens.remove(i);
			if (rows) {
				this.hiddenRows.set(i, hidden[i - first]);
			} else {
				this.hiddenColumns.set(i, hidden[i - first]);
			}
		}
		ids.putAll((java.util.HashMap<Integer, Integer>) snapshot[0]);
		lens.putAll((java.util.HashMap<Integer, Integer>) snapshot[1]);
		this.markChanged(14L);
	}

	/**
	 * Merges r1..r2 x c1..c2 (one range per row when across) as the book's merge command does;
	 * gives the undo step. mode is the caller's merge kind (see createMergeEdit); keep is not
	 * used by this stand-in store (the cell values stay as they are).
	 */
	public CellCommand merge(int r1, int c1, int r2, int c2, boolean across, boolean keep, int mode) {
		return this.createMergeEdit(Math.min(r1, r2), Math.min(c1, c2), Math.abs(r2 - r1) + 1, Math.abs(c2 - c1) + 1, mode, across);
	}

	/** Removes the merged ranges that meet r1..r2 x c1..c2; gives the undo step, which puts them back (redo: removed again). */
	public CellCommand unmerge(int r1, int c1, int r2, int c2, boolean flag) {
		if (this.mergedRanges == null) {
			this.mergedRanges = new Vector();
		}
		final Vector before = this.captureMerges();
		int top = Math.min(r1, r2), left = Math.min(c1, c2), bottom = Math.max(r1, r2), right = Math.max(c1, c2);
		for (int i = this.mergedRanges.size() - 1; i >= 0; i--) {
			Object o = this.mergedRanges.get(i);
			app.paste.CellRange m = o instanceof app.paste.CellRange ? (app.paste.CellRange) o : null;
			if (m != null && m.getStartRow() <= bottom && m.getEndRow() >= top && m.getStartColumn() <= right && m.getEndColumn() >= left) {
				this.mergedRanges.remove(i);
			}
		}
		this.markChanged(1L);
		final Vector after = this.captureMerges();
		return new CellCommand() {
			@Override
			public boolean undo() {
				boolean done = super.undo();
				if (done) {
					restoreMerges(before);
				}
				return done;
			}

			@Override
			public boolean redo() {
				boolean done = super.redo();
				if (done) {
					restoreMerges(after);
				}
				return done;
			}
		};
	}

	/** A copy of the list of merged ranges. */
	public Vector captureMerges() {
		return new Vector(this.mergedRanges);
	}

	public void restoreMerges(Vector merges) {
		this.mergedRanges = merges == null ? new Vector() : new Vector(merges);
		this.markChanged(1L);
	}

	// more of the worksheet side

	/** Style index of the book (its default style in the attribute store). */
	public int styleId;

	/** The default cell style of the book, or null. */
	public CellStyle defaultStyle;

	private app.editor.FillPlan fillPlan;

	private Object filterAttr;

	private app.editor.FilterItem[] editRanges;

	private final java.util.HashMap<Integer, Integer> rowFlags = new java.util.HashMap<Integer, Integer>();

	private int formulaMode;

	public app.editor.FillPlan getFillPlan() {
		return this.fillPlan;
	}

	public void setFillPlan(app.editor.FillPlan plan) {
		this.fillPlan = plan;
	}

	public Object getFilterAttr() {
		return this.filterAttr;
	}

	public void setFilterAttr(Object attr) {
		this.filterAttr = attr;
	}

	/** The ranges users may edit while the sheet is protected. */
	public app.editor.FilterItem[] getFilterItems() {
		return this.editRanges;
	}

	/** Sets the ranges users may edit while the sheet is protected (as getFilterItems gives them). */
	public void setFilterItems(app.editor.FilterItem[] ranges) {
		setEditRanges(ranges);
	}

	public void setEditRanges(app.editor.FilterItem[] ranges) {
		this.editRanges = ranges;
	}

	/** Whether the range is one of the ranges users may edit while the sheet is protected, and it has no password or its password was given. */
	public boolean isUnlocked(app.editor.FilterItem range) {
		if (this.editRanges != null) {
			for (app.editor.FilterItem r : this.editRanges) {
				if (r == range) {
					return this.unlockedRanges.contains(range) || getEditRangePassword(range) == null;
				}
			}
		}
		return false;
	}

	// The passwords of the ranges users may edit while the sheet is protected, and the ranges
	// whose password was typed in this session (CellUnlockDialog).
	private Hashtable editRangePasswords = new Hashtable();
	private java.util.HashSet unlockedRanges = new java.util.HashSet();

	/** The stored password of the range (null: none stored, the range cannot be unlocked). */
	public String getEditRangePassword(app.editor.FilterItem range) {
		return range == null ? null : (String) this.editRangePasswords.get(range);
	}

	public void setEditRangePassword(app.editor.FilterItem range, String password) {
		if (password == null) {
			this.editRangePasswords.remove(range);
		} else {
			this.editRangePasswords.put(range, password);
		}
		this.unlockedRanges.remove(range);
	}

	/** Marks the range unlocked for this session (after its password was given). */
	public void unlockEditRange(app.editor.FilterItem range) {
		this.unlockedRanges.add(range);
	}

	public int getFormulaMode() {
		return this.formulaMode;
	}

	public void setFormulaMode(int mode) {
		this.formulaMode = mode;
	}

	public StyleTable getAttributeTable() {
		return this.bookStyles();
	}

	public void fireChange(long flag) {
		this.markChanged(flag);
	}

	/** Tells the listeners of the book that the ranges of the sheet changed. */
	public void fireRangeChange(Sheet sheet, CellRange[] ranges, boolean flag, int kind, boolean before, CompoundEdit edit) {
		this.fireEventFlagged(new Sheet[] { sheet }, ranges, kind, before, edit);
	}

	/** The number format style of the cell, as valueToString takes it. */
	public CellStyle getNumberFormat(int row, int col) {
		return this.getStoredStyle(row, col);
	}

	public CellStyle getLayoutAt(int row, int col) {
		return this.getStoredStyle(row, col);
	}

	public CellStyle getColStyle(int col) {
		return this.getColumnStyle(col);
	}

	public CellStyle getStyleForCell(int row, int col) {
		return this.getStoredStyle(row, col);
	}

	public void setRowStyleIndex(int row, int index, int flag) {
		this.setRowAttrId(row, index, flag);
	}

	public void setColStyleIndex(int col, int index, int flag) {
		this.setColumnAttrId(col, index, flag);
	}

	public int getRowAttrIndex(int row) {
		return this.getRowAttrId(row);
	}

	public int getColumnAttrIndex(int col) {
		return this.getColumnAttrId(col);
	}

	public void setSheetAttrIndex(int index) {
		this.setSheetAttrId(index);
	}

	public void setExtAttrValue(int row, int col, int key, int value) {
		this.setCellAttribute(row, col, key, value);
	}

	public int getRowFlag(int row) {
		Integer f = this.rowFlags.get(row);
		return f == null ? 0 : f;
	}

	/** Sets or clears the row's flag (1 when set). */
	public void setRowFlag(int row, boolean on, int flag) {
		if (on) {
			this.rowFlags.put(row, 1);
		} else {
			this.rowFlags.remove(row);
		}
	}

	/** The stored height code of the row, -1 when it has the default height. */
	public int getRowHeightCode(int row) {
		Integer h = this.rowHeights.get(row);
		return h == null ? -1 : h;
	}

	/** Sets the stored height code of the row (getRowHeightCode); a negative code drops it. flag is not kept. */
	public void setRowHeightCode(int row, int code, int flag) {
		if (code < 0) {
			this.rowHeights.remove(row);
		} else {
			this.rowHeights.put(row, code);
		}
		this.markChanged(8L);
	}

	/**
	 * Gives the row the height and returns the undo step of the change (made before it). custom
	 * and flags tell how the height came about; they are not kept.
	 */
	public emo.doors.undo.CellCommand createRowChange(int row, int height, boolean custom, int flags) {
		emo.doors.undo.CellCommand change = new emo.ss1.undo.RowHeightChange(this, row, -1, row, -1);
		this.setRowHeight(row, height);
		return change;
	}

	public int getCustomRowHeight(int row, boolean includeHidden) {
		Integer h = this.rowHeights.get(row);
		return h == null ? this.defaultRowHeight : h;
	}

	public void updateRowHeight(int row, int height, boolean keepCustom, int flag) {
		this.setRowHeight(row, height);
	}

	/** Sets the row height; gives the undo step. */
	public CellCommand setRowHeightCmd(int row, int height, boolean keepCustom, int flag) {
		CellCommand undo = new emo.ss1.records.IndexRangeRecord(this, row, row, true);
		this.setRowHeight(row, height);
		this.setRowFlag(row, keepCustom, flag);
		return undo;
	}

	public boolean isSheetEmpty() {
		return this.cellValues.isEmpty();
	}

	public boolean isRowOccupied(int row) {
		return !this.isRowEmpty(row);
	}

	public boolean isColumnOccupied(int col) {
		for (Long key : this.cellValues.keySet()) {
			if (colOf(key) == col) {
				return true;
			}
		}
		return false;
	}

	public int getLastColumnInRow(int row) {
		return this.getLastColumn(row);
	}

	/** The last row with a value in the column, -1 when there is none. */
	public int getLastRowInColumn(int col) {
		return this.getRowsOfColumn(col, col);
	}

	/** The last row with a value in the columns c1..c2, -1 when there is none. */
	public int getRowsOfColumn(int c1, int c2) {
		int last = -1;
		for (Long key : this.cellValues.keySet()) {
			int c = colOf(key);
			if (c >= c1 && c <= c2) {
				last = Math.max(last, rowOf(key));
			}
		}
		return last;
	}

	/** Number of used columns in the rows r1..r2. */
	public int getColumnExtent(int r1, int r2, boolean visibleOnly) {
		return this.getColumnsOfRow(r1, r2) + 1;
	}

	/** Number of used rows in the columns c1..c2. */
	public int getRowExtent(int c1, int c2, boolean visibleOnly) {
		return this.getRowsOfColumn(c1, c2) + 1;
	}

	/** Whether a merged range overlaps the cells r1..r2 x c1..c2. */
	public boolean isCovered(int r1, int c1, int r2, int c2) {
		for (int i = 0; i < this.mergedRanges.size(); i++) {
			Object o = this.mergedRanges.get(i);
			if (o instanceof CellRange) {
				CellRange r = (CellRange) o;
				if (r.getStartRow() <= r2 && r.getEndRow() >= r1 && r.getStartCol() <= c2 && r.getEndCol() >= c1) {
					return true;
				}
			}
		}
		return false;
	}

	/** The whole used area of the sheet. */
	public CellRange getFullRange() {
		return new CellRange(0, 0, Math.max(this.getLastRow(), 0), Math.max(this.getLastColumn(), 0));
	}

	/** Iterates the cells that hold a value, in row order. */
	public emo.ss1.cells.CellIterator cells() {
		final Long[] keys = this.cellValues.keySet().toArray(new Long[0]);
		java.util.Arrays.sort(keys);
		return new emo.ss1.cells.CellIterator() {
			private int next;

			private long current = -1;

			public boolean hasNext() {
				return this.next < keys.length;
			}

			public Object next() {
				this.current = keys[this.next++];
				return Sheet.this.cellValues.get(this.current);
			}

			public int getRow() {
				return rowOf(this.current);
			}

			public int getColumn() {
				return colOf(this.current);
			}
		};
	}

	/** Sets the cells rows x cols from (row, col) to the value; gives the undo step. */
	public CellCommand createValueEdit(int row, int col, int rows, int cols, Object value) {
		CellCommand undo = new emo.ss1.undo.CellChangeRecord(this, row, col, row + rows - 1, col + cols - 1);
		for (int r = row; r < row + rows; r++) {
			for (int c = col; c < col + cols; c++) {
				this.setCellValue(r, c, value);
			}
		}
		return undo;
	}

	public CellCommand putFormula(int row, int col, int rows, int cols, FormulaValue formula, int flag) {
		return this.createValueEdit(row, col, rows, cols, formula);
	}

	/** The undo step for a change of the cells r1..r2 x c1..c2, made before the change. */
	public CellCommand createRangeEdit(int r1, int c1, int r2, int c2) {
		return new emo.ss1.undo.CellChangeRecord(this, r1, c1, r2, c2);
	}

	/**
	 * The first row and the first column that hold a cell value or cell object ({row, col}), the
	 * top-left corner of the used area; {0, 0} for an empty sheet.
	 */
	public int[] getUsedStart() {
		int minRow = Integer.MAX_VALUE;
		int minCol = Integer.MAX_VALUE;
		for (Long key : this.cellValues.keySet()) {
			minRow = Math.min(minRow, rowOf(key));
			minCol = Math.min(minCol, colOf(key));
		}
		for (Long key : this.cellObjects.keySet()) {
			minRow = Math.min(minRow, rowOf(key));
			minCol = Math.min(minCol, colOf(key));
		}
		return minRow == Integer.MAX_VALUE ? new int[] { 0, 0 } : new int[] { minRow, minCol };
	}

	/** Gives every cell of the rows x cols block from (row, col) the cell object (setCellObject). */
	public void fillCellObjects(int row, int col, int rows, int cols, Object object) {
		for (int r = row + rows - 1; r >= row; r--) {
			for (int c = col + cols - 1; c >= col; c--) {
				this.setCellObject(r, c, object);
			}
		}
	}

	/** Puts the value into every cell of the rows x cols block from (row, col); gives the undo step. */
	public CellCommand createCellCommand(int row, int col, int rows, int cols, Object value, int flag) {
		CellCommand undo = this.createRangeEdit(row, col, row + rows - 1, col + cols - 1);
		for (int r = row; r < row + rows; r++) {
			for (int c = col; c < col + cols; c++) {
				this.setCellValue(r, c, value);
			}
		}
		return undo;
	}

	/** Fits the heights of rows startRow..endRow to their content (RowHeightUtil); gives the undo step. */
	public CellCommand adjustRowHeights(int startRow, int endRow) {
		Vector ranges = new Vector();
		// The used columns only: a whole-row range would make the fit reset the default height.
		ranges.add(new CellRange(startRow, 0, endRow, Math.max(0, Math.min(this.getLastColumn(), 16382))));
		return emo.ss1.cellops.RowHeightUtil.fitRowHeightsToContent(this, ranges, false, 4);
	}

	/** Removes the values and cell objects of rows x cols cells from (row, col); gives the undo step. */
	public CellCommand cutCells(int row, int col, int rows, int cols) {
		CellCommand undo = new emo.ss1.undo.CellChangeRecord(this, row, col, row + rows - 1, col + cols - 1);
		this.clearRect(row, col, rows, cols);
		return undo;
	}

	/** Removes the style indexes of rows x cols cells from (row, col); gives the undo step. */
	public CellCommand cutCellStyles(int row, int col, int rows, int cols) {
		CellCommand undo = new emo.ss1.undo.CellChangeRecord(this, row, col, row + rows - 1, col + cols - 1);
		this.resetRangeFormats(row, col, rows, cols);
		return undo;
	}

	/** Removes the style indexes of rows x cols cells from (row, col), with no undo step. */
	public void resetRangeFormats(int row, int col, int rows, int cols) {
		this.restoreStyles(row, col, row + rows - 1, col + cols - 1, new java.util.HashMap<Long, Integer>());
	}

	/** Clears the cells r1..r2 x c1..c2; gives the undo step. */
	public CellCommand removeArea(int r1, int c1, int r2, int c2, int flag) {
		CellCommand undo = new emo.ss1.undo.CellChangeRecord(this, r1, c1, r2, c2);
		this.restoreCells(Math.min(r1, r2), Math.min(c1, c2), Math.max(r1, r2), Math.max(c1, c2),
				new Object[] { new java.util.HashMap<Long, Object>(), new java.util.HashMap<Long, Object>(),
						new java.util.HashMap<Long, Integer>() });
		return undo;
	}

	/** Clears the cells of every range (app.paste.CellRange) of the list; gives one undo step for all. */
	public CellCommand removeRanges(Vector ranges, int flag) {
		emo.doors.undo.CompoundEdit edit = new emo.doors.undo.CompoundEdit();
		for (int i = 0, n = ranges == null ? 0 : ranges.size(); i < n; i++) {
			app.paste.CellRange r = (app.paste.CellRange) ranges.get(i);
			edit.add(this.removeArea(r.getStartRow(), r.getStartColumn(), r.getEndRow(), r.getEndColumn(), flag));
		}
		edit.end();
		return edit;
	}

	/** Sets the cells of every range of the list back to the default format (values stay); gives the undo step. */
	public CellCommand resetRanges(Vector ranges, int flag) {
		emo.doors.undo.CompoundEdit edit = new emo.doors.undo.CompoundEdit();
		for (int i = 0, n = ranges == null ? 0 : ranges.size(); i < n; i++) {
			app.paste.CellRange r = (app.paste.CellRange) ranges.get(i);
			int r1 = r.getStartRow(), c1 = r.getStartColumn(), r2 = r.getEndRow(), c2 = r.getEndColumn();
			edit.add(new emo.ss1.undo.CellChangeRecord(this, r1, c1, r2, c2));
			this.restoreStyles(r1, c1, r2, c2, new java.util.HashMap<Long, Integer>());
		}
		edit.end();
		return edit;
	}

	/** Clears the cells of the ranges (values, objects and formats), as the book's clear-all does; gives the undo step. */
	public CellCommand clearCells(Vector ranges, int flag) {
		return this.removeRanges(ranges, flag);
	}

	/** Sets the cells of the ranges back to the default format, as the book's clear-formats does; gives the undo step. */
	public CellCommand clearFormats(Vector ranges, int flag) {
		return this.resetRanges(ranges, flag);
	}

	/** Clears the values and objects of the cells of the ranges; their formats stay. Gives the undo step. */
	public CellCommand clearContents(Vector ranges, int flag) {
		emo.doors.undo.CompoundEdit edit = new emo.doors.undo.CompoundEdit();
		for (int i = 0, n = ranges == null ? 0 : ranges.size(); i < n; i++) {
			app.paste.CellRange r = (app.paste.CellRange) ranges.get(i);
			int r1 = Math.min(r.getStartRow(), r.getEndRow()), c1 = Math.min(r.getStartColumn(), r.getEndColumn());
			int r2 = Math.max(r.getStartRow(), r.getEndRow()), c2 = Math.max(r.getStartColumn(), r.getEndColumn());
			edit.add(new emo.ss1.undo.CellChangeRecord(this, r1, c1, r2, c2));
			paste(this.cellValues, r1, c1, r2, c2, new java.util.HashMap<Long, Object>());
			paste(this.cellObjects, r1, c1, r2, c2, new java.util.HashMap<Long, Object>());
		}
		edit.end();
		this.markChanged(3L);
		return edit;
	}

	public Object[] loadRecord(int id) {
		return this.getRecord(id);
	}

	public Object getField(int id, int field) {
		Object[] rec = this.records.get(id);
		return rec == null || field >= rec.length ? null : rec[field];
	}

	public void setRecordField(int id, int field, Object value) {
		this.putField(id, field, value);
	}

	public void setBoolField(int id, int field, boolean value) {
		this.setBooleanField(id, field, value);
	}

	/** Replaces the table kept under the record id. */
	public void updateRows(Integer id, Object[][] rows) {
		this.records.put(id, new Object[] { rows });
	}

	private int defaultHeightMode;

	public void setDefaultRowHeight(int height) {
		this.defaultRowHeight = height;
		this.markChanged(8L);
	}

	/** Sets the default row height; gives the undo step. */
	public CellCommand setDefaultRowHeight(int height, int mode) {
		CellCommand undo = new emo.ss1.records.RowHeightRecord(this, this.defaultRowHeight, this.defaultHeightMode, true);
		this.defaultHeightMode = mode;
		this.setDefaultRowHeight(height);
		return undo;
	}

	public int getDefaultHeightMode() {
		return this.defaultHeightMode;
	}

	/** Whether rows / columns without a style of their own count as custom-sized (set by hand). */
	private boolean defaultRowCustomSize, defaultColumnCustomSize;

	/** Whether new row / column sizes are kept in units (1) rather than pixels (0). */
	private boolean rowUnits, columnUnits;

	public boolean getDefaultRowCustomSize() {
		return this.defaultRowCustomSize;
	}

	public void setDefaultRowCustomSize(boolean custom) {
		this.defaultRowCustomSize = custom;
	}

	public boolean getDefaultColumnCustomSize() {
		return this.defaultColumnCustomSize;
	}

	public void setDefaultColumnCustomSize(boolean custom) {
		this.defaultColumnCustomSize = custom;
	}

	public boolean usesRowUnits() {
		return this.rowUnits;
	}

	public void setRowUnits(boolean units) {
		this.rowUnits = units;
	}

	public boolean usesColumnUnits() {
		return this.columnUnits;
	}

	public void setColumnUnits(boolean units) {
		this.columnUnits = units;
	}

	/** Height of the row; with includeHidden the height a hidden row would have. */
	public int getRowHeight(int row, boolean includeHidden) {
		if (!includeHidden) {
			return this.getRowHeight(row);
		}
		Integer h = this.rowHeights.get(row);
		return h == null ? this.defaultRowHeight : h;
	}

	// ------------------------------------------------------------------
	// Members the paste and door-check code (app.paste, app.door.check)
	// uses. Stand-in storage like the section above: given back as set.
	// ------------------------------------------------------------------

	/** The manager of the macro components (controls) placed in this sheet's cells; made on first use. */
	private transient app.macro.cell.MacroComponentManager macroRegistry;

	public app.editor.MacroRegistry getMacroRegistry() {
		if (this.macroRegistry == null) {
			this.macroRegistry = new app.macro.cell.MacroComponentManager(this.getWorkbook(), this, this.getSheetIndex());
		}
		return this.macroRegistry;
	}

	/** The manager of the macro components of this sheet (same as getMacroRegistry). */
	public app.macro.cell.MacroComponentManager getMacroComponents() {
		getMacroRegistry();
		return this.macroRegistry;
	}

	private final java.util.HashMap<Integer, Color> columnColors = new java.util.HashMap<Integer, Color>();

	private String sourceName;

	private String sourceLocation;

	private File sourceFile;

	private boolean tabSelected;

	private Color tabColor;

	private Vector hyperlinkList = new Vector();

	private byte calcMode;

	private boolean referencesMarked;

	private Object tracker;

	/** Code of the sheet in the door and table records of a file: its index. */
	public int getSheetCode() {
		return this.getSheetIndex();
	}

	/** Color a row is marked with (revision marks, kept by markRow); white when it has none. */
	public Color getRowColor(int row) {
		Color c = this.getRowMark(row);
		return c != null ? c : Color.white;
	}

	/** Color a column is marked with (revision marks); white when it has none. */
	public Color getColumnColor(int column) {
		Color c = this.columnColors.get(column);
		return c != null ? c : Color.white;
	}

	public void setColumnColor(int column, Color color) {
		if (color == null) {
			this.columnColors.remove(column);
		} else {
			this.columnColors.put(column, color);
		}
	}

	/** Name of the file the sheet was taken from. */
	public String getSourceName() {
		return this.sourceName;
	}

	public void setSourceName(String name) {
		this.sourceName = name;
	}

	/** Folder of the file the sheet was taken from. */
	public String getSourceLocation() {
		return this.sourceLocation;
	}

	public void setSourceLocation(String location) {
		this.sourceLocation = location;
	}

	/** Sets the file the sheet was taken from (its name and folder with it). */
	public void setSourceFile(File file) {
		this.sourceFile = file;
		this.sourceName = file == null ? null : file.getName();
		this.sourceLocation = file == null ? null : file.getParent();
	}

	public void setFile(File file) {
		this.setSourceFile(file);
	}

	/** The worksheet's own property table (the book's getSubtable(sheet id)): made on first use. */
	private ChangeLog attrTable;

	public synchronized ChangeLog getAttrTable() {
		if (this.attrTable == null) {
			this.attrTable = new ChangeLog();
		}
		return this.attrTable;
	}

	/** Sets a value of the property table (row, column) with the edit flag. */
	public void setAttr(int row, int col, Object value, int flag) {
		this.getAttrTable().set(row, col, value, flag);
	}

	public Object getAttr(int row, int col) {
		return this.getAttrTable().get(row, col);
	}

	/** Adds a row to the property table; gives its index. */
	public int addAttrRow(Object[] values) {
		return this.getAttrTable().addRow(values);
	}

	public void setAttrRow(int row, Object[] values) {
		this.getAttrTable().setRow(row, values);
	}

	/** Adds a copy of the row to the property table; gives the index of the copy (-1 when the row is empty). */
	public int copyAttrRow(int row) {
		Object[] values = this.getAttrTable().getRow(row);
		return values == null ? -1 : this.getAttrTable().addRow(values.clone());
	}

	public void removeAttrRow(int row) {
		this.getAttrTable().removeRow(row);
	}

	/** Whether a drawn object of the sheet (its object layer) is selected (hasSelectedObject asks each sheet). */
	public boolean isSelected() {
		Object layer = this.getExtension();
		return layer instanceof CellExtension && ((CellExtension) layer).isViewSelected();
	}

	/** Windows (by index) in which the sheet's cells are not shown; all are shown at first. */
	private final java.util.BitSet hiddenInWindows = new java.util.BitSet();

	/** Windows (by index) in which the sheet's cells are concealed (their contents hidden). */
	private final java.util.BitSet concealedInWindows = new java.util.BitSet();

	public void setShown(boolean shown, int window) {
		if (window >= 0) {
			this.hiddenInWindows.set(window, !shown);
			this.markChanged(1L);
		}
	}

	public boolean isShown(int window) {
		return window < 0 || !this.hiddenInWindows.get(window);
	}

	public void setConcealed(boolean concealed, int window) {
		if (window >= 0) {
			this.concealedInWindows.set(window, concealed);
			this.markChanged(1L);
		}
	}

	public boolean isConcealed(int window) {
		return window >= 0 && this.concealedInWindows.get(window);
	}

	/** Sheet-level text wrap switch (kept with the sheet and copied with it). */
	private boolean wrapped;

	/** Sheet background colour, or null for none. */
	private Color sheetBackground;

	/** The charts placed on the sheet (their contexts), or null. */
	private app.editor.ElementContext[] elements;

	public boolean isWrapped() {
		return this.wrapped;
	}

	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
		this.markChanged(1L);
	}

	public Color getBackground() {
		return this.sheetBackground;
	}

	public void setBackground(Color color) {
		this.sheetBackground = color;
		this.markChanged(1L);
	}

	public app.editor.ElementContext[] getElements() {
		return this.elements;
	}

	public void setElements(app.editor.ElementContext[] elements) {
		this.elements = elements;
	}

	/** Path of the file the sheet was taken from, or null. */
	public String getSourcePath() {
		if (this.sourceFile != null) {
			return this.sourceFile.getPath();
		}
		if (this.sourceName == null) {
			return null;
		}
		return this.sourceLocation == null ? this.sourceName : new File(this.sourceLocation, this.sourceName).getPath();
	}

	public void setDefaultWidth(int width) {
		this.defaultColumnWidth = width;
		this.markChanged(8L);
	}

	public void setDefaultHeight(int height) {
		this.defaultRowHeight = height;
		this.markChanged(4L);
	}

	/** The selected ranges of the sheet. */
	public Vector getSelectionList() {
		return this.getSelectedRanges();
	}

	public void setSelectionList(Vector ranges) {
		this.setSelectedRanges(ranges);
	}

	/** Whether the sheet's tab is selected in the tab bar. */
	public boolean isTabSelected() {
		return this.tabSelected;
	}

	public void setTabSelected(boolean selected) {
		this.tabSelected = selected;
	}

	/** Color of the sheet's tab; null for none. */
	public Color getTabColor() {
		return this.tabColor;
	}

	public void setTabColor(Color color) {
		this.tabColor = color;
	}

	/**
	 * Sets the colour of the sheet's tab; with bit 4 of flag set, gives the undo step that puts
	 * the earlier colour back (redo: the new one again), else null.
	 */
	public CellCommand setTabColor(final Color color, int flag) {
		final Color before = this.tabColor;
		this.setTabColor(color);
		this.markChanged(0x1000000L);
		if ((flag & 4) == 0) {
			return null;
		}
		return new CellCommand() {
			@Override
			public boolean undo() {
				boolean done = super.undo();
				if (done) {
					setTabColor(before);
				}
				return done;
			}

			@Override
			public boolean redo() {
				boolean done = super.redo();
				if (done) {
					setTabColor(color);
				}
				return done;
			}
		};
	}

	/** Colour of the text of the sheet's tab; null for the default. */
	private Color tabFontColor;

	public Color getTabFontColor() {
		return this.tabFontColor;
	}

	/**
	 * Sets the colour of the text of the sheet's tab; with bit 4 of flag set, gives the undo step
	 * that puts the earlier colour back (redo: the new one again), else null.
	 */
	public CellCommand setTabFontColor(final Color color, int flag) {
		final Color before = this.tabFontColor;
		this.tabFontColor = color;
		this.markChanged(0x1000000L);
		if ((flag & 4) == 0) {
			return null;
		}
		return new CellCommand() {
			@Override
			public boolean undo() {
				boolean done = super.undo();
				if (done) {
					tabFontColor = before;
					markChanged(0x1000000L);
				}
				return done;
			}

			@Override
			public boolean redo() {
				boolean done = super.redo();
				if (done) {
					tabFontColor = color;
					markChanged(0x1000000L);
				}
				return done;
			}
		};
	}

	/** The sheet's own grid line colour; null when it uses the default. */
	private Color gridColor;

	public Color getGridColor() {
		return this.gridColor;
	}

	public void setGridColor(Color color) {
		this.gridColor = color;
	}

	// Change flags under the names the callers use.
	public void setChangeFlags(long flag) {
		this.markChanged(flag);
	}

	public void setChangeFlag(long flag) {
		this.markChanged(flag);
	}

	public void setFlags(long flag) {
		this.markChanged(flag);
	}

	public void addState(long flag) {
		this.markChanged(flag);
	}

	/** Whether the cells that formulas refer to are marked on the sheet. */
	public boolean isMarked() {
		return this.referencesMarked;
	}

	public void setMarked(boolean marked) {
		this.referencesMarked = marked;
	}

	/** Whether a revision tracker is attached to the sheet. */
	public boolean isTracked() {
		return this.tracker != null;
	}

	public void setTracker(Object tracker) {
		this.tracker = tracker;
	}

	public byte getCalcMode() {
		return this.calcMode;
	}

	public void setCalcMode(byte mode) {
		this.calcMode = mode;
	}

	/** The hyperlinks of the sheet. */
	public Vector getHyperlinks() {
		return this.hyperlinkList;
	}

	public void setHyperlinks(Vector links) {
		this.hyperlinkList = links == null ? new Vector() : links;
	}

	// A cell's hyperlink is kept in the sheet's list; the cell's attribute 32715 holds its index.

	/** Adds the hyperlink to the sheet's list; gives its index (the value of cell attribute 32715). */
	public int addHyperlinkIndex(app.util.link.HyperlinkRecord link) {
		this.hyperlinkList.add(link);
		return this.hyperlinkList.size() - 1;
	}

	/** The hyperlink with the index in the sheet's list, or null. */
	public app.util.link.HyperlinkRecord getHyperlink(int index) {
		if (index < 0 || index >= this.hyperlinkList.size()) {
			return null;
		}
		Object link = this.hyperlinkList.get(index);
		return link instanceof app.util.link.HyperlinkRecord ? (app.util.link.HyperlinkRecord) link : null;
	}

	/** The hyperlink of the cell, or null. */
	public app.util.link.HyperlinkRecord getHyperlink(int row, int col) {
		return this.getHyperlink(this.getExtAttrIndex(row, col, 32715));
	}

	/** Gives the cell the hyperlink (null takes it away). */
	public void setHyperlink(int row, int col, app.util.link.HyperlinkRecord link) {
		this.setExtAttrValue(row, col, 32715, link == null ? -1 : this.addHyperlinkIndex(link));
	}

	/** As setHyperlink(row, col, link); the flag is not used by this store. */
	public void setHyperlink(int row, int col, app.util.link.HyperlinkRecord link, int flag) {
		this.setHyperlink(row, col, link);
	}

	/** Gives every cell of the block (inclusive corners) the one hyperlink. */
	public void setHyperlink(int startRow, int startCol, int endRow, int endCol, app.util.link.HyperlinkRecord link) {
		int index = link == null ? -1 : this.addHyperlinkIndex(link);
		for (int r = Math.min(startRow, endRow); r <= Math.max(startRow, endRow); r++) {
			for (int c = Math.min(startCol, endCol); c <= Math.max(startCol, endCol); c++) {
				this.setExtAttrValue(r, c, 32715, index);
			}
		}
	}

	/**
	 * Takes the hyperlinks off the cells r1..r2 x c1..c2 (their attribute 32715). With bit 4 of
	 * flag set, gives the undo step that puts them back (redo: taken off again); else null.
	 */
	public CellCommand removeHyperlinks(int r1, int c1, int r2, int c2, int flag) {
		int top = Math.min(r1, r2), left = Math.min(c1, c2), bottom = Math.max(r1, r2), right = Math.max(c1, c2);
		final java.util.HashMap<String, Integer> removed = new java.util.HashMap<String, Integer>();
		for (java.util.Iterator<java.util.Map.Entry<String, Integer>> it = this.extAttrs.entrySet().iterator(); it.hasNext();) {
			java.util.Map.Entry<String, Integer> e = it.next();
			String[] parts = e.getKey().split(":");
			if (parts.length == 3 && parts[2].equals("32715")) {
				int row = Integer.parseInt(parts[0]), col = Integer.parseInt(parts[1]);
				if (row >= top && row <= bottom && col >= left && col <= right) {
					removed.put(e.getKey(), e.getValue());
					it.remove();
				}
			}
		}
		if (!removed.isEmpty()) {
			this.markChanged(2L);
		}
		if ((flag & 4) == 0) {
			return null;
		}
		return new CellCommand() {
			@Override
			public boolean undo() {
				boolean done = super.undo();
				if (done) {
					extAttrs.putAll(removed);
					markChanged(2L);
				}
				return done;
			}

			@Override
			public boolean redo() {
				boolean done = super.redo();
				if (done) {
					extAttrs.keySet().removeAll(removed.keySet());
					markChanged(2L);
				}
				return done;
			}
		};
	}

	// Row and column sizes and hidden flags, as a copied range keeps them.
	public int getRowValue(int row) {
		return this.getRowHeight(row);
	}

	public boolean isRowFlagged(int row) {
		return this.isRowHidden(row);
	}

	public int getColValue(int col) {
		return this.getColumnWidth(col);
	}

	public boolean isColFlagged(int col) {
		return this.isColumnHidden(col);
	}

	// Used extent of the sheet under the names the callers use.
	public int getCols() {
		return this.getColumnCount();
	}

	public int getColCount() {
		return this.getColumnCount();
	}

	public int getMaxCol() {
		return this.getColumnCount();
	}

	public int getColCountAt(int row) {
		return this.getColumnCount(row);
	}

	/** Number of used columns in the row. */
	public int getRowWidth(int row) {
		return this.getColumnCount(row);
	}

	public int getLastCol() {
		return this.getLastColumn();
	}

	public int getRowExtent(int c1, int c2) {
		return this.getRowExtent(c1, c2, false);
	}

	public int getColExtent(int r1, int r2) {
		return this.getColumnExtent(r1, r2, false);
	}

	// Range lists under the names the callers use.
	public void setAreaList(Vector areas) {
		this.setRangeList(areas);
	}

	public void setRanges(Vector ranges) {
		this.setRangeList(ranges);
	}

	public Vector getMergeList() {
		return this.getMergedRanges();
	}

	public void setDoorRanges(Vector doors) {
		this.setDoors(doors);
	}

	/** Adds the door range of rows x cols cells from (row, col) to the sheet's door ranges. */
	public void addDoorRange(int row, int col, int rows, int cols) {
		if (this.doors == null) {
			this.doors = new Vector();
		}
		this.doors.add(new app.paste.CellRange(row, col, row + rows - 1, col + cols - 1));
	}

	public int getColAttrIndex(int col) {
		return this.getColumnAttrIndex(col);
	}

	public void setRowAttr(int row, int attr, int flag) {
		this.setRowAttrId(row, attr, flag);
	}

	public void setColumnAttr(int col, int attr, int flag) {
		this.setColumnAttrId(col, attr, flag);
	}

	// Change tracking belongs to the book the sheet is part of.
	@Override
	public boolean isTrackChanges() {
		IWorkbook book = this.getWorkbook();
		return book != this ? book.isTrackChanges() : super.isTrackChanges();
	}

	@Override
	public void setTrackChanges(boolean on) {
		IWorkbook book = this.getWorkbook();
		if (book != this) {
			book.setTrackChanges(on);
		} else {
			super.setTrackChanges(on);
		}
	}

	@Override
	public int getTrackChangesState() {
		return this.isTrackChanges() ? 1 : 0;
	}

	// The values kept by name belong to the book the sheet is part of.
	@Override
	public emo.doors.KeyedValues getBookValues() {
		IWorkbook book = this.getWorkbook();
		return book != this ? book.getBookValues() : super.getBookValues();
	}

	private boolean modifiable = true;

	private boolean batchMode;

	public Object getRecordField(int id, int field) {
		return this.getField(id, field);
	}

	public void setArrayField(int id, int field, int[] values) {
		this.putField(id, field, values);
	}

	/** Width of the column as stored, also when it is hidden. */
	public int getRawColumnWidth(int col) {
		return this.getColumnWidth(col, true);
	}

	public CellStyle getStyleAt(int row, int col, int flag) {
		return this.getStoredStyle(row, col);
	}

	public CellStyle getDisplayFormat(int row, int col) {
		return this.getStoredStyle(row, col);
	}

	public int getSelRow() {
		return this.getActiveRow();
	}

	public int getSelCol() {
		return this.getActiveColumn();
	}

	public boolean isModifiable() {
		return this.modifiable;
	}

	public void setModifiable(boolean modifiable) {
		this.modifiable = modifiable;
	}

	/** Set while a batch of changes runs (views are refreshed once at the end). */
	public boolean isBatchMode() {
		return this.batchMode;
	}

	public void setBatchMode(boolean batchMode) {
		this.batchMode = batchMode;
	}

	/** Whether the cell may not be changed: the sheet is protected and the cell's style locks it. */
	public boolean isLockedCell(int row, int col) {
		if (this.getProtectionFlags() == 0) {
			return false;
		}
		return app.sheet.layout.SelectionHelper.isLocked(this.getStoredStyle(row, col));
	}

	/** Whether the row may not be changed: the sheet is protected and the row's style locks it. */
	/** Whether the column is locked on the protected sheet (its style locks it, or it has none). */
	public boolean isColumnLocked(int col) {
		if (this.getProtectionFlags() == 0) {
			return false;
		}
		CellStyle style = this.getColumnStyle(col);
		return style == null || style.locked;
	}

	public boolean isRowLocked(int row) {
		if (this.getProtectionFlags() == 0) {
			return false;
		}
		CellStyle style = this.getRowStyle(row);
		return style == null || style.locked;
	}

	/** The first used column of the row, -1 when it is empty. */
	public int getRowMinCol(int row) {
		return this.getFirstColumn(row);
	}

	public int getRowMaxCol(int row) {
		return this.getLastColumn(row);
	}

	public int getLastRowInColumns(int c1, int c2) {
		return this.getRowsOfColumn(c1, c2);
	}

	/** Number of used rows in the columns c1..c2. */
	public int getUsedRowCount(int c1, int c2) {
		return this.getRowsOfColumn(c1, c2) + 1;
	}

	public void selectRanges(Vector ranges, boolean add) {
		if (add) {
			this.selectedRanges.addAll(ranges);
		} else {
			this.setSelectedRanges(ranges == null ? null : new Vector(ranges));
		}
	}

	/** Iterates the cells with a value in r1..r2 x c1..c2, in row order. */
	public emo.ss1.cells.CellIterator cellIterator(final int r1, final int c1, final int r2, final int c2) {
		final java.util.ArrayList<Long> keys = new java.util.ArrayList<Long>();
		for (Long key : this.cellValues.keySet()) {
			if (inRect(key, r1, c1, r2, c2)) {
				keys.add(key);
			}
		}
		java.util.Collections.sort(keys);
		// HasNext moves to the next cell (callers read getRow/getColumn after it, some without
		// calling next: ClipPaster); next gives that cell as a cell record (ExtendedAttribute)
		return new emo.ss1.cells.CellIterator() {
			private int next;

			private long current = -1;

			public boolean hasNext() {
				if (this.next >= keys.size()) {
					return false;
				}
				this.current = keys.get(this.next++);
				return true;
			}

			public Object next() {
				Object value = Sheet.this.cellValues.get(this.current);
				return value instanceof app.editor.ExtendedAttribute ? value : new emo.sheet.Cell(value);
			}

			public int getRow() {
				return rowOf(this.current);
			}

			public int getColumn() {
				return colOf(this.current);
			}
		};
	}

	public emo.ss1.cells.CellIterator iterateCells(int r1, int c1, int r2, int c2) {
		return this.cellIterator(r1, c1, r2, c2);
	}

	// ------------------------------------------------------------------
	// More members of the paste and door-check code: the sheet's object
	// store, drawn objects by id, cell styles and raw cells.
	// ------------------------------------------------------------------

	/** The store of the sheet's objects (pictures, charts): its change log. */
	public ChangeLog getObjectStore() {
		return this.getChangeLog();
	}

	public ChangeLog getSolidStore() {
		return this.getChangeLog();
	}

	public ChangeLog getObjectContainer() {
		return this.getChangeLog();
	}

	/** The drawn object with the number the cells keep for it (its column number: a comment's cell attribute 32716), or null. */
	public ISolidObject getObjectById(int id) {
		Object layer = this.getCellExtension();
		return layer instanceof app.comment.CellExtension ? ((app.comment.CellExtension) layer).getObjectByColumn(id) : null;
	}

	public ISolidObject getObject(int id) {
		return this.getObjectById(id);
	}

	/** The comment (box) object anchored at the cell: its id is the cell's attribute 32716. */
	public ISolidObject getObjectAt(int row, int col) {
		int id = this.getExtAttrIndex(row, col, 32716);
		return id < 0 ? null : this.getObjectById(id);
	}

	/** The object of that kind (ISolidObject.getObjectType()) in or anchored at the cell, or null. */
	public ISolidObject getObjectAt(int row, int col, int type) {
		Object o = this.getCellAt(row, col);
		if (o instanceof ISolidObject && ((ISolidObject) o).getObjectType() == type) {
			return (ISolidObject) o;
		}
		ISolidObject anchored = this.getObjectAt(row, col);
		return anchored != null && anchored.getObjectType() == type ? anchored : null;
	}

	public AppDocument getOwnerDoc() {
		return this.getDocument();
	}

	public void setContent(int row, int col, Object value) {
		this.setCellValue(row, col, value);
	}

	public CellStyle getStyleAt(int row, int col) {
		return this.getStoredStyle(row, col);
	}

	/**
	 * Puts the style into the book's style table and gives the cell its index; gives the undo
	 * step of the change.
	 */
	public CellCommand setCellStyle(int row, int col, CellStyle style, int flag) {
		CellCommand undo = new emo.ss1.undo.CellChangeRecord(this, row, col, row, col);
		StyleTable table = this.bookStyles();
		int index = style == null || table == null ? -1 : table.addStyle(style);
		this.setStyleIndex(row, col, index, flag);
		return undo;
	}

	/** The book the sheet belongs to. */
	public IWorkbook getBookModel() {
		return this.getWorkbook();
	}

	/** Marks the sheet changed with the flag. */
	public void notifyChange(long flag) {
		this.markChanged(flag);
	}

	public void putStyle(int row, int col, CellStyle style, int flag) {
		this.setCellStyle(row, col, style, flag);
	}

	public void putStyleOnly(int row, int col, CellStyle style, int flag) {
		this.setCellStyle(row, col, style, flag);
	}

	public void putStyleNotify(int row, int col, CellStyle style, boolean notify) {
		this.setCellStyle(row, col, style, 0);
		if (notify) {
			this.markChanged(2L);
		}
	}

	public int getCellAttrIndex(int row, int col) {
		return this.getAttrIndex(row, col);
	}

	// Raw cells (ExtendedAttribute objects) under the names the callers use.
	/** Puts the cell (its object and its value; null empties the cell). */
	public void setCellAt(int row, int col, app.editor.ExtendedAttribute cell, int flag) {
		this.setCell(row, col, cell, flag);
	}

	public void setCellRaw(int row, int col, app.editor.ExtendedAttribute cell) {
		this.setCell(row, col, cell, 0);
	}

	public void setCellWithFlags(int row, int col, app.editor.ExtendedAttribute cell, int flag) {
		this.setCellObject(row, col, cell, flag);
	}

	/** Marks the cell's content changed. */
	public void touchCell(int row, int col) {
		this.markChanged(1L);
	}

	/** Clears rows x cols cells from (row, col): a sheet of a book its own cells, the book those of its selected sheets. */
	@Override
	public void clearRange(int row, int col, int rows, int cols) {
		if (this.ownerBook != null) {
			this.clearRect(row, col, rows, cols);
		} else {
			super.clearRange(row, col, rows, cols);
		}
	}

	/** Removes the values and cell objects of rows x cols cells from (row, col). */
	public void clearRect(int row, int col, int rows, int cols) {
		int r2 = row + rows - 1;
		int c2 = col + cols - 1;
		for (java.util.Iterator<Long> it = this.cellValues.keySet().iterator(); it.hasNext();) {
			long key = it.next();
			if (rowOf(key) >= row && rowOf(key) <= r2 && colOf(key) >= col && colOf(key) <= c2) {
				it.remove();
			}
		}
		for (java.util.Iterator<Long> it = this.cellObjects.keySet().iterator(); it.hasNext();) {
			long key = it.next();
			if (rowOf(key) >= row && rowOf(key) <= r2 && colOf(key) >= col && colOf(key) <= c2) {
				it.remove();
			}
		}
		this.markChanged(1L);
	}

	/** Sets the row height; gives the undo step. */
	public CellCommand applyRowHeight(int row, int height, boolean keepCustom, int flag) {
		return this.setRowHeightCmd(row, height, keepCustom, flag);
	}

	/** Sets the column width; gives the undo step. */
	public CellCommand setColumnWidth(int col, int width, boolean keepCustom, int flag) {
		CellCommand undo = new emo.ss1.records.IndexRangeRecord(this, col, col, false);
		this.setColumnWidth(col, width);
		return undo;
	}

	/**
	 * Fits the widths of columns col1..col2 to the values of rows row1..row2 (never narrower than
	 * the default width); gives the undo step. Plain measure of this store: the default column
	 * holds 8 characters of the value's text.
	 */
	public CellCommand autoFitColumn(int col1, int row1, int col2, int row2, int flag) {
		emo.doors.undo.CompoundEdit edit = new emo.doors.undo.CompoundEdit();
		int charWidth = Math.max(1, this.defaultColumnWidth / 8);
		for (int c = Math.min(col1, col2); c <= Math.max(col1, col2); c++) {
			int chars = 0;
			for (int r = Math.min(row1, row2); r <= Math.max(row1, row2); r++) {
				Object v = this.getCellValue(r, c);
				if (v != null) {
					chars = Math.max(chars, String.valueOf(v).length());
				}
			}
			edit.add(this.setColumnWidth(c, Math.max(this.defaultColumnWidth, chars * charWidth + charWidth), false, flag));
		}
		edit.end();
		return edit;
	}

	// shared book: sheets marked as taking part in the sharing (change tracking)

	/** The user the sheet was marked for (null: not marked) and the protection flags then. */
	private String shareMarkUser;

	private int shareMarkFlags;

	/** Revision records of the shared sheet (RevisionTracker's), null when none. */
	private Object revisionData;

	/**
	 * Marks the sheet as shared by the user with the flags; false when it was marked so already.
	 */
	public boolean markChanged(String user, int flags) {
		String u = user == null ? "" : user;
		if (u.equals(this.shareMarkUser) && this.shareMarkFlags == flags) {
			return false;
		}
		this.shareMarkUser = u;
		this.shareMarkFlags = flags;
		this.markChanged(1L);
		return true;
	}

	/** Takes the shared mark of the user off the sheet; false when it had none. */
	public boolean unmarkChanged(String user) {
		if (this.shareMarkUser == null || (user != null && user.length() > 0 && !user.equals(this.shareMarkUser))) {
			return false;
		}
		this.shareMarkUser = null;
		this.shareMarkFlags = 0;
		this.markChanged(1L);
		return true;
	}

	/** Whether the changes of the sheet are tracked (it is marked shared or its book is shared). */
	public boolean isRevisionEnabled() {
		return this.shareMarkUser != null || this.isShared();
	}

	public Object getRevisionData() {
		return this.revisionData;
	}

	public void setRevisionData(Object revisionData) {
		this.revisionData = revisionData;
	}

	/** The first list (table) of the sheet in the book's list store ("LIST" extension), or null. */
	public app.drawing.objects.ClickContext getListObject() {
		Object ext = this.getWorkbook() == null ? null : this.getWorkbook().getExtension("LIST");
		if (!(ext instanceof app.drawing.objects.DrawObjectList)) {
			return null;
		}
		java.util.Collection lists = ((app.drawing.objects.DrawObjectList) ext).objectsOnSheet(this);
		return lists == null || lists.isEmpty() ? null : (app.drawing.objects.ClickContext) lists.iterator().next();
	}

	/** Whether the sheet has a default style of its own. */
	public boolean hasDefaultStyle() {
		return this.getSheetAttrId() >= 0;
	}

	// ------------------------------------------------------------------
	// Further members of the paste and door-check code: limits, default and
	// line attributes, extended cell attributes, styles of ranges.
	// ------------------------------------------------------------------

	/** Number of columns a sheet has (columns 0..16383). */
	public int getColLimit() {
		return 16384;
	}

	public int getColumnLimit() {
		return this.getColLimit();
	}

	public int getMaxColumnCount() {
		return this.getColLimit();
	}

	/**
	 * True when zero values are shown in the sheet's cells: the flag the view options store in the
	 * book's view settings (ViewOptionsPanel -> setPageMarginFlag, key "pageMargin"); shown unless set off.
	 */
	public boolean isZeroDisplayed(emo.doors.KeyedValues viewSettings) {
		Object shown = viewSettings == null ? null : viewSettings.get("pageMargin");
		return !(shown instanceof Boolean) || ((Boolean) shown).booleanValue();
	}

	/** True when the document limits the rows of the sheet (a row limit below the sheet's 1048576 rows). */
	public boolean isRowsLimited() {
		int limit = this.getRowLimit();
		return limit > 0 && limit < 1048575;
	}

	/** True when the columns are limited below the sheet's full width (getColumnLimit). */
	public boolean isColumnsLimited() {
		int limit = this.getColumnLimit();
		return limit > 0 && limit < 16383;
	}

	/** Whether the block of rows x cols cells at (row, col) lies within the sheet's cells (getRangeBounds). */
	public boolean containsRange(int row, int col, int rows, int cols) {
		return row >= 0 && col >= 0 && rows > 0 && cols > 0
				&& this.getRangeBounds().containsRange(new CellRange(row, col, row + rows - 1, col + cols - 1));
	}

	/** All cells a range of the sheet may cover: rows 0..1048575, columns 0..getColLimit()-1. */
	public CellRange getRangeBounds() {
		return new CellRange(0, 0, 1048575, this.getColLimit() - 1);
	}

	/** Sets the default (sheet) style attribute of the cells. */
	public void setDefaultAttr(int attr) {
		this.setSheetAttrId(attr);
	}

	public void setColAttr(int col, int attr, int flag) {
		this.setColumnAttrId(col, attr, flag);
	}

	/** Value of the extended attribute key of the cell, -1 when it has none. */
	public int getCellAttribute(int row, int col, int key) {
		return this.getExtAttrIndex(row, col, key);
	}

	public void setCellStyleIndex(int row, int col, int key, int value) {
		this.setCellAttribute(row, col, key, value);
	}

	public void setCellInfo(int row, int col, int key, int value) {
		this.setCellAttribute(row, col, key, value);
	}

	/** Removes the extended attribute key of the cell. */
	public void clearCellAttr(int row, int col, int key, int type) {
		this.extAttrs.remove(row + ":" + col + ":" + key);
		this.markChanged(2L);
	}

	/** The table the sheet's objects are kept in (its change log). */
	public ChangeLog getHandle() {
		return this.getChangeLog();
	}

	public void setMergeList(Vector ranges) {
		this.mergedRanges = ranges == null ? new Vector() : ranges;
	}

	/** Adds the merged range of rows x cols cells from (row, col) to the sheet's merged ranges. */
	public void mergeCells(int row, int col, int rows, int cols) {
		if (this.mergedRanges == null) {
			this.mergedRanges = new Vector();
		}
		this.mergedRanges.add(new app.paste.CellRange(row, col, row + rows - 1, col + cols - 1));
	}

	/**
	 * Merges the rows x cols block from (row, col) - one range, or one per row when across - and
	 * gives the undo step, which puts the sheet's merged ranges back as they were (redo: merged
	 * again). mode is the merge kind of the caller (4: a fill's merged segment); every kind merges.
	 */
	public CellCommand createMergeEdit(int row, int col, int rows, int cols, int mode, boolean across) {
		final Vector before = this.captureMerges();
		if (across) {
			for (int r = row; r < row + rows; r++) {
				this.mergeCells(r, col, 1, cols);
			}
		} else {
			this.mergeCells(row, col, rows, cols);
		}
		this.markChanged(1L);
		final Vector after = this.captureMerges();
		CellCommand step = new CellCommand() {
			@Override
			public boolean undo() {
				boolean done = super.undo();
				if (done) {
					restoreMerges(before);
				}
				return done;
			}

			@Override
			public boolean redo() {
				boolean done = super.redo();
				if (done) {
					restoreMerges(after);
				}
				return done;
			}
		};
		return step;
	}

	/** Marks the cell's content changed. */
	public void markCellDirty(int row, int col) {
		this.markChanged(1L);
	}

	/** Marks the columns c1..c2 changed (views repaint them). */
	public void refreshRange(int c1, int c2) {
		this.refreshRange(0, c1, getMaxRow(), c2, 1L);
	}

	/** Marks the block changed with the flag (views repaint it). */
	public void refreshRange(int r1, int c1, int r2, int c2, long flag) {
		this.markChanged(flag);
	}

	/** Gives the cells r1..r2 x c1..c2 the style; gives the undo step of the change. */
	public CellCommand setCellStyle(int r1, int c1, int r2, int c2, CellStyle style, int flag) {
		CellCommand undo = new emo.ss1.undo.CellChangeRecord(this, r1, c1, r2, c2);
		this.setCellStyleRange(r1, c1, r2, c2, style, flag);
		return undo;
	}

	/** Sets the cells rows x cols from (row, col) to the value with the edit flag; gives the undo step. */
	public CellCommand setCellValue(int row, int col, int rows, int cols, Object value, int flag) {
		CellCommand undo = new emo.ss1.undo.CellChangeRecord(this, row, col, row + rows - 1, col + cols - 1);
		for (int r = row; r < row + rows; r++) {
			for (int c = col; c < col + cols; c++) {
				this.setCellValueWithMode(r, c, value, flag);
			}
		}
		return undo;
	}

	public void setCellStyleRange(int r1, int c1, int r2, int c2, CellStyle style, int flag) {
		for (int r = r1; r <= r2; r++) {
			for (int c = c1; c <= c2; c++) {
				this.setCellStyle(r, c, style, flag);
			}
		}
	}

	/** Header forms (app.editor.CellStyle: size, hidden bit, outline level, colour) of rows and columns. */
	private final java.util.HashMap<Integer, app.editor.CellStyle> rowHeaders = new java.util.HashMap<Integer, app.editor.CellStyle>();

	private final java.util.HashMap<Integer, app.editor.CellStyle> columnHeaders = new java.util.HashMap<Integer, app.editor.CellStyle>();

	/** The header form of the row, null when it has none of its own. */
	public app.editor.CellStyle getRowHeader(int row) {
		return this.rowHeaders.get(row);
	}

	public app.editor.CellStyle getColumnHeader(int col) {
		return this.columnHeaders.get(col);
	}

	/** Whether the column is hidden by a collapsed outline group (hidden and in an outline level). */
	public boolean isColumnCollapsed(int col) {
		app.editor.CellStyle header = this.columnHeaders.get(col);
		return header != null && header.isHidden() && header.getOutlineLevel() > 0;
	}

	/** Gives the row the header form (null removes it); mode is the caller's change kind, not kept by the stand-in. */
	public void setRowHeader(int row, app.editor.CellStyle header, int mode) {
		if (header == null) {
			this.rowHeaders.remove(row);
		} else {
			this.rowHeaders.put(row, header);
		}
	}

	public void setColumnHeader(int col, app.editor.CellStyle header, int mode) {
		if (header == null) {
			this.columnHeaders.remove(col);
		} else {
			this.columnHeaders.put(col, header);
		}
	}

	/**
	 * Stores a header entry: col -1 gives row `row` the header form the entry holds, row -1 gives
	 * it to column `col`.
	 */
	public void setHeaderEntry(int row, int col, app.editor.ExtendedAttribute entry, int mode) {
		Object value = entry == null ? null : entry.getCellValue();
		app.editor.CellStyle header = value instanceof app.editor.CellStyle ? (app.editor.CellStyle) value : null;
		if (col == -1) {
			this.setRowHeader(row, header, mode);
		} else if (row == -1) {
			this.setColumnHeader(col, header, mode);
		}
	}

	/** Puts the style into the book's style table and gives the row its index. */
	public void setRowStyle(int row, CellStyle style) {
		StyleTable table = this.bookStyles();
		this.setRowAttrId(row, style == null || table == null ? -1 : table.addStyle(style), 0);
	}

	/** A cell (ExtendedAttribute: a value with its style) is put as setCell puts it; other objects are kept beside the values. */
	public void setCellObject(int row, int col, Object object) {
		if (object instanceof app.editor.ExtendedAttribute) {
			this.setCell(row, col, object, 0);
			return;
		}
		this.setCellObject(row, col, object, 0);
	}

	// ------------------------------------------------------------------
	// Cells set by the paste and door-check code: a cell object keeps its
	// value in the value table too, so both views of the cell agree.
	// ------------------------------------------------------------------

	public void setCell(int row, int col, app.editor.ExtendedAttribute cell) {
		this.setCell(row, col, cell, 0);
	}

	/**
	 * Sets a cell (ExtendedAttribute) or a plain value; null clears the cell. A cell's value and style index go
	 * into the value and style tables; it is kept as a cell object only where it holds more (extended attributes).
	 */
	public void setCell(int row, int col, Object value, int flag) {
		if (value instanceof app.editor.ExtendedAttribute) {
			this.setCellObject(row, col, value instanceof emo.sheet.ExtAttrCell ? value : null, flag);
			this.setCellValue(row, col, ((app.editor.ExtendedAttribute) value).getCellValue());
			if (((app.editor.ExtendedAttribute) value).getAttrIndex() != -1) {
				this.setCellAttrId(row, col, ((app.editor.ExtendedAttribute) value).getAttrIndex(), flag);
			}
		} else {
			if (value == null) {
				this.setCellObject(row, col, null, flag);
			}
			this.setCellValue(row, col, value);
		}
	}

	public void setCellContent(int row, int col, Object value) {
		this.setCellValue(row, col, value);
	}

	public void setValueAt(int row, int col, Object value) {
		this.setCellValue(row, col, value);
	}

	/** Iterator over all cells of the sheet. */
	public emo.ss1.cells.CellIterator cellIterator() {
		return this.cellIterator(0, 0, 1048575, 16383);
	}

	/** Last used row in the columns c1..c2. */
	public int getLastRow(int c1, int c2) {
		return this.getMaxRowInColumns(c1, c2);
	}

	/** Last used column in the rows r1..r2. */
	public int getLastColumn(int r1, int r2) {
		return this.getMaxColumnInRows(r1, r2);
	}

	/** The color marking the row (found or filtered rows), or null. */
	public Color getColorAt(int row) {
		return this.getRowMark(row);
	}

	public void setColorAt(int row, Color color) {
		this.markRow(row, color, 0);
	}

	public void setRowColor(int row, Color color) {
		this.markRow(row, color, 0);
	}

	// view modes of the sheet, read by the sheet editor (ObjectStateHandler, PictureInsertHelper)

	private boolean formView;

	private boolean objectMode;

	private boolean freeForm;

	/** The sheet is shown as a form: the cursor does not move on insert. */
	public boolean isFormView() {
		return this.formView;
	}

	public void setFormView(boolean formView) {
		this.formView = formView;
	}

	/** Objects (shapes, pictures) are selected instead of cells. */
	public boolean isObjectMode() {
		return this.objectMode;
	}

	public void setObjectMode(boolean objectMode) {
		this.objectMode = objectMode;
	}

	/** The sheet has no fixed grid (rows and columns cannot be hidden). */
	public boolean isFreeForm() {
		return this.freeForm;
	}

	public void setFreeForm(boolean freeForm) {
		this.freeForm = freeForm;
	}

	/** 1 after the sheet became the active sheet of its book, 2 after it stopped being it, 0 before. */
	private int activationState;

	public void setActivationState(int state) {
		this.activationState = state;
	}

	public int getActivationState() {
		return this.activationState;
	}

	/** Kind of the sheet in its book: 0 a worksheet, 10 a chart sheet, 20 an object sheet (see Workbook.getItemById). */
	private byte sheetType;

	public void setSheetType(byte type) {
		this.sheetType = type;
	}

	public byte getSheetType() {
		return this.sheetType;
	}

	/** Whether the sheet may become the active sheet; the stand-in keeps nothing that forbids it. */
	public boolean canActivate() {
		return true;
	}

	// background picture of the sheet (PictureInsertHelper sets and removes it)

	private java.io.File backgroundFile;

	private java.awt.Image backgroundImage;

	private byte[] backgroundData;

	/** The path of the background picture's file, or null when the sheet has none. */
	public String getBackgroundPath() {
		return this.backgroundFile == null ? null : this.backgroundFile.getPath();
	}

	public java.io.File getBackgroundFile() {
		return this.backgroundFile;
	}

	public void setBackgroundFile(java.io.File file) {
		this.backgroundFile = file;
	}

	public java.awt.Image getBackgroundImage() {
		return this.backgroundImage;
	}

	/** Sets the picture shown behind the cells; null removes it (and its file). */
	public void setBackgroundImage(java.awt.Image image) {
		this.backgroundImage = image;
		if (image == null) {
			this.backgroundFile = null;
		}
	}

	/** The stored bytes of the background picture (as saved with the book), or null. */
	public byte[] getBackgroundData() {
		return this.backgroundData;
	}

	public void setBackgroundData(byte[] data) {
		this.backgroundData = data;
	}

	// print state (EditTaskController sets it when the print preview closes)

	private boolean hasPrintArea;

	private boolean previewMode;

	/** Whether the sheet has a print area set. */
	public boolean hasPrintArea() {
		return this.hasPrintArea;
	}

	public void setHasPrintArea(boolean hasPrintArea) {
		this.hasPrintArea = hasPrintArea;
	}

	/** Whether the sheet is shown in page (print) preview mode. */
	public boolean isPreviewMode() {
		return this.previewMode;
	}

	public void setPreviewMode(boolean previewMode) {
		this.previewMode = previewMode;
	}

	/** The cached conditional formats of the cells; null makes them be worked out again. */
	private Object formatCache;

	public Object getFormatCache() {
		return this.formatCache;
	}

	public void setFormatCache(Object formatCache) {
		this.formatCache = formatCache;
	}

	// ------------------------------------------------------------------
	// The book side for the app.editor.IWorkbook contract: the members its
	// callers use, each given by the member of this class that has the same
	// meaning (sheet list, selection, property tables, format store), or kept
	// here as plain state (switches, helpers of the book's window).
	// ------------------------------------------------------------------

	private final java.util.HashMap<String, Object> bookModules = new java.util.HashMap<String, Object>();

	private BookDialogsHolder bookDialogs;

	private app.editor.ShareSession shareSession;

	private app.editor.ClipboardState clipboardState;

	private int bookUnit;

	private int editSequence;

	private boolean repaintEnabled = true;

	private boolean recalcEnabled = true;

	private boolean notifying = true;

	private boolean updatesSuspended;

	private boolean updateEnabled = true;

	private boolean suspended;

	private boolean recalcSuspended;

	private boolean autoRefresh = true;

	private boolean autoCalc = true;

	private boolean undoEnabled = true;

	private boolean layoutFrozen;

	private boolean selectionChanged;

	private boolean visited;

	/** The dialogs of the book are kept in an app.editor.BookDialogs. */
	private static final class BookDialogsHolder {
		final app.editor.BookDialogs dialogs = new app.editor.BookDialogs();
	}

	// ---- document and owners: the document of the book ----

	public AppDocument getContainer() {
		return this.getDocument2();
	}

	public AppDocument getContext() {
		return this.getDocument2();
	}

	public AppDocument getActionContext() {
		return this.getDocument2();
	}

	public AppDocument getMainControl() {
		return this.getDocument2();
	}

	public AppDocument getAppContext() {
		return this.getDocument2();
	}

	public AppDocument getApplicationHost() {
		return this.getDocument2();
	}

	public AppDocument getApp() {
		return this.getDocument2();
	}

	public AppDocument getDoc() {
		return this.getDocument2();
	}

	public AppDocument getFrame() {
		return this.getDocument2();
	}

	public AppSystem getSystem() {
		AppDocument doc = this.getDocument2();
		return doc != null ? doc.getSystem() : null;
	}

	/** The sheet view of the application when it shows this book, else null. */
	public SheetView getView() {
		AppSystem system = this.getSystem();
		Object page = system != null ? system.getCurrentPage() : null;
		if (page instanceof SheetView && ((SheetView) page).getWorkbook() == this.getWorkbook()) {
			return (SheetView) page;
		}
		return null;
	}

	public SheetView[] getViews() {
		SheetView view = this.getView();
		return view != null ? new SheetView[] { view } : new SheetView[0];
	}

	/** The file of the book, or null for a new one. */
	public File getSourceInfo() {
		AppDocument doc = this.getDocument2();
		if (doc == null) {
			return null;
		}
		if (doc.getSourceInfo() instanceof File) {
			return (File) doc.getSourceInfo();
		}
		return doc.getFilePath() != null ? new File(doc.getFilePath()) : null;
	}

	public app.editor.BookDialogs getDialogManager() {
		if (this.bookDialogs == null) {
			this.bookDialogs = new BookDialogsHolder();
		}
		return this.bookDialogs.dialogs;
	}

	/** The status bar of the window the book is shown in (AppSystem's ReviewController: callers cast to it and use its panel). */
	public DocumentWindow getStatusBar() {
		if (this.getDocument() != null && this.getDocument().getSystem() != null) {
			return this.getDocument().getSystem().getStatusBar();
		}
		return this.getDocumentInfo();
	}

	public app.editor.ShareSession getShareSession() {
		if (this.shareSession == null) {
			this.shareSession = new app.editor.ShareSession();
		}
		return this.shareSession;
	}

	public app.editor.ShareSession getShareInfo() {
		return this.getShareSession();
	}

	public app.editor.ShareSession getShareManager() {
		return this.getShareSession();
	}

	public app.editor.ClipboardState getClipboardState() {
		if (this.clipboardState == null) {
			this.clipboardState = new app.editor.ClipboardState();
		}
		return this.clipboardState;
	}

	public FileCopier getFileCopier() {
		return this.getStyleSheet();
	}

	public Object getEditContext() {
		return this.getView();
	}

	// ---- names and paths: those of the document ----

	public String getBookName() {
		AppDocument doc = this.getDocument2();
		return doc != null ? doc.getName() : this.getName();
	}

	public String getBinderName() {
		return this.getBookName();
	}

	public String getDocumentName() {
		return this.getBookName();
	}

	public String getShortName() {
		String name = this.getFileName();
		return name != null ? name : this.getBookName();
	}

	public String getPath() {
		AppDocument doc = this.getDocument2();
		return doc != null ? doc.getFilePath() : null;
	}

	public String getFilePath() {
		return this.getPath();
	}

	public String getBookPath() {
		return this.getPath();
	}

	public String getFileName() {
		AppDocument doc = this.getDocument2();
		if (doc == null) {
			return null;
		}
		return doc.getFileName() != null ? doc.getFileName() : doc.getName();
	}

	public void setFileName(String name) {
		AppDocument doc = this.getDocument2();
		if (doc != null) {
			doc.setFileName(name);
		}
	}

	public int getBookIndex() {
		AppDocument doc = this.getDocument2();
		return doc != null ? doc.getIndex() : -1;
	}

	public int getBookId() {
		AppDocument doc = this.getDocument2();
		return doc != null ? doc.getBookId() : -1;
	}

	public int getDocId() {
		AppDocument doc = this.getDocument2();
		return doc != null ? doc.getDocId() : -1;
	}

	/** Counts the modifications of the book (a clip taken earlier is stale when it differs). */
	public int getEditSequence() {
		return this.editSequence;
	}

	/** The key the application keeps the document under: its key, else its path, else its name. */
	public String getDocumentKey() {
		AppDocument doc = this.getDocument2();
		if (doc == null) {
			return null;
		}
		if (doc.getKey() != null) {
			return doc.getKey();
		}
		return doc.getFilePath() != null ? doc.getFilePath() : doc.getName();
	}

	public String getBookKey() {
		return this.getDocumentKey();
	}

	/** The state of the last (repeatable) paste into this workbook; made on first use. */
	private transient app.cells.model.PasteState pasteState;

	public app.cells.model.PasteState getPasteState() {
		if (this.pasteState == null) {
			this.pasteState = new app.cells.model.PasteState();
		}
		return this.pasteState;
	}

	// ---- sheets: cellList (worksheets) and chartSheets ----

	public Vector getSheets() {
		return this.cellList;
	}

	public Vector getSheetList() {
		return this.cellList;
	}

	/** The worksheets followed by the chart sheets. */
	public Vector getAllSheets() {
		Vector all = new Vector();
		if (this.cellList != null) {
			all.addAll(this.cellList);
		}
		if (this.chartSheets != null) {
			all.addAll(this.chartSheets);
		}
		return all;
	}

	public Vector getExtraSheets() {
		return this.chartSheets != null ? this.chartSheets : new Vector();
	}

	public Vector getAuxSheets() {
		return this.getExtraSheets();
	}

	public int getSheetCount() {
		return this.cellList != null ? this.cellList.size() : 0;
	}

	public Sheet getSheet() {
		return this.getCurrentItem();
	}

	/** The sheet at the position, or null. */
	public Sheet getSheet(int index) {
		return index >= 0 && index < this.getSheetCount() ? (Sheet) this.cellList.get(index) : null;
	}

	public Sheet getSheetAt(int index) {
		return this.getSheet(index);
	}

	public Sheet getSheetByIndex(int index) {
		return this.getSheet(index);
	}

	public Sheet getFirstSheet() {
		return this.getSheet(0);
	}

	public Sheet getSheet(String name) {
		return this.findColumnByName(name);
	}

	public Sheet getSheetByName(String name) {
		return this.findColumnByName(name);
	}

	public Sheet getSheetById(int id) {
		return this.getItemById(id);
	}

	public int indexOf(Sheet sheet) {
		return this.indexOfSheet(sheet);
	}

	public int indexOfSheet(Sheet sheet) {
		return this.cellList != null ? this.cellList.indexOf(sheet) : -1;
	}

	public int getIndexOfSheet(Sheet sheet) {
		return this.indexOfSheet(sheet);
	}

	public int getSheetOrder(Sheet sheet) {
		return this.indexOfSheet(sheet);
	}

	/** The page setup sections of a book are one per sheet, in sheet order. */
	public int sectionsOf(Sheet sheet) {
		return this.indexOfSheet(sheet);
	}

	public int getSheetIndex(String name) {
		return this.indexOfColumn(name);
	}

	/** The position of the sheet with the id, -1 when there is none. */
	public int getSheetPosition(int id) {
		Sheet sheet = this.getItemById(id);
		return sheet != null ? this.indexOfSheet(sheet) : -1;
	}

	public int[] getSheetIds(Sheet[] sheets) {
		return sheets != null ? this.toIdArray(sheets) : new int[0];
	}

	public void setSheetName(Sheet sheet, String name) {
		this.renameSheet(sheet, name);
	}

	public void setHidden(Sheet sheet, Object context, boolean hidden) {
		if (sheet == null || sheet.isHidden() == hidden) {
			return;
		}
		sheet.setHidden(hidden);
		if (hidden && sheet == this.activeCell) {
			this.activateSheetAt(this.indexOfSheet(sheet));
		}
		this.updateAfterChange(this, 2097152L);
		this.markModified();
	}

	/** Deletes the sheets at the positions. */
	public void deleteSheets(int[] indexes) {
		if (indexes == null) {
			return;
		}
		int[] ids = new int[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			Sheet sheet = this.getSheet(indexes[i]);
			ids[i] = sheet != null ? sheet.getId() : -1;
		}
		this.deleteSheetsByIndex(ids);
	}

	public void updateSheet(Sheet sheet) {
		if (sheet != null) {
			sheet.markChanged(16777216L);
		}
		this.updateAfterChange(this, 16777216L);
	}

	/** Marks the sheets at the positions with the change flags and updates the views. */
	public void setSheetFlags(int[] indexes, long flags) {
		for (int i = 0; indexes != null && i < indexes.length; i++) {
			Sheet sheet = this.getSheet(indexes[i]);
			if (sheet != null) {
				sheet.markChanged(flags);
			}
		}
		this.updateAfterChange(this, flags);
	}

	public void preparePrint(Sheet sheet, String name, boolean preview) {
		if (sheet == null) {
			return;
		}
		sheet.flushPending();
		if (name != null && name.length() > 0) {
			sheet.setTitle(name);
		}
	}

	// ---- active sheet and selection ----

	public Sheet getActiveSheet() {
		return this.getCurrentItem();
	}

	public int getActiveSheetIndex() {
		return this.indexOfSheet(this.getCurrentItem());
	}

	public int getActiveSheetId() {
		Sheet sheet = this.getCurrentItem();
		return sheet != null ? sheet.getId() : -1;
	}

	public String getActiveSheetName() {
		Sheet sheet = this.getCurrentItem();
		return sheet != null ? sheet.getName() : null;
	}

	/**
	 * The name the book is known by (its document's name), as the ranges of its cells keep it
	 * (CellRange.sheetName) and the paste and link code compare it; a sheet gives its own name.
	 */
	public String getSheetName() {
		return this.getName();
	}

	public void setActiveSheet(int index) {
		this.activateSheetAt(index);
	}

	public int getCursorColumn() {
		return this.getCursorCol();
	}

	/** The active cell's row; a book's is that of its active sheet (as getSelectedRanges). */
	public int getSelectedRow() {
		Sheet active = this.ownerBook == null && this.document != null ? this.getCurrentItem() : null;
		return active != null && active != this ? active.getActiveRow() : this.getActiveRow();
	}

	public int getSelectedCol() {
		Sheet active = this.ownerBook == null && this.document != null ? this.getCurrentItem() : null;
		return active != null && active != this ? active.getActiveColumn() : this.getActiveColumn();
	}

	public void setActiveRow(int row) {
		this.activeRow = row;
	}

	public void setActiveColumn(int col) {
		this.activeColumn = col;
	}

	/** The active cell as {row, column}. */
	public int[] getActiveCell() {
		return new int[] { this.getActiveRow(), this.getActiveColumn() };
	}

	/** The first selected range as {startRow, startColumn, endRow, endColumn}, else the active cell. */
	public int[] getSelectedArea() {
		Vector ranges = this.getSelectedRanges();
		if (ranges != null && ranges.size() > 0 && ranges.get(0) instanceof CellRange) {
			CellRange range = (CellRange) ranges.get(0);
			return new int[] { range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol() };
		}
		return new int[] { this.getActiveRow(), this.getActiveColumn(), this.getActiveRow(), this.getActiveColumn() };
	}

	public Sheet[] getSelectedSheets() {
		return this.getSelectedCells();
	}

	public int[] getSelectedSheetIds() {
		Sheet[] sheets = this.getSelectedCells();
		return sheets != null ? this.toIdArray(sheets) : new int[0];
	}

	public int[] getSelectedSheetIndexes() {
		return this.getSelectedIndexes();
	}

	public int[] getIndices() {
		return this.getSelectedIndexes();
	}

	public int[] getSheetIndexes() {
		return this.getSelectedIndexes();
	}

	public void setSelectedSheets(int[] indexes) {
		this.selectIndexes(indexes);
	}

	public void setSheetIndexes(int[] indexes) {
		this.selectIndexes(indexes);
	}

	/** Sets one entry of the selected sheet indexes. */
	public void setSheetIndex(int position, int index, boolean notify) {
		int[] indexes = this.getSelectedIndexes();
		if (position < 0) {
			return;
		}
		if (position >= indexes.length) {
			int[] grown = new int[position + 1];
			System.arraycopy(indexes, 0, grown, 0, indexes.length);
			indexes = grown;
		}
		indexes[position] = index;
		this.selectIndexes(indexes);
		if (notify) {
			this.updateAfterChange(this, 262144L);
		}
	}

	/** Selects the ranges with (row, col) as the active cell. */
	public void setSelection(Vector ranges, int row, int col, boolean notify) {
		this.setActiveCell(row, col);
		this.setSelection(ranges, notify);
	}

	public void setSelection(Vector ranges, boolean notify) {
		this.selectRanges(ranges, false);
		this.selectionChanged = true;
		if (notify) {
			this.updateAfterChange(this, 262144L);
		}
	}

	/** Puts back the selection the paste started from. */
	public void abortPaste(Vector ranges) {
		if (ranges != null) {
			this.setSelection(ranges, true);
		}
	}

	public void applyRanges(Vector ranges, boolean notify, boolean repaint) {
		this.setSelection(ranges, notify);
		if (repaint) {
			this.repaintAll();
		}
	}

	public Vector getSelections() {
		return this.getSelectedRanges();
	}

	public Vector getColumnSelection() {
		return this.getSelectedRanges();
	}

	public boolean isSelectionChanged() {
		return this.selectionChanged;
	}

	public void setSelectionChanged(boolean changed) {
		this.selectionChanged = changed;
	}

	/** The door (linked) regions of the active sheet. */
	public Vector getDoorRegions() {
		Sheet sheet = this.getCurrentItem();
		return sheet != null ? sheet.getDoors() : null;
	}

	public int getViewState() {
		return this.getCurrentIndex2();
	}

	// ---- styles ----

	public StyleTable getStyleTable() {
		return this.bookStyles();
	}

	public AttrStore getAttrStore() {
		return this.attributes2;
	}

	/** The attribute index of the book's default (Normal) style. */
	public Object getDefaultAttr() {
		return Integer.valueOf(this.getNormalAttr());
	}

	public void putStyleAttribute(String name, long attribute) {
		this.putFormat(name, attribute);
	}

	public long getStyleAttribute(String name) {
		return this.getFormat(name);
	}

	public void putSetting(String key, long value) {
		this.putFormat(key, value);
	}

	public long getSettingLong(String key) {
		return this.getFormat(key);
	}

	public Vector getSettingKeys() {
		return this.getFormatNames();
	}

	public void removeSetting(String key) {
		this.removeFormat(key);
	}

	/** The style names of the book, for the style list. */
	public Vector getDataVector() {
		return this.getFormatNames();
	}

	/** The style of the active cell of the active sheet. */
	public CellStyle getCurrentStyle() {
		Sheet sheet = this.getCurrentItem();
		if (sheet == null) {
			return this.getDefaultStyle();
		}
		CellStyle style = sheet.getCellStyle(Math.max(sheet.getActiveRow(), 0), Math.max(sheet.getActiveColumn(), 0));
		return style != null ? style : sheet.getDefaultStyle();
	}

	public CellCommand applyCellStyle(Sheet[] sheets, Vector ranges, CellStyle style, int option) {
		if (sheets == null || ranges == null || style == null) {
			return null;
		}
		CompoundEdit edit = new CompoundEdit();
		for (int i = 0; i < sheets.length; i++) {
			for (int k = 0, size = ranges.size(); k < size; k++) {
				CellRange range = (CellRange) ranges.get(k);
				CellCommand command = StyleOps.applyStyleToRange(this, sheets[i], range.getStartRow(),
						range.getStartCol(), range.getEndRow(), range.getEndCol(), style, option);
				if (command != null) {
					edit.addEdit(command);
				}
			}
		}
		edit.end();
		this.markModified();
		return edit;
	}

	/** The style carries the font attributes to set; they are applied as a cell style. */
	public CellCommand applyFontStyle(Sheet[] sheets, Vector ranges, CellStyle style, short flag, int option) {
		return this.applyCellStyle(sheets, ranges, style, option);
	}

	public CellCommand applySelectionStyle(CellStyle style, int option) {
		return this.applyCellStyle(this.getSelectedSheets(), this.getSelectedRanges(), style, option);
	}

	/** The Normal style: the book's default style, applied to every sheet. */
	public CellCommand applyNormalStyle(CellStyle style, int option) {
		return this.executeOperation(style, option);
	}

	public CellCommand applyRangeStyle(int startRow, int startCol, int endRow, int endCol, CellStyle style, int option) {
		Sheet sheet = this.getCurrentItem();
		if (sheet == null || style == null) {
			return null;
		}
		this.markModified();
		return StyleOps.applyStyleToRange(this, sheet, startRow, startCol, endRow, endCol, style, option);
	}

	public CellCommand applyStyleToBlock(Sheet[] sheets, int startRow, int startCol, int endRow, int endCol, CellStyle style, int option) {
		CompoundEdit edit = new CompoundEdit();
		for (int i = 0; sheets != null && i < sheets.length; i++) {
			edit.addEdit(StyleOps.applyStyleToRange(this, sheets[i], startRow, startCol, endRow, endCol, style, option));
		}
		edit.end();
		this.markModified();
		return edit;
	}

	public void applyStyleWithUndo(CellStyle style, int option, String name) {
		CellCommand command = this.applySelectionStyle(style, option);
		if (command != null) {
			EmbedHelper.embedInto(command, this, name);
		}
	}

	public void applyFontSize(CellStyle style) {
		this.applyStyleWithUndo(style, 0, "\u5b57\u53f7");
	}

	public void applyStyle(CellStyle style) {
		this.applyStyleWithUndo(style, 0, "\u683c\u5f0f");
	}

	// ---- property tables: the first int is the sheet id (0: the book's own table) ----

	public Object getAttribute(int sheet, int kind, int id) {
		return this.getProperty(sheet, kind, id);
	}

	public void setAttribute(int sheet, int kind, int id, int[] values) {
		this.setProperty(sheet, kind, id, values);
	}

	public Object getSheetAttr(int sheet, int kind, int id) {
		return this.getProperty(sheet, kind, id);
	}

	/** Sets the value, gives the one it replaced. */
	public Object setSheetAttr(int sheet, int kind, int id, int[] values) {
		Object old = this.getProperty(sheet, kind, id);
		this.setProperty(sheet, kind, id, values);
		return old;
	}

	public Object getSheetAttribute(int sheet, int kind, int id) {
		return this.getProperty(sheet, kind, id);
	}

	public Object getEntry(int sheet, int kind, int id) {
		return this.getProperty(sheet, kind, id);
	}

	public void setEntry(int sheet, int kind, int id, Object value) {
		this.setProperty(sheet, kind, id, value);
	}

	public void setSheetProperty(int sheet, int kind, int id, int[] values) {
		this.setProperty(sheet, kind, id, values);
	}

	public void setSheetBooleanAttribute(int sheet, int kind, int id, boolean value) {
		this.setPropertyBool(sheet, kind, id, value);
	}

	public void setSheetIntAttribute(int sheet, int kind, int id, int value) {
		this.setPropertyInt(sheet, kind, id, value);
	}

	public void setSheetAttribute(int sheet, int kind, int id, Integer value) {
		this.setProperty(sheet, kind, id, value);
	}

	public void setStoredString(int sheet, int kind, int id, String value) {
		this.setProperty(sheet, kind, id, value);
	}

	public void setHistoryItem(int sheet, int kind, int id, Object value) {
		this.setProperty(sheet, kind, id, value);
	}

	public Object[] getSheetObjects(int sheet, int kind) {
		return this.getPropertyArray(sheet, kind);
	}

	public Object[] getStoredRow(int sheet, int row) {
		return this.getPropertyArray(sheet, row);
	}

	public Object[] getSheetProperty(int sheet, int kind) {
		return this.getPropertyArray(sheet, kind);
	}

	public Object[] getValues(int sheet, int kind) {
		return this.getPropertyArray(sheet, kind);
	}

	public Object[] getSheetRecords(int sheet, Integer kind) {
		return kind != null ? this.getPropertyArray(sheet, kind.intValue()) : null;
	}

	public void removeEntry(int sheet, int id) {
		this.removeProperty(sheet, id);
	}

	public void removeSheetItem(int sheet, int id) {
		this.removeProperty(sheet, id);
	}

	public void releaseSheetData(int sheet, int id) {
		this.removeProperty(sheet, id);
	}

	public ChangeLog getLog(int sheet) {
		return this.getSubtable(sheet);
	}

	public ChangeLog getChangeLog(int sheet) {
		return this.getSubtable(sheet);
	}

	public ChangeLog getSheetData(int sheet) {
		return this.getSubtable(sheet);
	}

	// ---- settings of this sheet by group and key (210/16: the ids of its list objects,
	// DrawObjectList; 210/5: the solver's model, Solver); null where none is set ----

	private final java.util.Map<Long, Object> sheetProperties = new java.util.HashMap<Long, Object>();

	public Object getProperty(int group, int key) {
		return this.sheetProperties.get(((long) group << 32) | (key & 0xffffffffL));
	}

	public void setProperty(int group, int key, Object value) {
		Long id = ((long) group << 32) | (key & 0xffffffffL);
		if (value == null) {
			this.sheetProperties.remove(id);
		} else {
			this.sheetProperties.put(id, value);
		}
	}

	// ---- named modules of the book ("NAME": defined names, "LIST": drawn objects...) ----

	public Object getModule(String name) {
		return this.bookModules.get(name);
	}

	public Object getProperty(String name) {
		return this.bookModules.get(name);
	}

	public void setProperty(String name, Object value) {
		if (value == null) {
			this.bookModules.remove(name);
		} else {
			this.bookModules.put(name, value);
		}
	}

	public Object getNamedObject(String name) {
		return this.getModule(name);
	}

	public Object getExtension(String name) {
		return this.getModule(name);
	}

	public Vector getNames() {
		return this.getNameList();
	}

	// ---- revisions (records of kind 20 in the book's table, see RevisionTracker) ----

	public void clearRevisionMarks() {
		RevisionTracker.darkenAll(this);
	}

	public void clearChangeLog() {
		RevisionTracker.clearRecords(this);
	}

	public void updateRevisions() {
		RevisionTracker.refreshRecords(this);
	}

	/** Accepting revisions drops their records; the others keep their order. */
	public void acceptRevisions(Vector revisions) {
		ChangeLog log = this.getLog(0);
		if (log == null || revisions == null || revisions.isEmpty()) {
			return;
		}
		RevisionTracker.darkenAll(this);
		Vector kept = new Vector();
		for (int index = 1; log.get(20, index) != null; index++) {
			Object entry = log.get(20, index);
			if (!revisions.contains(entry)) {
				kept.add(entry);
			}
		}
		log.clear(20);
		for (int i = 0; i < kept.size(); i++) {
			log.set(20, i + 1, kept.get(i), 1);
		}
		RevisionTracker.refreshRecords(this);
		this.markModified();
	}

	public void syncEdits() {
		this.flushPending();
	}

	/** Ends the cell editing in the view of the book, if one is open. */
	public void stopEditing() {
		SheetView view = this.getView();
		if (view != null) {
			view.stopEditing();
		}
	}

	// ---- protection ----

	public boolean isStructureProtected() {
		// the structure flag that Protect Workbook keeps in property (0, 1, 11) (setProtection);
		// isProtected2 is the flag every new book sets in its constructor
		return this.hasPrimaryFlag();
	}

	public boolean isShared() {
		AppDocument doc = this.getDocument2();
		return (doc != null && doc.isShared()) || (this.shareSession != null && this.shareSession.isShared());
	}

	public boolean isSpreadsheet() {
		return true;
	}

	/** Whether a cell of the range is locked on its protected sheet. */
	public boolean isRangeLocked(Sheet sheet, int row, int col, int rowCount, int colCount) {
		if (sheet == null || sheet.getProtectionFlags() == 0) {
			return false;
		}
		int lastRow = row + Math.max(rowCount, 1) - 1;
		int lastCol = col + Math.max(colCount, 1) - 1;
		// cells past the used area share the default style: one of them stands for all
		if (sheet.isLockedCell(lastRow, lastCol)) {
			return true;
		}
		int endRow = Math.min(lastRow, sheet.getLastRow());
		int endCol = Math.min(lastCol, sheet.getLastColumn());
		for (int r = row; r <= endRow; r++) {
			for (int c = col; c <= endCol; c++) {
				if (sheet.isLockedCell(r, c)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isCellLocked(Sheet sheet, int row, int col) {
		return this.isRangeLocked(sheet, row, col, 1, 1);
	}

	public int checkProtection(Sheet sheet, int row, int col, int rowCount, int colCount) {
		return this.isRangeLocked(sheet, row, col, rowCount, colCount) ? 1 : 0;
	}

	public boolean isRangeProtected(Sheet sheet, int row, int col, int rowCount, int colCount, boolean warn) {
		return this.isRangeLocked(sheet, row, col, rowCount, colCount);
	}

	/** Whether the range may not be changed: locked cells, or merged cells it would cut. */
	public boolean isBlocked(Sheet sheet, int row, int col, int rowCount, int colCount) {
		return this.isRangeLocked(sheet, row, col, rowCount, colCount)
				|| this.hasMergeConflict(sheet, row, col, rowCount, colCount);
	}

	/** Whether a merged range of the sheet lies partly inside the range. */
	public boolean hasMergeConflict(Sheet sheet, int row, int col, int rowCount, int colCount) {
		Vector merged = sheet != null ? sheet.getMergedRanges() : null;
		if (merged == null) {
			return false;
		}
		int lastRow = row + rowCount - 1;
		int lastCol = col + colCount - 1;
		for (int i = 0, size = merged.size(); i < size; i++) {
			CellRange m = (CellRange) merged.get(i);
			boolean overlaps = m.getStartRow() <= lastRow && m.getEndRow() >= row
					&& m.getStartCol() <= lastCol && m.getEndCol() >= col;
			boolean inside = m.getStartRow() >= row && m.getEndRow() <= lastRow
					&& m.getStartCol() >= col && m.getEndCol() <= lastCol;
			if (overlaps && !inside) {
				return true;
			}
		}
		return false;
	}

	/** Asks the listeners of the sheets whether the change may be made. */
	public boolean confirmChange(Sheet[] sheets, CellRange[] ranges, int kind, int flags) {
		return this.dispatchEvent(sheets, ranges, kind, flags);
	}

	/** Puts the value into the cell of the sheets (with undo, as applyValueToCells). */
	public void performAction(Sheet[] sheets, int row, int col, Object value, Object oldValue, int mode) {
		this.applyValueToCells(sheets, row, col, value, null, mode);
	}

	// ---- modified state ----

	public void markModified() {
		this.setModified(true);
	}

	public void setModified() {
		this.setModified(true);
	}

	public void setModified(boolean modified) {
		if (modified) {
			this.editSequence++;
		}
		AppDocument doc = this.getDocument2();
		if (doc != null) {
			doc.setModified(modified);
		}
	}

	public boolean isModified() {
		AppDocument doc = this.getDocument2();
		return doc != null && doc.isModified();
	}

	public boolean isLoading() {
		AppDocument doc = this.getDocument2();
		return doc != null && doc.isLoading();
	}

	// ---- units, scroll bars, tabs of the panes ----

	public int getUnit() {
		return this.bookUnit;
	}

	public void setUnit(int unit) {
		this.bookUnit = unit;
	}

	/**
	 * Every pane of the book shows its scroll bars and sheet tabs: the book keeps no option that
	 * hides them (the window options of the original are not part of this tree).
	 */
	public boolean hasVerticalScrollBar(int pane) {
		return true;
	}

	public boolean hasHorizontalScrollBar(int pane) {
		return true;
	}

	public boolean hasSheetTabs(int pane) {
		return true;
	}

	// ---- switches of repaint, recalculation and notification ----

	public void setRepaintEnabled(boolean enabled) {
		this.repaintEnabled = enabled;
	}

	public boolean isRepaintEnabled() {
		return this.repaintEnabled;
	}

	public void setRecalcEnabled(boolean enabled) {
		this.recalcEnabled = enabled;
	}

	public boolean isRecalcEnabled() {
		return this.recalcEnabled;
	}

	public void setNotifying(boolean notifying) {
		this.notifying = notifying;
	}

	public boolean isNotifying() {
		return this.notifying;
	}

	public void setUpdatesSuspended(boolean suspended) {
		this.updatesSuspended = suspended;
	}

	public boolean isUpdatesSuspended() {
		return this.updatesSuspended;
	}

	public void setUpdateEnabled(boolean enabled) {
		this.updateEnabled = enabled;
	}

	public boolean isUpdateEnabled() {
		return this.updateEnabled;
	}

	public boolean isUpdating() {
		return this.isEnabled();
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public boolean isSuspended() {
		return this.suspended;
	}

	public void setRecalcSuspended(boolean suspended) {
		this.recalcSuspended = suspended;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public boolean isAutoRefresh() {
		return this.autoRefresh;
	}

	private boolean embedMode;

	public boolean isEmbedMode() {
		return this.embedMode;
	}

	public void setEmbedMode(boolean embedMode) {
		this.embedMode = embedMode;
	}

	/** The stand-in keeps nothing that forbids switching the embed mode. */
	public boolean prepareEmbedMode(boolean embedMode) {
		return true;
	}

	public void refreshEmbedMode(boolean embedMode) {
		this.refreshSheetViews();
	}

	public void setAutoCalc(boolean autoCalc) {
		this.autoCalc = autoCalc;
	}

	public void setAutoRecalc(boolean autoRecalc) {
		this.autoCalc = autoRecalc;
	}

	public boolean isAutoCalc() {
		return this.autoCalc;
	}

	public void setUndoEnabled(boolean enabled) {
		this.undoEnabled = enabled;
	}

	public boolean isUndoEnabled() {
		return this.undoEnabled;
	}

	// ---- custom views (ViewManagerDialog) ----

	/** Per-sheet flags a custom view records and puts back (view flag, layout flag); kept by the sheet. */
	private boolean viewFlag, layoutFlag;

	public boolean isViewFlag() {
		return this.viewFlag;
	}

	public void setViewFlag(boolean flag) {
		this.viewFlag = flag;
	}

	public boolean isLayoutFlag() {
		return this.layoutFlag;
	}

	public void setLayoutFlag(boolean flag) {
		this.layoutFlag = flag;
	}

	/** The record of the row: its attribute id (-1 where it has none); null past the last row. */
	public Object getRow(int row) {
		return row < 0 || row > 1048575 ? null : Integer.valueOf(this.getRowAttrId(row));
	}

	/** The record of the column: its attribute id (-1 where it has none); null past the last column. */
	public Object getColumn(int col) {
		return col < 0 || col > 16383 ? null : Integer.valueOf(this.getColumnAttrId(col));
	}

	/** Puts a window state a custom view saved into the window it names (emo.sheet.XSheet). */
	public void addCellStyle(b.a3.j.layout.BookWindowState style) {
		office.sheet.grid.area.GridArea area = style == null ? null : this.findGridAreaByIndex(style.getViewId());
		if (area != null && style.getState() != null) {
			area.setState(style.getState());
		}
	}

	/** Removes the drawn object with the id from the sheet (nothing where there is none). */
	public void removeObject(Integer id) {
		Object layer = this.getCellExtension();
		ISolidObject o = id == null ? null : this.getObjectById(id.intValue());
		if (o != null && layer instanceof app.comment.CellExtension) {
			((app.comment.CellExtension) layer).removeObject(o, 0);
		}
	}

	public void setLayoutFrozen(boolean frozen) {
		this.layoutFrozen = frozen;
	}

	public boolean isLayoutFrozen() {
		return this.layoutFrozen;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public boolean isVisited() {
		return this.visited;
	}

	// ---- repaint and change notification ----

	public void repaintAll() {
		if (this.repaintEnabled) {
			this.updateAfterChange(this, 16777216L);
		}
	}

	public void refreshDisplay() {
		this.repaintAll();
	}

	public void refreshView() {
		this.repaintAll();
	}

	public void refresh() {
		this.repaintAll();
	}

	/** Shows the sheet again after the filter's selection changed. */
	public void refreshSelection(app.editor.FilterInfo filter) {
		this.repaintAll();
	}

	public void refreshLayout(AppSystem system) {
		this.refreshLayout();
		this.repaintAll();
	}

	public void fireChanged() {
		this.updateAfterChange(this, 1L);
	}

	public void fireSheetChanged(Sheet sheet, int viewState, long flags) {
		if (sheet != null) {
			sheet.markChanged(flags);
		}
		this.updateAfterChange(this, flags);
	}

	/** Flags the sheets at the positions and updates the views. */
	public void fireSheetChange(int[] sheets, long flags) {
		this.setSheetFlags(sheets, flags);
	}

	/** Tells the listeners that rows values[0]..values[1] of the sheet at the position changed. */
	public void fireSheetEvent(int sheet, int kind, int id, int[] values) {
		Sheet target = this.getSheet(sheet);
		if (target != null) {
			target.markChanged(1L);
		}
		if (values != null && values.length >= 2) {
			this.fireRangeChanged(values[0], values[1]);
		} else {
			this.updateAfterChange(this, 1L);
		}
	}

	public void notifyChanged(IWorkbook source, long flags) {
		this.updateAfterChange(source != null ? source : this, flags);
	}

	// ---- cells of the selection ----

	/**
	 * Inserts cells before the selected ranges of the active sheet. cellsOnly false inserts whole
	 * rows (vertical) or columns; else the cells shift down (vertical) or right.
	 */
	public void insertCells(boolean cellsOnly, boolean vertical) {
		this.shiftSelectedCells(cellsOnly, vertical, true);
	}

	/** Deletes the selected cells, rows or columns; the rest shift up (vertical) or left. */
	public void deleteCells(boolean cellsOnly, boolean vertical) {
		this.shiftSelectedCells(cellsOnly, vertical, false);
	}

	private void shiftSelectedCells(boolean cellsOnly, boolean vertical, boolean insert) {
		Sheet sheet = this.getCurrentItem();
		Vector ranges = this.getSelectedRanges();
		if (sheet == null || ranges == null) {
			return;
		}
		for (int i = ranges.size(); i-- > 0;) {
			CellRange range = (CellRange) ranges.get(i);
			sheet.shiftCells(range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol(),
					vertical, !cellsOnly, insert);
		}
		sheet.markChanged(16777216L);
		this.updateAfterChange(this, 16777216L);
		this.markModified();
	}

	/**
	 * Inserts (insert) or deletes the ranges (app.paste.CellRange) on this sheet: cellsOnly false
	 * takes whole rows (vertical) or columns, else the cells shift down/up (vertical) or
	 * right/left. Gives the undo step (the sheet's cells before the change).
	 */
	public CellCommand shiftRangesCommand(Vector ranges, boolean cellsOnly, boolean vertical, boolean insert) {
		if (ranges == null || ranges.isEmpty()) {
			return null;
		}
		CellCommand undo = new emo.ss1.undo.CellChangeRecord(this, 0, 0, 1048575, 16383);
		for (int i = ranges.size(); i-- > 0;) {
			CellRange range = (CellRange) ranges.get(i);
			this.shiftCells(range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol(),
					vertical, !cellsOnly, insert);
		}
		this.markChanged(16777216L);
		return undo;
	}

	/** Moves the stored cells of this sheet for an insertion or deletion of the range. */
	private void shiftCells(int r1, int c1, int r2, int c2, boolean vertical, boolean whole, boolean insert) {
		int count = vertical ? r2 - r1 + 1 : c2 - c1 + 1;
		java.util.HashMap[] maps = { this.cellValues, this.cellObjects, this.cellAttrIds };
		for (int m = 0; m < maps.length; m++) {
			java.util.HashMap<Long, Object> map = maps[m];
			java.util.HashMap<Long, Object> moved = new java.util.HashMap<Long, Object>();
			for (java.util.Iterator<java.util.Map.Entry<Long, Object>> it = map.entrySet().iterator(); it.hasNext();) {
				java.util.Map.Entry<Long, Object> e = it.next();
				int row = rowOf(e.getKey());
				int col = colOf(e.getKey());
				int pos = vertical ? row : col;
				int cross = vertical ? col : row;
				boolean inLane = whole || (vertical ? cross >= c1 && cross <= c2 : cross >= r1 && cross <= r2);
				int start = vertical ? r1 : c1;
				if (!inLane || pos < start) {
					continue;
				}
				it.remove();
				if (!insert && pos < start + count) {
					continue;
				}
				int newPos = insert ? pos + count : pos - count;
				moved.put(vertical ? cellKey(newPos, col) : cellKey(row, newPos), e.getValue());
			}
			map.putAll(moved);
		}
		// as a move of the cells that stay does (PasteHelper.moveContents): the formulas that refer to
		// them follow them, those that referred to deleted cells read #REF!
		int firstRow = vertical ? r1 + (insert ? 0 : count) : whole ? 0 : r1;
		int lastRow = vertical ? 1048575 - (insert ? count : 0) : whole ? 1048575 : r2;
		int firstCol = vertical ? whole ? 0 : c1 : c1 + (insert ? 0 : count);
		int lastCol = vertical ? whole ? 16383 : c2 : 16383 - (insert ? count : 0);
		int shift = insert ? count : -count;
		if (!insert) {
			this.trimDeletedAreas(vertical ? r1 : c1, vertical ? r1 + count - 1 : c1 + count - 1,
					vertical ? firstCol : firstRow, vertical ? lastCol : lastRow, vertical);
		}
		CellRange from = new CellRange(this.getWorkbook(), this, firstRow, firstCol, lastRow, lastCol);
		CellRange to = vertical ? new CellRange(this.getWorkbook(), this, firstRow + shift, firstCol, lastRow + shift, lastCol)
				: new CellRange(this.getWorkbook(), this, firstRow, firstCol + shift, lastRow, lastCol + shift);
		app.paste.PasteHelper.updateMovedFormulas(this.getDocument().getSystem(), from, to);
		app.paste.PasteHelper.updateReferencingFormulas(this.getDocument().getSystem(), from, to);
		Recalc.recalcNatural(this.getWorkbook());
	}

	/**
	 * Before the rows (vertical) or columns first..last of the lane (the columns or rows laneFirst..laneLast)
	 * are deleted: an area a formula of this sheet refers to that holds cells beside them loses the deleted
	 * ones (its start goes after them, its end before them), so that only references that lie wholly in
	 * the deleted cells read #REF!.
	 */
	private void trimDeletedAreas(int first, int last, int laneFirst, int laneLast, boolean vertical) {
		Vector refs = app.door.check.CellReferenceFinder.findReferencesInArea(this.getDocument().getSystem(),
				this.getWorkbook().getName(), this.getId(), vertical ? first : laneFirst, vertical ? laneFirst : first,
				vertical ? last : laneLast, vertical ? laneLast : last);
		for (int i = 0; i < refs.size(); i++) {
			app.formula2.CellRef ref = (app.formula2.CellRef) refs.get(i);
			Object value = ref.sheetId == this.getId() ? this.getCellValue(ref.row, ref.column) : null;
			if (!(value instanceof FormulaValue) || ((FormulaValue) value).getType() == 1) {
				continue;
			}
			app.formula2.operand.Operand[] tokens = ((FormulaValue) value).getTokens();
			for (int t = 0; t < tokens.length; t++) {
				if (tokens[t].getCode() != 4) {
					continue;
				}
				app.sheet.formula.token.kind.AreaToken area = (app.sheet.formula.token.kind.AreaToken) tokens[t];
				int start = vertical ? area.firstRow : area.firstCol;
				int end = vertical ? area.lastRow : area.lastCol;
				int crossStart = vertical ? area.firstCol : area.firstRow;
				int crossEnd = vertical ? area.lastCol : area.lastRow;
				if (crossStart < laneFirst || crossEnd > laneLast || end < first || start > last || start >= first && end <= last) {
					continue;
				}
				if (area.interned) {
					area = (app.sheet.formula.token.kind.AreaToken) area.clone();
					area.interned = false;
					tokens[t] = area;
				}
				if (start >= first) {
					start = last + 1;
				}
				if (end <= last) {
					end = first - 1;
				}
				if (vertical) {
					area.firstRow = start;
					area.lastRow = end;
				} else {
					area.firstCol = (short) start;
					area.lastCol = (short) end;
				}
			}
		}
	}

	/** Set while the sheet is in Recalc's list of sheets touched by the running calculation. */
	private boolean touched;
	/** Set while cells of the sheet wait for the next iteration of a circular reference (Recalc). */
	private boolean iterationPending;

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	public boolean isIterationPending() {
		return iterationPending;
	}

	public void setIterationPending(boolean pending) {
		this.iterationPending = pending;
	}

	/** Auto filter of the sheet's data table, null when the sheet has none. */
	private AutoFilter autoFilter;

	public AutoFilter getAutoFilter() {
		return autoFilter;
	}

	public void setAutoFilter(AutoFilter autoFilter) {
		this.autoFilter = autoFilter;
	}

	/** Shared formulas of the sheet, by the index their cells' formulas keep (FormulaTokens.getSharedIndex). */
	private SharedFormula[] sharedFormulaTable;

	/** The shared formula at index, null when there is none. */
	public SharedFormula getSharedFormula(int index) {
		SharedFormula[] table = sharedFormulaTable;
		return table != null && index >= 0 && index < table.length ? table[index] : null;
	}

	/** The table of shared formulas (entries may be null), null when the sheet has none. */
	public SharedFormula[] getSharedFormulas() {
		return sharedFormulaTable;
	}

	/** Stores formula at index, growing the table as needed. */
	public void setSharedFormula(int index, SharedFormula formula) {
		if (sharedFormulaTable == null || index >= sharedFormulaTable.length) {
			SharedFormula[] grown = new SharedFormula[Math.max(index + 1, sharedFormulaTable == null ? 8 : sharedFormulaTable.length * 2)];
			if (sharedFormulaTable != null) {
				System.arraycopy(sharedFormulaTable, 0, grown, 0, sharedFormulaTable.length);
			}
			sharedFormulaTable = grown;
		}
		sharedFormulaTable[index] = formula;
	}

	/** Width of the row header (row numbers) at zoom 1, wide enough for the used rows. */
	public int getHeaderWidth() {
		return app.sheet.layout.SheetLayoutUtils.getRowHeaderWidth(this.getWorkbook(), this.getRowCount(), 1.0F);
	}

	// A very hidden sheet is hidden so that the unhide command does not list it.
	private boolean veryHidden;

	public boolean isVeryHidden() {
		return this.veryHidden;
	}

	public void setVeryHidden(boolean veryHidden) {
		this.veryHidden = veryHidden;
	}

	// Members the clipboard paste code uses (app.paste.ClipPasteHelper)

	/**
	 * Puts the content object (picture, media, embedded object) into each cell of the block;
	 * gives the undo step of the block as it was before.
	 */
	public CellCommand putCellObject(int row, int col, int rows, int cols, Object content, int flag) {
		CellCommand undo = new emo.ss1.undo.CellChangeRecord(this, row, col, row + rows - 1, col + cols - 1);
		for (int r = row; r < row + rows; r++) {
			for (int c = col; c < col + cols; c++) {
				this.setCellObject(r, c, content, flag);
			}
		}
		return undo;
	}

	/**
	 * True for a sheet kept in the big-table (streamed) mode. The sheet store of this tree keeps
	 * every sheet in memory, so no sheet is in that mode.
	 */
	public boolean isBigTable() {
		return false;
	}

	/** The undo step for a change of cols x rows cells from (row, col), made before the change. */
	public CellCommand createAreaEdit(int col, int row, int cols, int rows) {
		return this.createRangeEdit(row, col, row + rows - 1, col + cols - 1);
	}

	/**
	 * Fits the heights of rows r1..r2 to their content; gives the undo step of the rows, made
	 * before. Stand-in: the text layout that measures cells is not in the tree, so the rows keep
	 * their heights.
	 */
	public CellCommand fitRowHeights(int r1, int r2, boolean keepCustom, int flag) {
		return new emo.ss1.undo.RowHeightChange(this, Math.min(r1, r2), -1, Math.max(r1, r2), -1);
	}

	/** Indexes of cell attributes (row, column, key) into the sheet's log. */
	private final Hashtable<String, Integer> cellAttributeIndexes = new Hashtable<String, Integer>();

	/** The index into the sheet's log of the cell's attribute key, or -1 when it has none. */
	public int getAttributeIndex(int row, int col, int key) {
		Integer index = this.cellAttributeIndexes.get(row + ":" + col + ":" + key);
		return index == null ? -1 : index.intValue();
	}

	/** Sets (index >= 0) or removes (index -1) the index of the cell's attribute key. */
	public void setAttributeIndex(int row, int col, int key, int index) {
		if (index < 0) {
			this.cellAttributeIndexes.remove(row + ":" + col + ":" + key);
		} else {
			this.cellAttributeIndexes.put(row + ":" + col + ":" + key, Integer.valueOf(index));
		}
	}

	/** The row and column outline groups (int[]{first, last, level}) of the sheet. */
	private Vector rowOutline = new Vector();

	private Vector columnOutline = new Vector();

	public Vector getRowOutline() {
		return this.rowOutline;
	}

	public void setRowOutline(Vector outline) {
		this.rowOutline = outline == null ? new Vector() : outline;
	}

	public Vector getColumnOutline() {
		return this.columnOutline;
	}

	public void setColumnOutline(Vector outline) {
		this.columnOutline = outline == null ? new Vector() : outline;
	}

	/** Drops outline groups that no longer span any row or column (first > last). */
	public void recalcOutline() {
		for (Vector outline : new Vector[] { this.rowOutline, this.columnOutline }) {
			for (int i = outline.size() - 1; i >= 0; i--) {
				Object o = outline.get(i);
				if (o instanceof int[] && ((int[]) o)[0] > ((int[]) o)[1]) {
					outline.remove(i);
				}
			}
		}
	}

	/** Marks the outline levels as changed, so the views draw them anew. */
	public void writeLevel() {
		this.markDirty(8L);
	}

	/** True when data validation is not applied on this sheet (a paste then skips its checks). */
	private boolean validationIgnored;

	public boolean ignoresValidation() {
		return this.validationIgnored;
	}

	public void setIgnoresValidation(boolean ignored) {
		this.validationIgnored = ignored;
	}

	/** The border flags of the sheet's default style (set when a sheet's formats are copied). */
	private byte borderFlags;

	public byte getBorderFlags() {
		return this.borderFlags;
	}

	public void setBorderFlags(byte flags) {
		this.borderFlags = flags;
	}

	/** True when charts may not be pasted onto this sheet. */
	private boolean chartPasteDisabled;

	public boolean isChartPasteDisabled() {
		return this.chartPasteDisabled;
	}

	public void setChartPasteDisabled(boolean disabled) {
		this.chartPasteDisabled = disabled;
	}

	/**
	 * The command that inserts cells at the ranges of the active sheet, and runs it; gives its undo
	 * step. cellsOnly false inserts whole rows (second true) or columns; cellsOnly true shifts the
	 * cells down (second true) or right.
	 */
	public CellCommand createCommand(boolean cellsOnly, boolean second, Vector ranges) {
		return this.runShift(cellsOnly, second, ranges, true);
	}

	/**
	 * The command that deletes the cells of the ranges of the active sheet (the rest closes the gap),
	 * and runs it; gives its undo step. The flags mean what they mean for createCommand.
	 */
	public CellCommand createShiftCommand(boolean cellsOnly, boolean second, Vector ranges) {
		return this.runShift(cellsOnly, second, ranges, false);
	}

	private CellCommand runShift(boolean cellsOnly, boolean second, Vector ranges, boolean insert) {
		Sheet sheet = this.getCurrentItem();
		if (sheet == null || ranges == null || ranges.isEmpty()) {
			return null;
		}
		ShiftStep step = new ShiftStep(sheet, ranges, second, !cellsOnly, insert);
		step.apply(true);
		return step;
	}

	/** Undo step of an insertion or deletion of cells (ShiftStep.apply moves the stored cells). */
	private static final class ShiftStep extends CellCommand {

		private final Sheet sheet;

		private final CellRange[] ranges;

		private final boolean vertical;

		private final boolean whole;

		private final boolean insert;

		/** The deleted cells as they were (for a deletion), one record per range. */
		private final emo.ss1.undo.CellChangeRecord[] removed;

		ShiftStep(Sheet sheet, Vector ranges, boolean vertical, boolean whole, boolean insert) {
			this.sheet = sheet;
			this.ranges = (CellRange[]) ranges.toArray(new CellRange[0]);
			this.vertical = vertical;
			this.whole = whole;
			this.insert = insert;
			this.removed = new emo.ss1.undo.CellChangeRecord[this.ranges.length];
			if (!insert) {
				for (int i = 0; i < this.ranges.length; i++) {
					CellRange r = this.ranges[i];
					this.removed[i] = new emo.ss1.undo.CellChangeRecord(sheet, r.getStartRow(), r.getStartCol(), r.getEndRow(), r.getEndCol());
				}
			}
		}

		/** forward: do the insertion or deletion; else take it back. */
		void apply(boolean forward) {
			boolean ins = forward == this.insert;
			for (int i = this.ranges.length; i-- > 0;) {
				CellRange r = this.ranges[i];
				if (forward && !this.insert && this.removed[i].canRedo()) {
					this.removed[i].redo();
				}
				this.sheet.shiftCells(r.getStartRow(), r.getStartCol(), r.getEndRow(), r.getEndCol(), this.vertical, this.whole, ins);
				if (!forward && !this.insert) {
					this.removed[i].undo();
				}
			}
			this.sheet.markChanged(16777216L);
		}

		@Override
		public boolean undo() {
			if (!super.undo()) {
				return false;
			}
			apply(false);
			return true;
		}

		@Override
		public boolean redo() {
			if (!super.redo()) {
				return false;
			}
			apply(true);
			return true;
		}
	}

	// ---- The sheet's view settings, one app.ui.layout3.ScrollLayout per window (view id) of the book.
	private Vector scrollLayouts = new Vector();

	/** The view settings of the sheet in all windows. */
	public app.ui.layout3.ScrollLayout[] getScrollLayouts() {
		app.ui.layout3.ScrollLayout[] all = new app.ui.layout3.ScrollLayout[scrollLayouts.size()];
		scrollLayouts.copyInto(all);
		return all;
	}

	public void setScrollLayouts(app.ui.layout3.ScrollLayout[] layouts) {
		scrollLayouts.removeAllElements();
		for (int i = 0; layouts != null && i < layouts.length; i++) {
			scrollLayouts.addElement(layouts[i]);
		}
	}

	/** Whether the sheet has a view setting for the window. */
	public boolean hasScrollLayout(int viewId) {
		for (int i = 0; i < scrollLayouts.size(); i++) {
			if (((app.ui.layout3.ScrollLayout) scrollLayouts.get(i)).getViewId() == viewId) {
				return true;
			}
		}
		return false;
	}

	/** Rows frozen at the top of the sheet in the active window (0 when the panes are not frozen). */
	public int getFrozenRowCount() {
		app.ui.layout3.ScrollLayout layout = this.getScrollLayout(-1);
		return layout != null && layout.isFrozen() ? Math.max(0, layout.getFrozenRow()) : 0;
	}

	/** Columns frozen at the left of the sheet in the active window (0 when the panes are not frozen). */
	public int getFrozenColumnCount() {
		app.ui.layout3.ScrollLayout layout = this.getScrollLayout(-1);
		return layout != null && layout.isFrozen() ? Math.max(0, layout.getFrozenColumn()) : 0;
	}

	/** The view setting of the sheet in the window (-1: the active window); made on first use. */
	public app.ui.layout3.ScrollLayout getScrollLayout(int viewId) {
		if (viewId == -1) {
			viewId = getCurrentIndex2();
		}
		for (int i = 0; i < scrollLayouts.size(); i++) {
			app.ui.layout3.ScrollLayout layout = (app.ui.layout3.ScrollLayout) scrollLayouts.get(i);
			if (layout.getViewId() == viewId) {
				return layout;
			}
		}
		app.ui.layout3.ScrollLayout layout = new app.ui.layout3.SheetScrollLayout(this, viewId);
		scrollLayouts.addElement(layout);
		return layout;
	}

	/** Puts back a view setting taken with ScrollLayout.getState() into the window's setting. */
	public void setScrollState(Object[] state, int viewId) {
		app.ui.layout3.ScrollLayout layout = getScrollLayout(viewId);
		layout.setState(state);
		layout.setViewId(viewId);
	}

	/** The pivot caches (app.sheet.model.FilterSet) of the workbook. */
	private Vector pivotCaches = new Vector();

	public Vector getPivotCaches() {
		return this.pivotCaches;
	}

	public void setPivotCaches(Vector caches) {
		this.pivotCaches = caches;
	}

	// ---- sheet copies (B-paste: app.paste.SheetCopier, SheetCopyCommands) ----

	/** Moves the array-formula areas (elements) of this sheet to the target (a sheet moved onto another). */
	public void linkTo(Sheet target) {
		app.editor.ElementContext[] moved = this.getElements();
		if (moved != null) {
			for (int i = 0; i < moved.length; i++) {
				if (moved[i] != null) {
					moved[i].setOwner(target);
				}
			}
		}
		target.setElements(moved);
	}

	/** Sets the array-formula areas (elements) of the sheet; null: it has none. */
	public void setLink(app.editor.ElementContext[] elements) {
		this.setElements(elements);
	}

	/** Gives the target copies of this sheet's array-formula areas (elements), owned by the target. */
	public void copyStateTo(Sheet target) {
		app.editor.ElementContext[] from = this.getElements();
		if (from == null) {
			target.setElements(null);
			return;
		}
		app.editor.ElementContext[] copies = new app.editor.ElementContext[from.length];
		for (int i = 0; i < from.length; i++) {
			app.editor.ElementContext e = from[i];
			if (e == null) {
				continue;
			}
			int anchorRow = e instanceof app.link.area.OpeningRecord ? ((app.link.area.OpeningRecord) e).getAnchorRow() : e.getTop();
			int anchorCol = e instanceof app.link.area.OpeningRecord ? ((app.link.area.OpeningRecord) e).getAnchorColumn() : e.getLeft();
			copies[i] = new app.link.area.OpeningRecord(target, anchorRow, anchorCol, e.getTop(), e.getLeft(), e.getBottom(), e.getRight(), e.getStyle());
			copies[i].setDepth(e.getDepth());
		}
		target.setElements(copies);
	}

	/**
	 * Takes the data validations off the block of height x width cells at (top, left); gives the
	 * undo step that puts the list back as it was (app.paste.RangeTransfer: a paste's target).
	 */
	public CellCommand clearValidations(int top, int left, int height, int width) {
		Vector before = this.validations == null ? new Vector()
				: new Vector((Vector) app.sheet.util.SheetUtil.deepCopy(this.validations));
		this.removeValidation(top, left, height, width, true);
		return new app.doors.undo.SelectionSnapshot(this, before, app.doors.undo.SelectionSnapshot.VALIDATIONS);
	}

	/** Adds the conditional format regions (app.door.check.Region) to the sheet's list (pasted formats). */
	public void addConditionalFormats(Vector regions) {
		if (this.conditionalRegions == null) {
			this.conditionalRegions = new Vector();
		}
		if (regions != null) {
			this.conditionalRegions.addAll(regions);
		}
	}

	/** The same as addConditionalFormats (the paste without an undo step). */
	public void putConditionalFormats(Vector regions) {
		this.addConditionalFormats(regions);
	}

	/** The values kept in the sheet's store at (table, key) (e.g. 216: the view's attribute arrays), or null. */
	public Object getAttrArray(int table, int key) {
		return this.getChangeLog() == null ? null : this.getChangeLog().getValue(table, key);
	}

	/** Keeps the values in the sheet's store at (table, key), as setFormatData does. */
	public void setAttrArray(int table, int key, Object values) {
		if (this.getChangeLog() != null) {
			this.getChangeLog().setValue(table, key, values);
		}
	}

	/**
	 * The selected ranges of the sheet in the window (view id, -1: the active window): those of the
	 * window's active pane, else the sheet's selection.
	 */
	public Vector getRangesForView(int viewId) {
		app.ui.layout3.ScrollLayout layout = this.getScrollLayout(viewId);
		Vector ranges = layout == null ? null : layout.getSelections(layout.getPaneIndex());
		return ranges != null && !ranges.isEmpty() ? ranges : this.getSelectionRanges();
	}

	// ---- sheet core (A-sheetcore) ----

	/** The chart of a chart sheet (its data, set with setValidator). */
	private Object chartData;

	/** The chart data of the chart sheet, when it is the chart engine's (a CellValidator); else null. */
	public CellValidator getValidator() {
		return this.chartData instanceof CellValidator ? (CellValidator) this.chartData : null;
	}

	public void setValidator(ChartContent chart) {
		this.chartData = chart;
	}

	/** The cells {first row, first column, last row, last column} chart options were last applied to (applyValidation). */
	private int[] validatorCells;

	/** The top-left cell {row, column} of the first selected range; the active cell when none is selected. */
	public int[] getSelectionStart() {
		Object range = this.selectedRanges == null || this.selectedRanges.isEmpty() ? null : this.selectedRanges.get(0);
		if (range instanceof CellRange) {
			return new int[] {((CellRange) range).getStartRow(), ((CellRange) range).getStartCol()};
		}
		return new int[] {this.getActiveRow(), this.getActiveColumn()};
	}

	/** The bottom-right cell {row, column} of the first selected range; the active cell when none is selected. */
	public int[] getSelectionEnd() {
		Object range = this.selectedRanges == null || this.selectedRanges.isEmpty() ? null : this.selectedRanges.get(0);
		if (range instanceof CellRange) {
			return new int[] {((CellRange) range).getEndRow(), ((CellRange) range).getEndCol()};
		}
		return new int[] {this.getActiveRow(), this.getActiveColumn()};
	}

	/**
	 * Applies the chart options (the chart engine's data object) to the cells from start to end
	 * (DocumentSettings.applyTableFlags, mode 2): the sheet keeps the chart data and the cells.
	 */
	public void applyValidation(int[] start, int[] end, CellValidator validator) {
		this.chartData = validator;
		this.validatorCells = start == null || end == null ? null : new int[] {start[0], start[1], end[0], end[1]};
	}

	/** The cells applyValidation was given last, or null. */
	public int[] getValidationCells() {
		return this.validatorCells == null ? null : this.validatorCells.clone();
	}

	/** The chart of the chart sheet as it was set. */
	public Object getChartData() {
		return this.chartData;
	}

	/**
	 * The worksheet's own hint handlers (addListener on the worksheet) take the call: false as
	 * soon as one refuses; true with none.
	 */
	public boolean accepts(CallParams event, int extra) {
		if (this.attributes == null) {
			return true;
		}
		for (Iterator it = this.attributes.values().iterator(); it.hasNext();) {
			Object handler = it.next();
			if (handler instanceof HintHandler && !((HintHandler) handler).consume(event, extra)) {
				return false;
			}
		}
		return true;
	}

	/** Tells the worksheet's own hint listeners of the change (their steps go into edit). */
	public void apply(CallParams event, CompoundEdit edit) {
		if (this.attributes == null) {
			return;
		}
		for (Iterator it = this.attributes.values().iterator(); it.hasNext();) {
			Object listener = it.next();
			if (listener instanceof HintListener) {
				((HintListener) listener).onHintChanged(event, edit);
			}
		}
	}

	/**
	 * Set while the book is being stored or closed (release) until it is back in use (restore):
	 * the worksheet's view side is let go then. STAND-IN: the store keeps only the state.
	 */
	private transient boolean released;

	public void release() {
		this.released = true;
	}

	public void restore() {
		this.released = false;
	}

	public boolean isReleased() {
		return this.released;
	}

	/** Readies the worksheet for use after its book was loaded (released state cleared, flagged changed). */
	public void initialize() {
		this.released = false;
		this.markChanged(1L);
	}

	/** The cells the comment box of the cell's comment covers, or null when the cell has none. */
	public CellRange getCommentRange(int row, int col) {
		Object layer = this.getExtension();
		Vector comments = layer instanceof CellExtension ? ((CellExtension) layer).getComments() : null;
		for (int i = 0; comments != null && i < comments.size(); i++) {
			emo.interfaces.graphics.ISolidObject o = (emo.interfaces.graphics.ISolidObject) comments.get(i);
			if (o.getCommentRow() == row && o.getCommentColumn() == col) {
				return new CellRange(o.getStartRow(), o.getStartColumn(), o.getEndRow(), o.getEndColumn());
			}
		}
		return null;
	}

	/** Clears the state bits (a value entry ends: bit 4). */
	public void resetState(int bits) {
		this.stateBits &= (byte) ~bits;
	}

	/**
	 * Whether entering the value widens its column to fit: numbers (also computed by a formula)
	 * must be shown whole, texts may run over into the next cells.
	 */
	public boolean needsAutoFit(Object value) {
		if (value instanceof FormulaValue) {
			value = ((FormulaValue) value).getValue();
		}
		return value instanceof Number;
	}

	/** Widens the column of the cell to fit the cell's value; gives the undo step. */
	public CellCommand autoFit(int row, int col) {
		return this.autoFitColumn(col, row, col, row, 0);
	}

	/** Writes the value into the cell of the worksheet and gives the undo step of the change. */
	public CellCommand writeCellValue(Sheet sheet, int row, int col, Object value) {
		if (sheet == null) {
			return null;
		}
		CellChangeRecord record = new CellChangeRecord(sheet, row, col, row, col);
		// while changes are tracked the edit is recorded first (the record reads the cell's old value)
		if (emo.ss1.cellops.SheetOps.isRevisionMode(sheet.getWorkbook()) && !RevisionTracker.limitReached) {
			RevisionTracker.editRange(sheet, row, col, 1, 1, value);
			RevisionTracker.revisionCount = 0;
		}
		sheet.setCellValue(row, col, value);
		return record;
	}

	/** Empties the cell: its value and its cell object go; its style stays. */
	public void clearCell(int row, int col) {
		this.setCellValue(row, col, null);
		this.cellObjects.remove(cellKey(row, col));
	}

	/** Whether the sheet is exempt from the locked-cell checks: it is not protected. */
	public boolean isExempt() {
		return this.getProtectionFlags() == 0;
	}

	/** The worksheet store holds a sheet whole once it exists: it is always loaded. */
	public boolean isLoaded() {
		return true;
	}

	/**
	 * Keeps the active window's state in its window record before the records are stored
	 * (storeItemIds): the active sheet and the selected sheet positions.
	 */
	private void saveSettings() {
		GridArea area = this.findActiveGridArea();
		Sheet current = this.getCurrentItem();
		if (area == null || current == null) {
			return;
		}
		area.setSheetId(current.getId());
		int[] selected = this.getSelectedIndexes();
		if (selected != null && selected.length > 0) {
			area.setIndexes(selected.clone());
		}
	}

	/**
	 * A copy of this worksheet for the book under the new id: its name, cells (values, objects,
	 * style ids, extended attributes), row and column formats, sizes, hidden rows and columns and
	 * merged ranges. STAND-IN: what the worksheet store keeps; cell values are shared with the
	 * source but formulas, which the copy gets of its own (as copied cells do), reading its cells;
	 * the drawing layer's objects are not copied.
	 */
	public Sheet copyTo(Sheet book, int id) {
		Sheet copy = new emo.sheet.Cell2(book, id);
		copy.sheetName = this.sheetName;
		copy.sheetAttrId = this.sheetAttrId;
		for (java.util.Map.Entry<Long, Object> e : this.cellValues.entrySet()) {
			Object value = e.getValue();
			copy.cellValues.put(e.getKey(), value instanceof FormulaValue ? ((FormulaValue) value).withDocument(book.getDocument()) : value);
		}
		copy.cellObjects.putAll(this.cellObjects);
		copy.cellAttrIds.putAll(this.cellAttrIds);
		copy.extAttrs.putAll(this.extAttrs);
		copy.rowAttrIds.putAll(this.rowAttrIds);
		copy.columnAttrIds.putAll(this.columnAttrIds);
		copy.rowHeights.putAll(this.rowHeights);
		copy.columnWidths.putAll(this.columnWidths);
		copy.hiddenRows.or(this.hiddenRows);
		copy.filterHiddenRows.or(this.filterHiddenRows);
		copy.hiddenColumns.or(this.hiddenColumns);
		for (int i = 0; i < this.mergedRanges.size(); i++) {
			Object r = this.mergedRanges.get(i);
			copy.mergedRanges.add(r instanceof CellRange ? new CellRange((CellRange) r) : r);
		}
		return copy;
	}

	/** copyTo for a book seen as its Workbook section. */
	public Sheet copyFor(Workbook book, int id) {
		return this.copyTo((Sheet) book, id);
	}

	// The sheet tab's text colour and bold flag, by window (the book's setTextColor/setBoldFlag).
	private final java.util.HashMap<Integer, Color> tabTextColors = new java.util.HashMap<Integer, Color>();

	private final java.util.HashSet<Integer> tabBold = new java.util.HashSet<Integer>();

	/** Sets the text colour of the sheet's tab in the window (null: the default colour). */
	public void setColor(Color color, int window) {
		if (color == null) {
			this.tabTextColors.remove(window);
		} else {
			this.tabTextColors.put(window, color);
		}
	}

	/** The text colour of the sheet's tab in the window, null for the default colour. */
	public Color getColor(int window) {
		return this.tabTextColors.get(window);
	}

	/** Sets or clears the bold text of the sheet's tab in the window. */
	public void setBold(boolean bold, int window) {
		if (bold) {
			this.tabBold.add(window);
		} else {
			this.tabBold.remove(window);
		}
	}

	/** Whether the sheet's tab is shown bold in the window. */
	public boolean hasAttribute(int window) {
		return this.tabBold.contains(window);
	}

	/** Whether the sheet may be deleted: not while the structure of its book is protected. */
	public boolean canDelete() {
		IWorkbook book = this.getWorkbook();
		return !(book instanceof Sheet && ((Sheet) book).isStructureProtected());
	}

	/** Set while the sheet's pending change flags are handed to the book's change record. */
	private transient boolean flushing;

	/** Starts handing the pending change flags (getChangeFlags) on (SheetModelBase.update). */
	public void beginFlush() {
		this.flushing = true;
	}

	/** The pending change flags were handed on: they are cleared. */
	public void endFlush() {
		this.changeFlags = 0L;
		this.flushing = false;
	}

	public boolean isFlushing() {
		return this.flushing;
	}

	/**
	 * Whether the sheet's messages are those of the localized edition (RangeEditor picks the
	 * merge warnings by it). STAND-IN: the book keeps no edition setting; the general messages
	 * are used (false).
	 */
	public boolean isLocalized() {
		return false;
	}

	/**
	 * The cell's place among the merged ranges: 1 a cell outside every merge, 2 the first
	 * (top-left) cell of a merged range, 0 a cell covered by a merged range.
	 */
	public int getCellKind(int row, int col) {
		CellRange merged = this.getMergedRange(row, col);
		if (merged == null) {
			return 1;
		}
		return merged.getStartRow() == row && merged.getStartCol() == col ? 2 : 0;
	}

	/**
	 * Whether the cells' style ids are positions in the style table rather than table indexes;
	 * the worksheet store keeps table indexes, so it is never in column mode.
	 */
	public boolean isColumnMode() {
		return false;
	}

	/**
	 * 0 when the row holds something a style change must visit (a value, a cell attribute, a row
	 * attribute or a merge), -1 when the row is empty.
	 */
	public int getRowStatus(int row) {
		if (!this.isRowEmpty(row) || this.getRowAttrId(row) != -1 || this.isRowMerged(row)) {
			return 0;
		}
		for (Long key : this.cellAttrIds.keySet()) {
			if (rowOf(key) == row) {
				return 0;
			}
		}
		return -1;
	}

	// ---- members the book's own calls need (L-sheet) ----

	/** Number format values (app.attr.CellFormatValue) set on single cells, by "row:col". */
	private Hashtable cellFormatValues;

	/** The sheet's display flag (setDisplayFlag; 0x2000000 change mark). */
	private boolean displayFlagSet;

	/** The sizes the book handed to the sheet (applySizes). */
	private int[] handedSizes;

	/** Sets the number format value of the cell (applyCellStyle(first, second, text)); null removes it. */
	public void setCellFormat(int row, int col, Object format, int flag) {
		if (this.cellFormatValues == null) {
			this.cellFormatValues = new Hashtable();
		}
		if (format == null) {
			this.cellFormatValues.remove(row + ":" + col);
		} else {
			this.cellFormatValues.put(row + ":" + col, format);
		}
		if (flag != 0) {
			this.markChanged(0x2L);
		}
	}

	/** The number format value set on the cell, or null. */
	public Object getCellFormatValue(int row, int col) {
		return this.cellFormatValues == null ? null : this.cellFormatValues.get(row + ":" + col);
	}

	public boolean isDisplayFlagSet() {
		return this.displayFlagSet;
	}

	/** STAND-IN: the sizes are kept and given back (no layout reads them). */
	public void setSizes(int[] sizes) {
		this.handedSizes = sizes == null ? null : (int[]) sizes.clone();
	}

	public int[] getSizes() {
		return this.handedSizes == null ? null : (int[]) this.handedSizes.clone();
	}

	/**
	 * An edge of the used area: its last (end) or first row (rows) or column, across the used
	 * area; null when the sheet is empty.
	 */
	public CellRange getEdgeRange(boolean rows, boolean end) {
		int lastRow = this.getLastRow();
		int lastCol = this.getLastColumn();
		if (lastRow < 0 || lastCol < 0) {
			return null;
		}
		if (rows) {
			int row = end ? lastRow : 0;
			return new CellRange(row, 0, row, lastCol);
		}
		int col = end ? lastCol : 0;
		return new CellRange(0, col, lastRow, col);
	}

	/** Sets the size of the selected columns (type 0, widths) or rows (heights) as an undo step. */
	public CellCommand createSizeEdit(float value, int type, int modi) {
		int size = Math.max(0, Math.round(value));
		return type == 0 ? this.setColumnWidth(this.getSelectedRanges(), size, false, modi)
				: this.setRowHeight(this.getSelectedRanges(), size, false, modi);
	}

	/** The width of the column (type 0) or the height of the row. */
	public int getDimension(int index, int type) {
		return type == 0 ? this.getColumnWidth(index) : this.getRowHeight(index);
	}

	/** Where the column (type 0) or row starts: the sizes of those before it added up. */
	public int getOffset(int index, int type) {
		int offset = 0;
		for (int i = 0; i < index; i++) {
			offset += this.getDimension(i, type);
		}
		return offset;
	}

	/**
	 * Whether a cell of the block (rows r1..r2, columns c1..c2) is locked on this protected sheet
	 * (the book's setRangeFlag; warn as isRangeProtected: no message is shown here).
	 */
	public boolean setRangeFlag(int r1, int c1, int r2, int c2, boolean warn) {
		return this.isRangeProtected(this, r1, c1, r2 - r1 + 1, c2 - c1 + 1, warn);
	}

	/**
	 * The rows firstRow..lastRow take the book's changed styles (executeOperation after the style
	 * table was rebuilt). Cells keep indexes into that table, so only the view is refreshed; there
	 * is nothing to undo (null).
	 */
	public CellCommand applyStyle(int firstRow, int lastRow, int flag) {
		this.refreshRange(firstRow, 0, lastRow, this.getColLimit() - 1, 1L);
		this.markChanged(0x2L);
		return null;
	}

	// ---- co-editing replay (app.door.check.RangeCommandReplay) ----

	/** The ranges a replayed link value (LinkValue result) points to and comes from, or null. */
	private Vector linkTargetRanges, linkSourceRanges;

	public Vector getTargetRanges() {
		return this.linkTargetRanges;
	}

	public void setTargetRanges(Vector ranges) {
		this.linkTargetRanges = ranges;
	}

	public Vector getSourceRanges() {
		return this.linkSourceRanges;
	}

	public void setSourceRanges(Vector ranges) {
		this.linkSourceRanges = ranges;
	}

	/**
	 * The type of the cell as mail merge reads it: 3 a cell holding a value, 0 an empty cell.
	 */
	public int getCellType(int row, int col) {
		return this.getValueAt(row, col) != null ? 3 : 0;
	}

	// Forms the cell popup (emo.ss1.cellops.CellPopupController) calls

	/** Whether a cell of the range (first and last row and column) is locked on this protected sheet. */
	public boolean isRangeLocked(int startRow, int startCol, int endRow, int endCol, boolean whole) {
		return this.isRangeLocked(this, startRow, startCol, endRow - startRow + 1, endCol - startCol + 1);
	}

	/** The cell goes back to the default style (its own format is dropped; kind and flag are not used). */
	public void clearCellFormat(int row, int col, int kind, int flag) {
		this.setStyleIndex(row, col, -1, 0);
	}

	/** Sets the cell's value; the edit flag is not used (see setCellValue(row, col, value)). */
	public void setCellValue(int row, int col, Object value, int flag) {
		this.setCellValue(row, col, value);
	}

	/** Dirty flags set by the conditional format views (bit 24: the formats changed). */
	private long dirtyFlags;
	/** Nesting count of beginUpdate calls since the last getViewer repaint. */
	private int updateCount;

	/** Starts a change of the sheet's display (counted until the viewer is asked for a repaint). */
	public void beginUpdate() {
		this.updateCount++;
	}

	/** Adds the flags to the sheet's dirty flags and marks the sheet dirty. */
	public void setDirtyFlags(long flags) {
		this.dirtyFlags |= flags;
		this.setDirty(true);
	}

	public long getDirtyFlags() {
		return this.dirtyFlags;
	}

	/** The component showing the sheet (its view; an unattached component when none shows it). */
	public java.awt.Component getViewer() {
		this.updateCount = 0;
		SheetView view = this.getView();
		return view != null ? view : new java.awt.Panel();
	}

	/** True when the sheet has a selected range of cells. */
	public boolean hasCellSelection() {
		Vector ranges = this.getSelectedRanges();
		return ranges != null && !ranges.isEmpty();
	}

	/** True when a selected range covers more than one cell. */
	public boolean hasRangeSelection() {
		Vector ranges = this.getSelectedRanges();
		if (ranges == null) {
			return false;
		}
		for (Object o : ranges) {
			if (o instanceof app.paste.CellRange) {
				app.paste.CellRange r = (app.paste.CellRange) o;
				if (r.getEndRow() > r.getStartRow() || r.getEndColumn() > r.getStartColumn()) {
					return true;
				}
			}
		}
		return false;
	}

	/** True when a cell of the range (first and last rows and columns) has a comment. */
	public boolean hasCommentsIn(int startRow, int startCol, int endRow, int endCol) {
		Object layer = this.getExtension();
		Vector comments = layer instanceof CellExtension ? ((CellExtension) layer).getComments() : null;
		for (int i = 0; comments != null && i < comments.size(); i++) {
			emo.interfaces.graphics.ISolidObject o = (emo.interfaces.graphics.ISolidObject) comments.get(i);
			int r = o.getCommentRow();
			int c = o.getCommentColumn();
			if (r >= startRow && r <= endRow && c >= startCol && c <= endCol) {
				return true;
			}
		}
		return false;
	}

	/** The style of the cell (same as getCellStyle). */
	public CellStyle getStyle(int row, int col) {
		return this.getCellStyle(row, col);
	}

	/**
	 * The first door (array or table region kept in getDoors) that meets the range (first and last
	 * rows and columns), or null when none does.
	 */
	public Object findInRange(int startRow, int startCol, int endRow, int endCol) {
		Vector list = this.getDoors();
		for (int i = 0; list != null && i < list.size(); i++) {
			Object o = list.get(i);
			if (o instanceof CellRange && ((CellRange) o).intersects(startRow, startCol, endRow, endCol)) {
				return o;
			}
		}
		return null;
	}

	/** The style index of the cell (FillAction merges the fill's style with the format of it). */
	public int getFormatIndex(int row, int col) {
		return this.getStyleIndex(row, col);
	}

	/** Whether the row has a height of its own (set by hand), which autofit leaves alone. */
	public boolean isRowHeightFixed(int row) {
		return this.isCustomRowHeight(row);
	}

	/** The comment of the cell, or null when it has none. */
	public emo.interfaces.graphics.ISolidObject getComment(int row, int col) {
		Object layer = this.getExtension();
		Vector comments = layer instanceof CellExtension ? ((CellExtension) layer).getComments() : null;
		for (int i = 0; comments != null && i < comments.size(); i++) {
			emo.interfaces.graphics.ISolidObject o = (emo.interfaces.graphics.ISolidObject) comments.get(i);
			if (o.getCommentRow() == row && o.getCommentColumn() == col) {
				return o;
			}
		}
		return null;
	}

	// The cell walk (CellCursor) and the view state (ViewStateSync)

	/** The end of the used columns of the row, counted from 1 (0: the row is empty). */
	public int getLastCol(int row) {
		return this.getColumnCount(row);
	}

	/** The first used column of the row, counted from 1 (0: the row is empty). */
	public int getFirstCol(int row) {
		return this.getFirstColumn(row) + 1;
	}

	/** {last used row, last used column} (-1 each when the sheet is empty). */
	public int[] getLastUsedCell() {
		return new int[] {this.getLastRow(), this.getLastColumn()};
	}

	/** The zoom of the sheet as a factor (1 when none is stored). */
	public float getZoomFactor() {
		return this.getZoom(0);
	}

	/** Whether the sheet shows small capitals (the character format's case mode). */
	private boolean caseMode;

	public boolean getCaseMode() {
		return this.caseMode;
	}

	public void setCaseMode(boolean caseMode) {
		this.caseMode = caseMode;
	}

	/** The book-wide object tables of a sheet's book, found by their key ("LIST": the lists). */
	public static final class ObjectTable {
		private final Sheet sheet;

		ObjectTable(Sheet sheet) {
			this.sheet = sheet;
		}

		/** The book's table of the key (IWorkbook.getExtension), or null. */
		public Object findObject(String key) {
			app.editor.IWorkbook book = sheet.getBook();
			return book == null ? null : book.getExtension(key);
		}

		/** The display name of the sheet object with the id (its kind and number, as the object list shows it). */
		public String getName(int objectId) {
			return "\u5bf9\u8c61 " + objectId;
		}
	}

	public ObjectTable getObjectTable() {
		return new ObjectTable(this);
	}

	// Forms of sheet.dedupe.DuplicateRemover

	/** Sets the selected ranges; repaint redraws the sheet's views at once. */
	public void setSelectedRanges(Vector ranges, boolean repaint) {
		this.setSelectedRanges(ranges);
		if (repaint) {
			this.repaintAll();
		}
	}

	/** The last row holding a value in the columns startCol..endCol, or -1 when they are empty. */
	public int getLastDataRow(int startCol, int endCol) {
		for (int r = this.getLastRow(); r >= 0; r--) {
			for (int c = startCol; c <= endCol; c++) {
				Object v = this.getValueAt(r, c);
				if (v != null && !"".equals(v)) {
					return r;
				}
			}
		}
		return -1;
	}

	/** The style index of the cell, whose number format a copy takes over (AttributeTable.mergeAttribute). */
	public int getNumberFormatIndex(int row, int col) {
		return this.getStyleIndex(row, col);
	}

	/** The style index of the cell, whose text attributes a copy takes over (AttributeTable.mergeAttribute). */
	public int getTextAttrIndex(int row, int col) {
		return this.getStyleIndex(row, col);
	}

	/** Clears the block (first and last rows and columns) as one undo step; the kind is not used. */
	public CellCommand clearRange(int startRow, int startCol, int endRow, int endCol, int kind) {
		CellCommand undo = new emo.ss1.undo.CellChangeRecord(this, startRow, startCol, endRow, endCol);
		for (int r = startRow; r <= endRow; r++) {
			for (int c = startCol; c <= endCol; c++) {
				this.setCell(r, c, null);
			}
		}
		return undo;
	}

	/** The undo step of the block (first and last rows and columns) before it is written anew; the kind is not used. */
	public CellCommand resetRange(int startRow, int startCol, int endRow, int endCol, int kind) {
		return new emo.ss1.undo.CellChangeRecord(this, startRow, startCol, endRow, endCol);
	}

	/** The merged range holding the cell (see getMergedRange). */
	public CellRange getMergedRangeAt(int row, int col) {
		return this.getMergedRange(row, col);
	}

	/** The style the cell shows; the flags (kinds of styles laid over it) are not told apart here. */
	public CellStyle getStyleWithFlags(int row, int col, int flags) {
		return this.getCellStyle(row, col);
	}

	/** Puts the text into the cell as if typed (a formula when it starts with "="); the flag is not used. */
	public void setCellText(int row, int col, String text, int flag) {
		this.setCellContent(text, row, col, 0, null);
	}

	// The drawn object of the sheet a command works on (RenameDialog renames a picture or media
	// object): the type and index of its content, as set when the object is selected; -1 none.
	private int currentContentType = -1;

	private int currentContentIndex = -1;

	public int getContentType() {
		return currentContentType;
	}

	public int getContentIndex() {
		return currentContentIndex;
	}

	public void setCurrentContent(int type, int index) {
		this.currentContentType = type;
		this.currentContentIndex = index;
	}

	/** The content (a SolidPictureContent for a picture) of the sheet's object at index, or null. */
	public Object getContent(int type, int index) {
		emo.interfaces.graphics.ISolidObject object = getObject(index);
		return object == null ? null : object.getDataByPointer();
	}

	// The cell border painter (app.render.cell.BorderPainter)

	/** Whether the column takes no room (it is hidden). */
	public boolean isColumnEmpty(int col) {
		return this.isColumnHidden(col);
	}

	/** The first row from index on that is not hidden; -1 when there is none. */
	public int findNextVisible(int index) {
		for (int r = Math.max(0, index); r <= 1048575; r++) {
			if (!this.isRowHidden(r)) {
				return r;
			}
		}
		return -1;
	}

	/** The last row up to index that is not hidden; -1 when there is none. */
	public int findPrevVisible(int index) {
		for (int r = Math.min(index, 1048575); r >= 0; r--) {
			if (!this.isRowHidden(r)) {
				return r;
			}
		}
		return -1;
	}

	/** Whether the sheet runs right to left (isRightToLeft). */
	public boolean isRtl() {
		return this.isRightToLeft();
	}

	/** The scale of the sheet's rows in the view (its zoom factor). */
	public float getRowScale(int viewIndex) {
		return this.getZoom(viewIndex);
	}

	/** The extended attributes of the cell (its cell object), null when it has none. */
	public app.editor.ExtendedAttribute getCellExtAttribute(int row, int col) {
		return this.getCellObject(row, col);
	}

	/** Whether the outer edge (vertical: the left, else the top) of the sheet area is shown; it always is. */
	public boolean isEdgeVisible(boolean vertical, int index) {
		return true;
	}

	// What the chart format dialogs' controller asks of a sheet.
	private app.sheet.view.SheetPane pane;

	/** The pane the sheet is shown in (made on first use). */
	public app.sheet.view.SheetPane getPane() {
		if (pane == null) {
			pane = new app.sheet.view.SheetPane(this);
		}
		return pane;
	}

	/** The selected ranges of the sheet (getSelectionRanges). */
	public java.util.Vector getSelectionRange() {
		return getSelectionRanges();
	}

	private final java.util.Map<Integer, app.sheet.object.SheetObject> sheetObjects = new java.util.HashMap<Integer, app.sheet.object.SheetObject>();

	/** The object kept for the sheet id (a chart sheet's chart), made on first use. */
	public app.sheet.object.SheetObject getSheetObject(int sheetId) {
		app.sheet.object.SheetObject o = sheetObjects.get(Integer.valueOf(sheetId));
		if (o == null) {
			o = new app.sheet.object.SheetObject();
			sheetObjects.put(Integer.valueOf(sheetId), o);
		}
		return o;
	}

	/** The object (a chart put on the cell, placeObject) of the cell of the sheet with the id: this sheet or one of this book. */
	public Object getCellObject(int sheetId, int row, int col) {
		Sheet sheet = getBook() == this ? getSheetById(sheetId) : getId() == sheetId ? this : null;
		return sheet == null ? null : sheet.getPane().getCellObject(row, col);
	}

	/** Puts the cell object (and its value) into the cell (see setCell). */
	public void setCellExt(int row, int col, app.editor.ExtendedAttribute cell, int flag) {
		this.setCell(row, col, cell, flag);
	}

	// What the chart location dialog (ChartPositionDialog) asks of a sheet.
	private app.core.model.CellValidator embeddedChart;

	private Sheet sourceSheet;

	/** The chart of a chart sheet, or null. */
	public app.core.model.CellValidator getEmbeddedChart() {
		return embeddedChart;
	}

	public void setEmbeddedChart(app.core.model.CellValidator chart) {
		this.embeddedChart = chart;
	}

	/** The sheet a chart sheet's chart takes its data from (this sheet when none is set). */
	public Sheet getSourceSheet() {
		return sourceSheet != null ? sourceSheet : this;
	}

	public void setSourceSheet(Sheet sheet) {
		this.sourceSheet = sheet;
	}

	/** The pane of the window the row shows in (0: the only pane; the sheet keeps no split panes). */
	public int getPaneType(int row) {
		return 0;
	}

	/** True when the cell may not take an object: the sheet is protected. */
	public boolean isCellRestricted(int row, int col) {
		return isProtected();
	}

	/** The width of the sheet's view (its pane), 0 when it is not shown. */
	public int getViewWidth() {
		return 0;
	}

	/** Puts the chart on the cell (in the sheet's pane). */
	public void placeObject(int row, int col, app.sheet.cellvalue.ChartContent chart, int kind) {
		getPane().setCellObject(row, col, chart, kind);
	}

	/** The row is drawn again. */
	public void updateRow(int row, boolean repaint, int count) {
		refresh();
	}

	// Forms of app.sheet.action.CellObjectEditAction

	/** The sheet view showing this book (see getView). */
	public app.editor2.SheetView getSheetView() {
		return this.getView();
	}

	private boolean slideMode;

	/** Whether the sheet is shown inside a presentation slide (an embedded table). */
	public boolean isSlideMode() {
		return this.slideMode;
	}

	public void setSlideMode(boolean slideMode) {
		this.slideMode = slideMode;
	}

	/** The mediator of the shapes of the sheet's view (null when no view shows the book). */
	public emo.interfaces.graphics.IShapeMediator getShapeController() {
		app.editor2.SheetView view = this.getView();
		return view == null ? null : view.getShapeMediator();
	}

	private java.awt.Rectangle chartBounds;

	/** The bounds of the chart of a chart sheet (its size on the sheet). */
	public void setChartBounds(java.awt.Rectangle bounds) {
		this.chartBounds = bounds == null ? null : new java.awt.Rectangle(bounds);
	}

	public java.awt.Rectangle getChartBounds() {
		return chartBounds == null ? null : new java.awt.Rectangle(chartBounds);
	}

	/** Adds the flags to the sheet's dirty flags (setDirtyFlags). */
	public void updateFlags(long flags) {
		this.setDirtyFlags(flags);
	}

	// Document entries placed in cells (app.editor2.RangeMove)

	/** Puts the entry's value in the cell (flag: how the cell is changed, kept by setCellValue). */
	public void setFormulaValue(int row, int col, app.solid.image.FormulaValue value, int flag) {
		this.setCellValue(row, col, value);
	}

	/** Puts back the value the cell had before an entry was placed in it. */
	public void restoreValue(int row, int col, Object value) {
		this.setCellValue(row, col, value);
	}

	// ---- the print range and page breaks as the page break preview names them

	public int getPrintStartRow() {
		return this.getPrintFirstRow();
	}

	public int getPrintStartColumn() {
		return this.getPrintFirstColumn();
	}

	public int getPrintEndRow() {
		return this.getPrintLastRow();
	}

	public int getPrintEndColumn() {
		return this.getPrintLastColumn();
	}

	/** The automatic (page size) row breaks. */
	public Vector getAutoRowBreaks() {
		return this.getExtraRowBreaks();
	}

	public Vector getAutoColumnBreaks() {
		return this.getExtraColumnBreaks();
	}

	/** The row breaks set by the user. */
	public Vector getManualRowBreaks() {
		return this.getRowBreaks();
	}

	public Vector getManualColumnBreaks() {
		return this.getColumnBreaks();
	}

	/** Whether the view of the index shows the page break preview (one view mode per sheet here). */
	public boolean isPageBreakPreview(int viewIndex) {
		return this.isPageBreakPreview();
	}

	/** Whether the sheet cannot be selected (it is hidden). */
	public boolean isInactive() {
		return this.isHidden();
	}

	/** The undo step of the block's contents (createRangeEdit; the kind of change is not kept apart). */
	public CellCommand createRangeEdit(int r1, int c1, int r2, int c2, int kind) {
		return this.createRangeEdit(r1, c1, r2, c2);
	}

	/** The store of the sheet's records (addRecord/getRecord): the sheet itself. */
	public Sheet getRecordStore() {
		return this;
	}

	/** Replaces the fields of the record id (adds it under the id when it is new). */
	public void setRecord(int id, Object[] fields) {
		this.records.put(id, fields == null ? new Object[0] : fields);
		if (id >= this.nextRecordId) {
			this.nextRecordId = id + 1;
		}
	}

	/** Shows or hides the grid lines of the sheet (setGridLine). */
	public void setGridVisible(boolean visible) {
		this.setGridLine(visible);
	}

	private transient OverlapChecker overlapChecker;

	/** The checker of the objects of the sheet's cells (made on first use). */
	public OverlapChecker getOverlapChecker() {
		if (overlapChecker == null) {
			overlapChecker = new OverlapChecker();
		}
		return overlapChecker;
	}

	/** Clears the cells of the block r1..r2 x c1..c2 (clearCells of that range); gives the undo step. */
	public CellCommand clearCells(int r1, int c1, int r2, int c2, int flag) {
		Vector ranges = new Vector();
		ranges.add(new app.paste.CellRange(Math.min(r1, r2), Math.min(c1, c2), Math.max(r1, r2), Math.max(c1, c2)));
		return this.clearCells(ranges, flag);
	}

	/** Selects the block r1..r2 x c1..c2 (its first cell active). */
	public void setSelection(int r1, int c1, int r2, int c2) {
		Vector ranges = new Vector();
		ranges.add(new app.paste.CellRange(Math.min(r1, r2), Math.min(c1, c2), Math.max(r1, r2), Math.max(c1, c2)));
		this.setSelection(ranges, Math.min(r1, r2), Math.min(c1, c2), true);
	}

	// ---- For the app/chart/action handlers: sheet queries/commands of the menus, from the sheet's kept state.
	private String protectionPassword;
	private int defaultPasteIndex;
	private final Vector tables = new Vector();

	/** True when the sheet has an auto filter (its filter info). */
	public boolean isFiltered() {
		return this.filterInfo != null;
	}

	public boolean hasProtection() {
		return isProtected() || isProtected2();
	}

	/** True when protection options (allowed actions) are set for the sheet. */
	public boolean hasProtectionOptions() {
		return this.protectionFlags != 0;
	}

	/** Whether the text is the sheet's protection password (no password stored: only the empty text). */
	public boolean checkPassword(String password) {
		String p = protectionPassword == null ? "" : protectionPassword;
		return p.equals(password == null ? "" : password);
	}

	public void setProtectionPassword(String password) {
		this.protectionPassword = password;
	}

	/** The paste kind used when none is chosen (0 all). */
	public int getDefaultIndex() {
		return defaultPasteIndex;
	}

	public void setDefaultIndex(int index) {
		this.defaultPasteIndex = index;
	}

	/** The tables (list objects) of the sheet. */
	public Vector getTables() {
		return tables;
	}

	/** The zoom of the sheet as charts are drawn at it (the horizontal scale). */
	public float getScale() {
		return getScaleX();
	}

	/** The object layer of the sheet (its call(8, null) gives the objects). */
	public CellExtension getShapeHandler() {
		Object layer = getShapeLayer();
		return layer instanceof CellExtension ? (CellExtension) layer : null;
	}

	/** Removes the cell objects (pictures, charts in cells) of the range; gives the undo step. */
	public CellCommand clearObjects(int r1, int c1, int r2, int c2, int flag) {
		emo.doors.undo.CompoundEdit edit = new emo.doors.undo.CompoundEdit();
		int top = Math.min(r1, r2), left = Math.min(c1, c2), bottom = Math.max(r1, r2), right = Math.max(c1, c2);
		edit.add(new emo.ss1.undo.CellChangeRecord(this, top, left, bottom, right));
		paste(this.cellObjects, top, left, bottom, right, new java.util.HashMap<Long, Object>());
		edit.end();
		this.markChanged(1L);
		return edit;
	}

	/** The ranges users may edit while the sheet is protected (getFilterItems). */
	public app.editor.FilterItem[] getEditRanges() {
		return this.getFilterItems();
	}

	// Stand-in members: members the subtotal command (app.subtotal.SubtotalAction) calls
	/** True when the cell lies inside the sheet's grid. */
	public boolean isValidCell(int row, int col) {
		return row >= 0 && col >= 0 && row < emo.doors.DocumentUnits.MAX_ROWS && col < emo.doors.DocumentUnits.MAX_COLUMNS;
	}

	/** The style of the cell (its visible flag tells a hidden cell); getCellStyle. */
	public CellStyle getCellInfo(int row, int col) {
		return this.getCellStyle(row, col);
	}

	/** The cell object with its attributes at the cell, or null (getCellAttribute). */
	public app.editor.ExtendedAttribute getCellAttrs(int row, int col) {
		return this.getCellAttribute(row, col);
	}

	/** The attribute index of the cell's style (getAttrIndex). */
	public int getCellStyleAt(int row, int col) {
		return this.getAttrIndex(row, col);
	}

	/**
	 * Makes the cells of the block exist for writing. The stand-in store keeps cells in a map that
	 * grows on write, so there is nothing to allocate; the block is only marked changed.
	 */
	public void fillCells(int row, int col, int rows, int cols) {
		this.refreshRange(row, col, row + rows - 1, col + cols - 1, 1L);
	}

	/** As fillCells: the map store needs no room made for the block. */
	public void resizeRange(int r1, int c1, int r2, int c2, int flag) {
		this.refreshRange(r1, c1, r2, c2, 1L);
	}

	/** Adds the flags to the sheet's dirty flags (setDirtyFlags). */
	public void markDirtyFlags(long flags) {
		this.setDirtyFlags(flags);
	}

	/** The width of the column, given to the value formatter as the room the text has. */
	public int getColumnType(int col) {
		return this.getColumnWidth(col);
	}

	/** Row base of relative references made for this sheet: references count from A1. */
	public int getTopOffset() {
		return 0;
	}

	/** Column base of relative references made for this sheet: references count from A1. */
	public int getLeftOffset() {
		return 0;
	}

	/** The log the sheet's objects are stored in (getChangeLog), for copying objects between sheets. */
	public ChangeLog getSheetRef() {
		return this.getChangeLog();
	}

	/** Marks the rows r1..r2 changed (views repaint them). */
	public void refreshRows(int r1, int r2, boolean all) {
		this.refreshRange(r1, 0, r2, emo.doors.DocumentUnits.MAX_COLUMNS - 1, 1L);
	}

	/** Number of used rows of the sheet (last used row + 1). */
	public int getUsedRowCount() {
		return this.getMaxRow() + 1;
	}

	/** Puts the value in the cell (setCellValue; the flag asks for no more). */
	public void setCellValueAt(int row, int col, Object value, int flag) {
		this.setCellValue(row, col, value);
	}

	/** The scale of the sheet's columns in the view (its zoom factor, as getRowScale). */
	public float getColumnScale(int viewIndex) {
		return this.getZoom(viewIndex);
	}

	public boolean isRecalcSuspended() {
		return this.recalcSuspended;
	}

	/** Puts the value in the cell r, c (the block rows x cols is recorded); gives the undo step. */
	public CellCommand createCellEdit(int r, int c, int rows, int cols, Object value, int flag) {
		CellCommand undo = new emo.ss1.undo.CellChangeRecord(this, r, c, r + rows - 1, c + cols - 1);
		this.setCellValue(r, c, value);
		return undo;
	}

	/**
	 * The undo step of fitting the heights of rows r1..r2 after a write: the stand-in store fits no
	 * row heights, so the step has nothing to undo.
	 */
	public CellCommand getRowEdit(int r1, int r2) {
		return new CellCommand();
	}
	// (end of the stand-in members)

	// Stand-in members: conditional formats of a rectangle (the format API, app.sheet.api.DrawObjectFactory):
	// kept as the sheet's conditional regions (app.door.check.Region: rectangle + rules; what
	// app.sheetformat.ConditionalFormatHelper reads)
	public void applyConditions(int row, int col, int rows, int cols, app.link.area.ElementList rules, boolean merge) {
		Vector regions = getConditionalRegions() == null ? new Vector() : new Vector(getConditionalRegions());
		regions.add(new app.door.check.Region(row, col, rows, cols, rules));
		setConditionalRegions(regions);
	}

	/** Removes the conditional formats whose rectangle meets row, col, rows x cols. */
	public void removeConditions(int row, int col, int rows, int cols) {
		if (getConditionalRegions() == null) {
			return;
		}
		java.awt.Rectangle area = new java.awt.Rectangle(col, row, cols, rows);
		Vector regions = new Vector();
		for (Object o : getConditionalRegions()) {
			if (!(o instanceof app.door.check.Region) || !((app.door.check.Region) o).toRectangle().intersects(area)) {
				regions.add(o);
			}
		}
		setConditionalRegions(regions);
	}
	// (end of the stand-in members)
	// ---- print margins, page lists and the sheet's element table (used by PageSettingsAction,
	// RangeStyleUndo and DoorPlanner)

	private int printLeft;
	private int printTop;
	private int printRight;
	private int printBottom;
	private boolean printOption;

	/** The sheet's element contexts by id (depth); null until one is stored. */
	private app.editor.ElementContext[] cellElements;

	/** The row page list: the automatic (page size) row breaks. */
	public Vector getRowPages() {
		return this.getExtraRowBreaks();
	}

	public void setRowPages(Vector pages) {
		this.extraRowBreaks.clear();
		if (pages != null) {
			this.extraRowBreaks.addAll(pages);
		}
	}

	/** The column page list: the automatic (page size) column breaks. */
	public Vector getColumnPages() {
		return this.getExtraColumnBreaks();
	}

	public void setColumnPages(Vector pages) {
		this.extraColumnBreaks.clear();
		if (pages != null) {
			this.extraColumnBreaks.addAll(pages);
		}
	}

	public void setRowBreaks(Vector breaks) {
		if (breaks != this.rowBreaks) {
			this.rowBreaks.clear();
			if (breaks != null) {
				this.rowBreaks.addAll(breaks);
			}
		}
	}

	public void setColumnBreaks(Vector breaks) {
		if (breaks != this.columnBreaks) {
			this.columnBreaks.clear();
			if (breaks != null) {
				this.columnBreaks.addAll(breaks);
			}
		}
	}

	public int getPrintLeft() {
		return this.printLeft;
	}

	public void setPrintLeft(int printLeft) {
		this.printLeft = printLeft;
	}

	public int getPrintTop() {
		return this.printTop;
	}

	public void setPrintTop(int printTop) {
		this.printTop = printTop;
	}

	public int getPrintRight() {
		return this.printRight;
	}

	public void setPrintRight(int printRight) {
		this.printRight = printRight;
	}

	public int getPrintBottom() {
		return this.printBottom;
	}

	public void setPrintBottom(int printBottom) {
		this.printBottom = printBottom;
	}

	public boolean isPrintOption() {
		return this.printOption;
	}

	public void setPrintOption(boolean printOption) {
		this.printOption = printOption;
	}

	/** The element contexts of the sheet indexed by id, or null when none is stored. */
	public Object[] getObjects() {
		return this.cellElements;
	}

	public app.editor.ElementContext getObjectAt(int index) {
		app.editor.ElementContext[] list = this.cellElements;
		return list == null || index < 0 || index >= list.length ? null : list[index];
	}

	public void setObjectAt(int index, app.editor.ElementContext context) {
		if (index < 0) {
			return;
		}
		if (this.cellElements == null) {
			this.cellElements = new app.editor.ElementContext[Math.max(16, index + 1)];
		} else if (index >= this.cellElements.length) {
			this.cellElements = java.util.Arrays.copyOf(this.cellElements, Math.max(index + 1, this.cellElements.length * 2));
		}
		this.cellElements[index] = context;
	}

	/** Stores the element under its id. */
	public void setElement(int id, app.editor.ElementContext context) {
		this.setObjectAt(id, context);
	}
    public Object getFormatContext() {
        // the format state this sheet's numbers are formatted with
        return app.sheet.util.SheetUtil.getFormatContext();
    }
    public int getProtectFlags() {
        return getProtectionFlags();
    }
    public emo.ss1.Protection getProtection(int a0, int a1) {
        // the protection of cell (row a0, column a1): locked where its style locks it (or it has none)
        emo.ss1.Protection p = new emo.ss1.Protection();
        p.locked = app.sheet.layout.SelectionHelper.isLocked(this.getStoredStyle(a0, a1));
        return p;
    }
    public Object markState(int a0) {
        // marks the sheet changed with the given change flag
        markDirty(a0);
        return null;
    }
}
