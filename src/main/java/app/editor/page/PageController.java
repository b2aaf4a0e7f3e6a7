/*
 * Adds page-level operations to a TextDocumentView: selection, formatting, annotations, sections,
 * marks, printing, export and on-screen geometry. Most methods pass the view to its context, its
 * command handler or static helpers such as PageOps, TextExtractor and LayoutUtil, and return what
 * comes back. The controller's own state is the view, a caller-supplied extras map and helper
 * objects that are built on first request and then reused. Editing methods take document offsets.
 * The geometry methods near the end combine the visible rectangle, zoom and page layout boxes into
 * page-local or screen coordinates, and release the pooled Rect objects they obtain.
 */
package app.editor.page;

import app.base.caret.MovableCaret;
import app.base.data.DataHolder;
import app.base.geom.Rect;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.dragdrop.BaseStyledPane;
import app.dragdrop.DocUtils;
import app.dragdrop.DropValidator;
import app.dragdrop.PaneColorModel;
import app.dragdrop.PositionUtils;
import app.dragdrop.RangeData;
import app.dragdrop.SelectionContext;
import app.editor.numbering.NumberFormatter;
import app.editor.numbering.entries.NumberingEntry;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.export.ExportHelper;
import app.fileinsert.HandlerRegistry;
import app.formula.shared.TextExtractor;
import app.layout.LayoutUtil;
import app.layout.LayoutUtilPageInfo;
import app.layout.RectPool;
import app.model.format.LineStyle;
import app.model.format.PageFill;
import app.model.format.PageSelection;
import app.model.format.PageStyle;
import app.model.format.TextFormat;
import app.model.format.TextRange;
import emo.doors.ObjectData;
import app.chart.axis.AcceleratorNames;
import app.model.page.ActivatableComponent;
import app.model.page.CommandManager;
import app.model.page.DataSource;
import app.model.page.ExcludedComponent;
import app.model.page.FrameModel;
import app.model.page.MarkerModel;
import app.model.page.MasterPage;
import app.ui.Measurable;
import app.ui.MouseOpenListener;
import app.model.page.ObjectList;
import app.model.page.PageAnnotation;
import app.model.page.PageCursor;
import app.model.page.PageCursorView;
import app.model.page.PageEntry;
import app.model.page.PageFrameList;
import app.model.page.PageGuide;
import app.model.page.PageItem;
import app.model.page.PageObject;
import app.model.page.PageRuler;
import app.model.page.PageRulerView;
import app.model.page.PageSection;
import app.model.page.PageSettings;
import app.model.page.PageSpanArgs;
import app.dragdrop.SqlBuilder;
import app.model.print.PrintOptions;
import app.model.view.MarkObject;
import app.model.view.SelectionView;
import emo.interfaces.graphics.ShapeView;
import app.model.view.TextView;
import app.numbering.support.NumberingHelper;
import app.ranges.CommandManagerImpl;
import app.render.PageRenderer;
import app.shapes.ShapeProxy;
import app.drawing.ops.ShapeOps;
import app.style.attr.StyleAttributes;
import app.table.selection.DocumentModel;
import app.table.selection.NumberingStore;
import app.table.selection.TypeCodes;
import app.document.layout.TextLayoutHelper;
import app.text.cell.TextCell;
import app.text.state.FlagHolder;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.file.print.PrintJob;
import emo.file.print.PrintParams;
import emo.file.print.printConstants;
import emo.interfaces.graphics.ISolidObject;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class PageController implements Measurable {
    /**
     * Set once by the constructor and never reassigned, so a controller always works on the same
     * view.
     */
    private TextDocumentView view;
    private MasterPage masterPage;
    /**
     * Holds the span most recently returned by getSectionSpan; each call replaces it.
     */
    private SqlBuilder sectionCursor;
    private PageSettings settings;
    private DataSource dataSource;
    private MouseOpenListener layoutInfo;
    private PageCursorView pageCursorView;
    private MarkerModel markerModel;
    private ShapeProxy shapeView;
    private ShapeProxy textView;
    private ObjectList objectList;
    private FrameModel frameModel;
    /**
     * Built by getPageRange with the last page offset read at that moment; the end is not read
     * again afterwards.
     */
    private CommandManager rangeList;
    private SelectionView picture;
    private PageCursor pageInfo;
    /**
     * Stored and returned by reference; setExtras makes no copy.
     */
    private HashMap extras;
    private PageGuide guideModel;
    /**
     * Reused by getPageGuideSpan, which resets its bounds on every call.
     */
    private PageSpanArgs gridSpan;
    /**
     * Created on the first renderPages call and kept after that.
     */
    private PageRenderer renderer;
    private PageRulerImpl markerSet;

    public long pageStartOf(long pos) {
        CalcContext ctx = this.view.getContext();
        return TextExtractor.startOf(ctx, pos);
    }
    
    /**
     * Both start and start + end go through TextExtractor.offsetOf, so the second argument acts as
     * a length: start 10 and end 5 convert offsets 10 and 15. The fill covers the converted pair,
     * which is also written into out. out is reused when it holds at least two values; otherwise a
     * new array is returned, so callers should use the return value.
     */
    public long[] fillRange(long start, long end, Color color, long[] out) {
        if (out == null || out.length < 2) out = new long[2];
        DocumentModel doc = (DocumentModel)this.view.getContext();
        long s = TextExtractor.offsetOf(doc, 
            start);
        long e = TextExtractor.offsetOf(doc, 
            start + end);
        PageOps.setFill(this.view, s, e - s, color);
        out[0] = s;
        out[1] = e;
        return out;
    }
    
    /**
     * Converts the span the same way as fillRange, but selects it instead of filling it, and
     * reports the converted pair in the same out-array manner.
     */
    public long[] applyRange(long start, long end, Object data, long[] out) {
        if (out == null || out.length < 2) out = new long[2];
        DocumentModel doc = (DocumentModel)this.view.getContext();
        long s = TextExtractor.offsetOf(doc, 
            start);
        long e = TextExtractor.offsetOf(doc, 
            start + end);
        ((FlagHolder)doc.getObject(4)).setBusy(true);
        // Tool state 6 selects through the view itself; any other state selects through
        // DocUtils.selectRange with its flag set to true.
        if (this.getPageMode() == 6) {
            this.view.selectOffsets(s, e);
        } else {
            DocUtils.selectRange(this.view, s, e, true);
        }
        ((FlagHolder)doc.getObject(4)).setBusy(false);
        out[0] = s;
        out[1] = e;
        return out;
    }
    
    /**
     * Created lazily from -1 to the current last page offset, then returned unchanged on later
     * calls.
     */
    public CommandManager getPageRange() {
        if (this.rangeList == null) {
            this.rangeList = new CommandManagerImpl(this.view, -1L, this
                    .getLastPageOffset());
        }
        return this.rangeList;
    }
    
    public PageController(TextDocumentView view2) {
        this.view = view2;
    }
    
    /**
     * Created on first use with -1 and reused afterwards.
     */
    public PageCursor getPageCursor() {
        if (this.pageInfo == null) {
            this.pageInfo = new PageCursorImpl(this.view, -1);
        }
        return this.pageInfo;
    }
    
    /**
     * Read from context slot 0 once and cached, so a later change in that slot is not seen here.
     */
    public MasterPage getMasterPage() {
        if (this.masterPage == null) {
            this.masterPage = (MasterPage)this.view.getContext().getObject(0);
        }
        return this.masterPage;
    }
    
    /**
     * Removes the page whose label belongs to the current page index, and that index comes from
     * the caret position.
     */
    public void deletePage() {
        AppDocument doc = this.view.getContext().getChangeLog()
            .getDocument();
        PageOps.removePage(this.view, this.getPageLabel(this.getCurrentPageIndex()));
    }
    
    /**
     * Adds a section of type 0 at the caret offset, tagged with the current page index and the
     * given name.
     */
    public void insertPageNamed(String name) {
        AppDocument doc = this.view.getContext().getChangeLog()
            .getDocument();
        PageOps.addSection(this.view, 0, this.getCaretOffset(), this.getCurrentPageIndex(), name);
    }
    
    public String getDocumentName() {
         return this.view.getContext().getChangeLog().getName();
    }
    
    /**
     * Chooses one of six fixed keys by index and asks the context for that key's cell offset.
     * Indexes outside 0 to 5 use the first key. The key table is rebuilt on each call.
     */
    public long getPageOffset(int index) {
        CalcContext context2 = this.view.getContext();
        long[] offs = new long[] {0L, 0x1000000000000000L, 0x2000000000000000L, 0x3000000000000000L, 0x4000000000000000L, 0x5000000000000000L};
        if (index >= 0 && index < offs.length) {
            return context2.cellOffset(offs[index]);
        }
        return context2.cellOffset(0L);
    }
    
    /**
     * Uses the same key table as getPageOffset. The text runs from the chosen key to that key's
     * cell offset, and an out-of-range index falls back to the first key.
     */
    public String getPageLabel(int index) {
        long offset = this.getPageOffset(index);
        CalcContext ctx = this.view.getContext();
        long[] offs = new long[] { 0L, 0x1000000000000000L, 0x2000000000000000L, 0x3000000000000000L, 0x4000000000000000L, 0x5000000000000000L };
        if (index >= 0 && index < offs.length) {
            return TextExtractor.textOf(ctx, offs[index], offset);
        }
        return TextExtractor.textOf(ctx, 0L, offset);
    }
    
    /**
     * The position just before getPageOffset's result: index 0 with offset 500 gives 499.
     */
    public long getPageEnd(int index) {
        return this.getPageOffset(index) - 1L;
    }
    
    public void scrollToOffset(long offset) {
        DocUtils.moveCaretTo(this.view, offset, true);
    }
    
    public long getCaretOffset() {
        return this.view.getCaret().getPosition();
    }
    
    /**
     * The caret is first placed at start and then moved by offset, forward when modelSpace is true
     * and backward otherwise, and it never crosses the boundary of the page that holds start.
     * Forward example: start 100, offset 30 and page end 120 give 130, so the caret stops at 120.
     */
    public void moveCaret(long start, long offset, boolean modelSpace) {
        CalcContext doc = this.view.getContext();
        MovableCaret caret = this.view.getCaret();
        caret.setPosition(start);
        if (modelSpace) {
            long s = start + offset;
            long end = PositionUtils.endOfPage(
                doc, start);
            // Reaching or passing the page end clamps the move to the end and passes true to
            // moveTo; a move that stays inside the page passes false.
            if (s >= end) {
                caret.moveTo(end, true);
            } else {
                caret.moveTo(s, false);
            }
        } else {
            long s = start - offset;
            long start2 = PositionUtils.startOfPage(
                doc, start);
            // A backward move never goes before the page start: start 100, offset 30 and page
            // start 80 give 70, which is raised to 80.
            if (s < start2) s = start2;
            caret.moveTo(s, false);
        }
    }
    
    public int getPageTotal() {
        // Counted by the view, whereas getPageCountValue asks the context.
        return this.view.getPageCount();
    }

    /**
     * Derived from the caret position, not from the visible area.
     */
    public int getCurrentPageIndex() {
        long pos = this.view.getCaret().getPosition();
        return DocUtils.pageIndexAt(this.view, pos);
    }
    
    /**
     * Returns a new entry on every call and caches nothing, so loops that call this create one
     * entry per call.
     */
    public PageEntry getPageObject(int index) {
        return new PageEntryImpl(this.view, index);
    }
    
    public int getPageCountValue() {
         return this.view.getContext().getCount();
    }
    
    public int getPageIndexAt(long offset) {
        CalcContext doc = this.view.getContext();
        return doc.indexOf(offset);
    }
    
    public void drawPageLine(long offset, int idx, int params, LineStyle config) {
        PageOps.drawLine(this.view, offset, idx, params, config);
    }
    
    /**
     * Selects the cell's full extent: start 40 and end 90 give a span at 40 of length 50.
     */
    public void selectPage(int index) {
        CalcContext doc = this.view.getContext();
        CellText cell = doc.cellAt(index);
        long s = cell.getStart(doc);
        long e = cell.getEnd(doc);
        PageOps.setSelectionSpan(this.view, s, e - s);
    }
    
    /**
     * The span runs from the start of the first cell to the end of the last, so every cell between
     * them is covered.
     */
    public void selectPageRange(int start, int end) {
        CalcContext doc = this.view.getContext();
        CellText cell = doc.cellAt(start);
        CellText end2 = doc.cellAt(end);
        long s = cell.getStart(doc);
        long e = end2.getEnd(doc);
        PageOps.setSelectionSpan(this.view, s, e - s);
    }
    
    /**
     * The handler receives a three-element vector: the flags as an Integer, a null placeholder,
     * then the name.
     */
    public void insertMarkedPage(int flags, String name) {
        Vector vec = new Vector(3);
        vec.add(Integer.valueOf(flags));
        vec.add(null);
        vec.add(name);
        this.view.getCommandHandler().sendCommand(this.view, vec);
    }
    
    /**
     * Has the same vector shape as insertMarkedPage, but the first element is fixed at 4 and the
     * second carries the boolean array.
     */
    public void insertFlaggedPage(boolean[] flags, String name) {
        Vector vec = new Vector(3);
        vec.add(Integer.valueOf(4));
        vec.add(flags);
        vec.add(name);
        this.view.getCommandHandler().sendCommand(this.view, vec);
    }
    
    public int getPageMode() {
        CalcContext ctx;
        ctx = this.view.getContext();
        return AppLookup.getToolState(ctx);
    }
    
    /**
     * Sends a true result only when the name matches and sends nothing otherwise, so no false
     * reply ever comes from here.
     */
    public void checkPageName(String name) {
        int sel2 = this.view.getContext().getNumbering()
            .getSelectedIndex((DocumentModel)this.view.getContext());
        // With numbering selection -1 or 0, a missing format name counts as a match, as does an
        // equal one.
        if (sel2 == -1 || sel2 == 0) {
            String type = NumberFormatter.getFormatName(this.view
                .getContext());
            if (type == null || type.equals(name)) {
                Vector vec = new Vector(1);
                vec.add(Boolean.valueOf(true));
                this.view.getCommandHandler().sendResult(this.view, vec);
            }
        } else if (DropValidator.matchName(name, sel2) == 0) {
            Vector vec = new Vector(1);
            vec.add(Boolean.valueOf(true));
            this.view.getCommandHandler().sendResult(this.view, vec);
        }
    }
    
    /**
     * Cached on first use. getPageTextView builds its own ShapeProxy with the same arguments, so
     * the two views are separate objects.
     */
    public ShapeView getPageShapeView() {
        if (this.shapeView == null) {
            this.shapeView = new ShapeProxy(
                this.view.frameContext, 
                this.view.getSolidModel(), 
                null, 0);
        }
        return this.shapeView;
    }
    
    public TextView getPageTextView() {
        if (this.textView == null) {
            this.textView = new ShapeProxy(this.view.frameContext, 
                this.view.getSolidModel(), 
                null, 0);
        }
        return this.textView;
    }

    public TextRange getSelectedRange() {
        return PageOps.readSelection(this.view);
    }
    
    public void setSelectedRange(TextRange range) {
        PageOps.writeSelection(this.view, range);
    }

    /**
     * Finds where the page entry's cell starts and reads the page selection at that offset.
     */
    public PageSelection getPageSelectionAt(int index) {
        CalcContext ctx = this.view.getContext();
        PageEntryImpl pp = (PageEntryImpl)this.getPageObject(index);
        long off = pp.getCell().getStart(ctx);
        return PageOps.readPageSelection(this.view, off);
    }

    public PageSelection getPageSelectionAt(long offset) {
        return PageOps.readPageSelection(this.view, offset);
    }

    /**
     * Writes the selection with length 1 at the given offset.
     */
    public void setPageSelection(PageSelection sel, long offset) {
        PageOps.writePageSelection(this.view, sel, offset, 1L);
    }
    
    /**
     * Covers from the start of the first page's cell to the end of the last page's cell.
     */
    public void setPageSelectionRange(PageSelection sel, int start, int end) {
        CalcContext ctx = this.view.getContext();
        PageEntryImpl p1 = (PageEntryImpl)this.getPageObject(start);
        PageEntryImpl p2 = (PageEntryImpl)this.getPageObject(end);
        long s = p1.getCell().getStart(ctx);
        long e = p2.getCell().getEnd(ctx);
        PageOps.writePageSelection(this.view, sel, s, e - s);
    }
    
    public void applyPageStyle(long offset, long length, PageStyle style) {
        PageOps.writePageStyle(this.view, offset, length, style);
    }
    
    /**
     * Applies the fill from offset 0 to the offset returned for index 0.
     */
    public void applyAllPages(PageFill fill) {
        long end = this.getPageOffset(0);
        PageOps.writeAllPages(this.view, 0L, end, fill);
    }

    /**
     * The range end is read on the first call only; later calls return the same view with its
     * original range.
     */
    public PageCursorView getPageCursorView() {
        if (this.pageCursorView == null) {
            long offset = this.getPageOffset(0);
            this.pageCursorView = new PageCursorViewImpl(this.view, 0L, offset);
        }
        return this.pageCursorView;
    }
    
    public boolean isPageDirty() {
        return this.view.getContext().isDirty();
    }
    
    public void cmdPageA() {
        this.view.getCommandHandler().showInsertDialog(this.view);
    }
    
    public void cmdPageB() {
        this.view.getCommandHandler().showDeleteDialog(this.view);
    }
    
    public void cmdPageC() {
        this.view.getCommandHandler().showMoveDialog(this.view);
    }
    
    public void cmdPageD() {
        this.view.getCommandHandler().showCopyDialog(this.view);
    }
    
    /**
     * Created on first use and reused afterwards.
     */
    public ObjectList getObjectList() {
        if (this.objectList == null) {
            this.objectList = new ObjectListImpl(this.view);
        }
        return this.objectList;
    }
    
    /**
     * Creates a new print job for the view's window on every call.
     */
    public PrintOptions createPrintSettings() {
        return new PrintJob(this.view.getWindow(), 1);
    }
    
    public ExcludedComponent getPageFirst() {
        return PageOps.readFirstPage(this.view, 0L);
    }
    
    public void onPageChanged(ExcludedComponent sequence) {
    }
    
    public void onPageReset() {
    }
    
    public void cmdPageE() {
        this.view.getCommandHandler().runSelection(this.view);
    }
    
    /**
     * Builds a new span on each call and stores it in sectionCursor, replacing the previous span.
     */
    public SqlBuilder getSectionSpan(boolean forward) {
        SectionSpanImpl sec = new SectionSpanImpl(this.view, forward);
        this.sectionCursor = sec;
        return sectionCursor;
    }
    
    /**
     * The replacement runs between beginEdit and endEdit, and x reaches the handler as its last
     * argument.
     */
    public void replacePageText(int x, int y, String old, String repl) {
        this.view.beginEdit();
        HandlerRegistry.getInstance(this.view).getHandler().replace(
            this.view, old, repl, x);
        this.view.endEdit();
    }
    
    public boolean isPageNameValid(String name) {
        return false;
    }
    
    public void onPageLoaded() {
    }
    
    public long getPageWidthLong() {
        return this.view.getWidth();
    }
    
    public long getPageHeightLong() {
        return this.view.getHeight();
    }
    
    /**
     * Returns the view's bounds array as it is, including the two leading entries that
     * getPageSizes drops.
     */
    public long[] getRawPageSizes() {
        return this.view.getSelectionBounds();
    }
    
    /**
     * Drops the first two entries of the selection bounds, so [a, b, c, d] becomes [c, d]. An
     * array shorter than two gives a negative size, and the allocation then throws
     * NegativeArraySizeException.
     */
    public long[] getPageSizes() {
        long[] sel = this.view.getSelectionBounds();
        long[] res = new long[sel.length - 2];
        System.arraycopy(sel, 2, res, 0, sel.length - 2);
        return res;
    }
    
    public PageStyle getPageStyle() {
        return PageOps.readPageStyle(this.view, 0L, 0L, 0);
    }
    
    public PageFill getPageFill() {
        return PageOps.readPageFill(this.view, 0L);
    }
    
    public void cmdPageF() {
        this.view.getCommandHandler().showFillDialog(this.view, 0L);
    }
    
    /**
     * idx is one-based here and is converted to zero-based for ExportHelper; .jpg is added to the
     * name.
     */
    public void exportPageImage(int idx, String filename) {
        ExportHelper.exportPage(this.view, idx - 1, filename + ".jpg", "jpg", false, false);
    }
    
    /**
     * Numbers the files from 1: base name out with three pages gives out1.jpg, out2.jpg and
     * out3.jpg.
     */
    public void exportAllPages(String filename) {
        int c = this.getPageTotal();
        for (int i = 0; i < c; i++) {
            this.exportPageImage(i + 1, filename + String.valueOf(i + 1));
        }
    }
    
    /**
     * Calls exportDocument, which takes no page index, with the same jpg suffix.
     */
    public void exportCurrentPage(String filename) {
        ExportHelper.exportDocument(this.view, filename + ".jpg", "jpg", false, false);
    }
    
    /**
     * Returns the caret rectangle's top-left, shifted to be relative to the layout bounds of the
     * area under the caret. The result is 0,0 when there is no caret or no caret rectangle.
     */
    public Point getPageScreenSize() {
        RangeData caret4 = (RangeData)this.view
            .getCaret();
        int x = 0;
        int y = 0;
        if (caret4 != null) {
            // A pooled Rect is passed to getRectAt to be filled, and the rectangle that comes back
            // is released once its position has been read.
            Rect jd2 = RectPool.obtain();
            Rect jd3 = caret4.getRectAt(caret4
                .getPosition(), caret4.getSelectionEnd(), 
                jd2);
            long position = caret4.getPosition();
            long type = TypeCodes.typeOf(position);
            Rectangle ref = new Rectangle();
            Rectangle rect = null;
            // The first two text areas are measured with the selection ranges
            if (type == 1152921504606846976L || type == 2305843009213693952L) {
                rect = LayoutUtil.boundsOfRange(
                    caret4.getPosition(), false, ref, this.view, this.view
                        .getCaret().getSelectionRanges());
            } else {
                rect = LayoutUtil.boundsOf(
                    caret4.getPosition(), false, ref, this.view);
            }
            // When there are no layout bounds, the raw caret rectangle coordinates are returned.
            if (jd3 != null) {
                x = (int)jd3.x;
                y = (int)jd3.y;
                if (rect != null) {
                    x = (int)(x - rect.getX());
                    y = (int)(y - rect.getY());
                }
                jd3.release();
            }
        }
        return new Point(x, y);
    }
    
    /**
     * Returns the caret rectangle's top-left scaled by zoom, so x 40 at zoom 1.5 gives 60. The
     * result is 0,0 when there is no caret or no rectangle.
     */
    public Point getPageScreenOrigin() {
        int x = 0;
        int y = 0;
        RangeData caret4 = (RangeData)this.view
            .getCaret();
        if (caret4 != null) {
            Rect jd = RectPool.obtain();
            Rect jd2 = caret4.getRectAt(caret4
                .getPosition(), caret4.getSelectionEnd(), 
                jd);
            if (jd2 != null) {
                float zoom = this.view.getZoom();
                x = (int)(jd2.x * zoom);
                y = (int)(jd2.y * zoom);
                jd2.release();
            }
        }
        return new Point(x, y);
    }
    
    public void showPageName(String name) {
        PageOps.showName(this.view, name);
    }

    /**
     * Created on first use and reused afterwards.
     */
    public MouseOpenListener getLayoutInfo() {
        if (this.layoutInfo == null) {
            this.layoutInfo = new LayoutInfoImpl(this.view);
        }
        return this.layoutInfo;
    }

    public void runPageCommand(int command) {
        this.view.getCommandHandler().runCommand(this.view, command);
    }

    /**
     * The copy flag decides whether a detached clone is applied, and the flag is also passed on to
     * PageOps.
     */
    public void applyLineStyle(long start, long length, LineStyle style, boolean copy) {
        if (copy) {
            // Work on a copy so the caller's style stays untouched
            LineStyle copied = (LineStyle)((StyleAttributes)style).clone();
            copied.detach();
            PageOps.applyLineStyle(this.view, start, length, copied, copy);
        } else {
            PageOps.applyLineStyle(this.view, start, length, style, copy);
        }
    }

    /**
     * syncSelection runs first so the solid model's selected objects are current. Only the first
     * selected object's content is returned, and null is returned when nothing is selected.
     */
    public ObjectData getSelectedObjectData() {
        this.view.getCommandHandler().syncSelection(this.view);
        if (this.view.getSolidModel() != null && this.view.getSolidModel().getSelectedObjects() != null) {
            ISolidObject[] objects = this.view.getSolidModel().getSelectedObjects();
            if (objects.length > 0) {
                return (ObjectData)((DataHolder)objects[0].getDataByPointer()).getContent();
            }
        }
        return null;
    }

    /**
     * Fetched from context slot 7 once and cached.
     */
    public PageSettings getPageSettings() {
        if (this.settings == null) {
            this.settings = (PageSettings)this.view.getContext().getObject(7);
        }
        return this.settings;
    }

    /**
     * Fetched from context slot 16 once and cached.
     */
    public DataSource getDataSource() {
        if (this.dataSource == null) {
            this.dataSource = (DataSource)this.view.getContext().getObject(16);
        }
        return this.dataSource;
    }

    /**
     * Created on first use and reused afterwards.
     */
    public MarkerModel getMarkerModel() {
        if (this.markerModel == null) {
            this.markerModel = new MarkerModelImpl(this.view);
        }
        return this.markerModel;
    }

    /**
     * Created on first use and reused afterwards.
     */
    public FrameModel getFrameModel() {
        if (this.frameModel == null) {
            this.frameModel = new FrameModelImpl(this.view);
        }
        return this.frameModel;
    }

    public PageAnnotation getAnnotationAt(long offset) {
        return PageOps.readAnnotation(this.view, offset);
    }

    public PageAnnotation findAnnotation(long offset) {
        return PageOps.findAnnotation(this.view, offset);
    }

    public void updateAnnotations() {
        PageOps.updateAnnotations(this.view);
    }

    public void resetAnnotations() {
        PageOps.resetAnnotations(this.view);
    }

    public void clearAnnotations() {
        PageOps.clearAnnotations(this.view);
    }

    public void setAnnotation(long offset, PageAnnotation annotation) {
        PageOps.setAnnotation(this.view, offset, annotation);
    }

    public void insertAnnotation(long offset, PageAnnotation annotation) {
        PageOps.insertAnnotation(this.view, offset, annotation);
    }

    /**
     * Turns the length into an end offset, so start 20 and length 5 write from 20 to 25.
     */
    public void applyTextFormat(long start, long length, TextFormat format) {
        PageOps.writeTextFormat(this.view, start, start + length, format);
    }

    public LineStyle getLineStyle(long offset) {
        return PageOps.readLineStyle(this.view, offset);
    }

    /**
     * Reads with start and end both set to the offset.
     */
    public TextFormat getTextFormat(long offset) {
        return PageOps.readTextFormat(this.view, offset, offset, 0);
    }

    /**
     * The entries keep the order in which the helper collects them, and any entry without
     * attributes is given attributes in place before the array is returned.
     */
    public ActivatableComponent[] getNumberingEntries(int start, int end) {
        NumberingStore store = this.view.getContext().getStore();
        NumberingEntry[] entries = NumberingHelper.collectEntries(this.view.getWindow(), store, start, end, false);
        for (int i = 0; i < entries.length; i++) {
            // Entries without attributes get them created on demand
            if (entries[i].getAttributes() == null) {
                StyleAttributes attributes = NumberingHelper.createAttributes(store, entries[i]);
                entries[i].setAttributes(attributes);
            }
        }
        return entries;
    }

    /**
     * Builds a new span object on each call.
     */
    public AcceleratorNames getPageSpan(long start, long end) {
        return new PageSpanImpl(this.view, start, end);
    }

    public AcceleratorNames getPageSpan(long[] offsets) {
        return new PageSpanImpl(this.view, offsets);
    }

    public PageSection getSection(String name) {
        return PageOps.getSection(this.view, name);
    }

    public PageSection[] getSections() {
        return PageOps.getSections(this.view);
    }

    public PageSection addSection(int type, long offset, int index, String name) {
        return PageOps.addSection(this.view, type, offset, index, name);
    }

    public void deleteSection(String name) {
        PageOps.deleteSection(this.view, name);
    }
    
    public void removePageNamed(String name) {
        PageOps.removePage(this.view, name);
    }
    
    public PageSection findPageByTag(String name) {
        return PageOps.findPageByTag(this.view, name);
    }
    
    /**
     * Finds the page that holds the offset, then chooses a part of that page by the offset's
     * selection type. Types outside 0 to 5 leave the result null.
     */
    public PageItem getPageItem(long offset) {
        CalcContext ctx = this.view.getContext();
        int pageNo = this.getPageIndexAt(offset);
        PageEntry page = this.getPageObject(pageNo);
        if (page == null) {
            return null;
        } else {
            PageItem section = null;
            // Kind of area the offset lies in
            int type = DocUtils.getSelectionType(offset);
            if (type == 0) {
                section = page.getHeader();
            } else if (type == 1) {
                section = page.getBody(TypeCodes.getBody(ctx, offset));
            } else if (type == 2) {
                section = page.getFooter(TypeCodes.getBody(ctx, offset));
            } else if (type == 3) {
                int start = 0;
                // Summing the widths of all earlier pages turns the document row index into an
                // index local to this page. With earlier widths 3 and 4 and row index 9, column 2
                // is chosen.
                for (int i = 0; i < pageNo; i++) {
                    start += this.getPageObject(i).getWidth();
                }
                section = page.getColumn(ctx.getRowIndex(offset) - start);
            } else if (type == 4) {
                int start = 0;
                // Converts the same way for rows, subtracting the earlier page heights from the
                // column index.
                for (int i = 0; i < pageNo; i++) {
                    start += this.getPageObject(i).getHeight();
                }
                section = page.getRow(ctx.getColumnIndex(offset) - start);
            } else if (type == 5) {
                ISolidObject[] objects = this.view.getSolidModel().getSelectedObjects();
                // Only a single selected object gives an item; no selection or several objects
                // leave null.
                if (objects != null && objects.length == 1) {
                    section = new PageItemImpl(this.view, 1, objects[0]);
                }
            }
            return section;
        }
    }

    /**
     * Cached on first use; unlike the shape and text views, it is built with type 7.
     */
    public SelectionView getPageSelectionView() {
        if (this.picture == null) {
            this.picture = new ShapeProxy(this.view.frameContext, this.view.getSolidModel(), null, 7);
        }
        return this.picture;
    }
    
    public byte[] getPageBytes(int index) {
         return TextLayoutHelper.getBytesAt(this.view.getContext(), index);
    }
    
    public HashMap getExtras() {
        return this.extras;
    }
    
    public void setExtras(HashMap map) {
        this.extras = map;
    }

    /**
     * Each combination maps to one value: b1 alone gives 1, b2 alone gives 2, both give 3 and
     * neither gives 0. The value is sent for the context's sheet index.
     */
    public void setPageFlags(boolean b1, boolean b2) {
        // Both flags combined into a value from 0 to 3
        int val = 0;
        if (b1 && !b2) {
            val = 1;
        }
        if (!b1 && b2) {
            val = 2;
        }
        if (b1 && b2) {
            val = 3;
        }
        ShapeOps.setFlags(this.view.getWindow(), this.view.getContext()
            .getSheetIndex(), val);
    }
    
    public void cmdPageK() {
        this.view.getCommandHandler().showExtras(this.view);
    }
    
    public void setPageLocked(boolean state) {
        this.view.setPageLockedState(state);
    }
    
    public void hidePageMarks(String aas, boolean b1, boolean b2) {
        this.view.getSolidModel().hideMarkByAlternativeAuthor(aas, b1, b2);
    }
    
    public boolean isPageMarkHidden(String aas) {
        return this.view.getSolidModel().isMarkHide(aas);
    }
    
    public List getPageAuthors() {
        return this.view.getSolidModel().getAllAuthorByAlternative();
    }
    
    public void setMarkHidden(boolean b) {
        this.view.getSolidModel().setMarkHide(b);
    }

    public boolean isMarkHidden() {
        return this.view.getSolidModel().isMarkHide();
    }
    
    public void cmdPageL() {
        ((SelectionContext)this.view.getCommandHandler())
            .refreshView(this.view, true, false);
    }
    
    public void cmdPageM() {
        this.view.getCommandHandler().showPageDialog(this.view, false);
    }
    
    /**
     * Created on first use and reused afterwards.
     */
    public PageGuide getPageGuide() {
        if (this.guideModel == null) {
            this.guideModel = new GuideViewImpl(this.view);
        }
        return this.guideModel;
    }
    
    /**
     * The same object is returned each time with its bounds reset to 0 through the offset for
     * index 0, so an earlier reference sees the new bounds.
     */
    public PageSpanArgs getPageGuideSpan() {
        if (this.gridSpan == null) {
            this.gridSpan = new PageSpanArgsImpl(this.view, 0L, this.getPageOffset(0));
        } else {
            this.gridSpan.setStart(0L);
            this.gridSpan.setEnd(this.getPageOffset(0));
        }
        return this.gridSpan;
    }
    
    public void insertPageImage(byte[] bytes, String name) {
        this.view.getCommandHandler().insertImage(this.view, bytes, name);
    }
    
    public int getPageHeight() {
        return this.view.getLayoutHeight();
    }
    
    /**
     * A null input returns null. Any element that is not an ISolidObject also returns null for the
     * whole call, and entries built before it are discarded.
     */
    public MarkObject[] toPageMarks(Object[] objects) {
        if (objects == null) return null;
        MarkObject[] list = new MarkObject[objects.length];
        for (int i = 0; i < objects.length; i++) {
            if (!(objects[i] instanceof ISolidObject)) {
                return null;
            }
            ISolidObject so = (ISolidObject)objects[i];
            // Mark kind derived from the object type
            int type = 2;
            // Object types 10, 9 and 18 map to kinds 6, 1 and 4; every other type keeps 2.
            switch (so.getObjectType()) {
            case 10: {
                type = 6;
                break;
            }
            case 9: {
                type = 1;
                break;
            }
            case 18: {
                type = 4;
                break;
            }
            }
            // An ink mark overrides the type-based kind with 8.
            if (so.isInkMark()) {
                type = 8;
            }
            // Each mark wraps only its own object and is built from the document styles.
            list[i] = new ShapeProxy(
                this.view.frameContext, 
                ((DocumentModel)this.view.getContext())
                    .getStyles(), 
                new ISolidObject[] { so }, 
                type);
        }
        return list;
    }
    
    /**
     * The renderer is created once with the window as its document name, then updated from the
     * current context on every call.
     */
    public void renderPages() {
        if (this.renderer == null) {
            this.renderer = new PageRenderer();
            this.renderer.documentName = this.view.getWindow();
        }
        this.renderer.updateView(this.view.getContext());
    }
    
    /**
     * Passes !b to setVisibleState for the layer of the document object, which is the same layer
     * whose hidden field isPageVisible reads.
     */
    public void setPageVisible(boolean b) {
        ChangeLog doc2 = this.view.getContext().getChangeLog();
        this.view.frameContext.getViewManager().setVisibleState(this.view.frameContext.getViewManager().getLayerOf(this.view.frameContext.getModelManager().getObjectOf(
                doc2.getDocument(), 1, doc2.getId()), -1, false), !b);
    }
    
    public boolean isPageVisible() {
        ChangeLog doc = this.view.getContext().getChangeLog();
        return !this.view.frameContext.getViewManager().getLayerOf(this.view.frameContext.getModelManager().getObjectOf(
                doc.getDocument(), 1, doc.getId()), -1, false).hidden;
    }
    
    /**
     * One less than the cell offset for key 0. It is used as the end of the whole-document spans
     * below and in getPageRange.
     */
    public long getLastPageOffset() {
        return this.view.getContext().cellOffset(0L) - 1L;
    }
    
    /**
     * Builds a new span from 0 to the last offset on every call.
     */
    public PageRulerView getPageRuler() {
        return this.getPageSpan(0L, this.getLastPageOffset()).getRuler();
    }
    
    public PageCursorView getPageCursorSpan() {
        return this.getPageSpan(0L, this.getLastPageOffset()).getCursorSpan(this.view);
    }
    
    /**
     * Created on first use and reused afterwards.
     */
    public PageRuler getPageLayout() {
        if (this.markerSet == null) {
            this.markerSet = new PageRulerImpl(this.view);
        }
        return this.markerSet;
    }
    
    public boolean hasPageContent() {
        return ExportHelper.countPages(this.view) > 0;
    }
    
    /**
     * Returns a new list object on each call.
     */
    public PageFrameList getPageFrameList() {
        return new PageFrameListImpl(this.view);
    }
    
    /**
     * These object queries need the command handler to be a SelectionContext; any other handler
     * type makes the cast throw ClassCastException.
     */
    public PageObject[] getPageObjects(int index) {
        return ((SelectionContext)this.view.getCommandHandler()).getPageObjects(this.view, index);
    }
    
    public PageObject getPageObjectAt(long offset, int index) {
        return ((SelectionContext)this.view.getCommandHandler()).getPageObjectAt(this.view, offset, 0, index);
    }
    
    public PageObject getPageObjectByOffset(long offset) {
        return ((SelectionContext)this.view.getCommandHandler()).getPageObjectByOffset(this.view, offset);
    }
    
    public boolean isPageObjectAt(long offset) {
        return ((SelectionContext)this.view.getCommandHandler()).isPageObjectAt(this.view, offset);
    }
    
    public boolean isPageObjectSelected(PageObject object) {
        return ((SelectionContext)this.view.getCommandHandler()).isPageObjectSelected(this.view, (TextCell)object);
    }
    
    /**
     * Maps the flat argument list onto PrintParams created by the view's print job, then prints
     * once through the frame's printer context. Each state argument is compared with
     * printConstants, and an unrecognised value falls back to the first option of that group.
     */
    public void printPageLayout(boolean printAll, boolean selection, long printRangeState,
            String worksheetName, long pageFrom, long pageTo, long printOrderState, long printCopiesCount, Object customPages, long printZoomState,
            boolean printGridLines, boolean printHeadings, Object comboBox, boolean customPages1, long printWidth, long printArea, double printWidth2, double printHeight2) {
        PrintJob pj = (PrintJob)this.view.getPrintManager().getPrintJob();
        PrintParams param = (PrintParams)pj.createParams(this.view);
        // printGridLines sets the header flag and also decides whether the sheet name is attached
        // to the job.
        param.setShowHeader(printGridLines);
        param.setFormatted(customPages1);
        if (printGridLines) {
            pj.setSheetName(worksheetName);
            pj.setHasName(true);
        }

        // Each branch sets exactly one range flag; an unknown state falls back to the all-pages
        // setting.
        if (printRangeState == printConstants.RANGE_ALL) {
            param.setRangeAll(true);
            param.setRangeSelection(false);
            param.setRangeSheets(false);
            param.setRangeCustom(false);
        } else if (printRangeState == printConstants.RANGE_SELECTION) {
            param.setRangeAll(false);
            param.setRangeSelection(true);
            param.setRangeSheets(false);
            param.setRangeCustom(false);
        } else if (printRangeState == printConstants.RANGE_SHEETS) {
            param.setRangeAll(false);
            param.setRangeSelection(false);
            param.setRangeSheets(true);
            param.setRangeCustom(false);
        } else if (printRangeState == printConstants.RANGE_PAGES) {
            param.setRangeAll(false);
            param.setRangeSelection(false);
            param.setRangeSheets(false);
            param.setRangeCustom(true);
            // The page range text is built as from-to, so 3 and 7 give 3-7, and is then formatted
            // with customPages1.
            param.setRangeText(printConstants.formatRange(customPages1, String.valueOf(pageFrom).concat("-").concat(String.valueOf(pageTo))));
        } else if (printRangeState == printConstants.RANGE_CUSTOM) {
            param.setRangeAll(false);
            param.setRangeSelection(false);
            param.setRangeSheets(false);
            param.setRangeCustom(true);
            // Custom mode casts customPages to String; an object of any other type makes the cast
            // throw ClassCastException.
            param.setRangeText(printConstants.formatRange(customPages1, (String)customPages));
        } else {
            param.setRangeAll(true);
            param.setRangeSelection(false);
            param.setRangeSheets(false);
            param.setRangeCustom(false);
        }
        // ORDER_A and ORDER_C map to 0 and 2, ORDER_B maps to 1, and anything else maps to 0.
        if (printOrderState == printConstants.ORDER_A) {
            param.setOrder((byte)0);
        } else if (printOrderState == printConstants.ORDER_C) {
            param.setOrder((byte)2);
        } else if (printOrderState == printConstants.ORDER_B) {
            param.setOrder((byte)1);
        } else {
            param.setOrder((byte)0);
        }
       
        // printCopiesCount is narrowed to int for the scale, so values beyond the int range wrap.
        param.setScale((int)printCopiesCount);
        // The zoom state selects the color code: none gives 0, width gives 1, height gives 2 and
        // anything else gives 0.
        if (printZoomState == printConstants.SCALE_NONE) {
            param.setColor((byte)0);
        } else if (printZoomState == printConstants.SCALE_WIDTH) {
            param.setColor((byte)1);
        } else if (printZoomState == printConstants.SCALE_HEIGHT) {
            param.setColor((byte)2);
        } else {
            param.setColor((byte)0);
        }
        param.setFitToPage(printHeadings);
        // Pages per sheet mapped to the paper size code
        if (printArea * printWidth == 1L) {
            param.setPaperSize((byte)0);
        } else if (printArea * printWidth == 2L) {
            param.setPaperSize((byte)1);
        } else if (printArea * printWidth == 4L) {
            param.setPaperSize((byte)2);
        } else if (printArea * printWidth == 6L) {
            param.setPaperSize((byte)3);
        } else if (printArea * printWidth == 8L) {
            param.setPaperSize((byte)4);
        } else if (printArea * printWidth == 16L) {
            param.setPaperSize((byte)5);
        } else {
            param.setPaperSize((byte)0);
        }
        // Both margins are written when either one is nonzero, so a zero value on one side is
        // written too.
        if (printWidth2 != 0.0 || printHeight2 != 0.0) {
        	 param.setMarginLeft(printWidth2);
        	 param.setMarginTop(printHeight2);
        }
        pj.print(this.view.frameContext.getPrinterContext(), param);
    }
    
    /**
     * The event is posted only when a frame context exists.
     */
    public void cmdPageN() {
        if (this.view.frameContext != null) {
            this.view.frameContext.getEventBus().post(0, 13, -1, null);
        }
    }
    
    /**
     * Only a BaseStyledPane view has a color model here, and a repaint follows the change; other
     * views ignore the call.
     */
    public void setPageColor(Color color) {
        if (this.view instanceof BaseStyledPane) {
            ((PaneColorModel)((BaseStyledPane)this.view).getColorModel())
                .setColor(color);
            ((BaseStyledPane)this.view).repaint();
        }
    }
    
    /**
     * Returns null for views that are not a BaseStyledPane.
     */
    public Color getPageColor() {
        if (this.view instanceof BaseStyledPane) {
            return ((PaneColorModel)((BaseStyledPane)this.view)
                .getColorModel()).getColor();
        }
        return null;
    }

    /**
     * Converts each span's offsets into indexes and stores them in pairs, so two spans give
     * [first0, second0, first1, second1]. Views that are not a BaseStyledPane mark nothing, and
     * for a BaseStyledPane a null list throws NullPointerException.
     */
    public void markPageRanges(AcceleratorNames[] list, String color) {
        if (this.view instanceof BaseStyledPane) {
            int len = list.length;
            int[] range = new int[len * 2];
            for (int i = 0; i < len; i++) {
                int idx1 = this.view.getContext().findIndex(
                    list[i].getFirst(), true);
                int idx2 = this.view.getContext().findIndex(
                    list[i].getSecond(), true);
                range[2 * i] = idx1;
                range[2 * i + 1] = idx2;
            }
            DropValidator.markRanges(this.view, "", range, color);
        }
    }

    /**
     * Uses the same pair layout as markPageRanges, but with the raw offsets instead of indexes.
     */
    public void markPageRangesLong(AcceleratorNames[] list, String color) {
        if (this.view instanceof BaseStyledPane) {
            int len = list.length;
            long[] range = new long[len * 2];
            for (int i = 0; i < len; i++) {
                range[2 * i] = list[i].getFirst();
                range[2 * i + 1] = list[i].getSecond();
            }
            DropValidator.markRangesLong(this.view, range, color);
        }
    }
    
    /**
     * Turns a screen point into model coordinates local to the page under the caret. Point x 500,
     * view at screen x 100, zoom 2 and page x 20 give (500 - 100) / 2 - 20 = 180. Without page
     * info the page offset stays zero.
     */
    public Point toPageLocal(Point point) {
        Point p = this.view.getLocationOnScreen();
        float offsetx = 0.0F;
        float offsety = 0.0F;
        float zoom = PageOps.getZoomFactor(this.view);
        LayoutUtilPageInfo pc = LayoutUtil.getPageInfoAt(this.view, this
                .getCaretOffset());
        if (pc != null) {
            Rect jd = LayoutUtil.toRect(pc, new Rect());
            offsetx = jd.x;
            offsety = jd.y;
            jd.release();
        }
        float x = (point.x - p.x) / zoom - offsetx;
        float y = (point.y - p.y) / zoom - offsety;
        Point nsp = new Point();
        nsp.setLocation(x, y);
        return nsp;
    }
    
    /**
     * Adds the view's position relative to the canvas to the zoomed origin of the page at the
     * top-left of the visible area, which gives canvas coordinates.
     */
    public Point getPageOriginOnScreen() {
        float zoom = this.view.getZoom();
        Point editAreaP = this.view.getWindow().getCanvas()
            .getLocationOnScreen();
        Point dp = this.view.getLocationOnScreen();
        Rectangle rect = this.view.getVisibleRect();
        float offsetx = 0.0F;
        float offsety = 0.0F;
        // The top edge includes the view's top offset and is divided by zoom into model units
        // before the page lookup.
        float range_top = (rect.y + this.view.getTopOffset()) / zoom;
        LayoutUtilPageInfo pc = LayoutUtil.pageAt(this.view, 
            rect.x, range_top);
        if (pc != null) {
            Rect jd = LayoutUtil.toRect(pc, new Rect());
            offsetx = jd.x * zoom;
            offsety = jd.y * zoom;
            jd.release();
        }
        double scX = dp.getX() - editAreaP.getX() + offsetx;
        double scY = dp.getY() - editAreaP.getY() + offsety;
        return new Point((int)scX, (int)scY);
    }
    
    public Rectangle[] getPageRects() {
        return computePageRects(this.view, false);
    }
    
    /**
     * Returns one rectangle when the top-left and bottom-right corners of the visible area fall on
     * the same page, and two when they fall on different pages; one also when no page lies under
     * the bottom-right corner. Returns null when no page lies
     * under the top-left corner. With physical set the values stay in zoomed pixels; otherwise
     * each value is divided by zoom.
     */
    public static Rectangle[] computePageRects(TextDocumentView dv, boolean physical) {
        Rectangle rect = dv.getVisibleRect();
        float zoom = dv.getZoom();
        // Model-space top of the visible area, including the view's top offset.
        float range_top = (rect.y + dv.getTopOffset()) / zoom;
        LayoutUtilPageInfo se1 = LayoutUtil.pageAt(dv, 
            rect.x, range_top);
        if (se1 == null) return null;
        Rect b1 = LayoutUtil.toRect(se1, new Rect());
        // The bottom-right corner is converted to model units to find the page that lies there.
        LayoutUtilPageInfo se2 = LayoutUtil.pageAt(dv, 
            (rect.x + rect.width) / zoom, 
            range_top + rect.height / zoom);
        // A missing page at the bottom-right is treated the same as the first page.
        boolean same = se1 == se2 || se2 == null;
        // sx1 and sy1 are the page's zoomed left and top relative to the visible area; positive
        // values mean the page starts inside that area.
        float sx1 = b1.x * zoom - rect.x;
        float sy1 = b1.y * zoom - rect.y;
        float w1 = b1.x * zoom;
        float h1 = b1.y * zoom;
        // x1 and y1 are how far the visible area reaches into the page, and never negative: zoom
        // 2, page x 50 and rect.x 150 give 150 - 100 = 50.
        float x1 = Math.max(rect.x - w1, 0.0F);
        float y1 = Math.max(rect.y - h1, 0.0F);
        // The width is what remains of the visible width after any gap before the page, capped at
        // the zoomed page width.
        float width1 = Math.min(rect.width - Math.max(sx1, 0.0F), 
            b1.getWidth() * zoom);
        if (same) {
            float height1 = Math.min(rect.height - Math.max(sy1, 
                0.0F), b1.getHeight() * zoom);
            // The pooled Rect is released only after its height has been read.
            b1.release();
            if (physical) {
                return new Rectangle[] {
                    new Rectangle((int)x1, (int)y1, (int)width1, 
                    (int)height1) };
            }
            return new Rectangle[] {
                new Rectangle((int)(x1 / zoom), (int)(y1 / zoom), (int)(width1 / 
                zoom), (int)(height1 / zoom)) };
        }
        Rect b2 = LayoutUtil.toRect(se2, new Rect());
        // space is how far the visible bottom extends past the first page's y plus offsetY, in
        // zoomed units. That part is cut from the first rectangle's height.
        float space = rect.y + rect.height - (b1.y * zoom + 
            b1.offsetY * zoom);
        float height1 = Math.min(rect.height - Math
            .max(sy1, 0.0F), b1.getHeight() * zoom) - 
            Math.max(space, 0.0F);
        b1.release();
        // The second page is clamped the same way as the first, but its height is not trimmed.
        float sx2 = b2.x * zoom - rect.x;
        float sy2 = b2.y * zoom - rect.y;
        float w2 = b2.x * zoom;
        float h2 = b2.y * zoom;
        float x2 = Math.max(rect.x - w2, 0.0F);
        float y2 = Math.max(rect.y - h2, 0.0F);
        float width2 = Math.min(rect.width - Math.max(sx2, 0.0F), 
            b2.getWidth() * zoom);
        float height2 = Math.min(rect.height - Math.max(sy2, 0.0F), 
            b2.getHeight() * zoom);
        b2.release();
        if (physical) {
            return new Rectangle[] {
                new Rectangle((int)x1, (int)y1, (int)width1, (int)height1),
                new Rectangle((int)x2, (int)y2, (int)width2, (int)height2) };
        }
        return new Rectangle[] {
            new Rectangle((int)(x1 / zoom), (int)(y1 / zoom), (int)(width1 / 
            zoom), (int)(height1 / zoom)),
            new Rectangle((int)(x2 / zoom), (int)(y2 / zoom), (int)(width2 / 
            zoom), (int)(height2 / zoom)) };
    }
    
    /**
     * Works like computePageRects but in screen coordinates, adding the view's screen location.
     * Returns null when no page lies at offset 0 or under the top-left corner.
     */
    public Rectangle[] getVisiblePageRects() {
        Rectangle rect = this.view.getVisibleRect();
        float zoom = this.view.getZoom();
        float range_top = (rect.y + this.view.getTopOffset()) / zoom;
        LayoutUtilPageInfo pc1 = LayoutUtil.getPageInfoAt(this.view, 0L);
        LayoutUtilPageInfo pc2 = LayoutUtil.pageAt(this.view, 
            rect.x, range_top);
        if (pc2 == null || pc1 == null) {
            return null;
        }
        Rect jd = LayoutUtil.toRect(pc2, new Rect());
        // first_y is the top of the page under the visible top, or the top of the page at offset 0
        // when the two pages differ. It is added into the second rectangle's y.
        float first_y = jd.y * zoom;
        if (pc1 != pc2) {
            Rect firstPage = LayoutUtil.toRect(pc1, new Rect());
            first_y = firstPage.y * zoom;
            firstPage.release();
        }
        Point p = this.view.getLocationOnScreen();
        float range_x1 = (rect.x + rect.width) / zoom;
        float range_y1 = range_top + rect.height / zoom;
        LayoutUtilPageInfo pc3 = LayoutUtil.pageAt(this.view, 
            range_x1, range_y1);
        // A missing page at the bottom-right counts as the same page, which gives one rectangle.
        boolean same = pc2 == pc3 || pc3 == null;
        float sx1 = jd.x * zoom - rect.x;
        float sy1 = jd.y * zoom - rect.y;
        // Here x1 and y1 keep the larger of the page's zoomed origin and the visible origin, in
        // view coordinates rather than page-local ones.
        float x1 = Math.max(jd.x * zoom, rect.x);
        float y1 = Math.max(jd.y * zoom, rect.y);
        float offset = 0.0F;
        int ax1 = (int)(p.getX() + x1);
        int ay1 = (int)(p.getY() + y1);
        float width1 = Math.min(rect.width - Math.max(sx1, 0.0F), 
            jd.getWidth() * zoom);
        float height1 = Math.min(rect.height - Math.max(sy1, 0.0F), 
            jd.getHeight() * zoom);
        if (!same) {
            float space = rect.y + rect.height - (jd.y * zoom + 
                jd.offsetY * zoom);
            height1 -= Math.max(space, 0.0F);
            // offset places the second rectangle below the trimmed first one: y1 100, height1 300
            // and first_y 20 give 420 before the screen y is added.
            offset = y1 + height1 + first_y;
        }
        jd.release();
        Rectangle first = new Rectangle(ax1, ay1, (int)width1, 
            (int)height1);
        if (same) {
            return new Rectangle[] { first };
        }
        // The second rectangle keeps the horizontal position of the first
        jd = LayoutUtil.toRect(pc3, new Rect());
        sx1 = jd.x * zoom - rect.x;
        sy1 = jd.y * zoom - rect.y;
        ay1 = (int)(p.getY() + offset);
        width1 = Math.min(rect.width - Math.max(sx1, 0.0F), 
            jd.getWidth() * zoom);
        height1 = Math.min(rect.height - Math.max(sy1, 0.0F), 
            jd.getHeight() * zoom);
        jd.release();
        Rectangle second = new Rectangle(ax1, ay1, (int)width1, 
            (int)height1);
        return new Rectangle[] { first, second };
    }
    
    public Rectangle getVisibleRect() {
        return this.view.getVisibleRect();
    }
    
    public void scrollPageRect(Rectangle rect) {
        this.view.scrollRectToVisible(rect);
    }
    
    public Point[] getPageCorners() {
        return computePageCorners(this.view);
    }
    
    /**
     * Returns the screen position of the top-left of the visible part of the page under the
     * visible top-left corner. A second point below it is added when the bottom-right corner lies
     * over another page or over no page.
     */
    public static Point[] computePageCorners(TextDocumentView dv) {
        float zoom = dv.getZoom();
        Point p = dv.getLocationOnScreen();
        float x1 = 0.0F;
        float y1 = 0.0F;
        float y2 = 0.0F;
        Rectangle rect = dv.getVisibleRect();
        float range_top = (rect.y + dv.getTopOffset()) / zoom;
        LayoutUtilPageInfo pc0 = LayoutUtil.getPageInfoAt(dv, 0L);
        // The page at offset 0 supplies paper; without such a page the newly made Rect is kept and
        // is still released at the end.
        Rect paper = new Rect();
        if (pc0 != null) {
            paper = LayoutUtil.toRect(pc0, paper);
        }
        LayoutUtilPageInfo pc1 = LayoutUtil.pageAt(dv, 
            rect.x, range_top);
        // Stays true when no page lies under the top-left corner, and then only the view's screen
        // origin is returned.
        boolean same = true;
        if (pc1 != null) {
            Rect b1 = LayoutUtil.toRect(pc1, new Rect());
            x1 = Math.max(b1.x * zoom, rect.x);
            y1 = Math.max(b1.y * zoom, rect.y);
            float sy1 = b1.y * zoom - rect.y;
            LayoutUtilPageInfo pc2 = LayoutUtil.pageAt(dv, 
                (rect.x + rect.width) / zoom, 
                range_top + rect.height / zoom);
            // Unlike computePageRects, a missing page at the bottom-right counts as a different
            // page here.
            same = pc1 == pc2;
            if (!same) {
                float space = rect.y + rect.height - (b1.y * zoom + 
                    b1.offsetY * zoom);
                float height1 = Math.min(rect.height - Math
                    .max(sy1, 0.0F), b1.getHeight() * zoom) - 
                    Math.max(space, 0.0F);
                // The second point's y lies below the trimmed first height, shifted by the zoomed
                // y of the page at offset 0.
                y2 = y1 + height1 + paper.y * zoom;
            }
            b1.release();
        }
        paper.release();
        Point first = new Point((int)(p.getX() + x1), 
            (int)(p.getY() + y1));
        if (same) {
            return new Point[] { first };
        }
        Point second = new Point((int)(p.getX() + x1), 
            (int)(p.getY() + y2));
        return new Point[] { first, second };
    }
}
