package app.editor.toolstate;

import app.base.text.caret.Caret2;
import app.style2.TextStyle;
import app.system.AppSystem;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The view of a text document: its text, the caret and selection in it, and the style that
 * new text takes.
 * <p>
 * Stand-in for the text view engine: the text is kept as one string and laid out on one
 * line with the component's font; editing and styling keep and give back what is set.
 */
public class DocumentView2 extends JComponent implements app.editor.Command2 {

    private final int type;

    private AppSystem system;

    private final Caret2 caret = new Caret2();

    private StringBuilder text = new StringBuilder();

    private TextStyle textStyle;

    private Object editHandler;

    private Object editContext;

    private boolean editingNotify;

    private boolean editing;

    private final TextFormatEditor textEditor = new TextFormatEditor();

    /** The name of the edit under way, as undo shows it; null between edits. */
    private String editName;

    private boolean adjusting;

    private int updateDepth;

    private float zoom = 1f;

    public DocumentView2(int type, AppSystem system) {
        this.type = type;
        this.system = system;
    }

    /** The kind of document the view shows. */
    public int getViewType() {
        return type;
    }

    private ViewPresenter presenter;

    /** The page presenter of the view (pages, picture export, preview mode, slide show). */
    public ViewPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ViewPresenter(this);
        }
        return presenter;
    }

    public AppSystem getSystem() {
        return system;
    }

    /** The character format commands of this view. */
    public TextFormatEditor getTextEditor() {
        return textEditor;
    }

    public Caret2 getCaret() {
        return caret;
    }

    public Caret2 getCaretModel() {
        return caret;
    }

    public String getText() {
        return text.toString();
    }

    public void setText(String value) {
        text = new StringBuilder(value == null ? "" : value);
        caret.setDot(text.length());
        repaint();
    }

    public long getSelectionStart() {
        return Math.min(caret.getDot(), caret.getMark());
    }

    public long getSelectionEnd() {
        return Math.max(caret.getDot(), caret.getMark());
    }

    public void setSelection(long start, long end) {
        caret.setSelection(clamp(start), clamp(end));
        repaint();
    }

    /** Selects the whole text. */
    public void selectAll() {
        setSelection(0, text.length());
    }

    public void setSelectionLong(long start, long end) {
        setSelection(start, end);
    }

    private long clamp(long offset) {
        return Math.max(0, Math.min(offset, text.length()));
    }

    /** Starts an edit; the changes up to the next beginEdit belong together. */
    public void beginEdit() {
        editing = true;
    }

    public boolean isEditing() {
        return editing;
    }

    /** Ends the edit begun with beginEdit. */
    public void endEdit() {
        editing = false;
        editName = null;
    }

    /** Ends the edit begun with beginEdit; undo shows it under the name. */
    public void endEdit(String name) {
        editName = name;
        editing = false;
    }

    public String getEditName() {
        return editName;
    }

    /**
     * Announces that the next change of the text comes from the program, not from typing (as
     * FieldDocument.prepareEdit). This view tells no listeners of its changes, so there is nothing
     * to hold back: nothing to do.
     */
    public void prepareEdit() {
    }

    /** Starts a change of many steps; the view redraws at the matching endUpdate. */
    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        if (updateDepth > 0 && --updateDepth == 0) {
            repaint();
        }
    }

    /** While adjusting, changes of the text are not told to the listeners. */
    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    public AppSystem getApp() {
        return system;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        relayout();
    }

    public long getSelStart() {
        return getSelectionStart();
    }

    public long getSelEnd() {
        return getSelectionEnd();
    }

    /** The selection as start and end offsets. */
    public long[] getSelectionRanges() {
        return new long[] {getSelectionStart(), getSelectionEnd()};
    }

    public void refresh() {
        repaint();
    }

    public void updateView() {
        repaint();
    }

    public void relayout() {
        revalidate();
        repaint();
    }

    /** Replaces the text from start to end by the new text; the caret goes after it. */
    public void replaceText(String value, long start, long end, TextStyle style) {
        int from = (int) clamp(Math.min(start, end));
        int to = (int) clamp(Math.max(start, end));
        String insert = value == null ? "" : value;
        text.replace(from, to, insert);
        if (style != null) {
            textStyle = style;
        }
        caret.setDot(from + insert.length());
        repaint();
    }

    /**
     * Replaces length characters at the offset by the text with the text attributes (fonts...):
     * in the view, and in its document when it has one (CalcContext.delete / insert).
     */
    public void insertText(String value, long offset, long length, app.base.text.model.FormulaDescriptor attributes) {
        if (document != null) {
            if (length > 0) {
                document.delete(offset, length);
            }
            document.insert(offset, value == null ? "" : value, attributes);
        }
        replaceText(value, offset, offset + Math.max(0, length), null);
    }

    /** Puts the text in at the offset, in the style (null keeps the style). */
    public void insertText(long offset, String value, TextStyle style) {
        replaceText(value, offset, offset, style);
    }

    /** Puts the text in at the caret, over the selection. */
    public void insertText(String value) {
        replaceText(value, getSelectionStart(), getSelectionEnd(), null);
    }

    /** The style new text takes. */
    public TextStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    /** The handler of the typed edits; a view without one set gets one that ends its edit on reset. */
    public Object getEditHandler() {
        if (editHandler == null) {
            editHandler = new emo.doors.edits.EditHandler() {
                public void reset() {
                    endEdit();
                }
            };
        }
        return editHandler;
    }

    public void setEditHandler(Object editHandler) {
        this.editHandler = editHandler;
    }

    private final InputModel inputModel = new InputModel();

    /** The text model the view's input goes into. */
    public InputModel getInputModel() {
        return inputModel;
    }

    /** The text model of the view: its length and the handler of its edits. */
    public final class InputModel {

        public void setEditHandler(Object handler) {
            DocumentView2.this.setEditHandler(handler);
        }

        /** The length of the text from the offset on (the view's text is one paragraph). */
        public long getDocumentLength(long offset) {
            return Math.max(0, text.length() - clamp(offset));
        }

        /** Whether the changes typed into the model are tracked (revision marks). */
        private boolean trackingChanges;

        public boolean isTrackingChanges() {
            return trackingChanges;
        }

        public void setTrackingChanges(boolean trackingChanges) {
            this.trackingChanges = trackingChanges;
        }
    }

    private final ViewModel viewModel = new ViewModel();

    /** The view's model as its controller sees it. */
    public ViewModel getViewModel() {
        return viewModel;
    }

    /** The view model; its controller (the model itself) puts the caret. */
    public final class ViewModel {

        public ViewModel getController() {
            return this;
        }

        /** Puts the caret of the view at the offset (no selection). */
        public void selectAt(DocumentView2 view, long offset) {
            (view == null ? DocumentView2.this : view).setSelection(offset, offset);
        }

        /** The handler of the model's pending edit (the model itself). */
        public ViewModel getHandler() {
            return this;
        }

        /** Applies the pending edit of the view: ends its edit (commits what was typed). */
        public void apply(DocumentView2 view) {
            (view == null ? DocumentView2.this : view).endEdit();
        }
    }

    private final Pane pane = new Pane();

    /** The pane the view is shown in. */
    public Pane getPane() {
        return pane;
    }

    /** The pane of the view: its display state (3 while a print preview covers it). */
    public final class Pane {

        private int state;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
            DocumentView2.this.repaint();
        }
    }

    private final KeyMap keyMap = new KeyMap();

    /** The keys the view's key handler takes. */
    public KeyMap getKeyMap() {
        return keyMap;
    }

    /** The key codes bound to the view's key handler. */
    public static final class KeyMap {

        private int[] keys = new int[0];

        public void bindKeys(int[] keys) {
            this.keys = keys == null ? new int[0] : keys.clone();
        }

        public int[] getKeys() {
            return keys.clone();
        }
    }

    public Object getEditContext() {
        return editContext;
    }

    public void setEditContext(Object editContext) {
        this.editContext = editContext;
    }

    /** Whether changes of the text are told to the listeners while it is edited. */
    public void setEditingNotify(boolean notify) {
        this.editingNotify = notify;
    }

    public boolean isEditingNotify() {
        return editingNotify;
    }

    /** The place of the character at the offset, in the view's pixels. */
    public Rectangle modelToView(long offset, boolean before) {
        Font font = getFont();
        int end = (int) clamp(offset);
        if (font == null) {
            return new Rectangle(0, 0, 1, 0);
        }
        FontMetrics metrics = getFontMetrics(font);
        int x = metrics.stringWidth(text.substring(0, end));
        return new Rectangle(x, 0, 1, metrics.getHeight());
    }

    // The document the view edits, and the drawn-object views (sheets) that show it while it is
    // edited in place (the comment and text box code attaches them).
    private app.base.text.model.CalcContext document;

    private final java.util.List<Object> attachedViews = new java.util.ArrayList<>();

    public app.base.text.model.CalcContext getDocument() {
        return document;
    }

    public void setDocument(app.base.text.model.CalcContext document) {
        this.document = document;
    }

    /** The document model the view edits (the same as getDocument). */
    public app.base.text.model.CalcContext getContext() {
        return document;
    }

    /** The print run the view previews (print preview, PrintPreview2). */
    private final PrintHandler printHandler = new PrintHandler();

    public PrintHandler getPrintHandler() {
        return printHandler;
    }

    /** The print session and settings a preview view shows; kept and given back as set. */
    public static class PrintHandler {

        private emo.file.print.PrintSession session;
        private emo.file.print.PrintSettings settings;

        public void setup(emo.file.print.PrintSession session, emo.file.print.PrintSettings settings) {
            this.session = session;
            this.settings = settings;
        }

        public emo.file.print.PrintSession getSession() {
            return session;
        }

        public emo.file.print.PrintSettings getSettings() {
            return settings;
        }
    }

    /** Shows the text in the status bar of the view's application. */
    public void showStatus(String text) {
        if (system != null && system.getStatusBar() != null && system.getStatusBar().panel != null) {
            system.getStatusBar().panel.setStatus(text);
        }
    }

    /** The view manager that made and shows the view. */
    public AppLookup getOwner() {
        return AppLookup.getViewManager();
    }

    /** Empties the view before it is filled anew: no text, no selection, no edit under way. */
    public void reset() {
        if (editing) {
            endEdit();
        }
        setText("");
        caret.setDot(0);
    }

    /** Makes the view the one that takes the keyboard input. */
    public void activate() {
        requestFocusInWindow();
    }

    /** Takes the view out of its container and lets go of its document. */
    public void dispose() {
        java.awt.Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
        }
        document = null;
    }

    private final CellModel cellModel = new CellModel();

    /** The text model of the view as a cell editor reads it. */
    public CellModel getCellModel() {
        return cellModel;
    }

    /** The text model of the view: gives its layout. */
    public final class CellModel {

        private final Layout layout = new Layout();

        public Layout getLayout() {
            return layout;
        }
    }

    /**
     * The layout of the view's text. Stand-in: the text is one line ending in the paragraph end,
     * so the end of any document context is the text length plus one.
     */
    public final class Layout {

        /** The offset just after the end of the laid-out content of the context. */
        public long locate(app.base.text.model.CalcContext context) {
            return text.length() + 1L;
        }

        /** Lays out again the text from the offset for the length: the one line is painted again. */
        public void invalidate(long offset, long length) {
            repaint();
        }
    }

    /** The kind of document the view shows (same as getViewType). */
    /** Whether the drawing grid shows (the grid dialog's setting). */
    private boolean gridVisible;

    /** The pane shapes are drawn on: this view (the stand-in draws on itself). */
    public DocumentView2 getDrawingPane() {
        return this;
    }

    public void setGridVisible(boolean visible) {
        this.gridVisible = visible;
        repaint();
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public int getDocumentType() {
        return type;
    }

    public void addAttachedView(Object view) {
        if (view != null && !attachedViews.contains(view))
            attachedViews.add(view);
    }

    public void removeAttachedView(Object view) {
        attachedViews.remove(view);
    }

    public java.util.List<Object> getAttachedViews() {
        return attachedViews;
    }

    /** Shows the caret again at its position. */
    public void refreshCaret() {
        repaint();
    }

    private EditController controller;

    /** The undo gathering of the view's page titles (created when first asked for). */
    private app.layout.page.PageTitleManager pageTitleManager;

    public app.layout.page.PageTitleManager getPageTitleManager() {
        if (pageTitleManager == null) {
            pageTitleManager = new app.layout.page.PageTitleManager();
        }
        return pageTitleManager;
    }

    /** The text edit controller of this view (ends edits, pastes). */
    public EditController getController() {
        if (controller == null)
            controller = new EditController();
        return controller;
    }

    // Options of the open view that the document settings change
    // (emo.doors.settings.DocumentSettings); each getter gives what its setter stored.

    private final java.util.HashMap<String, Object> viewOptions = new java.util.HashMap<String, Object>();

    private boolean viewOption(String name) {
        return Boolean.TRUE.equals(viewOptions.get(name));
    }

    public void setOptionEnabled(boolean enabled) {
        viewOptions.put("option", Boolean.valueOf(enabled));
    }

    public boolean isOptionEnabled() {
        return viewOption("option");
    }

    public void setToolbarVisible(boolean visible) {
        viewOptions.put("toolbar", Boolean.valueOf(visible));
    }

    public boolean isToolbarVisible() {
        return viewOption("toolbar");
    }

    public void setSimpleMode(boolean simple) {
        viewOptions.put("simpleMode", Boolean.valueOf(simple));
    }

    public boolean isSimpleMode() {
        return viewOption("simpleMode");
    }

    /** The number of recently used entries the view lists. */
    public void setRecentCount(AppSystem app, int count) {
        viewOptions.put("recentCount", Integer.valueOf(count));
    }

    public int getRecentCount() {
        Object v = viewOptions.get("recentCount");
        return v instanceof Integer ? (Integer) v : 0;
    }

    // Flags 10, 11 and 12 of the view (1 set, 0 clear).

    public void updateFlag10(int value) {
        viewOptions.put("flag10", Integer.valueOf(value));
    }

    public void updateFlag11(int value) {
        viewOptions.put("flag11", Integer.valueOf(value));
    }

    public void updateFlag12(int value) {
        viewOptions.put("flag12", Integer.valueOf(value));
    }

    /** The value flag 10, 11 or 12 was last given (0 when never). */
    public int getFlag(int flag) {
        Object v = viewOptions.get("flag" + flag);
        return v instanceof Integer ? (Integer) v : 0;
    }

    // ---- marks of the cell references of the edited formula ----

    /** The marks (coloured frames over the sheet) of the cell references of the formula being edited. */
    public static class Highlighter {

        private boolean active = true;

        private final java.util.List<Object> marks = new java.util.ArrayList<Object>();

        public boolean isActive() {
            return active;
        }

        /** Switching the marks off also drops them. */
        public void setActive(boolean active) {
            this.active = active;
            if (!active) {
                marks.clear();
            }
        }

        public void add(Object mark) {
            if (active) {
                marks.add(mark);
            }
        }

        public java.util.List<Object> getMarks() {
            return marks;
        }

        public void clear() {
            marks.clear();
        }
    }

    private final Highlighter highlighter = new Highlighter();

    public Highlighter getHighlighter() {
        return highlighter;
    }

    /** The mediator of the drawn objects the view's system shows (null without a system). */
    public emo.interfaces.graphics.IShapeMediator getMediator() {
        return system == null ? null : system.getShapeMediator();
    }

    /** The same as getMediator (the name the format commands use). */
    public emo.interfaces.graphics.IShapeMediator getShapeMediator() {
        return getMediator();
    }

    /** The presentation context the view belongs to (set by the window that shows it), or null. */
    private app.dnd2.AppContext2 toolContext;

    public app.dnd2.AppContext2 getToolContext() {
        return toolContext;
    }

    public void setToolContext(app.dnd2.AppContext2 toolContext) {
        this.toolContext = toolContext;
    }

    /** The width to height ratio of the view (4:3 before it is laid out). */
    public float getSizeRatio() {
        return getWidth() > 0 && getHeight() > 0 ? (float) getWidth() / getHeight() : 4F / 3F;
    }

    private boolean readOnly;

    /** True when the view's document may not be changed. */
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private final ToolStateRouter router = new ToolStateRouter();

    /** The tool-state router of the view (its selection and the drawn objects bound to it). */
    public ToolStateRouter getRouter() {
        return router;
    }

    /** Where the selection was started (the caret's other end): the selection start in this view. */
    public long getAnchor() {
        return getSelectionStart();
    }

    private final ViewToolbar toolbar = new ViewToolbar();

    /** The buttons the view shows in its own bar (0 edit the document, 1 edit the selection). */
    public ViewToolbar getToolbar() {
        return toolbar;
    }

    /** The panel the view shows (0 the main text; others as set). */
    private int panelId;

    public int getPanelId() {
        return panelId;
    }

    public void setPanelId(int panelId) {
        this.panelId = panelId;
    }

    /** True when the view's system has drawn objects selected. */
    public boolean hasGraphics() {
        emo.interfaces.graphics.IShapeMediator m = getMediator();
        emo.interfaces.graphics.ISolidObject[] objects = m == null ? null : m.getSelectedObjects();
        return objects != null && objects.length > 0;
    }

    /** The index of the link the view's text shows (-1: none). */
    private long linkIndex = -1L;

    public long getLinkIndex() {
        return linkIndex;
    }

    public void setLinkIndex(long linkIndex) {
        this.linkIndex = linkIndex;
    }

    /** The buttons of a view's own bar, enabled or not. */
    public static final class ViewToolbar {

        private final java.util.Map<Integer, Boolean> enabled = new java.util.HashMap<Integer, Boolean>();

        public void setButtonEnabled(DocumentView2 view, int button, boolean on) {
            enabled.put(Integer.valueOf(button), Boolean.valueOf(on));
        }

        public boolean isButtonEnabled(int button) {
            return !Boolean.FALSE.equals(enabled.get(Integer.valueOf(button)));
        }
    }

    private app.editor.handler.FormatActionsHelper actions;

    /** The format commands of the view (character formats, alignment, lists, its table). */
    public app.editor.handler.FormatActionsHelper getActions() {
        if (actions == null) {
            actions = new app.editor.handler.FormatActionsHelper();
        }
        return actions;
    }

    // ---- the style pane's view of the text view (StylePanel)

    /** The text editor of the view: its caret (selection, ranges). */
    public Caret2 getEditor() {
        return caret;
    }

    /**
     * The selected ranges as the format commands read them: element 0 holds the count n, range i
     * (1..n) sits at 2i and 2i+1 (element 1 unused); null when fewer than two ranges are selected.
     */
    public long[] getRanges() {
        if (caret == null || !caret.hasRanges()) {
            return null;
        }
        long[] pairs = caret.getRanges();
        int n = pairs.length / 2;
        long[] out = new long[2 * n + 2];
        out[0] = n;
        for (int i = 0; i < n; i++) {
            out[2 * (i + 1)] = Math.min(pairs[2 * i], pairs[2 * i + 1]);
            out[2 * (i + 1) + 1] = Math.max(pairs[2 * i], pairs[2 * i + 1]);
        }
        return out;
    }

    /** The object selection of the view's window (its shape mediator). */
    public emo.interfaces.graphics.IShapeMediator getObjectSelection() {
        return system == null ? null : system.getShapeMediator();
    }

    /** The text attributes in force at the caret. */
    public app.base.text.model.FormulaDescriptor getCurrentFormat() {
        app.base.text.model.CalcContext model = getContext();
        return model == null ? new app.base.text.model.FormulaDescriptor() : model.descriptorAt(caret.getDot()).getDescriptor();
    }

    private app.formula.shared.DocumentSettings settingsObject;

    /** The attribute set the view's next typed text takes (a style written into it applies to it). */
    public Object getSettingsObject() {
        if (settingsObject == null) {
            settingsObject = new app.formula.shared.DocumentSettings();
        }
        return settingsObject;
    }

    /** Ends the edit under way (the changes made so far are kept). */
    public void commit() {
        endEdit();
    }

    /** The name undo shows for the last change. */
    public void setUndoName(String name) {
        editName = name;
    }

    /** Shows the view's content again after a change. */
    public void refreshDisplay() {
        refresh();
    }

    private final CommandGate commandGate = new CommandGate();

    /** The gate the format commands of the view pass through. */
    public CommandGate getCommandGate() {
        return commandGate;
    }

    private final StyleOwner styleOwner = new StyleOwner();

    /** What keeps the style list shown for the view (the pane's category). */
    public StyleOwner getStyleOwner() {
        return styleOwner;
    }

    /** The gate of the format commands of a view. */
    public static class CommandGate {

        /** Whether the command may run on the view (not on a read-only view). */
        public boolean allows(DocumentView2 view, int commandId) {
            return view != null && !view.isReadOnly();
        }

        /** The view shows the state after the command (tool bars and text). */
        public void update(DocumentView2 view, int commandId) {
            if (view != null) {
                view.refresh();
            }
        }

        /** Takes the direct formatting off the selection (the style the runs name stays). */
        public void clearFormat(DocumentView2 view) {
            if (view == null || view.getContext() == null || view.isReadOnly()) {
                return;
            }
            app.base.text.model.CalcContext model = view.getContext();
            long start = view.getSelectionStart();
            long end = view.getSelectionEnd();
            if (start == end) {
                start = app.dragdrop.PositionUtils.cellStart(model, start);
                end = app.dragdrop.PositionUtils.cellEnd(model, end);
            }
            for (app.formula.shared.SpanNode run = app.formula.shared.SpanNode.at(model, start); run != null && run.getStart() < end; run = run.next()) {
                int style = model.getStore().styleIdOf(run.getCell().getDescriptor());
                long s = Math.max(start, run.getStart());
                long e = Math.min(end, run.getEnd());
                model.replaceRangeFormat(s, e - s, new app.base.text.model.FormulaDescriptor());
                if (style >= 0) {
                    model.setRangeStyleRaw(s, e - s, style);
                }
            }
            view.refresh();
        }

        /** The object selection the command works on (the view's). */
        public emo.interfaces.graphics.IShapeMediator selectionFor(DocumentView2 view) {
            return view == null ? null : view.getObjectSelection();
        }
    }

    /** Keeps the name of the style list (category) shown for a view. */
    public static class StyleOwner {

        private String styleName;

        public void setStyleByName(DocumentView2 view, String name) {
            this.styleName = name;
        }

        public String getStyleName() {
            return styleName;
        }
    }

    /** True when the selection of the view spans text (start and end differ). */
    public boolean hasTextSelection() {
        return getSelectionStart() != getSelectionEnd();
    }

    // The text document's menu handler (app.command.TableMenuActions) works with these.
    private app.core.view.ViewCommands viewCommands;
    private app.sheet.cellvalue.ChartContent activeFrame;
    private int drawMode;
    private boolean tableDrawing;

    /** The menu and format commands of the view (made on first use). */
    public app.core.view.ViewCommands getCommands() {
        if (viewCommands == null) {
            viewCommands = new app.core.view.ViewCommands();
        }
        return viewCommands;
    }

    /** The text between the selection's start and end ("" when none). */
    /** The selected text (as getSelectedText). */
    public String getSelectionText() {
        return getSelectedText();
    }

    public String getSelectedText() {
        String text = getText();
        if (text == null) {
            return "";
        }
        int start = (int) Math.max(0L, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = (int) Math.min((long) text.length(), Math.max(getSelectionStart(), getSelectionEnd()));
        return start >= end ? "" : text.substring(start, end);
    }

    /** The selection as {count of ranges, 0, start, end}: range k sits at [2k] and [2k+1]. */
    public long[] getSelectionBounds() {
        return new long[] {1L, 0L, getSelectionStart(), getSelectionEnd()};
    }

    /** Selects from the first range's start to the last range's end (the form getSelectionBounds gives). */
    public void setSelectionRanges(long[] ranges, boolean scroll) {
        if (ranges == null || ranges.length < 4 || ranges[0] < 1L) {
            return;
        }
        int last = (int) Math.min(ranges[0], (ranges.length - 2) / 2);
        setSelection(ranges[2], ranges[2 * last + 1]);
    }

    /** True when length characters can be inserted at the offset (not in a read-only view). */
    public boolean canInsert(long offset, long length) {
        return !isReadOnly() && offset >= 0L && length >= 0L;
    }

    /** The object frame being edited in the view; null when none. */
    public app.sheet.cellvalue.ChartContent getActiveFrame() {
        return activeFrame;
    }

    public void setActiveFrame(app.sheet.cellvalue.ChartContent frame) {
        activeFrame = frame;
    }

    /** The table drawing mode: 0 none, 1 draw, 2 erase. */
    public int getDrawMode() {
        return drawMode;
    }

    public void setDrawMode(int mode) {
        drawMode = mode;
    }

    public void setTableDrawing(boolean drawing) {
        tableDrawing = drawing;
    }

    public boolean isTableDrawing() {
        return tableDrawing;
    }

    /** The status line of the view: its messages go to the application's status bar. */
    public StatusLine getStatusBar() {
        return new StatusLine();
    }

    public final class StatusLine {
        public void showMessage(String text) {
            showStatus(text);
        }
    }

    /** Inserts the text at the selection (the font name is not kept by this plain-text stand-in). */
    public void insertText(String text, String fontName) {
        insertText(text);
    }

    /** Ends the input composition, so what was typed is in the text. */
    public void commitInput() {
        getCaret().setComposing(false);
    }

    // ---- commands (Command2: the application's current page, AppSystem.getCurrentPage) ----

    private boolean commandFlag;

    /** Runs the view command; 21 gives the drawing mediator, 23 the document (as SheetView). */
    public Object invoke(int id, Object arg) {
        if (id == 21) {
            return getShapeMediator();
        }
        if (id == 23) {
            return getDocument();
        }
        dispatch(id);
        return null;
    }

    /** The view shows one document. */
    public int getCount() {
        return 1;
    }

    /** The view keeps no table of command states. */
    public app.editor.StateQuery[][] getTable() {
        return new app.editor.StateQuery[0][];
    }

    /** Sets the command flag; gives the one it had. */
    public boolean toggleFlag(boolean flag) {
        boolean was = commandFlag;
        commandFlag = flag;
        return was;
    }

    /** A view command redraws the view (the stand-in keeps no other command state). */
    public void dispatch(int id) {
        refresh();
    }

    /** Shows the view for the application. */
    public void execute(AppSystem system) {
        this.system = system;
        refresh();
    }

    private app.system.CommandTarget actionTarget;

    /** The target takes the view's actions from now on. */
    public void run(app.system.CommandTarget target) {
        this.actionTarget = target;
    }

    // (R4H) the document of the view under the name ZoomStepListener uses, and its edit controller.
    public app.base.text.model.CalcContext getWorkbook() {
        return getDocument();
    }

    public EditController getControl() {
        return getController();
    }

    /** The rich-text document of the view (getContext), as the equation dialogs ask for it. */
    public app.base.text.model.CalcContext getCalcContext() {
        return getContext();
    }

    /** Ends the input under way so that what was typed reaches the document. */
    public void flush() {
        repaint();
    }

    /** Shows the text in the status bar (showStatus). */
    public void setStatus(String text) {
        showStatus(text);
    }

    /** The names of the undoable edits made through the equation dialogs, last one last. */
    private final java.util.List<String> recordedEdits = new java.util.ArrayList<String>();

    /** Records an undoable edit under its name (shown by undo/redo) and redraws the view. */
    public void recordEdit(String name) {
        recordedEdits.add(name);
        repaint();
    }

    public java.util.List<String> getRecordedEdits() {
        return recordedEdits;
    }

    /** Scrolls the view so that (x, y) is its visible top-left corner, as far as it can. */
    public void scrollTo(int x, int y) {
        java.awt.Rectangle r = getVisibleRect();
        scrollRectToVisible(new java.awt.Rectangle(Math.max(0, x), Math.max(0, y), Math.max(1, r.width), Math.max(1, r.height)));
    }

    // (R4D) the zoom dialog (app.zoom) and the word replacer (app.editor.replace)

    private static int nextViewId = 1;
    /** A number that tells this view from the others (pairs of views are kept by it). */
    private final int viewId = nextViewId++;

    public int getId() {
        return viewId;
    }

    /** The size of a page of the document in view pixels (A4 at 96 dpi; the page layout is not kept). */
    public java.awt.Dimension getPageSize() {
        return new java.awt.Dimension(794, 1123);
    }

    /** The number of pages of the document (text of about 3,000 characters a page; at least 1). */
    public int getPageCount() {
        return Math.max(1, (text.length() + 2999) / 3000);
    }

    private final java.util.Map<Integer, Object> attributes = new java.util.HashMap<>();

    /** A value kept on the view under a key (10: its page layout), null when none was set. */
    public Object getAttribute(int key) {
        return attributes.get(Integer.valueOf(key));
    }

    public void setAttribute(int key, Object value) {
        attributes.put(Integer.valueOf(key), value);
    }

    /** Commits text typed but not yet taken into the document (the input method's text). */
    public void flushInput() {
        commitInput();
    }

    /** The text between the two offsets (clamped to the text). */
    public String getTextRange(long start, long end) {
        int from = (int) Math.max(0, Math.min(start, text.length()));
        int to = (int) Math.max(from, Math.min(end, text.length()));
        return text.substring(from, to);
    }

    /** Selects the text between the two offsets. */
    public void setSelectionRange(long start, long end) {
        setSelection(start, end);
    }

    // (R4H) forms of app.cell.naming.PasteNameDialog

    /** The length characters of the text from the offset (clamped to the text). */
    public String getTextRange(long offset, int length) {
        return getTextRange(offset, offset + Math.max(0, length));
    }

    /** Drops the selection: the caret stays where it is. */
    public void clearSelection() {
        long dot = getCaret().getPosition();
        setSelection(dot, dot);
    }

    /** The style new text takes (see getTextStyle). */
    public TextStyle getStyle() {
        return getTextStyle();
    }

    /** Shows the text on the status bar of the application. */
    public void setStatusText(String text) {
        showStatus(text);
    }

    /** Replaces the text between the offsets by value in the style (see replaceText). */
    public void replaceRange(String value, long start, long end, TextStyle style) {
        replaceText(value, start, end, style);
    }
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4cValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4C_STATIC_VALUES = new java.util.HashMap<>();
    public void fireChanged() {
        r4cValues.put("fireChanged", Boolean.TRUE);
    }
    public String getChartTitle() {
        Object v = r4cValues.get("ChartTitle");
        return v == null ? null : String.valueOf(v);
    }
    public app.editor.toolstate.HintBar getHintBar() {
        Object v = r4cValues.get("HintBar");
        return v instanceof app.editor.toolstate.HintBar ? (app.editor.toolstate.HintBar) v : null;
    }
    public long[] getSelection() {
        Object v = r4cValues.get("Selection");
        return v instanceof long[] ? (long[]) v : null;
    }
    public app.editor.toolstate.ToolState getToolState() {
        Object v = r4cValues.get("ToolState");
        return v instanceof app.editor.toolstate.ToolState ? (app.editor.toolstate.ToolState) v : null;
    }
    // R4C-END
}
