package emo.ss1;

import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.doors.Document2;
import emo.doors.DocumentUnits;
import emo.doors.SparseArray;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.file.print.PrintRequest;
import emo.file.print.PrintSettings;
import emo.interfaces.graphics.IShapeMediator;
import emo.ss1.cellops.SheetChecks;
import emo.ss1.cellops.SheetServices;
import emo.ss1.cellops.StyleOps;
import emo.ss1.edits.DirectionEdit;
import app.system.AppSystem;
import office.calc.engine.CalcEngine;
import office.doc.attr.CellValidator;
import app.ui.Attachment;
import office.doc.book.Borders;
import app.editor.Painter;
import app.editor.StyleTable;
import app.editor.Workbook2;
import office.doc.book.Worksheet;
import office.edit.chart.ChartEditorMediator;
import app.sheet.cellvalue.CellValues;
import app.sheet.cellvalue.ChartContent;
import app.dialog3.FileCopier;
import app.calc.Recalc;
import app.find.FindReplacePanel;
import app.sheet.validation.DataValidator;
import app.door.check.TableRefs;
import office.sheet.grid.area.GridArea;
import office.sheet.grid.ops.CellOps;
import app.paste.ClipPasteHelper;
import app.formula.eval.BorderPainter;
import app.formula.eval.DoorHitUtil;
import app.comment.CellExtension;
import sheet.outline.OutlineManager;
import app.editor2.SheetView;
import office.style.CellStyle;
import office.tools.shapes.ShapeIndex;
import office.tools.view.tab.Highlighter;
import app.sheet.util.CellPool;
import app.sheet.util.ColorUtil;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.EmbedUndoManager;
import app.sheet.util.SheetUtil;
import b.g.format.Formatter;
import app.media.MediaInserter;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

// This file is one section of a large sheet class. This section holds the flag and
// property accessors, the sheet and shape list operations, the link and range
// operations, and the teardown logic. Members declared in other sections, used here:
//   public Document2 getDocument()
//   public void reload()
//   public void removeLogCell()
//   private void updateViews(Vector vector, boolean flag)
//   private int removeSheets(Worksheet[] sheets)
//   private void disposeAll(Worksheet[] sheets)
//   public Worksheet getCurrentItem()
//   public Vector getCellList()
//   public Worksheet getItemById(int id)
//   public String getTitle2()
//   private boolean isSpanValid(int first, int second)
//   private void saveSettings()
//   public Worksheet[] getSelectedCells()
//   public void removeGridArea(int id)
//   private GridArea findActiveGridArea()
//   public void finishCellOps()
//   private void updateScrollPosition()
//   public boolean isSheetEditable()
//   private void endAllListeners()
//   private void disposeAllListeners()
public class Sheet extends SheetModelBase implements Disposable, Workbook2 {

    public StyleTable model;

    private ChangeLog attributes2;

    private Document2 document;

    private Vector cellList = new Vector(0, 1);

    private SparseArray cells;

    private Vector chartSheets;

    private Attachment printer;

    private Worksheet activeCell;

    private GridArea[] formatRuns;

    public CellStyle formatParam;

    public int opResult = -1;

    private CellStyle contextMenu;

    private Borders accessor;

    private FileCopier commandLog;

    private int anchorIndex;

    private int activeIndex;

    private Painter painter;

    private boolean frozen;

    private Vector formatNames;
    private short flags;
    private int levelCount;
    private int pageIndex = -1;

    private PrintSettings printSettings;

    private CalcEngine calcEngine;

    private CellOps cellOps;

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

    public void setFrozen(boolean bl) {
        this.applyFrozen(bl);
    }

    public CellValidator getAttribute(int n) {
        Worksheet sheet = this.getItemById(n);
        if (sheet != null) {
            return sheet.getValidator();
        }
        return null;
    }

    public void setAttribute(int n, ChartContent chartContent) {
        Worksheet sheet = this.getItemById(n);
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
        Worksheet[] arrsheet = this.getSelectedCells();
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
        Worksheet[] arrsheet = this.getSelectedCells();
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
            if (this.formatParam.isFormatChanged() || this.formatParam.isLayoutChanged()) {
                ((AttributeTable) this.model).rebuild();
                this.updateScrollPosition();
                CellCommand cellCommand;
                int n3 = this.cellList != null ? this.cellList.size() : 0;
                for (int i = 0; i < n3; ++i) {
                    cellCommand = ((Worksheet)this.cellList.get(i)).applyStyle(0, 0xFFFFF, n);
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
        Worksheet sheet = this.getCurrentItem();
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
        return this.getDocument().getSystem().getWindowManager().isActiveDocument(this.document);
    }

    /**
     * Returns the current sheet's right-to-left state, and false when there is no current sheet.
     */
    public boolean isSelectedShape() {
        Worksheet sheet = this.getCurrentItem();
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
        Worksheet sheet = this.getCurrentItem();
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

    /**
     * Returns one past the highest id in cellList, and at least 1. For example, ids 3 and 7 give
     * 8, and an empty list gives 1.
     */
    public int nextFreeShapeId() {
        int n = 1;
        int n2 = (this.cellList != null ? this.cellList.size() : 0) - 1;
        while (n2 >= 0) {
            int n3 = ((Worksheet)this.cellList.get(n2)).getId();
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
            int n3 = ((Worksheet)this.chartSheets.get(n2)).getId();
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
        this.notifyChange(this);
    }

    /**
     * Id 0 selects this sheet's own table. Other ids go to the matching worksheet's table first,
     * then fall back to the document's table for that id.
     */
    public ChangeLog getSubtable(int n) {
        if (n == 0) {
            return this.attributes2;
        }
        Worksheet sheet = this.getItemById(n);
        if (sheet != null) {
            return sheet.getAttrTable();
        }
        return this.document.getAttrTable(n);
    }

    public ChangeLog getSubtableOf(Worksheet sheet) {
        return sheet != null ? sheet.getAttrTable() : null;
    }

    public void setPropertyBool(int n, int n2, int n3, boolean bl) {
        this.setProperty(n, n2, n3, bl);
    }

    public void setPropertyInt(int n, int n2, int n3, int n4) {
        this.setProperty(n, n2, n3, ColorUtil.valueOf(n4));
    }

    public void setProperty(int n, int n2, int n3, Object object) {
        this.setPropertyEx(n, n2, n3, object, 1);
    }

    public void setPropertyEx(int n, int n2, int n3, Object object, int n4) {
        if (n == 0) {
            this.attributes2.set(n2, n3, object, n4);
        } else {
            Worksheet sheet = this.getItemById(n);
            if (sheet != null) {
                sheet.setAttr(n2, n3, object, n4);
            } else {
                this.getSubtable(n).set(n2, n3, object, n4);
            }
        }
    }

    public Object getProperty(int n, int n2, int n3) {
        if (n == 0) {
            return this.attributes2.get(n2, n3);
        }
        Worksheet sheet = this.getItemById(n);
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
        Worksheet sheet = this.getItemById(n);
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
            Worksheet sheet = this.getItemById(n);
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
        Worksheet sheet = this.getItemById(n);
        if (sheet != null) {
            return sheet.copyAttrRow(n2);
        }
        return -1;
    }

    public void removeProperty(int n, int n2) {
        if (n == 0) {
            this.attributes2.removeRow(n2);
        } else {
            Worksheet sheet = this.getItemById(n);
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
                    Worksheet sheet = (Worksheet)arrobject[n2];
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
                int n4 = ((Worksheet)vector.get(n)).getId();
                int n5 = arrn.length - 1;
                while (n5 >= 0) {
                    if (arrn[n5] == n4) {
                        n3 = 0;
                        break;
                    }
                    --n5;
                }
                if (n3 != 0) {
                    Worksheet sheet = this.getItemById(n4);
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
    private void storeItemIds() {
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
                ((Worksheet)vector.get(n)).release();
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
            this.updateViews(this.cellList, true);
            this.updateViews(this.chartSheets, true);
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
                ((Worksheet)vector.get(n)).restore();
                --n;
            }
            return;
        }
    }

    private void cleanupSheet() {
        this.document.beginClose();
        this.document.getSystem().getEventBus().documentRemoved(this.document, this.document);
        if (this.document == null) {
            return;
        }
        if (this.cellList != null && this.cellList.size() > 0) {
            Worksheet[] arrshape = new Worksheet[this.cellList.size()];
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
            DataValidator.resetAll();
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
                Document2 DocumentMap3 = (Document2) vector.get(n2);
                Workbook2 ob = null;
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
            this.printer = (Attachment) DialogFactory.createWith("b.a3.m.a.a", o2, this);
        } else if (this.printer == null) {
            this.printer = (Attachment) DialogFactory.create("b.a3.m.a.a");
        }
        return this.printer;
    }

    public int[] computeLayout(Vector vector, Workbook2 ob, int n) {
        return SheetOps.linkCellsTo(this, vector, ob, n);
    }

    public boolean canMerge() {
        return SheetChecks.canMerge(this);
    }

    public boolean canCut() {
        return SheetChecks.canCut(this);
    }

    public CellCommand createShapeOperation(Worksheet sheet, int n, int n2, int n3, int n4, CellStyle CellStyle2, int n5) {
        return StyleOps.applyStyleToRange(this, sheet, n, n2, n3, n4, CellStyle2, n5);
    }

    public boolean canSort() {
        return SheetChecks.canSort(this);
    }

    public int[] findRange(Vector vector, Workbook2 ob, String sheetTag, int n, boolean bl) {
        return SheetOps.linkVectorTo(this, vector, ob, sheetTag, n, bl);
    }

    public void replaceShape(Worksheet sheet, Workbook2 ob, Worksheet sheet2, boolean bl) {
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

}
