package app.base.text.model;

import emo.system.link.ClipItem;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What a rich-text document keeps for its print preview (SheetPrintPreview) besides its text: the silent
 * (no repaint) mark, whether undo recording is suspended, the document attributes, the print settings
 * and the print layout, and the text copied to clip items. Stand-in of the text engine's state: kept and
 * given back as set, nothing is laid out.
 */
public final class TextEditState {

    private static final Map<CalcContext, TextEditState> STATES = Collections.synchronizedMap(new WeakHashMap<CalcContext, TextEditState>());
    private static final Map<ClipItem, String> CLIPS = Collections.synchronizedMap(new WeakHashMap<ClipItem, String>());

    private final CalcContext context;
    private boolean silent;
    private boolean suspended;
    private FormulaDescriptor documentAttributes = new FormulaDescriptor();
    private emo.file.print.PrintSettings printSettings;
    private app.table.layout.CellPrintLayout printLayout;

    private TextEditState(CalcContext context) {
        this.context = context;
    }

    static TextEditState of(CalcContext context) {
        synchronized (STATES) {
            TextEditState state = STATES.get(context);
            if (state == null) {
                state = new TextEditState(context);
                STATES.put(context, state);
            }
            return state;
        }
    }

    static void putClip(ClipItem item, String text) {
        CLIPS.put(item, text);
    }

    static String getClip(ClipItem item) {
        return CLIPS.get(item);
    }

    public boolean isSilent() {
        return silent;
    }

    void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** The lock held while a program rewrite of the text runs (GridDragHandler's notes placeholder). */
    public static final class EditLock {
        private boolean locked;

        public boolean isLocked() {
            return locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }
    }

    private final EditLock editLock = new EditLock();

    /** The data source of the document's mail merge (null: none). */
    private Object dataSource;

    public Object getDataSource() {
        return dataSource;
    }

    public void setDataSource(Object dataSource) {
        this.dataSource = dataSource;
    }

    public EditLock getEditLock() {
        return editLock;
    }

    /** Protection switches by kind (0: the text of the context); set: protected. */
    private final java.util.BitSet protectedKinds = new java.util.BitSet();

    public boolean isProtected(int kind) {
        return kind >= 0 && protectedKinds.get(kind);
    }

    public void setProtected(int kind, boolean on) {
        if (kind >= 0) {
            protectedKinds.set(kind, on);
        }
    }

    /** The undo steps recorded for the text (CalcContext.addEdit), oldest first. */
    private final java.util.List<emo.doors.undo.CellCommand> edits = new java.util.ArrayList<emo.doors.undo.CellCommand>();
    private boolean pageView;

    synchronized void addEdit(emo.doors.undo.CellCommand edit) {
        if (edit != null) {
            edits.add(edit);
        }
    }

    public synchronized java.util.List<emo.doors.undo.CellCommand> getEdits() {
        return new java.util.ArrayList<emo.doors.undo.CellCommand>(edits);
    }

    public boolean isPageView() {
        return pageView;
    }

    public void setPageView(boolean pageView) {
        this.pageView = pageView;
    }

    /** Whether undo steps are not recorded. */
    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /** Marks the document as changed or not since it was last saved. */
    public void setModified(boolean modified) {
        context.setModified(modified);
    }

    public FormulaDescriptor getDocumentAttributes() {
        return documentAttributes;
    }

    void setDocumentAttributes(FormulaDescriptor attributes) {
        this.documentAttributes = attributes == null ? new FormulaDescriptor() : attributes;
    }

    /** The print window settings the text is laid out for in a print preview. */
    private app.ui.DocWindow docWindow;

    public app.ui.DocWindow getDocWindow() {
        return docWindow;
    }

    public void setDocWindow(app.ui.DocWindow docWindow) {
        this.docWindow = docWindow;
    }

    public emo.file.print.PrintSettings getPrintSettings() {
        return printSettings;
    }

    void setPrintSettings(emo.file.print.PrintSettings printSettings) {
        this.printSettings = printSettings;
    }

    public app.table.layout.CellPrintLayout getPrintLayout() {
        return printLayout;
    }

    void setPrintLayout(app.table.layout.CellPrintLayout printLayout) {
        this.printLayout = printLayout;
    }

    // ---- what a word-processor document keeps besides its text (mail merge and its views) ----

    private final Map<Integer, Object> handlers = new java.util.HashMap<Integer, Object>();
    private boolean showing;
    private boolean eventsEnabled = true;
    private emo.doors.AttrStore attrStore;
    private int attrIndex;

    /**
     * The part of the document kept under the id: 0 its bookmarks, 2 its page layout, 4 its fields (made on first
     * use); others (7 its mail merge) as set by setHandler.
     */
    /** Makers of the parts that other code registers (registerMaker): the text document's marked spans (23). */
    private static final Map<Integer, java.util.function.Function<CalcContext, Object>> MAKERS =
            new java.util.concurrent.ConcurrentHashMap<Integer, java.util.function.Function<CalcContext, Object>>();

    /** Registers how the part under the id is made on first use (getHandler). */
    public static void registerMaker(int id, java.util.function.Function<CalcContext, Object> maker) {
        MAKERS.put(id, maker);
    }

    synchronized Object getHandler(int id) {
        Object handler = handlers.get(id);
        if (handler == null) {
            switch (id) {
            case 0:
                handler = new app.text.cell.IndexContainer(context);
                break;
            case 2:
                handler = new app.word.fields.layout.SectionLayout(context);
                break;
            case 4:
                handler = new app.word.fields.codes.MergeView(context);
                break;
            case 7:
                handler = new app.mailmerge.MailMergeController(context);
                break;
            case 3:
                handler = new office.wp.model.range.RangeTracker(context);
                break;
            case 12:
                handler = new office.wp.model.field.CaptionField(context);
                break;
            case 13:
                handler = new office.wp.model.field.CrossRefField(context);
                break;
            case 16:
                handler = new office.wp.model.solid.SolidHelper(context);
                break;
            case 18:
                handler = new office.wp.model.content.ContentFormatter(context);
                break;
            case 6:
                handler = new app.document.layout.table.TableModel();
                break;
            default:
                java.util.function.Function<CalcContext, Object> maker = MAKERS.get(id);
                if (maker == null) {
                    return null;
                }
                handler = maker.apply(context);
                break;
            }
            handlers.put(id, handler);
        }
        return handler;
    }

    synchronized void setHandler(int id, Object handler) {
        handlers.put(id, handler);
    }

    // Position table (stand-in: ids stay where they are put; the text engine moving them with edits is missing).
    private final java.util.List<Long> positions = new java.util.ArrayList<Long>();

    synchronized int addPosition(long offset) {
        positions.add(offset);
        return positions.size() - 1;
    }

    synchronized long getPosition(int id) {
        return id >= 0 && id < positions.size() ? positions.get(id) : 0L;
    }

    synchronized void setPosition(int id, long offset) {
        if (id >= 0 && id < positions.size()) {
            positions.set(id, offset);
        }
    }

    boolean isShowing() {
        return showing;
    }

    void setShowing(boolean showing) {
        this.showing = showing;
    }

    boolean isEventsEnabled() {
        return eventsEnabled;
    }

    void setEventsEnabled(boolean eventsEnabled) {
        this.eventsEnabled = eventsEnabled;
    }

    synchronized emo.doors.AttrStore getAttrStore() {
        if (attrStore == null) {
            attrStore = new emo.doors.AttrStore(context.getDocument());
        }
        return attrStore;
    }

    int getAttrIndex() {
        return attrIndex;
    }

    void setAttrIndex(int attrIndex) {
        this.attrIndex = attrIndex;
    }

    /** The document's view mode (1: the style list pane's layout view), as set. */
    private int viewMode;

    int getViewMode() {
        return viewMode;
    }

    void setViewMode(int mode) {
        this.viewMode = mode;
    }

    // The text view that edits the document (TextDocumentView.setDocument registers it) and its attribute table
    private app.editor.toolstate.TextDocumentView view;
    private final AttributeTable attributeTable = new AttributeTable();

    public app.editor.toolstate.TextDocumentView getView() {
        return view;
    }

    public void setView(app.editor.toolstate.TextDocumentView view) {
        this.view = view;
    }

    public AttributeTable getAttributeTable() {
        return attributeTable;
    }
}
