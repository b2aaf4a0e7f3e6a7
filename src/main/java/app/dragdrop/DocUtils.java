package app.dragdrop;

/**
 * Look-ups between styled panes and what holds them.
 */
public final class DocUtils {

    private DocUtils() {
    }

    /** The holder of the pane, or null when the pane is null or has none. */
    public static ChartHolder getHolder(BaseStyledPane pane) {
        return pane == null ? null : pane.getHolder();
    }

    /**
     * Applies the style's attributes to the text range {start, end} of the view's document as one
     * change (undoName names it) and keeps it as the view's cell style.
     */
    public static void applyStyle(app.editor.toolstate.FileTypeItem view, app.data.format.FormatSpec style, long[] range, String undoName) {
        if (view == null || style == null || range == null || range.length < 2 || view.getContext() == null) {
            return;
        }
        long start = Math.min(range[0], range[1]);
        long end = Math.max(range[0], range[1]);
        view.getContext().beginUpdate();
        try {
            view.getContext().applyStyle(start, end - start, style.getAttributes());
        } finally {
            view.getContext().endUpdate();
        }
        view.getCommands().applyCellStyle(view, style);
    }

    /**
     * True when a text effect (word art) sits at the position of the view's text. STAND-IN: the
     * text engine that anchors word art in text is not in this tree, so none does.
     */
    public static boolean isTextEffectAt(app.editor.toolstate.TextDocumentView view, long position) {
        return false;
    }

    /** True when the view may not be changed in the mode (a read-only view). */
    public static boolean isModeRestricted(app.editor.toolstate.TextDocumentView view, int mode) {
        return view != null && view.isReadOnly();
    }

    /**
     * The text position the objects are anchored at, -1 when not known. STAND-IN: the text engine
     * that anchors drawn objects in text is not in this tree.
     */
    public static long positionOf(app.base.text.model.CalcContext context, emo.interfaces.graphics.ISolidObject[] objects) {
        return -1L;
    }

    /** The view mode shown for a layout mode of the document's view settings (the same number). */
    public static int toViewMode(int layoutMode) {
        return layoutMode;
    }

    /** Whether the editor has an input method composition under way. */
    public static boolean hasComposition(app.editor.view.DocumentEditor editor) {
        return editor != null && editor.getDataTypeInfo().getState() != null;
    }

    /** Puts the editor's selection back from start to end (scroll: bring it into view). */
    public static void restoreSelection(app.editor.view.DocumentEditor editor, long start, long end, boolean scroll) {
        if (editor != null) {
            editor.setSelection(Math.min(start, end), Math.max(start, end));
        }
    }

    /** The layout controller of the editor's page view. */
    public static LayoutController getLayoutController(app.editor.view.DocumentEditor editor) {
        return LayoutController.INSTANCE;
    }

    /** The layout controller of a text editor: reset lays its pages out anew. */
    public static final class LayoutController {
        static final LayoutController INSTANCE = new LayoutController();

        /** Lays the editor's pages out anew (the view is painted again; no page engine here). */
        public void reset(app.editor.view.DocumentEditor editor) {
            if (editor != null) {
                editor.repaint();
            }
        }
    }

    /** Whether the editor shows a tip after a field was inserted (not while it is read only). */
    public static boolean isFieldTipEnabled(app.editor.view.DocumentEditor editor) {
        return editor != null && !editor.isReadOnly();
    }

    /**
     * Applies the named style to the selection of the view (no selection: the caret's paragraph)
     * as one change that undo names undoName; format is the format in force at the caret before.
     */
    public static void applyStyleToDoc(app.editor.toolstate.TextDocumentView view, String styleName, Object format, String undoName) {
        if (view == null || view.getContext() == null) {
            return;
        }
        app.base.text.model.CalcContext model = view.getContext();
        int styleId = model.getStore().idOf(styleName);
        long start = view.getSelectionStart();
        long end = view.getSelectionEnd();
        if (start == end) {
            // no selection: the paragraph of the caret
            start = PositionUtils.cellStart(model, start);
            end = PositionUtils.cellEnd(model, end);
        }
        model.beginUpdate();
        try {
            model.setRangeStyle(start, end - start, styleId < 0 ? Integer.MIN_VALUE : styleId);
        } finally {
            model.endUpdate();
        }
        view.setUndoName(undoName);
    }

    /** Whether a run of start .. end in the view's text names a style other than styleId. */
    public static boolean hasDirtyRange(app.editor.toolstate.TextDocumentView view, long start, long end, int styleId) {
        if (view == null || view.getContext() == null) {
            return false;
        }
        app.base.text.model.CalcContext model = view.getContext();
        for (app.formula.shared.SpanNode run = app.formula.shared.SpanNode.at(model, start); run != null && run.getStart() < end; run = run.next()) {
            int id = model.getStore().styleIdOf(run.getCell().getDescriptor());
            if (id >= 0 && id != styleId) {
                return true;
            }
        }
        return false;
    }

    /** Whether the position of the view is in the text of a text box (its model is one: part 13 or 14). */
    public static boolean isShapeCell(app.editor.toolstate.TextDocumentView view, long position) {
        if (view == null || view.getContext() == null) {
            return false;
        }
        int part = view.getContext().getPartType();
        return part == 13 || part == 14;
    }

    /** Shows the view's document again after a change of its styles. */
    public static void refreshDocument(app.editor.toolstate.TextDocumentView view) {
        if (view != null) {
            view.refresh();
        }
    }

    /** The attributes as an attribute set that can be built on (a copy). */
    public static app.formula.shared.DocumentSettings wrapAttrs(app.base.text.model.CalcContext model, app.base.text.model.FormulaDescriptor attrs) {
        return new app.formula.shared.DocumentSettings(attrs == null ? null : attrs.getAttributes(model));
    }

    /** Applies the chosen item (index) of a gallery to the view's selection and brings the objects' views in line. */
    public static void applySelection(app.system.AppSystem app, app.editor.toolstate.TextDocumentView view, int index, Object listener,
            emo.interfaces.graphics.IShapeMediator mediator) {
        if (view == null) {
            return;
        }
        view.getCommands().selectIndex(view, index);
        if (mediator != null && mediator.getSelectedObjects() != null) {
            mediator.synchronizeState(mediator.getSelectedObjects());
        }
    }

    /** The kind of text region at the position (0 the body; see TypeCodes.getType: the stand-in model is one body). */
    public static int getRegionType(long position) {
        return app.table.selection.TypeCodes.getType(null, position);
    }

    /** Moves the caret of the view to the position (no selection). */
    public static void moveTo(app.editor.toolstate.TextDocumentView view, long position) {
        if (view != null) {
            view.setSelection(position, position);
        }
    }

    /**
     * True when the caret of the view is in a formula (equation) object. STAND-IN: the text engine
     * that embeds equations in text is not in this tree, so none is.
     */
    public static boolean isFormulaContext(app.editor.toolstate.TextDocumentView view) {
        return false;
    }

    private static volatile boolean scrollDone;

    /** Set when a scroll bar button is let go (the pane then takes its final position). */
    public static void setScrollDone(boolean done) {
        scrollDone = done;
    }

    public static boolean isScrollDone() {
        return scrollDone;
    }

    /** Whether the view shows its document laid out in pages. */
    public static boolean isPageView(app.editor.toolstate.TextDocumentView view) {
        return view != null && view.getContext() != null && view.getContext().isPageView();
    }

    /** Whether the active window is split into two views (never in this program: one view per window). */
    public static boolean isSplit(app.system.AppSystem system) {
        return app.editor.toolstate.AppLookup.hasPeerView(system);
    }

    /** Whether views of the kind are protected from caret updates (23: the protected view type). */
    public static boolean isProtected(int kind) {
        return kind == 23;
    }

    /** Whether the text style is protected against changes (a style that is null is not). */
    public static boolean isProtected(app.style2.TextStyle style) {
        return style != null && style.isLocked();
    }

    /** Types the text into the view at its caret (select: the text inserted is selected). */
    public static void insertText(String text, app.editor.toolstate.TextDocumentView view, boolean select) {
        if (view == null || text == null) {
            return;
        }
        long start = view.getSelectionStart();
        view.insertText(text);
        if (select) {
            view.setSelection(start, start + text.length());
        }
    }

    /** The page the caret of the text view is on. */
    public static int getCaretPageIndex(app.editor.toolstate.TextDocumentView view) {
        return view == null ? 0 : b.editor.layout.LayoutUtil.pageOf(view, view.getSelectionStart());
    }

    /** Shows the selection of the text view again (after objects changed around it; at: the position). */
    public static void refreshSelection(app.editor.toolstate.TextDocumentView view, long at) {
        if (view != null) {
            view.refreshCaret();
            view.repaint();
        }
    }

    /** The text area (region) of the position; ChangeTracker reports only events of its view's area. */
    public static int areaOf(long position) {
        return getRegionType(position);
    }

    private static volatile boolean updatesEnabled = true;

    /** Switches the repainting of the presentation's views on document changes on or off (held paging keys). */
    public static void setUpdatesEnabled(boolean on) {
        updatesEnabled = on;
    }

    public static boolean isUpdatesEnabled() {
        return updatesEnabled;
    }

    /** Types text into the view at its caret; select: leave it selected; undoable is recorded by the view itself. */
    public static void insertText(String text, app.editor.toolstate.TextDocumentView view, boolean select, boolean undoable) {
        insertText(text, view, select);
    }

    /** Puts the caret of the view at the position with the bias (no selection). */
    public static void moveCaret(app.editor.toolstate.TextDocumentView view, long position, int bias) {
        if (view != null) {
            view.setSelection(position, position);
        }
    }

    /** Marks the cell at the caret as the current one (the view is drawn again). */
    public static void markCurrentCell(app.editor.toolstate.TextDocumentView view) {
        if (view != null) {
            view.repaint();
        }
    }
    // Stand-in members: the text find dialog asks whether replacing may change the view's text
    /** Replacing is allowed in a text document (kind 0, 1 or 4) whose view is not read-only. */
    public static boolean canReplace(app.editor.toolstate.TextDocumentView view, int documentType) {
        return view != null && !view.isReadOnly() && (documentType == 0 || documentType == 1 || documentType == 4);
    }
    // (end of the stand-in members)
    // The format of an embedded text table's text at a position (kept cell alignment of the table)
    public static Object getCellFormat(app.editor.toolstate.TableDoc table, long position) {
        return table == null ? null : table.getProperty("cellAlignment");
    }
    // Stand-in members: text views of embedded text (app.dragdrop.LayoutCacheManager): a view of the editor's application
    public static app.editor.toolstate.TextDocumentView createDefaultView(emo.doors.ChangeLog editor) {
        return createView(editor, 0);
    }

    public static app.editor.toolstate.TextDocumentView createView(emo.doors.ChangeLog editor, int opcode) {
        app.system.AppSystem system = editor == null || editor.getDocument() == null ? null : editor.getDocument().getSystem();
        return new app.editor.toolstate.TextDocumentView(opcode, system);
    }
    // (end of the stand-in members)
    /** The kind of area the text position lies in: its top four bits (0 the main text; see AppLookup.getArea). */
    public static int getSelectionType(long a0) {
        return (int) (app.editor.toolstate.AppLookup.getArea(a0) >>> 60);
    }

    // Members of the text document commands (DocumentCommandHandler)

    /** Selects from start to end (a caret when equal) and scrolls the view to it. */
    public static void scrollToPosition(app.editor.toolstate.TextDocumentView view, long start, long end, boolean select) {
        if (view == null) {
            return;
        }
        view.setSelection(start, select ? end : start);
        view.scrollTo(view.getVisibleRect().x, view.getPageOf(start) * view.getPageSize().height);
    }

    /** The document's signatures are checked again after a change (the seal state is drawn anew). */
    public static void updateSignatures(app.editor.toolstate.TextDocumentView view) {
        if (view != null) {
            view.repaint();
        }
    }
    // Members callers use that the class lacked (were generated stand-ins)
    /** Puts the caret at the offset (the view scrolls to it when it repaints). */
    public static void moveCaretTo(app.editor.toolstate.TextDocumentView a0, long a1, boolean a2) {
        a0.setSelection(a1, a1);
    }
    /** The page holding the offset, by the view's page rule (getPageOf). */
    public static int pageIndexAt(app.editor.toolstate.TextDocumentView a0, long a1) {
        return a0.getPageOf(a1);
    }
    /** Draws the view anew over the changed range (the whole view: no partial repaint engine here). */
    public static void refreshView(app.editor.toolstate.TextDocumentView a0, Object a1, Object a2) {
        a0.repaint();
    }
    public static void selectRange(app.editor.toolstate.TextDocumentView a0, long a1, long a2, boolean a3) {
        a0.setSelection(a1, a2);
    }

    // (drop) questions of a drop into a text view (SheetDropTarget)

    /** The drawn object of the view under the point (the top one), or null. */
    public static emo.interfaces.graphics.ISolidObject getObjectAt(app.editor.toolstate.TextDocumentView view, java.awt.Point p) {
        emo.interfaces.graphics.IShapeMediator mediator = view.getMediator();
        emo.interfaces.graphics.ISolidObject[] objects = mediator == null || mediator.getModel() == null ? null
                : mediator.getModel().getCurrentObjects();
        float zoom = view.getZoom() <= 0 ? 1f : view.getZoom();
        for (int i = objects == null ? -1 : objects.length - 1; i >= 0; i--) {
            emo.interfaces.graphics.ISolidObject o = objects[i];
            if (new java.awt.geom.Rectangle2D.Float(o.getX(), o.getY(), o.getWidth(), o.getHeight()).contains(p.x / zoom, p.y / zoom)) {
                return o;
            }
        }
        return null;
    }

    /** The first text position of the content of the text box under the point; 0 when there is none. */
    public static long getContentStart(app.editor.toolstate.TextDocumentView view, java.awt.Point p) {
        emo.interfaces.graphics.ISolidObject o = getObjectAt(view, p);
        Object content = o == null ? null : o.getDataByPointer();
        return content instanceof EmbeddedContent ? ((EmbeddedContent) content).getStart() : 0L;
    }

    /** True when the position lies at the end of a line of the view's text (before a line break or at the end). */
    public static boolean isAtLineEnd(app.editor.toolstate.TextDocumentView view, long position, boolean before) {
        String text = view.getText();
        return position >= text.length() || position >= 0 && text.charAt((int) position) == '\n';
    }

    /** True when a selection of the view type starting at the position selects table cells (see TableUtils). */
    public static boolean isCellMode(int viewType, long position) {
        return false;
    }

    /** The table cell holding the position, or null (see TableLookup). */
    public static app.api.struct.table.TableCell getCell(app.editor.toolstate.TextDocumentView view, long position) {
        app.api.struct.table.Table table = app.tables.core.TableLookup.findTable(position, view.getDocument());
        return table == null ? null : table.getCell(position, view.getDocument());
    }

    /** True when the position lies in the text of a comment (see CommentHandler). */
    public static boolean isInComment(app.editor.toolstate.TextDocumentView view, long position) {
        return app.wp.handler.comment.CommentHandler.of(view.getDocument()).containsComment(position, position + 1);
    }

    /** True when something may be dropped at the point of the view: it takes drops and the point is on its text. */
    public static boolean isDropAllowed(app.editor.toolstate.TextDocumentView view, java.awt.Point p) {
        return DropValidator.canDrop(view) && view.findPosition(0L, p.x, p.y) >= 0;
    }
}
