package emo.ss1;

import app.attr.CellFormatValue;
import app.attr.CellStyle;
import app.base.context.AppContext2;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.EmbedUndoManager;
import app.sheet.util.SheetUtil;
import app.edit.record.core.CursorState;
import app.editor.model.BookPart;
import app.editor.model.CellEditor;
import app.editor.model.CommandLog;
import app.editor.model.EditorHook;
import app.editor.Painter;
import app.editor.StyleTable;
import app.editor.Workbook2;
import app.editor.model.Worksheet;
import app.calc.Recalc;
import app.ui.PathResolver;
import app.gallalia.view.FormatRange;
import app.comment.CellExtension;
import app.doors.shift.LinkHandler;
import app.drawing.objects.DrawObjectList;
import app.sheet.view.events.load.SheetLoadNotifier;
import app.actions.ConditionalFormats;
import app.actions.SheetRefCache;
import app.actions.StyleSet;
import app.autofill.DefinedNameManager;
import app.paste.ClipPasteHelper;
import app.sheet.view.query.CellQuery;
import app.link.area.CellFormatRule;
import app.sheet.view.window.WindowState;
import app.text.style.list.Highlighter;
import emo.doors.AttrStore;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.doors.Document2;
import emo.doors.DocumentUnits;
import emo.doors.SparseArray;
import emo.file.print.PrintSettings;
import app.ui.ChartView;
import emo.ss1.ops.ShapeQueryHandler;
import emo.ss1.ops.SheetOps;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class Sheet extends SheetModelBase implements Disposable, Workbook2 {

	private BookPart bookPart;

	private short flags;

	private Document2 document;

	public StyleTable model;

	private Vector cellList = new Vector(0, 1);

	private SparseArray cells;

	private Vector motList;

	private WindowState[] styles;
	private CellStyle contextMenu;

	public CellStyle formatParam;

	public int selectedIndex = -1;

	public int activeColumn = -1;

	public int activeRow = -1;

	private Worksheet activeCell;

	private EditorHook accessor;

	private String title;

	private boolean frozen;

	private int pageIndex = -1;
	private int[] rowIds;
	private int[] colIds;
	private Vector dirtyCells;
	private byte stateBits;
	private int activeIndex;

	private Vector chartSheets;

	private int levelCount;

	private int anchorIndex;

	private Vector selectedCells = null;

	private AttrStore attributes2;

	private Vector formatNames;

	private b.a1.c.a2 calcEngine;

	private SheetRefCache cellOps;

	private boolean dirty;

	private PrintSettings printSettings;

	private CommandLog commandLog;

	private Hashtable attributes;

	private CursorState cursor;
	private CellEditor cellEditor;
	private Painter painter;

	public Sheet(final Document2 document) {
		this(document, 0);
	}

	public Sheet(final Document2 document, final int i) {
		this(document, i, false);
	}

	public Sheet(final Document2 document, final int i, final boolean pageDefinition) {

		this.bindDocument(document);

		if (pageDefinition) {

			this.setPageIndex(1);
		} else {

			this.initFormatParam();
			this.initSettings();
			this.updateScrollPosition();
		}
		this.setReadOnly(true);
		this.setProtected(true);
		this.initRows(i);
	}

	public Sheet(final Document2 document, final int[] cellIds) {

		this.bindDocument(document);
		for (int i = 0; i < cellIds.length; i++) {
			// the type encoded in the id decides which collection holds the sheet
			final byte type = SheetUtil.getIdType(cellIds[i]);
			final Worksheet cell = new Cell2(this, "\u5de5\u4f5c\u8868" + cellIds[i], cellIds[i],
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
		AppContext2.registerSheets(this.document, this.cellList);
	}

	private void bindDocument(final Document2 doc) {

		this.document = doc;
		this.document.setBook(this);

		this.cursor = doc.getCursorState();

		this.attributes2 = doc.getAttrStore(0);

		this.model = new AttributeTable(this, this.attributes2);
		PathResolver.register(doc);
	}

	public void initRows(final int n) {
		if (this.isTextFormatted()) {
			MessageDialog.show("w11414");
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
		AppContext2.registerSheets(this.document, this.cellList);
		this.cursor.recordAt(1, "S0e\0" + (char) n, null);
		if (!this.isSheetEditable()) {
			if (!this.hasPageIndex()) {
				ViewUpdater.init(this, false, false);
				ViewUpdater.refresh(this.document.getMainControl());
			}
		}
	}

	public Worksheet appendCell() {
		final int nextId = this.nextFreeWidgetId();

		final Worksheet cell = this.createCell(nextId);
		this.cursor.record("S0e\u0001" + CellOps.encode(nextId), null);

		return cell;
	}

	public Worksheet createCell(final int id) {
		if (this.isSheetReady()) {
			final Worksheet itemById = this.getItemById(id);
			if (itemById != null) {
				return itemById;
			}
		}
		final Worksheet cell = new Cell2(this, id);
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
			columnWidth = ChartView.getColumnWidth(style);
			rowHeight = this.alignToEight((int) (this.activeColumn * DocumentUnits.scale));
		}
		cell.setDefaultColumnWidth(columnWidth);
		cell.setDefaultRowHeight(rowHeight);
		if (this.motList == null) {
			this.motList = new Vector();
		}
		this.motList.add(cell);
		return cell;
	}

	public Worksheet copyCell(final Worksheet sheet, final int id) {
		if (sheet == null && this.isSheetReady()) {
			return this.createCell(id);
		}
		final int newId = this.isSheetReady() ? id : this.nextFreeWidgetId();
		this.cursor.record("S0e\u000b" + CellOps.encode(sheet.getId()) + CellOps.encode(newId), null);
		final Worksheet copy = (Worksheet) sheet.copyTo(this, newId);

		copy.setName("\u5de5\u4f5c\u8868" + newId);

		if (this.motList == null) {
			this.motList = new Vector();
		}
		if (this != sheet.getBook()) {
			((CellExtension) copy.getShapeLayer()).attach(this, true, copy, this.getCurrentIndex2());
		}
		this.motList.add(copy);

		if (!this.document.isLoading()) {
			Recalc.sheetCopied(this, copy);
			SheetOps.copyNames(sheet, copy);
			copy.refreshLayout();
		}

		return copy;
	}

	public Worksheet addCell() {

		return this.addCellAt(-1, -1);
	}

	public Worksheet addCellAt(final int first, final int second) {
		final int nextFreeLinkId = this.nextFreeLinkId();

		final Worksheet sheet = this.createStoredCell(nextFreeLinkId, first, second);
		this.cursor.record("S0e\u0002" + CellOps.encode(nextFreeLinkId), null);
		return sheet;
	}

	public Worksheet createCellIn(final int id) {
		return this.createStoredCell(id, -1, -1);
	}

	public Worksheet createStoredCell(final int id, final int first, final int second) {
		if (this.isSheetReady()) {
			final Worksheet itemById = this.getItemById(id);
			if (itemById != null) {
				return itemById;
			}
		}
		final Worksheet cell = new Cell2(this, id, first, second, (byte) 20);
		cell.setSheetType((byte) 20);
		if (this.cells == null) {
			this.cells = new SparseArray();
		}
		this.cells.put(id, cell);
		return cell;
	}

	public Worksheet cloneCell(final Worksheet sheet) {
		final int nextFreeLinkId = this.nextFreeLinkId();
		final Worksheet copy = (Worksheet) sheet.copyTo(this, nextFreeLinkId);
		copy.setName("\u5de5\u4f5c\u8868" + nextFreeLinkId);
		if (this.cells == null) {
			this.cells = new SparseArray();
		}
		this.cells.put(nextFreeLinkId, copy);
		return copy;
	}

	public Document2 getDocument() {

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

	public EditorHook getAccessor() {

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
				final Worksheet sheet = (Worksheet) this.cellList.get(i);
				if (sheet.getAttribute(212) != null) {

					if (MessageDialog.confirm("q51400", this.getTitle3(), "") != 0) {
						return false;
					}
					this.setSheetAttribute(sheet.getId(), 212, null);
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

		this.model.rebuild();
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
		Recalc.recalc(this, false);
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

			this.initFormatParam();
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

			this.styles = new WindowState[length];
			for (int i = 0; i < length; ++i) {
				(this.styles[i] = new WindowState(this)).decode(array[i]);

				this.styles[i].init();
				if (this.getItemById(this.styles[i].getSheetId()) != null) {
					final int[] positions = this.styles[i].getPositions();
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
				final WindowState[] remaining = new WindowState[length - removed];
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
				final byte type = SheetUtil.getIdType(this.styles[l].getTargetId());
				if (type != SheetUtil.getIdType(this.styles[l].getSheetId())) {
					if (type == 0) {
						final Worksheet itemOfType = this.getItemOfType(type, 0);
						if (itemOfType != null) {
							this.styles[l].setSheetId(itemOfType.getId());
						}
					} else if (type == 10) {
						this.styles[l].setSheetId(this.styles[l].getTargetId());
					}
				}
				if (type == 10) {
					final int indexOfItemId = this.indexOfItemId(this.styles[l].getSheetId());
					int[] positions = this.styles[l].getPositions();
					if (positions != null && positions.length <= 1) {
						positions[0] = indexOfItemId;
					} else {
						positions = new int[] { indexOfItemId };
					}
					this.styles[l].setPositions(positions);
				}
				if (this.activeCell == null && this.styles[l].getTargetId() == this.activeIndex) {
					this.activeCell = this.getItemById(this.styles[l].getSheetId());
					if (l + 1 < length) {
						this.anchorIndex = this.styles[l + 1].getTargetId();
					} else if (l - 1 >= 0) {
						this.anchorIndex = this.styles[l - 1].getTargetId();
					} else {
						this.anchorIndex = this.styles[0].getTargetId();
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
			((Worksheet) vector.get(i)).initialize();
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

		if (AppContext2.isHeadless(this.document)) {
			return;
		}
		this.recordAction();
	}

	public void recordAction() {
		final int zoom = this.getZoom();

		if (this.hasPageIndex()) {
			if (this.isFlagTwo()) {
				Recalc.recalc(this, true);
			} else {

				Recalc.recalcAll(this.document.getMainControl(), this);
			}
			this.setPageIndex(-1);
			return;
		}
		if (this.cursor.getLevel() < 3 || this.cursor.isSuspended()) {
			Recalc.recalc(this, false);
		} else {
			if (this.getZoom() != 1) {

				if (this.isFlagTwo()) {
					Recalc.recalc(this, false);
				} else if (zoom == 1) {
					Recalc.recalcSelection(this);
				} else {
					Recalc.recalcVisible(this);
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

	public CellStyle createStyleForCell(final Worksheet sheet, final int row, final int col, final boolean fromSelection) {
		final CellStyle set = fromSelection ? StyleSet.select(sheet, 0) : new CellStyle(sheet);
		if (fromSelection) {
			set.reset();
		}
		final DrawObjectList list = (DrawObjectList) sheet.getBook().getExtension("LIST");
		final CellStyle listStyle = (list == null) ? null : list.getStyle(sheet, row, col);
		if (listStyle != null) {
			set.merge(listStyle);
		}
		set.merge(ShapeQueryHandler.query(this.model, sheet, row, col));
		final Vector ranges = ConditionalFormats.find(sheet, row, col, 0);
		if (ranges != null) {
			for (final FormatRange next : (Vector<FormatRange>) ranges) {
				final CellFormatRule rule = next.getRule();
				final int styleIndex = rule.getStyleIndex();
				if (styleIndex >= 1) {
					set.merge(this.getCalcEngine2().getStyle(styleIndex));
				} else {
					if (rule.getKind() != 0) {
						if (rule.getKind() != 1) {
							continue;
						}
					}
					final Color color = ConditionalFormats.getColor(sheet, row, col, next);
					if (color != null) {
						set.setColor(this, color);
					}
				}
			}
		}
		return set;
	}

	public void applyCellStyle(final int first, final int second, final String s) {
		final Worksheet activeItem = this.getCurrentItem();
		final int row = activeItem.getActiveRow();
		final int col = activeItem.getActiveColumn();

		if (CellQuery.find(activeItem, row, col, 16) == null) {
			return;
		}
		final Vector ranges = this.getCurrentVector();
		if (ranges == null) {
			return;
		}
		final CellRange[] rangeArray = new CellRange[ranges.size()];
		ranges.toArray(rangeArray);

		if (!this.checkEditable(this.getSelectedCells(), rangeArray, 22, 0)) {
			return;
		}
		final CellFormatValue cellFormat = new CellFormatValue(first, second);

		final Object oldFormat = activeItem.getCellFormat(row, col);
		this.activeCell.setCellFormat(row, col, cellFormat, 1);

		this.getDocument().getMainControl().getEditLog().recordFormat(this.document, activeItem.getId(), row, col, cellFormat, s);

		Recalc.formatChanged(this.getDocument().getMainControl(), oldFormat, this.document.getDocumentId(), activeItem.getId(), row, col, cellFormat);
		activeItem.repaintRows(row, row);
		activeItem.markChanged(0x2L);
		ClipPasteHelper.refresh(this.getDocument().getMainControl());
		this.startEditing();
		Highlighter.mark(this, first);
	}

	public Worksheet getOrCreateCellAt(final int id, final AttrStore store) {
		Worksheet itemById = this.getItemById(id);
		if (itemById == null) {
			final byte type = SheetUtil.getIdType(id);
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
				final Vector documents = appSystem.getDocumentManager().getDocuments();
				for (int j = documents.size() - 1; j >= 0; --j) {
					final Document2 document2 = (Document2) documents.get(j);
					final Workbook2 book = (document2 != null) ? document2.getBook() : null;
					if (book != null) {
						final SheetRefCache sheetRefCache = (SheetRefCache) book.getRefCache();
						if (sheetRefCache != null) {
							sheetRefCache.updateRef(directory, name, filePath, fileName);
						}
						if (book == this) {
							final int count = (this.cellList != null) ? this.cellList.size() : 0;
							if (count > 0) {
								final Worksheet[] array = new Worksheet[count];
								this.cellList.toArray(array);
								ViewUpdater.reloadSheets(this, false, array, this.activeIndex);
							}
							final int count2 = (this.motList != null) ? this.motList.size() : 0;
							if (count2 > 0) {
								final Worksheet[] array2 = new Worksheet[count2];
								this.motList.toArray(array2);
								ViewUpdater.reloadSheets(this, false, array2, this.activeIndex);
							}
						}
						if (this.hasShapes()) {
							SheetOps.replacePath(book.getNameTable(), s, s2);
							SheetOps.replacePath(book.getLinkTable(), s, s2);
						}
					}
				}
			}
		}
		final EmbedUndoManager undoManager = EmbedHelper.getUndoManager(this.getDocument().getMainControl());
		if (undoManager != null) {
			undoManager.replacePath(s, s2);
		}
		final EmbedUndoManager embedUndoManager = (EmbedUndoManager) this.getDocument().getMainControl().getService("EmbedSSUndoManager");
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

	public Worksheet addLogSheet() {
		if (this.isFlagOne()) {
			return null;
		}
		this.addSheetAt(null);
		final Worksheet sheet = (Worksheet) this.cellList.lastElement();
		if (sheet != null) {
			final String s = "\u65e5\u5fd7";
			int suffix = 2;
			for (int i = 0, size = this.cellList.size(); i < size; ++i) {
				final Worksheet other = (Worksheet) this.cellList.get(i);
				if (other.getName().equals(s)) {
					this.applyRename(other, s + suffix++);
				}
			}
			this.applyRename(sheet, s);
		}
		this.setFlagOne(true);
		return (Worksheet) this.cellList.lastElement();
	}

	public void removeLogCell() {
		if (!this.isFlagOne()) {
			return;
		}
		for (int i = 0, size = this.cellList.size(); i < size; ++i) {
			final Worksheet cell = (Worksheet) this.cellList.get(i);
			if (cell.getName().equals("\u65e5\u5fd7")) {
				final Worksheet[] sheets = { cell };
				this.removeSheets(sheets);
				if (SheetUtil.getIdType(this.getCurrentItem().getId()) == 0) {
					final int current = this.getCurrentIndex();
					final int[] array = new int[1];
					if (i == current) {
						array[0] = 0;
					} else {
						array[0] = ((i < current) ? (current - 1) : current);
					}
					this.setLocked(this.getCurrentIndex2(), array[0]);
					this.removeCellValue(new int[] { cell.getId() }, this.getCurrentId());
					this.selectIndexes(array);
				} else {
					this.removeCellValue(new int[] { cell.getId() }, ((Worksheet) this.cellList.get(0)).getId());
				}
				this.updateScrollPosition2(4, this.getCurrentIndex2());
				cell.dispose();
				this.document.getMainControl().getEditLog().recordChange(this.getDocument(), null);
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
			MessageDialog.show("w10004");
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

	private boolean allCellsLoaded() {
		for (int i = 0, size = this.cellList.size(); i < size; ++i) {
			if (!((Worksheet) this.cellList.get(i)).isLoaded()) {
				if (!this.containsIndex(i)) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean isPrintEnabled() {
		final Object property = this.getProperty(600010, 1, 1);
		return property instanceof Boolean && (boolean) property && !EmbedHelper.embedded;
	}

	public CellStyle getCellStyle(final int id, final int row, final int col) {
		final Worksheet itemById = this.getItemById(id);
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

}
