package app.editor.toolstate;

import app.system.AppSystem;

/**
 * Static look-ups of the application's active view, document and shared helpers.
 */
public class AppLookup {

    private static final AppLookup INSTANCE = new AppLookup();

    // Text documents by the change log that holds their body (registerModel / findModel).
    private final java.util.Map<emo.doors.ChangeLog, app.base.text.model.CalcContext> models = new java.util.WeakHashMap<>();

    // Document types whose editor keeps its bounds when its text is laid out (stand-in: only the
    // types set through setPlainDocument).
    private static final java.util.Set<Integer> plainTypes = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /** The layout type of the drawn object in the text view (ISolidObject.getLayoutType). */
    public static int getLayoutType(TextDocumentView view, emo.interfaces.graphics.ISolidObject object) {
        return object == null ? -1 : object.getLayoutType();
    }

    /**
     * The layout category of a layout type: 0..2 objects whose wrap may be set (types 0..5 float
     * over the text, type 6 lies in the text line, 嵌入型, which the wrap tab turns into another
     * wrap); 3 any other layout.
     */
    public static int layoutCategory(int layoutType) {
        return layoutType > 6 ? 3 : layoutType < 0 ? 0 : Math.min(2, layoutType / 2);
    }

    /** The text view the application shows now (its current page when that is a text view), or null. */
    public static TextDocumentView defaultView(AppSystem system) {
        Object page = system == null ? null : system.getCurrentPage();
        return page instanceof TextDocumentView ? (TextDocumentView) page : null;
    }

    public static boolean isPlainDocument(int type) {
        return plainTypes.contains(type);
    }

    public static void setPlainDocument(int type, boolean plain) {
        if (plain) {
            plainTypes.add(type);
        } else {
            plainTypes.remove(type);
        }
    }

    /** The shared registry of text documents (the shared instance). */
    public static AppLookup getRegistry() {
        return INSTANCE;
    }

    public void registerModel(emo.doors.ChangeLog log, app.base.text.model.CalcContext model) {
        models.put(log, model);
    }

    /** Forgets the text document registered for the log (registerModel undone). */
    public void removeModel(emo.doors.ChangeLog log) {
        models.remove(log);
    }

    // Listeners registered for a log, by kind (12: the undo managers told of edits in the log's text).
    private final java.util.Map<emo.doors.ChangeLog, java.util.Map<Integer, java.util.List<Object>>> listeners = new java.util.WeakHashMap<>();

    /** The (live) list of listeners of the given kind registered for the log; callers add and remove. */
    public java.util.List<Object> getListeners(emo.doors.ChangeLog log, int kind) {
        return listeners.computeIfAbsent(log, k -> new java.util.HashMap<>()).computeIfAbsent(kind, k -> new java.util.ArrayList<>());
    }

    /** The text document whose body the log holds, or null. */
    public app.base.text.model.CalcContext findModel(emo.doors.ChangeLog log) {
        return log == null ? null : models.get(log);
    }

    // Print preview (SheetPrintPreview): the text documents by log (getContextFactory().getContext), the
    // preview views (getViewManager()) and whether a system's preview is open.
    private TextDocumentView previewView;
    private final java.util.Map<AppSystem, Boolean> previewOpen = new java.util.WeakHashMap<>();

    /** The registry as the maker of text documents by log (getContext). */
    public static AppLookup getContextFactory() {
        return INSTANCE;
    }

    /** The text document registered for the log (findModel). */
    public app.base.text.model.CalcContext getContext(emo.doors.ChangeLog log) {
        return findModel(log);
    }

    /** The registry as the keeper of the preview views. */
    public static AppLookup getViewManager() {
        return INSTANCE;
    }

    /** A new preview view of the text document. */
    public TextDocumentView createView(AppSystem system, app.base.text.model.CalcContext context) {
        TextDocumentView view = new TextDocumentView(app.sheet.view.print.PrintPreview.PREVIEW_VIEW, system);
        view.setDocument(context);
        previewView = view;
        return view;
    }

    /** Registers the text document under its body log. */
    public void registerContext(app.base.text.model.CalcContext context) {
        registerModel(context.getMainLog(), context);
    }

    public void updateLayout(TextDocumentView view) {
        view.relayout();
    }

    public void updateScroll(TextDocumentView view) {
        view.refresh();
    }

    /** Shows the view in its window and brings it to the front (show) or hides it. */
    public void showView(TextDocumentView view, boolean show) {
        if (view == null) {
            return;
        }
        view.setVisible(show);
        java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(view);
        if (window != null) {
            window.setVisible(show);
            if (show) {
                window.toFront();
            }
        }
        if (show) {
            view.activate();
        }
    }

    /** The page controller registered for the page the view's application shows, or null. */
    public static app.pageview.control.PageViewController getController(TextDocumentView view) {
        Object handler = view == null ? null : lookupHandler(getRoot(view.getSystem()));
        return handler instanceof app.pageview.control.PageViewController
                ? (app.pageview.control.PageViewController) handler : null;
    }

    /** The preview view made last (createView). */
    public TextDocumentView findView(app.system.CommandTarget target) {
        return previewView;
    }

    public static void setPreviewOpen(AppSystem system, boolean open) {
        INSTANCE.previewOpen.put(system, Boolean.valueOf(open));
    }

    /**
     * Closes the edit under way in the application's document view (File command 13). The view
     * keeps no separate edit text to drop, so the edit is ended whether commit is set or not.
     */
    public static void closeView(AppSystem system, boolean commit) {
        TextDocumentView view = findView(system);
        if (view != null && view.isEditing()) {
            view.endEdit();
        }
    }

    public static boolean isPreviewOpen(AppSystem system) {
        return Boolean.TRUE.equals(INSTANCE.previewOpen.get(system));
    }

    // Shape change notification (PendingRefreshTask turns it off while it applies queued links).
    private volatile boolean shapesNotifying = true;

    /** The registry as the keeper of the shape notification switch. */
    public static AppLookup getShapeManager() {
        return INSTANCE;
    }

    public void setNotifying(boolean notifying) {
        shapesNotifying = notifying;
    }

    /** The object at index among the text's objects (floating or anchored ones), or null. */
    public emo.interfaces.graphics.ISolidObject findShape(app.base.text.model.CalcContext document, int index, boolean floating) {
        emo.interfaces.graphics.ISolidObject[] objects = app.layout.TextObjectAnchors.getObjects(document, floating);
        return objects != null && index >= 0 && index < objects.length ? objects[index] : null;
    }

    public boolean isNotifying() {
        return shapesNotifying;
    }

    /** Draws the shapes anew once: repaints every shown window of the application. */
    public void refresh() {
        if (!shapesNotifying) {
            return;
        }
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            if (window.isShowing()) {
                window.repaint();
            }
        }
    }

    /**
     * Draws the application's windows anew after a setting that changes their look was applied
     * (kind 1: the spelling options); null system: every shown window.
     */
    public void refresh(AppSystem system, int kind) {
        java.awt.Frame frame = system == null ? null : system.getHostFrame();
        if (frame != null) {
            frame.repaint();
            return;
        }
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            if (window.isShowing()) {
                window.repaint();
            }
        }
    }

    /**
     * The names a document property can be linked to (the bookmarks of the text). The text
     * engine of this tree keeps no bookmark table, so linking is not possible: null.
     */
    public String[] getLinkSources(app.base.text.model.CalcContext text) {
        return null;
    }

    /** The text of the named link source (bookmark) in the text; null: it does not resolve (see getLinkSources). */
    public String getLinkValue(app.base.text.model.CalcContext text, String source) {
        return null;
    }

    /** The shared instance, for the look-ups that keep state. */
    /** Sets the view's zoom to the percentage of the zoom setting. */
    public void setZoom(TextDocumentView view, app.editor.zoom.ViewZoom zoom) {
        if (view != null && zoom != null) {
            view.setZoom(zoom.getPercent() / 100f);
        }
    }

    public static AppLookup getInstance() {
        return INSTANCE;
    }

    /** The active word-processor editor of the system, or null. */
    public static app.editor.view.DocumentEditor getActiveEditor(AppSystem system) {
        TextDocumentView view = getActiveView(system);
        return view instanceof app.editor.view.DocumentEditor ? (app.editor.view.DocumentEditor) view : null;
    }

    private final java.util.Map<app.base.text.model.CalcContext, java.util.Map<Integer, app.document.layout.DocLayer>> layers =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<app.base.text.model.CalcContext, java.util.Map<Integer, app.document.layout.DocLayer>>());

    /** The text document of the log: the one registered for it, else a new one, registered (registerModel). */
    public synchronized app.base.text.model.CalcContext createContext(emo.doors.ChangeLog log) {
        app.base.text.model.CalcContext context = findModel(log);
        if (context == null) {
            context = new app.table.selection.DocumentModel(log, null);
            registerModel(log, context);
        }
        return context;
    }

    /** The drawing layer of the kind (10: page shapes) of the document (made on first use). */
    public app.document.layout.DocLayer getLayer(app.base.text.model.CalcContext document, int kind) {
        synchronized (layers) {
            java.util.Map<Integer, app.document.layout.DocLayer> map = layers.get(document);
            if (map == null) {
                map = new java.util.HashMap<Integer, app.document.layout.DocLayer>();
                layers.put(document, map);
            }
            app.document.layout.DocLayer layer = map.get(kind);
            if (layer == null) {
                layer = new app.word.shapes.LayerHook(kind);
                map.put(kind, layer);
            }
            return layer;
        }
    }

    /** The maker of text contexts (the shared instance). */
    public static AppLookup getFactory() {
        return INSTANCE;
    }

    /** A new text document of the kind (14: a text box's text) over the log. */
    public app.table.selection.DocumentModel create(emo.doors.ChangeLog log, int kind) {
        return new app.table.selection.DocumentModel(log, null);
    }

    /** New empty text content of the kind for the view (a text document shown in it). */
    public static Object createContent(TextDocumentView view, int kind) {
        app.table.selection.DocumentModel model = new app.table.selection.DocumentModel();
        model.setPane(view);
        return model;
    }

    /**
     * Applies the font attributes to the whole text of each object (the undo step takes the label);
     * id names the attribute changed. Objects whose text sits in no text document keep theirs.
     */
    public static void applyFont(emo.interfaces.graphics.ShapeView view, emo.interfaces.graphics.ISolidObject[] objects,
            app.formula.shared.DocumentSettings attributes, int id, app.base.text.model.CalcContext editing, String label) {
        for (int i = 0; objects != null && i < objects.length; i++) {
            Object data = objects[i] == null ? null : objects[i].getDataByPointer();
            if (data instanceof app.dragdrop.EmbeddedContent) {
                app.table.selection.DocumentModel document = ((app.dragdrop.EmbeddedContent) data).getDocument();
                if (document != null) {
                    document.setAttributes(0L, document.getLength(0L), attributes);
                }
            }
        }
    }

    /**
     * Fills the sub-menu of command id (442..444) with the active editor's items of kinds first..last
     * for the view mode. STAND-IN: the editor's item builder is missing from this tree, so the menu
     * keeps the items its menu data gave it.
     */
    public void buildMenu(AppSystem system, app.ui.SubMenu menu, int id, int first, int last, int mode) {
    }

    /** Forgets the text documents and listeners registered for the logs of the program's documents (it closes). */
    public void release(AppSystem system) {
        models.keySet().removeIf(log -> log != null && log.getApplication() == system);
        listeners.keySet().removeIf(log -> log != null && log.getApplication() == system);
    }

    /**
     * Licence check: whether the application (null: the current one) runs restricted, as the install's
     * licence decides (ControlSystem.isRestricted: not authorized, or a trial that has ended). Restricted
     * too while no application or licence state is there.
     */
    public static boolean isRestricted(AppSystem system) {
        AppSystem app = system != null ? system : AppSystem.getInstance(null);
        return app == null || app.controlSystem == null || app.controlSystem.isRestricted();
    }

    /**
     * Licence check: whether the application is view-only (documents may not be edited): so it is
     * while the licence restricts it, as isRestricted.
     */
    public boolean isViewOnly() {
        return isRestricted(null);
    }

    /** Licence check of the current application, as isRestricted(AppSystem). */
    public boolean isRestricted() {
        return isRestricted(null);
    }

    /** The page the application shows now (the root its view handlers are registered under), or null. */
    public static Object getRoot(AppSystem system) {
        return system == null ? null : system.getCurrentPage();
    }

    /** The view handlers (page controllers) registered by root page. */
    private static final java.util.Map<Object, Object> HANDLERS = new java.util.WeakHashMap<Object, Object>();

    /** Registers the handler of the root page (null removes it). */
    public static synchronized void registerHandler(Object root, Object handler) {
        if (root == null) {
            return;
        }
        if (handler == null) {
            HANDLERS.remove(root);
        } else {
            HANDLERS.put(root, handler);
        }
    }

    /** The handler registered for the root page, or null. */
    public static synchronized Object lookupHandler(Object root) {
        return root == null ? null : HANDLERS.get(root);
    }

    /** The text view the application shows now, or null when its page is not a text view. */
    public static TextDocumentView getActiveView(AppSystem system) {
        if (system == null) {
            return null;
        }
        Object page = system.getCurrentPage();
        return page instanceof TextDocumentView ? (TextDocumentView) page : null;
    }

    public static TextDocumentView findView(AppSystem system) {
        return getActiveView(system);
    }

    public static TextDocumentView getDocumentView(AppSystem system) {
        return getActiveView(system);
    }

    public static TextDocumentView viewOf(AppSystem system) {
        return getActiveView(system);
    }

    public static TextDocumentView getView(AppSystem system) {
        return getActiveView(system);
    }

    /** The active view of the application the text model's document belongs to. */
    public static TextDocumentView getView(app.base.text.model.CalcContext context) {
        emo.doors.AppDocument doc = context == null ? null : context.getDocument();
        return getActiveView(doc == null ? null : doc.getSystem());
    }

    public static TextDocumentView findDocument(AppSystem system) {
        return getActiveView(system);
    }

    /** The active view when it is a text field (an in-cell or formula input), else null. */
    public static FileTypeItem getActiveField(AppSystem system) {
        TextDocumentView view = getActiveView(system);
        return view instanceof FileTypeItem ? (FileTypeItem) view : null;
    }

    public static FileTypeItem getActiveItem(AppSystem system) {
        return getActiveField(system);
    }

    public static FileTypeItem findItem(AppSystem system) {
        return getActiveField(system);
    }

    /** Readies the view for a dialog: a composition of the input method is ended first. */
    public static void prepareDialog(TextDocumentView view) {
        if (view != null) {
            view.getCaret().setComposing(false);
        }
    }

    /** The proxy editor the application sends its commands to now, or null when the target is no proxy. */
    public static app.pageview.control.ProxyEditorContext getEditorContext(AppSystem system) {
        if (system == null) {
            return null;
        }
        app.system.CommandTarget target = system.getActionRouterState();
        return target instanceof app.pageview.control.ProxyEditorContext
                ? (app.pageview.control.ProxyEditorContext) target : null;
    }

    /** The proxy editor that edits in the view or stands for it, or null. */
    public static app.pageview.control.ProxyEditorContext getProxyContext(TextDocumentView view) {
        if (view == null) {
            return null;
        }
        app.pageview.control.ProxyEditorContext proxy = getEditorContext(view.getSystem());
        if (proxy != null && (proxy.getView() == view || proxy.getTarget() == view)) {
            return proxy;
        }
        return null;
    }

    public static app.pageview.control.ProxyEditorContext getProxy(TextDocumentView view) {
        return getProxyContext(view);
    }

    /** Marks the application busy or idle. */
    public static void setBusy(AppSystem system, boolean busy) {
        if (system != null) {
            system.setBusy(busy);
        }
    }

    // ---- originals and their copies (told by the paste) ----

    /** For each original drawn object, the copy that last stood in for it. */
    private final java.util.Map<Object, Object> copies = new java.util.WeakHashMap<Object, Object>();

    /** Notes that the copies (index for index) stand for the originals; getCopyOf gives them back. */
    public void replaceObjects(Object[] originals, Object[] replacements) {
        if (originals == null || replacements == null) {
            return;
        }
        for (int i = 0; i < Math.min(originals.length, replacements.length); i++) {
            if (originals[i] != null && replacements[i] != null) {
                this.copies.put(originals[i], replacements[i]);
            }
        }
    }

    /** The copy noted for the original, or null. */
    public Object getCopyOf(Object original) {
        return original == null ? null : this.copies.get(original);
    }

    /**
     * Whether what holds a text is a text (word-processor) document: a AppDocument of kind 1
     * (AppDocument.setViewMode: 0 workbook, 1 text, 2 presentation).
     */
    public static boolean isTextContainer(Object container) {
        return container instanceof emo.doors.AppDocument && ((emo.doors.AppDocument) container).getViewMode() == 1;
    }

    /** Draws the object anew after it changed (its size): the application's windows are repainted. */
    public void refreshObject(AppSystem system, emo.interfaces.graphics.ISolidObject object) {
        if (object != null) {
            refresh(system, 0);
        }
    }

    /**
     * Fits the text of the stretch to a box of the width and height (text auto-fit). STAND-IN:
     * the text layout engine is not in this tree, so the text keeps its size.
     */
    public static void fitText(app.editor.CellContent document, app.text.cell.ContentRange range, float width, float height,
            boolean shrink) {
    }

    /** The view registered for the text document (the preview view when it shows that document), or null. */
    public TextDocumentView findView(app.base.text.model.CalcContext context) {
        return previewView != null && previewView.getContext() == context ? previewView : null;
    }

    // Panel mode of each text document (0 normal; 2 text effects, 5 a locked form ... as set).
    private static final java.util.Map<app.base.text.model.CalcContext, Integer> panelModes =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<app.base.text.model.CalcContext, Integer>());

    /** The panel mode of the document (0 until set). */
    public static int getPanelMode(app.base.text.model.CalcContext context) {
        Integer mode = context == null ? null : panelModes.get(context);
        return mode == null ? 0 : mode.intValue();
    }

    public static void setPanelMode(app.base.text.model.CalcContext context, int mode) {
        if (context != null) {
            panelModes.put(context, Integer.valueOf(mode));
        }
    }

    /**
     * True when a chart is anchored at the text position. STAND-IN: the text engine that anchors
     * charts in text is not in this tree, so no position holds one.
     */
    public static boolean isChartPosition(long position) {
        return false;
    }

    // Whether the window shows its text panels (setShowing).
    private static final java.util.Map<AppSystem, Boolean> showing =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<AppSystem, Boolean>());

    public static void setShowing(AppSystem system, boolean on) {
        showing.put(system, Boolean.valueOf(on));
    }

    public static boolean isShowing(AppSystem system) {
        return Boolean.TRUE.equals(showing.get(system));
    }

    /** The text with every occurrence of target replaced (null text stays null). */
    public static String replace(String text, String target, String replacement) {
        return text == null || target == null || target.isEmpty() ? text : text.replace(target, replacement);
    }

    // ---- the style pane (app.style.StylePanel): its settings per window and its tooltips

    private static final StylePaneSettings STYLE_PANE_SETTINGS = new StylePaneSettings();
    private static final PaneTip TOOL_TIP = new PaneTip();
    private static final PaneTip DETAIL_TOOL_TIP = new PaneTip();

    /** The style pane's settings (shown category, enabled) of each window. */
    public static StylePaneSettings getSettings() {
        return STYLE_PANE_SETTINGS;
    }

    /** The tooltip of the style pane's rows (the style name). */
    public static PaneTip getToolTip() {
        return TOOL_TIP;
    }

    /** The tooltip shown over the template center's cards. */
    public static PaneTip getTipManager() {
        return TOOL_TIP;
    }

    /** The tooltip with the description of a style. */
    public static PaneTip getDetailToolTip() {
        return DETAIL_TOOL_TIP;
    }

    /** Whether the pages of the view must be laid out again after a format change: a shown view's do. */
    public static boolean needsPageRefresh(TextDocumentView view) {
        return view != null && view.isShowing();
    }

    /**
     * Whether the content at the text position is locked against changes (not a licence check):
     * the text model of this tree keeps no locked ranges, so no position is.
     */
    public static boolean isLocked(long position) {
        return false;
    }

    /**
     * Whether the position of a protected text may be edited: the text keeps no editable
     * regions, so only while it is not protected.
     */
    public static boolean isAllowed(app.base.text.model.CalcContext context, long position) {
        return !context.isProtected();
    }

    /** Whether documents of the type are form tables (every paste is into cells); the text types are not. */
    public static boolean isTableType(int docType) {
        return false;
    }

    /** Whether the position lies in a table of the text. */
    public static boolean isInsideTable(app.base.text.model.CalcContext context, long position) {
        return app.tools.common.TextTableLookups.findSheet(position, context) != null;
    }

    /** The style pane's settings of each window: the category shown and whether the pane is enabled. */
    public static final class StylePaneSettings {
        private final java.util.Map<AppSystem, String> categories =
                java.util.Collections.synchronizedMap(new java.util.WeakHashMap<AppSystem, String>());
        private final java.util.Map<AppSystem, Boolean> enabled =
                java.util.Collections.synchronizedMap(new java.util.WeakHashMap<AppSystem, Boolean>());

        /** The category the pane shows in the window; null before one was chosen. */
        public String getStyleCategory(AppSystem system) {
            return categories.get(system);
        }

        public void setStyleCategory(AppSystem system, String category) {
            categories.put(system, category);
        }

        /** Whether the pane is enabled in the window (true until disabled). */
        public boolean isStylePaneEnabled(AppSystem system) {
            return !Boolean.FALSE.equals(enabled.get(system));
        }

        public void setStylePaneEnabled(AppSystem system, boolean on) {
            enabled.put(system, Boolean.valueOf(on));
        }
    }

    /** A tooltip shown over a component (through app.ui.TooltipManager). */
    public static final class PaneTip {

        /** Shows the text over the component at the point after delay milliseconds. */
        public void show(String text, java.awt.Component component, java.awt.Point point, int delay) {
            if (component instanceof javax.swing.JComponent) {
                app.ui.TooltipManager.updateTip((javax.swing.JComponent) component, text, delay,
                        point == null ? 32767 : point.x, point == null ? 32767 : point.y);
            }
        }

        public void hide() {
            app.ui.TooltipManager.hideTip();
        }

        public void showTip(String text, java.awt.Component component, java.awt.Point point, int delay) {
            show(text, component, point, delay);
        }

        public void hideTip() {
            hide();
        }
    }

    /** True when a text view is active in the window. */
    public boolean isEditorActive(AppSystem system) {
        return getActiveView(system) != null;
    }

    /** Readies the view for an insert (ends the input composition, as prepareDialog). */
    public static void prepareInsert(TextDocumentView view) {
        prepareDialog(view);
    }

    /** True while the active view of the application draws a table. */
    public static boolean isDrawingTable(AppSystem system) {
        TextDocumentView view = getActiveView(system);
        return view != null && view.isTableDrawing();
    }

    // zoom look-ups (ZoomStepListener)

    /**
     * True when the view zooms through its controller's steps rather than by percent. The
     * stand-in text views zoom by percent.
     */
    public static boolean usesStepZoom(TextDocumentView view) {
        return false;
    }

    /** The other pane of the document's split window: the stand-in text views are never split. */
    public static TextDocumentView getSplitView(app.base.text.model.CalcContext document) {
        return null;
    }

    /** True when the document's window is split (never for the stand-in text views). */
    public static boolean isSplit(app.base.text.model.CalcContext document) {
        return false;
    }

    /**
     * The story (area) a text position lies in: the top four bits of the position (0 the main
     * text, 0x1000000000000000L.. headers, notes, text boxes ... as PageController lists them).
     */
    public static long getArea(long position) {
        return position & 0xF000000000000000L;
    }

    /** The range information of the view's window (its ChartHolder), or null. */
    public static Object getCellRangeInfo(TextDocumentView view) {
        Object state = view == null || view.getSystem() == null ? null : view.getSystem().getActionRouterState();
        return state instanceof app.dragdrop.ChartHolder ? ((app.dragdrop.ChartHolder) state).getRangeInfo() : null;
    }

    // The zoom dialog of the text view (app.zoom.ZoomDialog, PageZoomModel)

    /** What the application keeps about a text view's document: its lock state (1, 2: read only). */
    public static final class DocumentInfo {
        private int lockState;

        public int getLockState() {
            return lockState;
        }

        public void setLockState(int lockState) {
            this.lockState = lockState;
        }
    }

    /** The zoom state kept for each text view's document. */
    public static final class ZoomManager {
        private final java.util.Map<DocumentInfo, app.editor.zoom.ViewZoom> zooms = new java.util.WeakHashMap<>();

        /** The zoom kept for the document (a new 100% zoom the first time). */
        public synchronized app.editor.zoom.ViewZoom getZoom(DocumentInfo info) {
            return zooms.computeIfAbsent(info, k -> new app.editor.zoom.ViewZoom());
        }

        public synchronized void setZoom(DocumentInfo info, app.editor.zoom.ViewZoom zoom) {
            zooms.put(info, zoom);
        }
    }

    private static final java.util.Map<TextDocumentView, DocumentInfo> DOCUMENT_INFOS = new java.util.WeakHashMap<>();
    private static final ZoomManager ZOOM_MANAGER = new ZoomManager();
    private static final java.util.Map<Integer, TextDocumentView> PAIRS = new java.util.HashMap<>();

    public static synchronized DocumentInfo getDocumentInfo(TextDocumentView view) {
        return DOCUMENT_INFOS.computeIfAbsent(view, k -> new DocumentInfo());
    }

    public static ZoomManager getZoomManager() {
        return ZOOM_MANAGER;
    }

    /** Pairs two text views (side by side): each is the other's paired view. */
    public static synchronized void pairViews(TextDocumentView a, TextDocumentView b) {
        PAIRS.put(Integer.valueOf(a.getId()), b);
        PAIRS.put(Integer.valueOf(b.getId()), a);
    }

    public static synchronized void unpairView(TextDocumentView view) {
        TextDocumentView other = PAIRS.remove(Integer.valueOf(view.getId()));
        if (other != null) {
            PAIRS.remove(Integer.valueOf(other.getId()));
        }
    }

    public static synchronized boolean hasPair(int viewId) {
        return PAIRS.containsKey(Integer.valueOf(viewId));
    }

    public static synchronized TextDocumentView getPairedView(int viewId) {
        return PAIRS.get(Integer.valueOf(viewId));
    }

    /** The date pattern the application shows dates in; withTime adds the time of day. */
    public static String getDateFormat(app.system.AppSystem system, boolean withTime) {
        return withTime ? "yyyy-M-d h:mm" : "yyyy-M-d";
    }

    /** The font attributes the styles share; attributes that differ read as not given (see BorderStyleUtil.merge). */
    public static app.solid.image.style.BorderStyle merge(app.solid.image.style.BorderStyle[] styles) {
        return app.solid.image.style.BorderStyleUtil.merge(styles);
    }

    /** A partial style completed from a base one (ShapeAttributes): the base with the values b gives (names, size, style, colour). */
    public static app.solid.image.style.BorderStyle merge(app.solid.image.style.BorderStyle a, app.solid.image.style.BorderStyle b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        app.solid.image.style.BorderStyle s = (app.solid.image.style.BorderStyle) a.clone();
        s.setLatinFontName(b.getLatinFontName() != null ? b.getLatinFontName() : a.getLatinFontName());
        s.setAsianFontName(b.getAsianFontName() != null ? b.getAsianFontName() : a.getAsianFontName());
        s.setFontSize(b.getFontSize() >= 0 ? b.getFontSize() : a.getFontSize());
        s.setFontStyle(b.getFontStyle() >= 0 ? b.getFontStyle() : a.getFontStyle());
        s.setFontColor(b.getFontColor() != null ? b.getFontColor() : a.getFontColor());
        return s;
    }

    public static app.solid.image.style.BorderStyle combine(app.solid.image.style.BorderStyle[] styles) {
        return app.solid.image.style.BorderStyleUtil.merge(styles);
    }

    /** The resolution {horizontal, vertical} of the device painted on (96 dpi on screen; a print job sets the printer's). */
    public static int[] dpiValues = {96, 96};

    /** The printer and screen resolutions (dots per inch, x and y): the dpiValues. */
    public static int[] resolution = dpiValues;

    public static int[] screenResolution = dpiValues;

    /** The screen resolution in dots per inch {x, y} (96 where there is no screen). */
    public static final int[] SCREEN_DPI = screenDpi();

    public static final int[] dpi = SCREEN_DPI;

    private static int[] screenDpi() {
        int d = 96;
        try {
            if (!java.awt.GraphicsEnvironment.isHeadless()) {
                d = java.awt.Toolkit.getDefaultToolkit().getScreenResolution();
            }
        } catch (Throwable e) {
            d = 96;
        }
        return new int[] {d, d};
    }

    /** The protection type of the text document (see DropValidator.getProtectionType). */
    public static int getProtectionType(app.base.text.model.CalcContext context) {
        return app.dragdrop.DropValidator.getProtectionType(context);
    }

    /**
     * The second view of the active window when it is split; this program shows one view per
     * window, so none.
     */
    public static TextDocumentView getPeerView(AppSystem system) {
        return null;
    }

    public static boolean hasPeerView(AppSystem system) {
        return getPeerView(system) != null;
    }

    /** Whether the paste popup works in the view mode (not in the protected view type 23). */
    public static boolean isSupportedMode(int mode) {
        return mode != 23;
    }

    /** The states the text documents keep (10: the page layout of the text). */
    public static final class StateManager {
        public b.core.model.state.DocumentWorkState findState(app.base.text.model.CalcContext context, int type) {
            if (context == null || type != 10) {
                return null;
            }
            return new b.editor.layout.PageLayoutState(context.getLength(0L));
        }
    }

    private static final StateManager STATE_MANAGER = new StateManager();

    public static StateManager getStateManager() {
        return STATE_MANAGER;
    }

    /** The text of the range for a WordArt object, at most max characters. */
    public static String getWordArtText(app.base.text.model.CalcContext context, long start, long length, int max) {
        if (context == null || length <= 0) {
            return "";
        }
        String t = context.getText(start, length);
        return t.length() > max ? t.substring(0, max) : t;
    }

    private static final java.util.Set<TextDocumentView> LAYOUT_UNLOCKED = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<TextDocumentView, Boolean>());

    /** Whether the in-line objects of the view may be given another wrapping (unlocked once). */
    public static boolean hasLayoutLock(TextDocumentView view) {
        return view != null && LAYOUT_UNLOCKED.contains(view);
    }

    public static void unlockLayout(TextDocumentView view) {
        if (view != null) {
            LAYOUT_UNLOCKED.add(view);
        }
    }

    /** Sets the zoom of the view by name ("整页": the whole page fits; others: 100%). */
    public static void setZoomMode(TextDocumentView view, String mode, boolean now) {
        if (view == null) {
            return;
        }
        Object info = getCellRangeInfo(view);
        if (info instanceof app.core.view.control.ZoomController) {
            ((app.core.view.control.ZoomController) info).setZoomType(mode);
        }
        if (now) {
            view.relayout();
        }
    }

    // The text model of a document store, as the slide pane's key handling asks it
    /** The text model registered for the store (kind: the kind of model asked for, 10 a slide's text). */
    public ModelRef find(Object document, int kind) {
        app.base.text.model.CalcContext model = null;
        if (document instanceof app.base.text.model.CalcContext) {
            model = (app.base.text.model.CalcContext) document;
        } else if (document instanceof emo.doors.ChangeLog) {
            model = findModel((emo.doors.ChangeLog) document);
        }
        return new ModelRef(model);
    }

    public static final class ModelRef {
        private final app.base.text.model.CalcContext context;

        ModelRef(app.base.text.model.CalcContext context) {
            this.context = context;
        }

        public app.base.text.model.CalcContext getCalcContext() {
            return context;
        }
    }

    // Queued layout updates of views (app.dragdrop.LayoutUpdateListener)
    /** Ends the handling of a removal in the view (it is repainted). */
    public void finishRemoval(TextDocumentView view) {
        if (view != null) {
            view.repaint();
        }
    }

    /** Lays the view out again after the change, later on the event thread. */
    public void scheduleUpdate(TextDocumentView view, app.base.text.model.CalcContext context, app.base.text.model.DocumentChangeEvent change) {
        if (view != null) {
            javax.swing.SwingUtilities.invokeLater(view::updateLayout);
        }
    }

    public void scheduleStructureUpdate(TextDocumentView view, app.base.text.model.DocumentChangeEvent change) {
        if (view != null) {
            javax.swing.SwingUtilities.invokeLater(view::updateLayout);
        }
    }

    /**
     * Whether views of the type are linked to a second view of the same text (their carets kept
     * apart). STAND-IN: the views here are not linked, so none is.
     */
    public static boolean isLinkedType(int viewType) {
        return false;
    }

    // ---- For the app/chart/action handlers: the text view being edited in a window and its commands.

    /** The text view being edited: the selected shapes' text view, else the active text view. */
    public static TextDocumentView current(AppSystem system) {
        if (system == null) return null;
        emo.interfaces.graphics.IShapeMediator m = system.getShapeMediator();
        TextDocumentView v = m == null ? null : Lookup.findView(m.getSelectedObjects());
        return v != null ? v : getActiveView(system);
    }

    /** The target of a character format of the mediator's selection: its text view (null: the objects themselves). */
    public static TextDocumentView getTarget(AppSystem system, emo.interfaces.graphics.IShapeMediator mediator) {
        return mediator == null ? null : Lookup.findView(mediator.getSelectedObjects());
    }

    /** The text document being edited in the window: the ContentSource text of the single selected shape; null when none. */
    public static app.richtext.attr.TextDocument getEditingText(AppSystem system) {
        emo.interfaces.graphics.IShapeMediator m = system == null ? null : system.getShapeMediator();
        emo.interfaces.graphics.ISolidObject[] objs = m == null ? null : m.getSelectedObjects();
        if (objs == null || objs.length != 1 || objs[0] == null) return null;
        Object data = objs[0].getDataByPointer();
        return data instanceof app.editor.content.ContentSource ? ((app.editor.content.ContentSource) data).getTextDocument() : null;
    }

    /** The hyperlink dialog of a text view (STAND-IN: the dialog is not in this tree; the view keeps the request). */
    public void showHyperlinkDialog(AppSystem system, TextDocumentView editor, int mode, Object handler, emo.interfaces.graphics.IShapeMediator mediator) {
        if (editor != null) editor.getController().editHyperlink(editor);
    }

    /** Applies a named style (parent/style names) to the view's selection (kept as the view's applied "namedStyle"). */
    public void applyNamedRange(TextDocumentView view, String parentName, String styleName, boolean record) {
        if (view != null) view.getActions().applyStyle(view, parentName == null ? styleName : parentName + "/" + styleName);
    }

    // Font size step of a text range (FormatCommandHandler grow/shrink font of a shape's text).
    // STAND-IN: the text layout engine is absent; the net step per document is kept (getFontSizeStep).
    private static final java.util.Map<Object, Integer> FONT_STEPS = new java.util.WeakHashMap<>();

    public static synchronized void changeFontSize(app.base.text.model.CalcContext context, long start, long end, boolean grow) {
        if (context == null) return;
        FONT_STEPS.merge(context, grow ? 1 : -1, Integer::sum);
    }

    public static synchronized int getFontSizeStep(app.base.text.model.CalcContext context) {
        Integer v = FONT_STEPS.get(context);
        return v == null ? 0 : v;
    }

    /** The view of the text model registered for the log (kind: the kind of text, 14 a text box's). */
    public static TextDocumentView getView(emo.doors.ChangeLog log, int kind) {
        app.base.text.model.CalcContext model = log == null ? null : getRegistry().findModel(log);
        return model == null ? null : getView(model);
    }

    /** The point p of a view shown with the offset, in the coordinates of the offset's origin. */
    public java.awt.geom.Point2D convertPoint(java.awt.geom.Point2D offset, java.awt.Point p) {
        double ox = offset == null ? 0 : offset.getX();
        double oy = offset == null ? 0 : offset.getY();
        return new java.awt.geom.Point2D.Double(p.getX() + ox, p.getY() + oy);
    }
    // Stand-in members: the table of the active text view (text table commands, SheetActionMenu) and the
    // table the last opened table dialog works on
    private static TableDoc rememberedTable;

    public static TableDoc getTable(AppSystem system) {
        return system == null ? null : TableDoc.of(findView(system));
    }

    public static synchronized void rememberTable(TableDoc table) {
        rememberedTable = table;
    }

    public static synchronized TableDoc getRememberedTable() {
        return rememberedTable;
    }
    // (end of the stand-in members)
    // Document kinds laid out in pages with areas (headers, notes): none in the plain-text model
    public static boolean isLayoutType(int docType) {
        return false;
    }

    // Page moves of the text view (DocumentCommandHandler.handleZoom), over the view's page size.
    private static final PageNavigator PAGE_NAVIGATOR = new PageNavigator();
    private static final ScrollHelper SCROLL_HELPER = new ScrollHelper();

    public static PageNavigator getPageNavigator() {
        return PAGE_NAVIGATOR;
    }

    public static ScrollHelper getScrollHelper() {
        return SCROLL_HELPER;
    }

    /** The edit state of the text: its protection type (0: not protected, nothing to lift). */
    public static int getEditState(app.base.text.model.CalcContext context) {
        return app.dragdrop.DropValidator.getProtectionType(context);
    }

    /** Pages of a text view: the page shown, the count, moving by pages. */
    public static final class PageNavigator {
        /** The page (from 0) of the caret in the active text view (the view does not scroll by itself). */
        public int getCurrentPage(AppSystem system) {
            TextDocumentView view = getActiveView(system);
            if (view == null) {
                return 0;
            }
            return view.getPageOf(view.getSelectionStart());
        }

        public int getPageCount(TextDocumentView view) {
            return view == null ? 0 : view.getPageCount();
        }

        /** Moves the view by step pages forward (or back). */
        public void navigate(TextDocumentView view, boolean forward, int step) {
            if (view == null) {
                return;
            }
            int h = Math.max(1, view.getPageSize().height);
            int page = view.getScrollTop() / h + (forward ? step : -step);
            page = Math.max(0, Math.min(view.getPageCount() - 1, page));
            view.scrollTo(view.getVisibleRect().x, page * h);
        }
    }

    /** Where in its page the text view is scrolled. */
    public static final class ScrollHelper {
        /** The part of the page above the view's top (0 to 1). */
        public float getOffset(TextDocumentView view) {
            if (view == null) {
                return 0f;
            }
            int h = Math.max(1, view.getPageSize().height);
            return (view.getScrollTop() % h) / (float) h;
        }
    }
    // Members that SearchDialog, EditorView, ShapeUtils, EditorInfoProvider and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** Applies the paragraph attributes to the text of the objects (same as applyStyle). */
    public static void applyParagraphStyle(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, office.word.style.StyleParams a2, int a3, Object a4, Object a5, boolean a6, boolean a7) {
        applyToText(a1, a2);
    }
    /** Applies the character attributes to the whole text of each object that holds text (a5 names the step). */
    public static void applyStyle(Object a0, emo.interfaces.graphics.ISolidObject[] a1, office.word.style.StyleParams a2, int a3, app.editor.toolstate.AppLookup a4, String a5) {
        applyToText(a1, a2);
    }
    /** Sets the attributes on the text range of every object whose content is a text (ContentSource). */
    private static void applyToText(emo.interfaces.graphics.ISolidObject[] objects, app.base.text.model.FormulaDescriptor style) {
        if (objects == null || style == null) {
            return;
        }
        for (emo.interfaces.graphics.ISolidObject object : objects) {
            Object data = object == null ? null : object.getDataByPointer();
            if (data instanceof app.editor.content.ContentSource) {
                app.editor.content.ContentSource source = (app.editor.content.ContentSource) data;
                if (source.getView() == null || source.getView().getDocument() == null || source.getRange() == null) {
                    continue;
                }
                app.base.text.model.CalcContext cc = source.getView().getDocument();
                long start = source.getRange().getStart(cc);
                long end = source.getRange().getEnd(cc);
                if (end > start) {
                    cc.applyStyle(start, end - start, style);
                }
            }
        }
    }
    /** The source entry of the paste-special dialog: the source's name (the document's folder). */
    public static Object createEntry(String a0, emo.interfaces.graphics.ISolidObject a1) {
        return a0;
    }
    /** The registry's view of the application (its status bar...). */
    private static final app.editor.toolstate.ForApp FOR_APP = new app.editor.toolstate.ForApp();
    public static app.editor.toolstate.ForApp forApp(app.system.AppSystem a0) {
        return FOR_APP;
    }
    /** The text view the application shows now (getActiveView). */
    public static app.editor.toolstate.TextDocumentView fromSystem(app.system.AppSystem a0) {
        return getActiveView(a0);
    }
    /** The text direction of the range; null: not uniform/unknown (no direction engine: the dialog shows its default). */
    public static Integer getDirection(app.editor.toolstate.TextDocumentView a0, long a1, long a2) {
        return null;
    }
    /** The owner of the text documents (undo steps are named through it): the shared registry. */
    public static app.editor.toolstate.AppLookup getOwner(app.system.AppSystem a0, emo.interfaces.graphics.IShapeMediator a1) {
        return INSTANCE;
    }
    /** The shared text style set (StyleSet.init makes it once). */
    public static app.actions.StyleSet getStyleSet(app.system.AppSystem a0, emo.interfaces.graphics.IShapeMediator a1) {
        app.actions.StyleSet.init(a0);
        return app.actions.StyleSet.current;
    }
    /** The text of the range, cut to at most a3 characters. */
    public static String getText(app.base.text.model.CalcContext a0, long a1, long a2, int a3) {
        if (a0 == null) {
            return null;
        }
        String text = a0.getText(a1, Math.max(0, a2));
        return text != null && a3 >= 0 && text.length() > a3 ? text.substring(0, a3) : text;
    }
    private static final app.editor.toolstate.ToolLookup TOOL_LOOKUP = new app.editor.toolstate.ToolLookup();
    public static app.editor.toolstate.ToolLookup getToolLookup() {
        return TOOL_LOOKUP;
    }
    /** The text direction of the view's selection; null: unknown (see getDirection). */
    public static Integer getViewDirection(app.editor.toolstate.TextDocumentView a0) {
        return null;
    }
    private static final app.editor.toolstate.ViewRegistry VIEW_REGISTRY = new app.editor.toolstate.ViewRegistry();
    public static app.editor.toolstate.ViewRegistry getViewRegistry() {
        return VIEW_REGISTRY;
    }
    private static final app.editor.toolstate.WordUtil WORD_UTIL = new app.editor.toolstate.WordUtil();
    public static app.editor.toolstate.WordUtil getWordUtil() {
        return WORD_UTIL;
    }
    /** Whether the active text view tracks changes (revision marks). */
    public static boolean isRevisionMode(app.system.AppSystem a0) {
        TextDocumentView view = getActiveView(a0);
        return view != null && view.getInputModel().isTrackingChanges();
    }
    /** The object the view edits for the object: the object itself. */
    public emo.interfaces.graphics.ISolidObject resolveEditable(emo.interfaces.graphics.ISolidObject a0) {
        return a0;
    }
    /** Switches the online mode of the application (kept by its page manager). */
    public void setOnline(app.system.AppSystem a0, boolean a1) {
        if (a0 != null && a0.getPageManager() != null) {
            a0.getPageManager().setOnline(a1);
        }
    }
    // (end of the stand-in members)

    // The print preview controller of a text view (set by the preview; none: null) and whether
    // drawn objects are selected in it (FormatActionHandler).
    private static final java.util.Map<TextDocumentView, b.core.model.action.ViewController> VIEW_CONTROLLERS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<TextDocumentView, b.core.model.action.ViewController>());

    public static b.core.model.action.ViewController getViewController(TextDocumentView view) {
        return view == null ? null : VIEW_CONTROLLERS.get(view);
    }

    public static void setViewController(TextDocumentView view, b.core.model.action.ViewController controller) {
        if (view != null) {
            if (controller == null) VIEW_CONTROLLERS.remove(view); else VIEW_CONTROLLERS.put(view, controller);
        }
    }

    /** Whether drawn objects of the view's page layer are selected. */
    public static boolean hasObjectSelection(TextDocumentView view) {
        Object layer = view == null ? null : view.getDrawingLayer();
        if (layer instanceof shape.ops.BaseShapeMediator) {
            emo.interfaces.graphics.ISolidObject[] objs = ((shape.ops.BaseShapeMediator) layer).getSelectedObjects();
            return objs != null && objs.length > 0;
        }
        return false;
    }
    // Members that PageController, StylePreview and ToolbarCommandHandler call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    /** The page mode of the document: its view mode (CalcContext.getViewMode), 0 without one. */
    public static int getToolState(app.base.text.model.CalcContext a0) {
        return a0 == null ? 0 : a0.getViewMode();
    }
    public static Object mergeFont(app.table.selection.NumberingStore a0, app.formula.shared.DocumentSettings a1, Object a2) {
        return R4J_STATIC_VALUES.get("mergeFont");
    }
    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    // (end of the stand-in members)

    // (drop) questions of the text drop target (app.dragdrop.SheetDropTarget)

    /** True when the position lies in the text of a drawn object (story types 5 and up). */
    public static boolean isInObject(long position) {
        return Long.compareUnsigned(getArea(position), 0x5000000000000000L) >= 0;
    }

    /** True when a drag may go on in the view's edit mode without switching to mode 0 (mode 25). */
    public static boolean isModeSwitchAllowed(TextDocumentView view) {
        return view.getEditMode() == 25;
    }

    /** True for the preview view types (12 to 14), which neither scroll nor show a selection. */
    public static boolean isSpecialView(int viewType) {
        return viewType == 12 || viewType == 13 || viewType == 14;
    }

    /** Set while an object's text is opened for editing by a drop (beginEdit runs then). */
    private static volatile boolean editingShape;

    public static void setEditingShape(boolean on) {
        editingShape = on;
    }

    public static boolean isEditingShape() {
        return editingShape;
    }
}
