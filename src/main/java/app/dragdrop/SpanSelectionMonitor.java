/*
 * Watches selection changes on one text view and repaints the area of the span the selection
 * touches. The private constructor registers the monitor with the view, so newInstance and create
 * both build and attach it. selectionChanged checks the offsets, gets a span from findSpan and
 * repaints the rectangle of the span's first position. computeRectangle turns a model position
 * into zoom-scaled view pixels.
 */
package app.dragdrop;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.DocumentChange;
import app.editor.toolstate.TextDocumentView;
import app.editor.toolstate.SelectionMonitor;
import app.geom.Rect;
import app.layout.LayoutInfo;
import app.wp.layout.LayoutUtil;
import app.layout.PageInfo;
import app.base.text.model.CalcContext;
import app.shape.span.SpanProvider;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class SpanSelectionMonitor extends SelectionMonitor {

    private SpanSelectionMonitor(TextDocumentView view) {
        this.view = view;
        view.setSelectionMonitor(this);
    }

    public static SpanSelectionMonitor newInstance(TextDocumentView view) {
        return new SpanSelectionMonitor(view);
    }

    @Override
    public void selectionChanged(DocumentChange change) {
        // Only changes from this monitor's own view are handled. The linked view's highlight is
        // cleared before the offsets are checked.
        if (change.getSource() == this.view) {
            TextDocumentView linkedView = SelectionLayoutUtil.getLinkedView(this.view);
            if (linkedView != null) {
                linkedView.getHighlighter().clear();
            }
            long start = change.getStart();
            long end = change.getEnd();
            CalcContext model = this.view.getModel();
            // Negative offsets, or an offset without a paragraph or text run, return early and
            // leave currentRange unchanged.
            if ((start < 0L) || (end < 0L))
                return;
            if ((model.getParagraph(start) == null) || (model.getTextRun(start) == null) || (model.getParagraph(end) == null) || (model.getTextRun(end) == null))
                return;
            // end is passed as from and start as to, which sets findSpan's direction.
            this.currentRange = findSpan(model, end, start);
            Rectangle rectangle;
            if (this.currentRange != null) {
                rectangle = computeRectangle(model, this.currentRange[0]);
                if (rectangle != null)
                    this.view.repaintArea(rectangle);
            }
            // -1 means no row is pending; the row is reset after one repaint.
            if (this.pendingRow != -1L) {
                rectangle = computeRectangle(model, this.pendingRow);
                if (rectangle != null)
                    this.view.repaintArea(rectangle);
                this.pendingRow = -1L;
            }
        }
    }

    private Rectangle computeRectangle(CalcContext model, long position) {
        if (model == null)
            return null;
        Rect bounds = new Rect();
        Rectangle rectangle = new Rectangle();
        boolean rightMode = false;
        if ((model.getParagraph(position) == null) || (model.getTextRun(position) == null)) {
            return null;
        }
        // rightMode holds only for layout document types whose area start equals one of the two
        // marker values.
        if (AppLookup.isLayoutType(model.getDocType())) {
            long areaStart = model.getAreaStart(position);
            rightMode = areaStart == 1152921504606846976L;
            rightMode = (rightMode) || (areaStart == 2305843009213693952L);
        }
        PageInfo pageInfo = null;
        SelectionLayoutUtil.ensureLayout(this.view, position, false);
        pageInfo = LayoutUtil.getPage(this.view, position);
        float scale = this.view.getZoom();
        LayoutInfo layoutInfo;
        // The layout and page come from the caret location here; the page lookup divides by scale
        // to get back to unscaled coordinates.
        if (rightMode) {
            // positioned from the caret location
            Point2D.Float location = new Point2D.Float(this.view.getCaret().getLocation().x, this.view.getCaret().getLocation().y);
            layoutInfo = LayoutUtil.getLayoutAt(this.view, position, location.x, location.y, false, scale);
            rectangle = LayoutUtil.getCellBounds((float) location.x, (float) location.y, rectangle, this.view);
            pageInfo = LayoutUtil.getPageAt(this.view, location.x / scale, location.y / scale);
        } else {
            layoutInfo = LayoutUtil.getLayout(this.view, position, false);
        }
        if (layoutInfo == null)
            return null;
        bounds = LayoutUtil.getBounds(layoutInfo, rightMode, bounds, pageInfo);
        rectangle.x = ((int) (bounds.x * scale));
        rectangle.y = ((int) (bounds.y * scale));
        // Position uses the true zoom, but size uses a scale of at least 1, rounded with one pixel
        // added. At zoom 2 a box 40.3 wide becomes (int)(80.6 + 0.5) + 1 = 82; at zoom 0.5 a box
        // 40 wide becomes 41.
        if (scale < 1.0F)
            scale = 1.0F;
        rectangle.width = ((int) (bounds.width * scale + 0.5D) + 1);
        rectangle.height = ((int) (bounds.height * scale + 0.5D) + 1);
        return rectangle;
    }

    /**
     * Returns the provider's span at from, a range span between the two offsets, or null.
     */
    private long[] findSpan(CalcContext model, long from, long to) {
        if (model == null)
            return null;
        SpanProvider provider = (SpanProvider) model.getHandler(21);
        long[] span = (long[]) null;
        long[] candidate;
        if (to != from) {
            span = provider.getSpan(model, from);
            long lower = -1L;
            long upper = -1L;
            boolean forward = false;
            if (to > from) {
                lower = from;
                upper = to;
                forward = true;
            } else {
                // A backward selection starts one below to: from 10 and to 4 give lower 3 and
                // upper 10.
                lower = to - 1L;
                upper = from;
            }
            candidate = (long[]) null;
            if ((span == null) || (from > to)) {
                // When lower lies before the area start of to, the span found at from is returned
                // as is, possibly null.
                if (lower < model.getAreaStart(to)) {
                    return span;
                }
                candidate = provider.getSpanRange(lower, upper, forward);
                // A forward search always takes the range result, even null; a backward search
                // replaces the span only with a non-null range.
                if ((candidate != null) || (from <= to))
                    span = candidate;
            }
        } else {
            span = provider.getSpan(model, from);
        }
        return (long[]) span;
    }

    public static SelectionMonitor create(TextDocumentView view) {
        return newInstance(view);
    }
}
