package app.editor.toolstate;

import app.base.text.caret.TextCaret;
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
 * Stand-in for the text layout engine, which is not in the tree: the text is kept as one string
 * (its document holds the runs and their attributes) and laid out in the plainest way
 * (layoutPages): paragraphs broken into lines at the page's width in each run's font, size,
 * bold/italic and colour, tables as a grid of equal cells, a page break or section mark ('\f')
 * starting a new page; the view paints the pages, the text, the caret and the selection. Drawn
 * objects are painted over the text where paintComponent says so. Editing and styling keep and
 * give back what is set.
 */
public class TextDocumentView extends JComponent implements app.editor.CommandReceiver {

    private final int type;

    private AppSystem system;

    private final TextCaret caret = new TextCaret();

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

    public TextDocumentView(int type, AppSystem system) {
        this.type = type;
        this.system = system;
        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK | java.awt.AWTEvent.MOUSE_WHEEL_EVENT_MASK);
        // a text document's Tab is typed (or goes to the next table cell), not a move to another component
        setFocusTraversalKeysEnabled(type != 1);
    }

    /**
     * Typing: the character goes in at the caret, over the selection; a character that ends a word (not a letter
     * or digit) first replaces the word before the caret (back to the last white space) by its AutoCorrect entry;
     * nothing goes in where the document is protected (DropValidator.isRangeEditable); Tab in a table cell goes
     * to the next cell instead. While an equation object is edited and selected, its equation takes the characters.
     */
    @Override
    protected void processKeyEvent(java.awt.event.KeyEvent e) {
        super.processKeyEvent(e);
        if (e.getID() == java.awt.event.KeyEvent.KEY_PRESSED && !e.isConsumed()) {
            editKey(e);
            return;
        }
        char c = e.getKeyChar();
        if (e.getID() != java.awt.event.KeyEvent.KEY_TYPED || e.isConsumed() || e.isControlDown() || e.isAltDown() || e.isMetaDown()
                || c < ' ' && c != '\t' && c != '\r' || c == 127) {
            return;
        }
        app.system.EquationEditor equation = getSystem() == null ? null : getSystem().getEquationEditor();
        if (equation != null && equation.takeKey(e)) {
            // the equation object being edited (Insert > Equation) takes the characters typed
            repaint();
            return;
        }
        long at = getSelectionStart();
        if (c == '\t' && toNextCell() || !app.dragdrop.DropValidator.isRangeEditable(this, at, getSelectionEnd() - at)) {
            return;
        }
        int start = (int) at;
        while (at == getSelectionEnd() && start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        String with = Character.isLetterOrDigit(c) || start == at ? null : app.autocorrect.AutoCorrectTab.getReplacement(text.substring(start, (int) at));
        if (with != null) {
            insertText(with, start, at - start, null);
            at = start + with.length();
        }
        insertText(String.valueOf(c), at, Math.max(0, getSelectionEnd() - at), null);
    }

    /**
     * The editing keys: Enter ends the paragraph (its mark '\r'), Backspace and Delete take out the selection or
     * the character before or after the caret (where the document's protection lets them; while an equation object
     * is edited and selected they edit its equation instead); F3 puts the AutoText
     * entry named by the word before the caret in its place; the arrows, Home and End move the caret on the page layout
     * (with Shift the selection grows).
     */
    private void editKey(java.awt.event.KeyEvent e) {
        long start = getSelectionStart();
        long end = getSelectionEnd();
        long dot = caret.getDot();
        long to = -1;
        int key = e.getKeyCode();
        app.system.EquationEditor equation = getSystem() == null ? null : getSystem().getEquationEditor();
        if ((key == java.awt.event.KeyEvent.VK_ENTER || key == java.awt.event.KeyEvent.VK_BACK_SPACE || key == java.awt.event.KeyEvent.VK_DELETE)
                && equation != null && equation.takeKey(e)) {
            // the equation object being edited takes the editing keys: Backspace takes its last character
            repaint();
            return;
        }
        if ((key == java.awt.event.KeyEvent.VK_ENTER || key == java.awt.event.KeyEvent.VK_BACK_SPACE || key == java.awt.event.KeyEvent.VK_DELETE)
                && !app.dragdrop.DropValidator.isRangeEditable(this, key == java.awt.event.KeyEvent.VK_BACK_SPACE && start == end ? start - 1 : start,
                        start == end ? key == java.awt.event.KeyEvent.VK_ENTER ? 0 : 1 : end - start)) {
            return;
        }
        switch (key) {
            case java.awt.event.KeyEvent.VK_ENTER:
                insertText("\r", start, end - start, null);
                break;
            case java.awt.event.KeyEvent.VK_BACK_SPACE:
                if (start < end || start > 0) {
                    insertText("", start < end ? start : start - 1, start < end ? end - start : 1, null);
                }
                break;
            case java.awt.event.KeyEvent.VK_DELETE:
                if (start < end || end < text.length()) {
                    insertText("", start, start < end ? end - start : 1, null);
                }
                break;
            case java.awt.event.KeyEvent.VK_LEFT:
                to = e.isShiftDown() || start == end ? dot - 1 : start;
                break;
            case java.awt.event.KeyEvent.VK_RIGHT:
                to = e.isShiftDown() || start == end ? dot + 1 : end;
                break;
            case java.awt.event.KeyEvent.VK_UP:
            case java.awt.event.KeyEvent.VK_DOWN: {
                Rectangle r = modelToView(dot, true);
                to = findPosition(0, r.x, e.getKeyCode() == java.awt.event.KeyEvent.VK_UP ? r.y - 2 : r.y + r.height + 1);
                break;
            }
            case java.awt.event.KeyEvent.VK_F3: {
                // the AutoText entry named by the word before the caret takes its place
                int from = (int) start;
                while (from > 0 && !Character.isWhitespace(text.charAt(from - 1))) {
                    from--;
                }
                String name = text.substring(from, (int) start);
                if (start == end && getCommands().autoTextOf(this, name) != null
                        && app.dragdrop.DropValidator.isRangeEditable(this, from, start - from)) {
                    setSelection(from, start);
                    getCommands().insertAutoText(this, java.util.Collections.singletonList(name));
                }
                break;
            }
            case java.awt.event.KeyEvent.VK_HOME:
            case java.awt.event.KeyEvent.VK_END: {
                Line line = layoutPages().lineAt(dot);
                to = e.getKeyCode() == java.awt.event.KeyEvent.VK_HOME ? line.start : line.end;
                break;
            }
            default:
                return;
        }
        if (to >= 0 || e.getKeyCode() == java.awt.event.KeyEvent.VK_LEFT) {
            caret.moveTo(clamp(to), e.isShiftDown());
        }
        e.consume();
        showCaret();
    }

    /**
     * A click puts the caret there (Shift: the selection grows to it) and a drag selects, where the drawn objects' tool
     * (the document's shape view) does not take the press or drag; the wheel scrolls the pages.
     */
    @Override
    protected void processMouseEvent(java.awt.event.MouseEvent e) {
        super.processMouseEvent(e);
        if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED && javax.swing.SwingUtilities.isLeftMouseButton(e)) {
            // the view takes the keys also where an object in it took the press (an equation edited takes the characters typed)
            requestFocusInWindow();
        }
        if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED && javax.swing.SwingUtilities.isLeftMouseButton(e) && !e.isConsumed()) {
            caret.moveTo(findPosition(0, e.getX(), e.getY()), e.isShiftDown());
            repaint();
        }
    }

    @Override
    protected void processMouseMotionEvent(java.awt.event.MouseEvent e) {
        super.processMouseMotionEvent(e);
        if (e.getID() == java.awt.event.MouseEvent.MOUSE_DRAGGED && javax.swing.SwingUtilities.isLeftMouseButton(e) && !e.isConsumed()) {
            caret.moveDot(findPosition(0, e.getX(), e.getY()));
            repaint();
        }
    }

    @Override
    protected void processMouseWheelEvent(java.awt.event.MouseWheelEvent e) {
        super.processMouseWheelEvent(e);
        scrollPages(scrollY + e.getWheelRotation() * 48);
    }

    /** Scrolls the pages so that y (view pixels at zoom 1) is at the top, as far as the pages go. */
    private void scrollPages(int y) {
        java.awt.Dimension page = getPageSize();
        int all = PAGE_GAP + layoutPages().pages * (page.height + PAGE_GAP);
        scrollY = Math.max(0, Math.min(y, all - (int) (getHeight() / zoom)));
        repaint();
    }

    /** Scrolls so that the caret is in sight. */
    public void showCaret() {
        if (getHeight() > 0) {
            Rectangle r = modelToView(caret.getDot(), true);
            if (r.y < 0) {
                scrollPages(scrollY + (int) (r.y / zoom) - PAGE_GAP);
            } else if (r.y + r.height > getHeight()) {
                scrollPages(scrollY + (int) ((r.y + r.height - getHeight()) / zoom) + PAGE_GAP);
            }
        }
        repaint();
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

    public TextCaret getCaret() {
        return caret;
    }

    public TextCaret getCaretModel() {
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

    /** Replaces the text from start to end by the new text (a tracked change while tracking); the caret goes after it. */
    public void replaceText(String value, long start, long end, TextStyle style) {
        int from = (int) clamp(Math.min(start, end));
        int to = (int) clamp(Math.max(start, end));
        String insert = value == null ? "" : value;
        app.io.track.TrackedChanges.changed(this, from, to, insert);
        if (!tablesPlaced) {
            moveTables(from, to, insert.length() - (to - from));
        }
        text.replace(from, to, insert);
        if (style != null) {
            textStyle = style;
        }
        caret.setDot(from + insert.length());
        showCaret();
    }

    /** Set while a table command changes the text whose tables it has already placed (insertPlaced). */
    private boolean tablesPlaced;

    /** Replaces length characters at the offset by the text (insertText) where the table command has placed the cells itself. */
    public void insertPlaced(String value, long offset, long length) {
        tablesPlaced = true;
        try {
            insertText(value, offset, length, null);
        } finally {
            tablesPlaced = false;
        }
    }

    /**
     * The cells of the document's tables move with the text replaced from..to (delta: the length it gains):
     * text typed at a cell's start goes into that cell, not into the one before.
     */
    private void moveTables(int from, int to, int delta) {
        for (app.text.table.RowSet table : tables()) {
            for (int r = 0; r < table.getRowCount(); r++) {
                for (int c = 0; c < table.getRow(r).getCellCount(); c++) {
                    app.text.table.ItemRange cell = table.getRow(r).getCell(c);
                    cell.setRows(moved(cell.getStartRow(), from, to, delta), moved(cell.getEndRow(), from, to, delta));
                }
            }
        }
    }

    private static int moved(int offset, int from, int to, int delta) {
        return offset >= to && offset > from ? offset + delta : offset > from ? from : offset;
    }

    /**
     * Replaces length characters at the offset by the text with the text attributes (fonts...):
     * in the view, and in its document when it has one (CalcContext.delete / insert), which is then marked changed.
     */
    public void insertText(String value, long offset, long length, app.base.text.model.FormulaDescriptor attributes) {
        if (document != null) {
            editingModel = true;
            try {
                if (length > 0) {
                    document.delete(offset, length);
                }
                document.insert(offset, value == null ? "" : value, attributes);
            } finally {
                editingModel = false;
            }
            if (document.getDocument() != null) {
                document.getDocument().setChanged(1);
            }
        }
        replaceText(value, offset, offset + Math.max(0, length), null);
    }

    /** Set while the view writes its own change into its document (insertText). */
    private boolean editingModel;

    /**
     * The document's text changed by a command that wrote it directly (removed characters at the offset taken
     * out, inserted put in): the view's text follows, where it showed the text before the change (an
     * offset before the start is the start, as the text body takes it: the merge pastes at its end less one).
     */
    public void modelChanged(long offset, long removed, String inserted) {
        offset = Math.max(0, offset);
        if (!editingModel && document != null && text.length() - removed + inserted.length() == document.getLength(0L)
                && offset + removed <= text.length()) {
            replaceText(inserted, offset, offset + removed, null);
        }
    }

    /**
     * Replaces the text from start to end (a selection) by the value with the attributes;
     * undoable is not used (the view keeps no undo record of its own).
     */
    public void insertText(String value, long start, long end, app.base.text.model.FormulaDescriptor attributes,
            boolean undoable) {
        long from = Math.min(start, end);
        insertText(value, from, Math.abs(end - start), attributes);
    }

    /**
     * The attribute set new input takes (the same set as getSettingsObject, a
     * DocumentSettings, so callers may cast it and write a style into it).
     */
    public app.base.text.model.FormulaDescriptor getInputAttributes() {
        return (app.formula.shared.DocumentSettings) getSettingsObject();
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
            TextDocumentView.this.setEditHandler(handler);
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
        public void selectAt(TextDocumentView view, long offset) {
            (view == null ? TextDocumentView.this : view).setSelection(offset, offset);
        }

        /** The handler of the model's pending edit (the model itself). */
        public ViewModel getHandler() {
            return this;
        }

        /** Applies the pending edit of the view: ends its edit (commits what was typed). */
        public void apply(TextDocumentView view) {
            (view == null ? TextDocumentView.this : view).endEdit();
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
            TextDocumentView.this.repaint();
        }

        /** The actions of the pane (tools, the print preview's page action) and the one in use. */
        private final app.print.preview.PaneActionTable actions = new app.print.preview.PaneActionTable();

        public app.print.preview.PaneActionTable getDocumentInfo() {
            return actions;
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

    /** The place of the character at the offset, in the view's pixels (on its line of the page layout). */
    public Rectangle modelToView(long offset, boolean before) {
        PageLayout layout = layoutPages();
        Line line = layout.lineAt(clamp(offset));
        java.awt.Point at = pageOrigin(line.page);
        return new Rectangle(Math.round((at.x + layout.xOf(line, clamp(offset))) * zoom), Math.round((at.y + line.y) * zoom), 1,
                Math.round(line.height * zoom));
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
        rootView = null;
        if (document != null) {
            document.setView(this);
            text = new StringBuilder(document.getText(0L, document.getLength(0L)));
        }
    }

    /** The document model the view edits (the same as getDocument). */
    public app.base.text.model.CalcContext getContext() {
        return document;
    }

    /** The print run the view previews (print preview, SheetPrintPreview). */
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

        private emo.file.print.PrintJob printJob;

        /** The print job of the session's application (made on first use; null before a session is set up). */
        public emo.file.print.PrintJob getPrintJob() {
            if (printJob == null && session != null) {
                printJob = new emo.file.print.PrintJob(session.getAppSystem(), 1);
            }
            return printJob;
        }

        /*
         * What the document lets the print dialog change (PrintDialog): a document whose print
         * content, scale or page range is fixed keeps it; all are free until the document fixes them.
         */
        private boolean contentFixed;
        private boolean scaleLocked;
        private boolean rangeLocked;

        public boolean isContentFixed() {
            return contentFixed;
        }

        public void setContentFixed(boolean contentFixed) {
            this.contentFixed = contentFixed;
        }

        public boolean isScaleLocked() {
            return scaleLocked;
        }

        public void setScaleLocked(boolean scaleLocked) {
            this.scaleLocked = scaleLocked;
        }

        public boolean isRangeLocked() {
            return rangeLocked;
        }

        public void setRangeLocked(boolean rangeLocked) {
            this.rangeLocked = rangeLocked;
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
    /**
     * Opens the page borders and shading dialog of the text document. STAND-IN: that dialog is not
     * in this tree; the user is told so.
     */
    public void showBorderDialog(AppSystem app) {
        javax.swing.JOptionPane.showMessageDialog(app == null ? null : app.getMainFrame(),
                "\u9875\u9762\u8fb9\u6846\u5bf9\u8bdd\u6846\u4e0d\u53ef\u7528\u3002");
    }

    /** What holds the document view for sharing: its meeting channel. */
    public class ShareContainer {
        /** The helpers (text frame editor...) registered with the view by kind. */
        public boolean hasHandler(int kind) {
            return getClientProperty("shareHandler" + kind) != null;
        }

        public Object getHandler(int kind) {
            return getClientProperty("shareHandler" + kind);
        }

        public void setHandler(int kind, Object handler) {
            putClientProperty("shareHandler" + kind, handler);
        }

        /** The channel the view's commands go to the meeting on (the view's own; set by the meeting). */
        public Object getChannel() {
            Object c = getClientProperty("meetingChannel");
            return c != null ? c : TextDocumentView.this;
        }
    }

    public ShareContainer getContainer() {
        return new ShareContainer();
    }

    /** Whether the drawing grid shows (the grid dialog's setting). */
    private boolean gridVisible;

    /** The pane shapes are drawn on: this view (the stand-in draws on itself). */
    public TextDocumentView getDrawingPane() {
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
    private app.dnd2.OfficeContext toolContext;

    public app.dnd2.OfficeContext getToolContext() {
        return toolContext;
    }

    public void setToolContext(app.dnd2.OfficeContext toolContext) {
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

        public void setButtonEnabled(TextDocumentView view, int button, boolean on) {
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
    public TextCaret getEditor() {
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
        public boolean allows(TextDocumentView view, int commandId) {
            return view != null && !view.isReadOnly();
        }

        /** The view shows the state after the command (tool bars and text). */
        public void update(TextDocumentView view, int commandId) {
            if (view != null) {
                view.refresh();
            }
        }

        /** Takes the direct formatting off the selection (the style the runs name stays). */
        public void clearFormat(TextDocumentView view) {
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
        public emo.interfaces.graphics.IShapeMediator selectionFor(TextDocumentView view) {
            return view == null ? null : view.getObjectSelection();
        }
    }

    /** Keeps the name of the style list (category) shown for a view. */
    public static class StyleOwner {

        private String styleName;

        public void setStyleByName(TextDocumentView view, String name) {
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

    private StatusLine statusLine;

    /** The status line of the view: its messages go to the application's status bar. */
    public StatusLine getStatusBar() {
        if (statusLine == null) {
            statusLine = new StatusLine();
        }
        return statusLine;
    }

    public final class StatusLine {
        /** Whether the status line shows the view's messages (a macro may turn it off). */
        private boolean enabled = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void showMessage(String text) {
            if (enabled) {
                showStatus(text);
            }
        }

        /** The status line is drawn anew for the view (signature/protection state). */
        public void update(TextDocumentView view) {
            if (view != null) {
                view.repaint();
            }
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

    // ---- commands (CommandReceiver: the application's current page, AppSystem.getCurrentPage) ----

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

    // The document of the view under the name ZoomStepListener uses, and its edit controller.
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

    /**
     * Scrolls the view so that (x, y) is its visible top-left corner, as far as it can, as the mouse wheel scrolls
     * it (scrollPages): y counts the pages one under the other without the gaps between them (page p starts at
     * p * getPageSize().height, as the callers count), x is left as it is (the pages are centred).
     */
    public void scrollTo(int x, int y) {
        int h = Math.max(1, getPageSize().height);
        scrollPages(PAGE_GAP + Math.max(0, y) / h * (h + PAGE_GAP) + Math.max(0, y) % h);
    }

    /** Where the view is scrolled to, as scrollTo counts y: the pages one under the other without the gaps between them. */
    public int getScrollTop() {
        int h = Math.max(1, getPageSize().height);
        int y = Math.max(0, scrollY - PAGE_GAP);
        return y / (h + PAGE_GAP) * h + Math.min(h - 1, y % (h + PAGE_GAP));
    }

    // The zoom dialog (app.zoom) and the word replacer (app.editor.replace)

    private static int nextViewId = 1;
    /** A number that tells this view from the others (pairs of views are kept by it). */
    private final int viewId = nextViewId++;

    public int getId() {
        return viewId;
    }

    // Drag selection state, the caret's visibility and the position under a point (the
    // one-line layout of modelToView) for the page commands (FormatActionHandler).
    private boolean selecting;

    public boolean isSelecting() {
        return selecting;
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }

    public void setCaretVisible(boolean visible) {
        putClientProperty("caretVisible", Boolean.valueOf(visible));
        repaint();
    }

    /** The text position under (x, y) of the kind of text (the page layout: one kind); -1 when none. */
    public long findPosition(long kind, int x, int y) {
        if (kind != 0L) {
            return -1L;
        }
        PageLayout layout = layoutPages();
        float ux = x / zoom;
        float uy = y / zoom;
        Line best = null;
        float distance = Float.MAX_VALUE;
        for (Line line : layout.lines) {
            java.awt.Point at = pageOrigin(line.page);
            float top = at.y + line.y;
            float dy = uy < top ? top - uy : uy >= top + line.height ? uy - top - line.height + 1 : 0;
            float left = at.x + line.x;
            float dx = ux < left ? left - ux : Math.max(0, ux - layout.xOf(line, line.end) - at.x);
            if (dy * 1000 + dx < distance) {
                distance = dy * 1000 + dx;
                best = line;
            }
        }
        float left = pageOrigin(best.page).x + best.x;
        for (int k = best.start; k < best.end; k++) {
            if (ux < left + layout.xs[k] / 2) {
                return k;
            }
            left += layout.xs[k];
        }
        return best.end;
    }

    /** The layer of the page's drawings and seals: the document's page layout (CalcContext part 2). */
    public Object getDrawingLayer() {
        return getContext() == null ? null : getContext().getHandler(2);
    }

    /** The size of a page of the document in view pixels at 96 dpi: its paper (File > Page Setup; A4 when none), turned for landscape. */
    public java.awt.Dimension getPageSize() {
        emo.file.print.DocumentInfo page = pageSettings();
        if (page == null) {
            return new java.awt.Dimension(794, 1123);
        }
        double w = page.getPaperWidth(), h = page.getPaperHeight();
        return page.isLandscape() && w < h ? new java.awt.Dimension(px(h), px(w)) : new java.awt.Dimension(px(w), px(h));
    }

    /** The page settings of a text document's own view (File > Page Setup writes them, in points), else null. */
    private emo.file.print.DocumentInfo pageSettings() {
        return type == 1 && getDocument() != null ? emo.file.print.DocumentInfo.create(getDocument().getDocument(), null, 1) : null;
    }

    private static int px(double points) {
        return (int) Math.round(points * 96 / 72);
    }

    /** The page margins in view pixels: top, left, bottom, right (File > Page Setup; an inch each when none). */
    private int[] margins() {
        emo.file.print.DocumentInfo page = pageSettings();
        return page == null ? new int[] {MARGIN_Y, MARGIN_X, MARGIN_Y, MARGIN_X}
                : new int[] {px(page.getMarginTop()), px(page.getMarginLeft()), px(page.getMarginBottom()), px(page.getMarginRight())};
    }

    /** The number of pages of the document as layoutPages lays it out (a page break or section mark '\f' starts a new page). */
    public int getPageCount() {
        return layoutPages().pages;
    }

    /** The offset where the page (from 0) starts (see getPageCount); the text's end past the last page. */
    public long getPageStart(int page) {
        for (Line line : layoutPages().lines) {
            if (line.page >= page) {
                return line.start;
            }
        }
        return text.length();
    }

    /** The page (from 0) the offset is on (see getPageCount). */
    public int getPageOf(long position) {
        return layoutPages().lineAt(clamp(position)).page;
    }

    /** The offset where the line (from 0, as layoutPages lays the text out) starts; the last line's start past the last line. */
    public long getLineStart(int line) {
        java.util.List<Line> lines = layoutPages().lines;
        return lines.get(Math.min(line, lines.size() - 1)).start;
    }

    /** The line (from 0, see getLineStart) the offset is on. */
    public int getLineOf(long position) {
        PageLayout layout = layoutPages();
        return layout.lines.indexOf(layout.lineAt(clamp(position)));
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

    /** The text of the given length from the offset (clamped to the text). */
    public String getTextRange(long start, long length) {
        int from = (int) Math.max(0, Math.min(start, text.length()));
        int to = (int) Math.max(from, Math.min(start + length, text.length()));
        return text.substring(from, to);
    }

    /** Selects the text between the two offsets. */
    public void setSelectionRange(long start, long end) {
        setSelection(start, end);
    }

    // Forms of app.cell.naming.PasteNameDialog

    /** The length characters of the text from the offset (clamped to the text). */
    public String getTextRange(long offset, int length) {
        return getTextRange(offset, (long) Math.max(0, length));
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

    /** Brackets a change of the view's document as one edit (begin gives false when none can start). */
    public final class EditManager {
        public boolean begin(TextDocumentView view, int flags) {
            view.beginEdit();
            return true;
        }

        public void end(TextDocumentView view, int flags) {
            view.endEdit();
        }
    }

    public EditManager getEditManager() {
        return new EditManager();
    }

    private ViewHandler viewHandler;

    /** The View menu commands of the view (made on first use). */
    public ViewHandler getViewHandler() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        return viewHandler;
    }

    /** The kind of the view (its view type). */
    public int getKind() {
        return getViewType();
    }

    /** The document settings the view's text takes its attributes from (the application's). */
    public Object getSettings() {
        return system == null ? null : system.getLayoutHelper();
    }

    // The presentation's editing commands (app.editor.actions.EditorActions)

    /** The table commands of the view. */
    private final TableOps tableOps = new TableOps();

    public TableOps getTableOps() {
        return tableOps;
    }

    /**
     * The table commands on a text view (start editing a cell, insert or delete rows and columns).
     * The plain-text view keeps no tables, so there is nothing for them to change.
     */
    public static class TableOps {
        public void startEdit(TextDocumentView view) {
        }

        public void deleteRowAbove(TextDocumentView view) {
        }

        public void deleteRowBelow(TextDocumentView view) {
        }

        public void insertColumnBefore(TextDocumentView view) {
        }

        public void insertColumnAfter(TextDocumentView view) {
        }

        /** Applies a run style to the table cell being edited (the view keeps no tables: nothing to apply). */
        public void applyStyleRun(TextDocumentView view, int style) {
        }

        /** Puts the value into the table cell being edited (the view keeps no tables: nothing to change). */
        public void applyData(TextDocumentView view, int kind, Object value) {
        }

        // (drop) moving table parts by drag and drop (SheetDropTarget); the view keeps no tables,
        // so no selection is of cells (TableUtils.getSelectionKind) and there is nothing to move.

        /** Moves the dragged table rows to the position. */
        public void moveItemTo(long position, app.base.text.model.CalcContext document) {
        }

        /** Adds the dragged table rows at the position. */
        public void addItemAt(app.base.text.model.CalcContext document, long position) {
        }

        /** Asks whether the cells may be moved; with no tables nothing stops the move. */
        public boolean confirmMove(boolean ask, TextDocumentView view, int kind) {
            return true;
        }

        /** Whether the cells may be merged for a copy (0: yes). */
        public int checkMerge(int kind, long[] cells) {
            return 0;
        }

        public void moveStructure(app.api.struct.table.Table table, TextDocumentView view) {
        }

        public void moveRange(app.base.text.model.CalcContext document, long[] cells) {
        }

        public void copyRange(app.base.text.model.CalcContext document, long[] cells) {
        }

        public void cutRange(app.base.text.model.CalcContext document, long[] cells) {
        }

        /** Lays the tables out again after a drop. */
        public void refreshStructure() {
        }
    }

    /** The name of the undo step being made (beginOperation starts one, setUndoLabel names it). */
    private String undoLabel;
    private int operationDepth;

    public void beginOperation() {
        operationDepth++;
        undoLabel = null;
    }

    public void setUndoLabel(String label) {
        this.undoLabel = label;
        if (operationDepth > 0) {
            operationDepth--;
            recordEdit(label);
        }
    }

    public String getUndoLabel() {
        return undoLabel;
    }

    private app.doc.label.TextViewHost labels;

    /** The editing host of the view (its drawing layer selects objects), made on first use. */
    public app.doc.label.TextViewHost getLabels() {
        if (labels == null) {
            labels = new app.find2.FindLabels(this);
        }
        return labels;
    }

    private boolean editPanelVisible;

    /** Whether the editing panel of the view (the region selector's panel) is shown. */
    public boolean isEditPanelVisible() {
        return editPanelVisible;
    }

    public void setEditPanelVisible(boolean visible) {
        editPanelVisible = visible;
        repaint();
    }

    public int getDocType() {
        return getDocumentType();
    }

    /** Lets go of what the view lent to a selector (its editing host). */
    public void detach() {
        labels = null;
    }

    private boolean popupPending;

    /** Set after a paste: the paste options popup is to be shown at the next caret update. */
    public boolean isPopupPending() {
        return popupPending;
    }

    public void setPopupPending(boolean pending) {
        popupPending = pending;
    }

    /** The view mode (its view type). */
    public int getMode() {
        return getViewType();
    }

    /** The paste options popup of the view (kept by the view, made by the popup). */
    private Object pastePopup;

    @SuppressWarnings("unchecked")
    public <T> T lookupPastePopup(AppSystem system) {
        return (T) pastePopup;
    }

    @SuppressWarnings("unchecked")
    public <T> T getPastePopup(AppSystem system) {
        return (T) pastePopup;
    }

    public void setPastePopup(Object popup) {
        pastePopup = popup;
    }

    /** The editing context of the view: its text layout (where the caret is drawn). */
    public final class EditorContext {
        public EditorContext getTextLayout() {
            return this;
        }

        /** The caret's rectangle at the position (offset: the pane's offset in the view) into rect. */
        public app.model.view.geom.Rect computeCaretRect(long position, int bias, Object offset, app.model.view.geom.Rect rect) {
            return getCaret() != null ? getCaret().getBounds(position, bias, rect) : rect;
        }
    }

    public EditorContext getEditorContext() {
        return new EditorContext();
    }

    // Page navigation of the text view (app.editor.page.PageSlot, PageSlotSource)

    private b.nav.page.PageNavigator pageNavigator;

    /** Moves the view from page to page (made on first use). */
    public b.nav.page.PageNavigator getPageController() {
        if (pageNavigator == null) {
            pageNavigator = new b.nav.page.PageNavigator(this);
        }
        return pageNavigator;
    }

    /** The distance of the first page from the top of the view (layout units); the pages start at the top. */
    public int getTopOffset() {
        return 0;
    }

    /** Applies the styles of the style list pane to the view. */
    public class StyleController {
        /**
         * Gives the selection the style with the id (the view keeps the style's name): a paragraph
         * style's font goes to the paragraphs of the selection, a character style's to the selection.
         */
        public void applyStyle(Long styleId) {
            String name = styleId == null ? null : app.schemes.SchemeHandler.nameOf(styleId.longValue());
            if (name != null) {
                getStyleOwner().setStyleByName(TextDocumentView.this, name);
                long start = getSelectionStart();
                long end = getSelectionEnd();
                if (!app.schemes.SchemeHandler.isCharacterStyle(styleId.longValue())) {
                    String text = getText();
                    start = Math.max(text.lastIndexOf('\n', (int) start - 1), text.lastIndexOf('\r', (int) start - 1)) + 1;
                    end = text.length();
                    for (int i = (int) getSelectionEnd(); i < text.length(); i++) {
                        if (text.charAt(i) == '\n' || text.charAt(i) == '\r') {
                            end = i;
                            break;
                        }
                    }
                }
                getContext().setRangeFormat(start, end - start, app.schemes.SchemeHandler.formatOf(styleId.longValue(), getContext().getStyleSet()));
                updateView();
            }
        }
    }

    private final StyleController styleController = new StyleController();

    public StyleController getStyleController() {
        return styleController;
    }

    /** Ends the edit under the name (endEdit). */
    public void commitEdit(String name) {
        endEdit(name);
    }

    private app.dragdrop.SelectionContext editorManager;

    /**
     * The format actions of the view (a SelectionContext), made on first use. Declared as Object:
     * the text editors (FileTypeItem, DocumentEditor) give their own editor manager here.
     */
    public Object getEditorManager() {
        if (editorManager == null) {
            editorManager = new app.dragdrop.SelectionContext(system);
        }
        return editorManager;
    }

    /** The format actions of the view (the SelectionContext getEditorManager keeps). */
    public app.dragdrop.SelectionContext getFormatActions() {
        Object m = getEditorManager();
        return m instanceof app.dragdrop.SelectionContext ? (app.dragdrop.SelectionContext) m : new app.dragdrop.SelectionContext(system);
    }
    // The presentation's Tools menu (app.editor.actions.TextToolActions)

    /** The text model of the view (getCalcContext). */
    public app.base.text.model.CalcContext getCalc() {
        return getCalcContext();
    }

    /** Locks the view against typing (setReadOnly). */
    public void setLocked(boolean locked) {
        setReadOnly(locked);
    }

    /** Starts and ends a batch of edits shown at once (beginUpdate/endUpdate). */
    public void startBatch() {
        beginUpdate();
    }

    public void endBatch() {
        endUpdate();
    }

    /** {start, end} of the selection. */
    public long[] getSelectionRange() {
        return new long[] {getSelectionStart(), getSelectionEnd()};
    }

    /** The selected text. */
    public Object getSelectionData() {
        return getSelectedText();
    }

    /** Closes the view (its document window lets it go). */
    public void closeView() {
        dispose();
    }

    public float getZoomScale() {
        return getZoom();
    }

    /** The position the selection is anchored at (its start). */
    public long getAnchorPosition() {
        return getSelectionStart();
    }

    private Object dropHandler;

    /** The drop target of the view (a SheetDropTarget), or null while none is set. */
    public Object getDropHandler() {
        return dropHandler;
    }

    public void setDropHandler(Object dropHandler) {
        this.dropHandler = dropHandler;
    }

    public void refreshLayout() {
        relayout();
    }
    // Whether the view holds back repaints of document changes (ChangeTracker)
    private boolean keptUpdateSuspended;
    public boolean isUpdateSuspended() {
        return keptUpdateSuspended;
    }
    public void setUpdateSuspended(boolean suspended) {
        keptUpdateSuspended = suspended;
    }

    // ---- For the app/chart/action handlers. STAND-IN where the engine is absent (dialogs, shape
    // formatting, text handler): each request is kept by name (getRequest) and the view is redrawn.
    private final java.util.HashMap<String, Object> requests = new java.util.HashMap<String, Object>();
    private Object format;

    private void request(String name, Object value) {
        requests.put(name, value);
        repaint();
    }

    /** The last value of a request kept by the stand-in members below; null when none. */
    public Object getRequest(String name) {
        return requests.get(name);
    }

    /** The character/border format of the view's selection (a BorderStyle when set). */
    public Object getFormat() {
        return format;
    }

    public void setFormat(Object format) {
        this.format = format;
    }

    public void selectRange(long start, long end) {
        setSelection(start, end);
    }

    public void editObject(AppSystem app, Object handler, Object object) { request("editObject", object); }
    public void showCellFormatDialog(AppSystem app, Object handler) { request("cellFormatDialog", handler); }
    public void showObjectOptions(AppSystem app, Object handler) { request("objectOptions", handler); }
    public void showFillDialog(AppSystem app, Object handler) { request("fillDialog", handler); }
    public void showAlignmentDialog(AppSystem app, Object handler) { request("alignmentDialog", handler); }
    public void showGridlinesDialog(AppSystem app, Object handler) { request("gridlinesDialog", handler); }
    public void applyAutoFormat(AppSystem app, Object handler, int format) { request("autoFormat", Integer.valueOf(format)); }
    public void showFormatDialog(AppSystem app, Object handler, int mode) { request("formatDialog", Integer.valueOf(mode)); }
    public void handleDelete(AppSystem app, Object handler) { getActions().deleteSelection(this); }
    public void applyFillEffect(AppSystem app, Object handler, int kind) { request("fillEffect", Integer.valueOf(kind)); }
    public void applyShapeEffect(AppSystem app, Object handler) { request("shapeEffect", handler); }
    public void applyFillEffectOther(AppSystem app, Object handler) { request("fillEffectOther", handler); }

    private ShapeController shapeController;
    public ShapeController getShapeController() {
        if (shapeController == null) shapeController = new ShapeController();
        return shapeController;
    }

    /** Formats of the shapes selected in the view: each value set is kept by name. */
    public final class ShapeController {
        public void setFontStyle(TextDocumentView view, boolean bold) { request("shape.fontStyle", Boolean.valueOf(bold)); }
        public void setFill(TextDocumentView view, Object mediator, Object value) { request("shape.fill", value); }
        public void setLine(TextDocumentView view, Object mediator, Object value) { request("shape.line", value); }
        public void setShapeType(Integer type, TextDocumentView view, Object mediator) { request("shape.type", type); }
        public void setPosition(TextDocumentView view, Object value) { request("shape.position", value); }
        public void setRotation(TextDocumentView view, Object value) { request("shape.rotation", value); }
        public void setWrapType(TextDocumentView view, Integer type, Object object) { request("shape.wrap", type); }
        public void setAttach(TextDocumentView view, Object value) { request("shape.attach", value); }
        public void setSecondAttach(TextDocumentView view, Object value) { request("shape.secondAttach", value); }
        public void setLink(TextDocumentView view, Object value) { request("shape.link", value); }
        public void removeSecondAttach(TextDocumentView view, Object value) { request("shape.secondAttach", null); }
        public void removeLink(TextDocumentView view, Object value) { request("shape.link", null); }
    }

    private PropertyListener propertyListener;
    public PropertyListener getPropertyListener() { return propertyListener; }
    public void setPropertyListener(PropertyListener listener) { propertyListener = listener; }

    /** Told when a property of the view's object changed. */
    public interface PropertyListener {
        void update(Object object);
    }

    private TextHandler textHandler;
    public TextHandler getTextHandler() {
        if (textHandler == null) textHandler = new TextHandler();
        return textHandler;
    }

    /** Character commands of the view's text. */
    public final class TextHandler {
        public void setFormatPainter(TextDocumentView view, int mode) { getActions().setFormatPainter(view, mode); }
        public void changeFontSize(TextDocumentView view, boolean grow) {
            Object v = requests.get("text.fontStep");
            int step = (v instanceof Integer ? ((Integer) v).intValue() : 0) + (grow ? 1 : -1);
            request("text.fontStep", Integer.valueOf(step));
        }
        public void setCharScale(TextDocumentView view, int scale) { request("text.charScale", Integer.valueOf(scale)); }
    }

    private final TextComponentRef textComponent = new TextComponentRef();
    public TextComponentRef getTextComponent() { return textComponent; }

    /** The caret of the view's text as a text component gives it. */
    public final class TextComponentRef {
        public long getCaretPosition() { return getSelectionEnd(); }
        public void setCaretPosition(int position) { setSelection(position, position); }
    }

    private final UndoRef undoRef = new UndoRef();
    public UndoRef getUndoManager() { return undoRef; }

    public final class UndoRef {
        /** Closes the edit in progress as one undo step. */
        public void commit() { TextDocumentView.this.commit(); }
    }

    // The input method attachment, key bindings and caret of the view (slide pane key handling)
    public final class InputManager {
        /** Attaches the input method to the view being edited (it takes the focus). */
        public void attach(TextDocumentView view) {
            if (view != null) {
                view.requestFocusInWindow();
            }
        }
    }

    public final class KeyBindings {
        /** The action bound to the key in the view, or null. */
        public javax.swing.Action getAction(javax.swing.KeyStroke key, TextDocumentView view) {
            Object name = view.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).get(key);
            return name == null ? null : view.getActionMap().get(name);
        }
    }

    public final class TextSelection {
        /** Puts the caret at the position (no selection). */
        public void setCursor(long position) {
            setSelection(position, position);
        }
    }

    private final InputManager keptInputManager = new InputManager();
    private final KeyBindings keptKeyBindings = new KeyBindings();
    private final TextSelection keptTextSelection = new TextSelection();

    public InputManager getInputManager() {
        return keptInputManager;
    }

    public KeyBindings getKeyBindings() {
        return keptKeyBindings;
    }

    public TextSelection getTextSelection() {
        return keptTextSelection;
    }

    /** The caret position (SelectionHitTester). */
    public long getCaretOffset() {
        return getCaret() == null ? 0L : getCaret().getPosition();
    }

    // The layout of the view as app.dragdrop.LayoutUpdateListener drives it. The views here lay
    // their text out when painted, so the layout is ready at once and a change is a revalidate/repaint.
    public boolean isLayoutReady() {
        return true;
    }

    /** Brings the layout up to date; true when it had to be redone from scratch (never here). */
    public boolean checkLayout() {
        revalidate();
        repaint();
        return false;
    }

    /** Whether the view is shown through a proxy (page) view. */
    public boolean isProxyLayout() {
        return AppLookup.getProxyContext(this) != null;
    }

    public void updateLayout() {
        revalidate();
        repaint();
    }

    /** The pane the view's text is laid out in (the view itself). */
    public TextDocumentView getEditorPane() {
        return this;
    }

    public final class LayoutManager {
        public void documentChanged(app.base.text.model.DocumentChangeEvent event) {
            repaint();
        }

        public void structureChanged(app.base.text.model.DocumentChangeEvent event) {
            revalidate();
            repaint();
        }
    }

    private final LayoutManager keptLayoutManager = new LayoutManager();

    public LayoutManager getLayoutManager() {
        return keptLayoutManager;
    }

    /** What the view's layout was made from; marked changed when the text changed. */
    public static final class LayoutSource {
        private boolean changed;

        public void setChanged(boolean changed) {
            this.changed = changed;
        }

        public boolean isChanged() {
            return changed;
        }
    }

    private final LayoutSource keptLayoutSource = new LayoutSource();

    public LayoutSource getLayoutSource() {
        return keptLayoutSource;
    }

    /** The layout observer of the view (set for views shown through a proxy), or null. */
    private app.base.text.layout.LayoutObserver keptLayoutObserver;

    public app.base.text.layout.LayoutObserver getLayoutObserver() {
        return keptLayoutObserver;
    }

    public void setLayoutObserver(app.base.text.layout.LayoutObserver observer) {
        keptLayoutObserver = observer;
    }

    /** The editing pane of the view: the shape view that edits an object in the text (getView). */
    public final class EditPane {
        public emo.interfaces.graphics.ShapeView getView() {
            emo.interfaces.graphics.IShapeMediator m = getShapeMediator();
            return m == null ? null : m.getView();
        }
    }

    public EditPane getEditPane() {
        return new EditPane();
    }

    /** The text positions the selection starts and ends at (its cells). */
    public long getStartCell() {
        return getSelectionStart();
    }

    public long getEndCell() {
        return getSelectionEnd();
    }

    public boolean isEditable() {
        return !isReadOnly();
    }

    /** Whether parts of a read-only view may still be edited (its editable ranges). */
    public boolean isPartiallyEditable() {
        return getContext() != null && app.dragdrop.DropValidator.isProtected(getContext());
    }

    // The undo step the view's text edits go into while an insert from outside runs (drop target)
    private emo.doors.undo.CompoundEdit keptEdit;

    public void setEdit(emo.doors.undo.CompoundEdit edit) {
        keptEdit = edit;
    }

    public emo.doors.undo.CompoundEdit getEdit() {
        return keptEdit;
    }

    /** Ends the step set with setEdit. */
    public void finishEdit() {
        if (keptEdit != null) {
            keptEdit.end();
            keptEdit = null;
        }
    }

    /** Types the text in the font (a symbol dropped as text and font name). */
    public void insertPair(String text, String fontName) {
        insertText(text, fontName);
    }

    /** Moves the start of the selection (the end stays). */
    public void setSelectionStart(long start) {
        long[] sel = getSelection();
        long end = sel != null && sel.length > 1 ? sel[1] : start;
        setSelection(start, Math.max(start, end));
    }

    /** Moves the end of the selection (the start stays). */
    public void setSelectionEnd(long end) {
        long[] sel = getSelection();
        long start = sel != null && sel.length > 0 ? sel[0] : end;
        setSelection(Math.min(start, end), end);
    }

    // The style new text of the view gets (the style of a diagram node dropped into it)
    public static final class StyleManager {
        private long styleId;

        public void setStyleId(long styleId) {
            this.styleId = styleId;
        }

        public long getStyleId() {
            return styleId;
        }
    }

    private final StyleManager keptStyleManager = new StyleManager();

    public StyleManager getStyleManager() {
        return keptStyleManager;
    }
    // Stand-in members: what the text find/replace/go-to dialog (app.find2) reads of the view
    private final EditorModel keptEditorModel = new EditorModel();
    private boolean autoScroll = true;
    private java.awt.Point mousePoint;

    /** Repaint control of the view while the find dialog changes many places at once. */
    public EditorModel getEditorModel() {
        return keptEditorModel;
    }

    public final class EditorModel {
        private final UpdateControl updateControl = new UpdateControl();

        public UpdateControl getUpdateControl() {
            return updateControl;
        }
    }

    public final class UpdateControl {
        private boolean repaintEnabled = true;
        private boolean pending;

        public void setRepaintEnabled(boolean enabled) {
            repaintEnabled = enabled;
        }

        public boolean isRepaintEnabled() {
            return repaintEnabled;
        }

        /** Repaints what changed while repainting was off. */
        public void flush() {
            if (repaintEnabled || pending) {
                pending = false;
                TextDocumentView.this.repaint();
            }
        }
    }

    /** The last mouse position in the view (null: none kept). */
    public java.awt.Point getMousePoint() {
        return mousePoint;
    }

    public void setMousePoint(java.awt.Point point) {
        mousePoint = point;
    }

    /** Positions -> places in the view (the one-line layout of modelToView). */
    public ViewMapper getViewMapper() {
        return new ViewMapper();
    }

    public final class ViewMapper {
        public Rectangle boundsAt(long offset, boolean before) {
            return modelToView(offset, before);
        }

        public Rectangle boundsAtPoint(long offset, boolean before, java.awt.geom.Point2D point) {
            return modelToView(offset, before);
        }
    }

    /** The caret's place at the offset (modelToView). */
    public Rectangle getCaretBounds(long offset, boolean before) {
        return modelToView(offset, before);
    }

    /** Lays the view out again after many changes. */
    public void resetView() {
        revalidate();
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void repaintView() {
        repaint();
    }

    /** The view settings: the view mode is the application's (AppSystem.getViewMode). */
    public ViewSettings getViewSettings() {
        return new ViewSettings();
    }

    public final class ViewSettings {
        public int getViewMode() {
            return system == null ? 0 : system.getViewMode();
        }
    }
    // (end of the stand-in members)

    // The root view and the action handler the header/footer dialog (app.headerfooter) uses

    private app.word.fields.layout.SectionLayout rootView;

    /** The layout of the view's text with the objects put in it (made on first use). */
    public app.word.fields.layout.SectionLayout getRootView() {
        if (rootView == null) {
            // the document's page layout (its part 2), where its objects are kept, when the view has a document
            rootView = getDocument() != null ? (app.word.fields.layout.SectionLayout) getDocument().getHandler(2)
                    : new app.word.fields.layout.SectionLayout(getDocument());
        }
        return rootView;
    }

    /** The view carries out its own formatting actions. */
    public TextDocumentView getActionHandler() {
        return this;
    }

    /** Gives the text of the range {start, end} of the view the attributes. */
    public void applyAttributes(TextDocumentView view, long[] range, app.formula.shared.DocumentSettings attributes) {
        long start = Math.min(range[0], range[1]);
        long end = Math.max(range[0], range[1]);
        view.getDocument().setAttributes(start, Math.max(1, end - start), attributes);
        view.repaint();
    }

    /**
     * Applies a format chosen in a dialog (a border style) to the view's text. The text engine
     * draws no paragraph borders: the format is kept on the view (client property "format").
     */
    public void applyFormat(TextDocumentView view, Object root, Object format) {
        view.putClientProperty("format", format);
        view.repaint();
    }
    // Stand-in members: the view's selection monitor and its document model; area repaints
    private SelectionMonitor selectionMonitor;

    public void setSelectionMonitor(SelectionMonitor monitor) {
        selectionMonitor = monitor;
    }

    public SelectionMonitor getSelectionMonitor() {
        return selectionMonitor;
    }

    public app.base.text.model.CalcContext getModel() {
        return getDocument();
    }

    public void repaintArea(Rectangle area) {
        if (area != null) {
            repaint(area);
        }
    }
    // (end of the stand-in members)
    // Stand-in members: the handlers the editor kit installs (app.dragdrop.BaseStatusHandler): kept and given back
    private final java.util.Hashtable<Object, Object> userData = new java.util.Hashtable<Object, Object>();
    private app.dragdrop.LayoutHandler layoutHandler;
    private app.view.SelectionHandler selectionHandler;
    private DefaultHandler defaultHandler;
    private EventHandler eventHandler;
    private app.view.InstalledCaret installedCaret;
    private Object statusControl;
    private Object controlHandler;

    /** Values the view's handlers share (status manager, tab manager ...). */
    public java.util.Hashtable getUserData() {
        return userData;
    }

    public app.dragdrop.LayoutHandler getLayoutHandler() {
        return layoutHandler;
    }

    public void setLayoutHandler(app.dragdrop.LayoutHandler handler) {
        layoutHandler = handler;
    }

    public app.view.SelectionHandler getSelectionHandler() {
        return selectionHandler;
    }

    public void setSelectionHandler(app.view.SelectionHandler handler) {
        selectionHandler = handler;
    }

    public DefaultHandler getDefaultHandler() {
        return defaultHandler;
    }

    public void setDefaultHandler(DefaultHandler handler) {
        defaultHandler = handler;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(EventHandler handler) {
        eventHandler = handler;
    }

    /** The caret the kit installs; the view's text caret stays getCaret(). */
    public void setCaret(app.view.InstalledCaret caret) {
        installedCaret = caret;
    }

    public app.view.InstalledCaret getInstalledCaret() {
        return installedCaret;
    }

    public void setStatusControl(Object control) {
        statusControl = control;
    }

    public Object getStatusControl() {
        return statusControl;
    }

    public void setControlHandler(Object handler) {
        controlHandler = handler;
    }

    public Object getControlHandler() {
        return controlHandler;
    }
    // (end of the stand-in members)
    // Stand-in members: edit id, modified and repaint flags (app.dragdrop.LayoutCacheManager)
    private int editId;
    private boolean modified;

    /** The id of the view's edits (kept as set). */
    public int getEditId() {
        return editId;
    }

    public void setEditId(int editId) {
        this.editId = editId;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    public void setNeedsRepaint(boolean needed) {
        if (needed) {
            repaint();
        }
    }
    // (end of the stand-in members)
    // Members that SearchDialog, PageNavigator, EditorView, PageUtil and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** Listeners told when the view's status changes (fireChanged); ChangeListeners get a ChangeEvent. */
    private final java.util.List<Object> statusListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    public void addStatusListener(Object a0) {
        if (a0 != null && !statusListeners.contains(a0)) {
            statusListeners.add(a0);
        }
    }
    public void removeStatusListener(Object a0) {
        statusListeners.remove(a0);
    }
    public void fireChanged() {
        javax.swing.event.ChangeEvent event = new javax.swing.event.ChangeEvent(this);
        for (Object listener : statusListeners) {
            if (listener instanceof javax.swing.event.ChangeListener) {
                ((javax.swing.event.ChangeListener) listener).stateChanged(event);
            }
        }
        repaint();
    }
    // parts the view owns, made on first use
    private app.editor.toolstate.BarcodeHandler barcodeHandler;
    private app.editor.toolstate.HintBar hintBar;
    private app.editor.toolstate.SearchHandler searchHandler;
    private app.editor.toolstate.StatusModel statusModel;
    private app.editor.toolstate.ToolState toolState;
    public app.editor.toolstate.BarcodeHandler getBarcodeHandler() {
        if (barcodeHandler == null) {
            barcodeHandler = new app.editor.toolstate.BarcodeHandler(this);
        }
        return barcodeHandler;
    }
    /** The title of a chart view (type 11): the text the view holds. */
    public String getChartTitle() {
        return getText();
    }
    /** The model of the view: its text document. */
    public app.base.text.model.CalcContext getDocumentModel() {
        return getDocument();
    }
    /** The hint line of the view (shown in the application's status bar). */
    public app.editor.toolstate.HintBar getHintBar() {
        if (hintBar == null) {
            hintBar = new app.editor.toolstate.HintBar(this);
        }
        return hintBar;
    }
    /** The renderer of the view's application. */
    public app.view.engine.Renderer getRenderer() {
        return system == null ? null : system.getRenderer();
    }
    public app.editor.toolstate.SearchHandler getSearchHandler() {
        if (searchHandler == null) {
            searchHandler = new app.editor.toolstate.SearchHandler();
        }
        return searchHandler;
    }
    /** The selection as start and end offsets (getSelectionRanges). */
    public long[] getSelection() {
        return getSelectionRanges();
    }
    public app.editor.toolstate.StatusModel getStatusModel() {
        if (statusModel == null) {
            statusModel = new app.editor.toolstate.StatusModel();
        }
        return statusModel;
    }
    public app.editor.toolstate.ToolState getToolState() {
        if (toolState == null) {
            toolState = new app.editor.toolstate.ToolState();
        }
        return toolState;
    }
    // (end of the stand-in members)
    // Members that SearchDialog, PageNavigator, PageUtil, SelectionContext and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private final java.util.HashMap<Object, Object> keptValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> KEPT_STATIC_VALUES = new java.util.HashMap<>();
    public app.editor.toolstate.FrameContext frameContext;
    /** The chosen font becomes the font of the style new text takes (the style name a1 is not kept: no font-style engine here). */
    public void applyFont(String a0, String a1) {
        if (textStyle == null) {
            textStyle = new TextStyle();
        }
        textStyle.setFontName(a0);
        repaint();
    }
    /** The view's parts below are made on first use and kept (one per view). */
    private app.editor.toolstate.CommandHandler commandHandler;
    private app.editor.toolstate.EditorKit editorKit;
    private app.editor.toolstate.SolidModel solidModel;
    public app.editor.toolstate.CommandHandler getCommandHandler() {
        if (commandHandler == null) {
            commandHandler = new app.editor.toolstate.CommandHandler();
        }
        return commandHandler;
    }
    public Object getCurrentItem() {
        return keptValues.get("CurrentItem");
    }
    /** The view's text editing support (delete of the selection...): its edit controller. */
    public EditController getEditSupport() {
        return getController();
    }
    public app.editor.toolstate.EditorKit getEditorKit() {
        if (editorKit == null) {
            editorKit = new app.editor.toolstate.EditorKit();
        }
        return editorKit;
    }
    public Object getFontList() {
        return keptValues.get("FontList");
    }
    /** The font of the style new text takes, else the component's font. */
    public String getFontName() {
        if (textStyle != null && textStyle.fontName != null) {
            return textStyle.fontName;
        }
        return getFont() != null ? getFont().getName() : null;
    }
    public app.editor.format.FormatHandler getHandler() {
        Object v = keptValues.get("Handler");
        return v instanceof app.editor.format.FormatHandler ? (app.editor.format.FormatHandler) v : null;
    }
    /** The height of a laid-out page in view pixels (getPageSize). */
    public Integer getLayoutHeight() {
        return Integer.valueOf(getPageSize().height);
    }
    public PrintHandler getPrintManager() {
        return getPrintHandler();
    }
    public app.editor.toolstate.SolidModel getSolidModel() {
        if (solidModel == null) {
            solidModel = new app.editor.toolstate.SolidModel();
        }
        return solidModel;
    }
    public app.system.AppSystem getWindow() {
        return getSystem();
    }
    public void selectOffsets(long a0, long a1) {
        setSelection(a0, a1);
    }
    /** Whether the page controller locked the pages of this view. */
    private boolean pageLocked;
    public void setPageLockedState(boolean a0) {
        this.pageLocked = a0;
    }
    // (end of the stand-in members)

    // (drop) the state of a drag and drop over the view (app.dragdrop.SheetDropTarget)

    private boolean dragging;

    private boolean dropActive;

    private boolean dropFeedback;

    private boolean widgetDrag;

    /** The edit mode of the view: its document's view mode (EditController.switchMode sets it). */
    public int getEditMode() {
        return getDocument() == null ? 0 : getDocument().getViewMode();
    }

    /** Whether a drag started from the view is under way. */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean isDragging() {
        return dragging;
    }

    /** Whether a drop is being taken by the view. */
    public void setDropActive(boolean active) {
        dropActive = active;
    }

    public boolean isDropActive() {
        return dropActive;
    }

    /** Whether the view shows that the drag over it is refused. */
    public void setDropFeedback(boolean refused) {
        dropFeedback = refused;
        repaint();
    }

    public boolean isDropFeedback() {
        return dropFeedback;
    }

    /** Whether the drag under way carries a control (a form widget) of the view. */
    public void setWidgetDrag(boolean widgetDrag) {
        this.widgetDrag = widgetDrag;
    }

    public boolean isWidgetDrag() {
        return widgetDrag;
    }

    /** Whether the view is locked against typing (setLocked). */
    public boolean isLocked() {
        return isReadOnly();
    }

    /** Repaints the area of the selection (from its start to its end on the one-line layout). */
    public void repaintSelection() {
        Rectangle a = modelToView(getSelectionStart(), true);
        Rectangle b = modelToView(getSelectionEnd(), false);
        repaint(a.union(b));
    }

    /** Scrolls the view by dx, dy pixels. */
    public void scrollBy(int dx, int dy) {
        Rectangle r = getVisibleRect();
        scrollTo(r.x + dx, getScrollTop() + dy);
    }

    // ---- The page view: the plainest stand-in of the layout engine (see the class comment) ----

    /** The gap around the pages, the page margins and the inner margin of table cells (view pixels at zoom 1). */
    private static final int PAGE_GAP = 20, MARGIN_X = 96, MARGIN_Y = 96, CELL_PAD = 4;

    /** How far the pages are scrolled down (view pixels at zoom 1). */
    private int scrollY;

    /** A stretch of a line in one font and colour: the text from start to end, x from the page's left. */
    static final class Piece {
        int start, end;
        float x;
        Font font;
        java.awt.Color color;
        /** Combined characters: drawn in two rows in half the size. */
        boolean combined;
    }

    /** A line of the layout: its text from start to end, its page, place (from the page's top left) and pieces. */
    static final class Line {
        int start, end, page, x, y, height, ascent;
        /** A list's bullet or number painted before the line, or null. */
        String mark;
        /** 取消行号 (格式 > 段落...) on the line's paragraph: 格式 > 行号 neither numbers nor counts it. */
        boolean unnumbered;
        final java.util.List<Piece> pieces = new java.util.ArrayList<>();
        /** The equations set in the line, each with its x from the line's start. */
        final java.util.Map<emo.interfaces.graphics.ISolidObject, Float> objects = new java.util.LinkedHashMap<>();
    }

    /** The text laid out on pages: its lines in text order, the table cells (page, x, y, width, height), the x of each character. */
    final class PageLayout {
        final java.util.List<Line> lines = new java.util.ArrayList<>();
        final java.util.List<int[]> cells = new java.util.ArrayList<>();
        float[] xs;
        /** The characters not shown: a field's marks and code (only its result shows) and hidden text. */
        boolean[] hidden;
        int pages = 1;
        /** The top margin, where the text of each page starts, and the left one. */
        int top = MARGIN_Y, left = MARGIN_X;
        int y = MARGIN_Y;

        /** The drawn objects the text keeps clear of (wrappedObjects), read once a layout. */
        final java.util.List<java.awt.geom.Rectangle2D> wrapped = wrappedObjects();

        /** The equations set in the line by the offset they stand before (inlineEquations), read once a layout. */
        final java.util.Map<Integer, java.util.List<emo.interfaces.graphics.ISolidObject>> inline = inlineEquations();

        /** The width in pixels of the equations standing before the offset. */
        float inlineWidth(int offset) {
            float width = 0;
            for (emo.interfaces.graphics.ISolidObject o : inline.getOrDefault(offset, java.util.Collections.emptyList())) {
                width += o.getWidth() / app.sheet.util.LengthUnits.UNIT_SCALE;
            }
            return width;
        }

        /**
         * Puts the lines one under the other from y on, at x; a line that does not fit on the page starts the next one.
         * A line that would meet a drawn object the text wraps around goes under it.
         */
        void place(java.util.List<Line> para, int x, int bottom) {
            for (Line line : para) {
                y = clearOf(y, line.height);
                if (y + line.height > bottom && y > top) {
                    newPage();
                    y = clearOf(y, line.height);
                }
                line.page = pages - 1;
                line.x = x;
                line.y = y;
                float unit = app.sheet.util.LengthUnits.UNIT_SCALE;
                for (java.util.Map.Entry<emo.interfaces.graphics.ISolidObject, Float> o : line.objects.entrySet()) {
                    o.getKey().setXY((x + o.getValue()) * unit, (line.page * (getPageSize().height + PAGE_GAP) + y) * unit);
                }
                y += line.height;
                lines.add(line);
            }
        }

        void newPage() {
            pages++;
            y = top;
        }

        /** The first y from y on (on the last page) where a line of the height meets none of the wrapped objects. */
        private int clearOf(int y, int height) {
            int pageTop = (pages - 1) * (getPageSize().height + PAGE_GAP);
            for (int i = 0; i < wrapped.size(); i++) {
                java.awt.geom.Rectangle2D box = wrapped.get(i);
                if (box.intersects(left, pageTop + y, getPageSize().width - left, height)) {
                    y = (int) Math.ceil(box.getMaxY()) - pageTop;
                    i = -1;
                }
            }
            return y;
        }

        /** The line holding the offset (the later one where a line ends and the next starts). */
        Line lineAt(long offset) {
            Line at = lines.get(0);
            for (Line line : lines) {
                if (line.start <= offset) {
                    at = line;
                }
            }
            return at;
        }

        /** The x of the offset on its line (from the page's left). */
        float xOf(Line line, long offset) {
            float x = line.x;
            for (int k = line.start; k < offset && k < line.end; k++) {
                x += xs[k];
            }
            return x;
        }
    }

    /**
     * Paints the drawn objects (shapes, pictures, WordArt, text frames, equations) behind the text (wrap type 4: before
     * the text is painted) or the others, over it: the view of the document's drawing layer paints each where it stands
     * on the pages, the selected ones framed.
     */
    private void paintObjects(java.awt.Graphics g, boolean behind) {
        if (getRootView().getView() instanceof app.dnd.BaseShapeView) {
            java.util.List<emo.interfaces.graphics.ISolidObject> shown = new java.util.ArrayList<>();
            for (emo.interfaces.graphics.ISolidObject o : drawnObjects()) {
                if (behind == (o instanceof app.shape.impl.ShapeObject && ((app.shape.impl.ShapeObject) o).getWrapTextType() == 4)) {
                    shown.add(o);
                }
            }
            java.awt.Graphics2D objects = (java.awt.Graphics2D) g.create();
            objects.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            ((app.dnd.BaseShapeView) getRootView().getView()).paintObjects(objects, shown.toArray(new emo.interfaces.graphics.ISolidObject[0]),
                    zoom, zoom, getObjectOrigin(), this);
            objects.dispose();
        }
    }

    /**
     * The drawn objects the text wraps around (wrap types 1 and 2 of the 版式 tab: square, tight; the plainest wrap:
     * the text goes on under them), in pixels from the first page's top left corner; an object set in the line (0)
     * stands at its place in the text, and the text runs under objects in front of it (3) and over those behind it (4).
     */
    private java.util.List<java.awt.geom.Rectangle2D> wrappedObjects() {
        java.util.List<java.awt.geom.Rectangle2D> boxes = new java.util.ArrayList<>();
        for (emo.interfaces.graphics.ISolidObject o : drawnObjects()) {
            if (o instanceof app.shape.impl.ShapeObject && ((app.shape.impl.ShapeObject) o).getWrapTextType() >= 1
                    && ((app.shape.impl.ShapeObject) o).getWrapTextType() <= 2) {
                float unit = app.sheet.util.LengthUnits.UNIT_SCALE;
                boxes.add(new java.awt.geom.Rectangle2D.Float(o.getX() / unit, o.getY() / unit, o.getWidth() / unit, o.getHeight() / unit));
            }
        }
        return boxes;
    }

    /**
     * The equations of the drawing layer set in the line (wrap type 0, as 插入 > 公式 puts them at the caret) by the offset of
     * the text they stand before (SectionLayout keeps it): their line makes room for them, as the text's characters.
     */
    private java.util.Map<Integer, java.util.List<emo.interfaces.graphics.ISolidObject>> inlineEquations() {
        java.util.Map<Integer, java.util.List<emo.interfaces.graphics.ISolidObject>> at = new java.util.HashMap<>();
        if (document != null && document.getHandler(2) instanceof app.word.fields.layout.SectionLayout) {
            java.util.List<emo.interfaces.graphics.ISolidObject> drawn = java.util.Arrays.asList(drawnObjects());
            for (app.word.fields.layout.SectionLayout.InsertedObject o : ((app.word.fields.layout.SectionLayout) document.getHandler(2)).getObjects()) {
                if (o.object.getObjectType() == 15 && o.object.getWrapTextType() == 0 && drawn.contains(o.object)) {
                    at.computeIfAbsent((int) o.offset, k -> new java.util.ArrayList<>()).add(o.object);
                }
            }
        }
        return at;
    }

    /** The objects of the document's drawing layer (none without one). */
    private emo.interfaces.graphics.ISolidObject[] drawnObjects() {
        emo.interfaces.graphics.ISolidObject[] objects = getRootView().getModel() == null ? null : getRootView().getModel().getCurrentObjects();
        return objects == null ? new emo.interfaces.graphics.ISolidObject[0] : objects;
    }

    /** The font of the attributes (StyleSet keys: 1 name, 3 bold/italic bits, 6 size in points, 14 width scale), at 96 pixels to the inch. */
    private Font fontOf(app.base.text.model.FormulaDescriptor style) {
        app.actions.StyleSet set = new app.actions.StyleSet(null);
        String name = set.getFontName(style);
        float size = set.getFontSize(style);
        int bits = set.getFontStyle(style);
        Font font = new Font(name == null ? Font.DIALOG : name, bits & (Font.BOLD | Font.ITALIC), 12)
                .deriveFont((size > 0 ? size : 10.5f) * 4f / 3f);
        float scale = style != null && style.hasValue(14) ? set.getCharScale(style) : 1f;
        return scale > 0 && scale != 1f ? font.deriveFont(java.awt.geom.AffineTransform.getScaleInstance(scale, 1)) : font;
    }

    /** The width in points of the text between the offsets as shown (natural: in its fonts without their width scale). */
    public float getTextWidth(long start, long end, boolean natural) {
        app.base.text.model.FormulaDescriptor[] styles = runStyles();
        float width = 0;
        for (int i = (int) Math.max(0, start); i < end && i < text.length(); i++) {
            Font font = fontOf(styles[i]);
            width += getFontMetrics(natural ? font.deriveFont(new java.awt.geom.AffineTransform()) : font).charWidth(text.charAt(i));
        }
        return width * 3f / 4f;
    }

    /** The attributes of each character of the text from the model's runs (null where the model and the view differ). */
    private app.base.text.model.FormulaDescriptor[] runStyles() {
        app.base.text.model.FormulaDescriptor[] styles = new app.base.text.model.FormulaDescriptor[text.length()];
        if (document == null || document.getLength(0L) != text.length()) {
            return styles;
        }
        for (int o = 0; o < text.length();) {
            app.core.layout.style.CellText run = document.getItemAt(o);
            int end = run == null ? text.length() : (int) Math.min(text.length(), Math.max(o + 1, run.endOf(document)));
            for (int k = o; k < end; k++) {
                styles[k] = run == null ? null : run.getDescriptor();
            }
            o = end;
        }
        return styles;
    }

    /** Tab in a table cell: the next cell's text (of the row, then of the next row) is selected; false outside the tables. */
    private boolean toNextCell() {
        long dot = caret.getDot();
        boolean in = false;
        for (app.text.table.RowSet table : tables()) {
            for (int r = 0; r < table.getRowCount(); r++) {
                for (int c = 0; c < table.getRow(r).getCellCount(); c++) {
                    app.text.table.ItemRange cell = table.getRow(r).getCell(c);
                    if (in) {
                        setSelection(cell.getStartRow(), cell.getEndRow() - 1);
                        return true;
                    }
                    in = cell.getStartRow() <= dot && dot < cell.getEndRow();
                }
            }
            if (in) {
                return true;
            }
        }
        return false;
    }

    /** The tables of the document (its cells part). */
    private java.util.List<app.text.table.RowSet> tables() {
        Object part = document == null ? null : document.getPart(5);
        return part instanceof app.table.engine.write.CellStorage ? ((app.table.engine.write.CellStorage) part).getTables()
                : java.util.Collections.<app.text.table.RowSet>emptyList();
    }

    private static boolean isParagraphEnd(char c) {
        return c == '\n' || c == '\r' || c == '\f';
    }

    /**
     * Lays the text out: paragraphs (ended by a paragraph mark, a page break or section mark '\f' starting a new
     * page) broken into lines at the page's width, in each run's font; a table as a grid of equal cells, each
     * holding its text.
     */
    PageLayout layoutPages() {
        PageLayout layout = new PageLayout();
        String s = text.toString();
        app.base.text.model.FormulaDescriptor[] styles = runStyles();
        layout.xs = new float[s.length()];
        layout.hidden = new boolean[s.length()];
        boolean code = false;
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            code = c == app.word.fields.codes.MergeView.FIELD_BEGIN || code && c != app.word.fields.codes.MergeView.FIELD_SEPARATOR;
            layout.hidden[k] = code || c == app.word.fields.codes.MergeView.FIELD_SEPARATOR || c == app.word.fields.codes.MergeView.FIELD_END
                    || styles[k] != null && new app.actions.StyleSet(null).isHidden(styles[k]);
        }
        java.awt.Dimension page = getPageSize();
        int[] margin = margins();
        layout.top = layout.y = margin[0];
        layout.left = margin[1];
        int width = page.width - margin[1] - margin[3];
        int bottom = page.height - margin[2];
        java.util.List<app.text.table.RowSet> tables = tables();
        int number = 0;
        for (int i = 0;;) {
            app.text.table.RowSet table = null;
            for (app.text.table.RowSet each : tables) {
                if (each.getRowCount() > 0 && each.getStart() == i && each.getEnd() > i && each.getEnd() <= s.length()) {
                    table = each;
                }
            }
            if (table != null) {
                layoutTable(layout, table, s, styles, width, bottom);
                i = (int) table.getEnd();
                continue;
            }
            int end = i;
            while (end < s.length() && !isParagraphEnd(s.charAt(end))) {
                end++;
            }
            int list = listKind(styles, i, end);
            number = list == 0 ? 0 : number + 1;
            int indent = list == 0 ? 0 : 24;
            java.util.List<Line> para = breakLines(layout, s, styles, i, end, width - indent);
            if (list != 0) {
                para.get(0).mark = list == 2 ? "\u2022" : number + ".";
            }
            for (Line line : para) {
                line.unnumbered = i < styles.length && styles[i] != null && styles[i].getValue(636, 0) != 0;
            }
            if (i < styles.length && new app.actions.StyleSet(null).getPageBreakBefore(styles[i]) == 1 && layout.y > layout.top) {
                layout.newPage(); // 段前分页 (格式 > 段落...)
            }
            layout.place(para, layout.left + indent, bottom);
            if (end >= s.length()) {
                return layout;
            }
            if (s.charAt(end) == '\f') {
                layout.newPage();
            }
            i = end + 1;
        }
    }

    /** The list kind of the paragraph from start to end (its first character's, else its mark's): 0 none, 1 numbered, 2 bullets. */
    private static int listKind(app.base.text.model.FormulaDescriptor[] styles, int start, int end) {
        int at = start < styles.length ? start : end < styles.length ? end : -1;
        return at < 0 || styles[at] == null ? 0 : styles[at].getValue(app.actions.StyleSet.LIST_KIND, 0);
    }

    /** Lays out the table's rows: each row's cells share the width; a row is as high as its fullest cell. */
    private void layoutTable(PageLayout layout, app.text.table.RowSet table, String s, app.base.text.model.FormulaDescriptor[] styles,
            int width, int bottom) {
        for (int r = 0; r < table.getRowCount(); r++) {
            app.text.table.TableRow row = table.getRow(r);
            int count = Math.max(1, row.getCellCount());
            int cellWidth = width / count;
            java.util.List<java.util.List<Line>> texts = new java.util.ArrayList<>();
            int height = 0;
            for (int c = 0; c < row.getCellCount(); c++) {
                app.text.table.ItemRange cell = row.getCell(c);
                java.util.List<Line> lines = new java.util.ArrayList<>();
                int h = 0;
                for (int k = cell.getStartRow(); k < Math.min(cell.getEndRow(), s.length());) {
                    int end = k;
                    while (end < cell.getEndRow() - 1 && !isParagraphEnd(s.charAt(end))) {
                        end++;
                    }
                    for (Line line : breakLines(layout, s, styles, k, end, cellWidth - 2 * CELL_PAD)) {
                        line.y = h;
                        h += line.height;
                        lines.add(line);
                    }
                    k = end + 1;
                }
                texts.add(lines);
                height = Math.max(height, h + 2 * CELL_PAD);
            }
            if (layout.y + height > bottom && layout.y > layout.top) {
                layout.newPage();
            }
            for (int c = 0; c < texts.size(); c++) {
                int x = layout.left + c * cellWidth;
                layout.cells.add(new int[] {layout.pages - 1, x, layout.y, cellWidth, height});
                for (Line line : texts.get(c)) {
                    line.page = layout.pages - 1;
                    line.x = x + CELL_PAD;
                    line.y += layout.y + CELL_PAD;
                    layout.lines.add(line);
                }
            }
            layout.y += height;
        }
    }

    /**
     * Breaks the text from start to end (no paragraph mark in it) into lines of at most the width: at the last
     * space that fits, else at the character that does not; each line in pieces of one font and colour (x from
     * the line's start; place adds the line's x).
     */
    private java.util.List<Line> breakLines(PageLayout layout, String s, app.base.text.model.FormulaDescriptor[] styles,
            int start, int end, int width) {
        java.util.Map<app.base.text.model.FormulaDescriptor, Font> fonts = new java.util.HashMap<>();
        Font[] font = new Font[end - start];
        boolean[] combined = new boolean[end - start];
        for (int k = start; k < end; k++) {
            app.base.text.model.FormulaDescriptor style = styles[k];
            font[k - start] = fonts.computeIfAbsent(style, this::fontOf);
            combined[k - start] = style != null && style.getValue(app.actions.StyleSet.COMBINED, 0) != 0;
        }
        // combined characters: the first half of a combined stretch is the upper row, the rest (no width of its own) the lower
        for (int k = start; k < end;) {
            int stretch = k;
            while (stretch < end && combined[stretch - start] && styles[stretch] == styles[k]) {
                stretch++;
            }
            if (stretch == k) {
                char c = s.charAt(k);
                layout.xs[k] = layout.hidden[k] ? 0 : c == '\t' ? 48 : getFontMetrics(font[k - start]).charWidth(c);
                k++;
                continue;
            }
            FontMetrics half = getFontMetrics(font[k - start].deriveFont(font[k - start].getSize2D() / 2));
            int upper = (stretch - k + 1) / 2;
            for (int j = k; j < stretch; j++) {
                layout.xs[j] = j < k + upper ? half.charWidth(s.charAt(j)) : 0;
            }
            k = stretch;
        }
        for (int k = start; k < end; k++) {
            layout.xs[k] += layout.inlineWidth(k); // the equations before the character
        }
        java.util.List<Line> lines = new java.util.ArrayList<>();
        int from = start;
        float x = 0;
        int breakAt = -1;
        for (int k = start; k <= end; k++) {
            // the equations after the paragraph's last character go on its last line: where they do not fit, with its last word
            float w = k < end ? layout.xs[k] : layout.inlineWidth(end);
            if (x + w > width && k > (k < end ? from : from + 1) && !(k < end && combined[k - start] && k > start && combined[k - start - 1])) {
                int cut = breakAt > from && breakAt < k ? breakAt : k < end ? k : k - 1;
                lines.add(line(layout, s, styles, font, combined, start, from, cut));
                from = cut;
                x = 0;
                for (int j = cut; j < k; j++) {
                    x += layout.xs[j];
                }
                breakAt = -1;
            }
            if (k == end) {
                break;
            }
            x += layout.xs[k];
            if (s.charAt(k) == ' ') {
                breakAt = k + 1;
            }
        }
        lines.add(line(layout, s, styles, font, combined, start, from, end));
        return lines;
    }

    /** The line of the text from..to in pieces of one font, colour and combining; its height and ascent are those of its fonts and its equations (PageLayout.inline, set in it where they stand). */
    private Line line(PageLayout layout, String s, app.base.text.model.FormulaDescriptor[] styles, Font[] font, boolean[] combined,
            int base, int from, int to) {
        Line line = new Line();
        line.start = from;
        line.end = to;
        FontMetrics plain = getFontMetrics(fontOf(null));
        line.height = plain.getHeight();
        line.ascent = plain.getAscent();
        float x = 0;
        Piece piece = null;
        for (int k = from; k <= to; k++) {
            // the equations before the character (at the paragraph's end: after its last one) stand in the line, which is as tall as they are
            float before = 0;
            for (emo.interfaces.graphics.ISolidObject o : layout.inline.getOrDefault(k < to || to == base + font.length ? k : -1, java.util.Collections.emptyList())) {
                line.objects.put(o, x + before);
                before += o.getWidth() / app.sheet.util.LengthUnits.UNIT_SCALE;
                int height = (int) Math.ceil(o.getHeight() / app.sheet.util.LengthUnits.UNIT_SCALE);
                line.ascent += Math.max(0, height - line.height);
                line.height = Math.max(line.height, height);
            }
            if (k == to) {
                break;
            }
            Font f = font[k - base];
            java.awt.Color color = styles[k] == null ? null : new app.actions.StyleSet(null).getColor(styles[k]);
            color = color == null ? java.awt.Color.BLACK : color;
            if (layout.hidden[k]) {
                piece = null;
                continue;
            }
            if (piece == null || piece.font != f || !java.util.Objects.equals(piece.color, color) || piece.combined != combined[k - base] || before > 0) {
                piece = new Piece();
                piece.start = k;
                piece.x = x + before;
                piece.font = f;
                piece.color = color;
                piece.combined = combined[k - base];
                line.pieces.add(piece);
                FontMetrics m = getFontMetrics(f);
                line.height = Math.max(line.height, m.getHeight());
                line.ascent = Math.max(line.ascent, m.getAscent());
            }
            piece.end = k + 1;
            x += layout.xs[k];
        }
        return line;
    }

    /**
     * The point of the pages at the view's top left corner: drawn objects stand on the pages in points from the first
     * page's top left corner.
     */
    public java.awt.geom.Point2D getObjectOrigin() {
        java.awt.Point at = pageOrigin(0);
        return new java.awt.geom.Point2D.Float(-at.x * app.sheet.util.LengthUnits.UNIT_SCALE, -at.y * app.sheet.util.LengthUnits.UNIT_SCALE);
    }

    /** True while a page is painted for the printer (paintPage): no selection, no caret. */
    private boolean printing;

    /** Paints the page (from 0) as the view shows it, without the selection and the caret, its top left corner at 0, 0 in view pixels (the printer's pages). */
    public void paintPage(java.awt.Graphics2D g, int page) {
        java.awt.Point at = pageOrigin(page);
        g.clipRect(0, 0, getPageSize().width, getPageSize().height);
        g.scale(1 / zoom, 1 / zoom);
        g.translate(-at.x * zoom, -at.y * zoom);
        printing = true;
        try {
            paintComponent(g);
        } finally {
            printing = false;
        }
    }

    /**
     * Draws the watermark and line numbers that 格式 > 水印... and 格式 > 行号 keep (HeaderFooterWriter.paintPageMarks: the lines
     * of the layout's page, not a table's nor a paragraph's with 取消行号) and the header and footer that File > Page Setup keeps on the page (from 0) of pages
     * whose top left corner is at (view pixels at zoom 1).
     */
    private void paintHeaderFooter(java.awt.Graphics2D g, int page, java.awt.Point at, PageLayout layout) {
        emo.file.print.DocumentInfo settings = pageSettings();
        if (settings == null || getDocument().getDocument() == null) {
            return;
        }
        java.awt.Graphics2D header = (java.awt.Graphics2D) g.create();
        header.translate(at.x, at.y);
        header.scale(96 / 72.0, 96 / 72.0);
        java.util.List<Float> baselines = new java.util.ArrayList<>();
        int[] before = new int[2];
        // the lines are counted only where they are numbered; they come in text order, page after page
        for (Line line : settings.getLineNumbering() == 0 ? java.util.Collections.<Line>emptyList() : layout.lines) {
            if (line.page > page) {
                break;
            }
            before[1] = isSectionStart(line.start) ? 0 : before[1];
            if (line.unnumbered || layout.cells.stream().anyMatch(c -> c[0] == line.page && c[2] <= line.y && line.y < c[2] + c[4])) {
                continue;
            }
            if (line.page < page) {
                before[0]++;
                before[1]++;
            } else {
                baselines.add((line.y + line.ascent) * 72 / 96f);
            }
        }
        float[] lines = new float[baselines.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = baselines.get(i);
        }
        java.awt.print.PageFormat format = pageFormat();
        app.headerfooter.HeaderFooterWriter.paintPageMarks(header, getDocument().getDocument(), 1, format, lines, before);
        app.headerfooter.HeaderFooterWriter.paintHeaderFooter(header, getDocument().getDocument(), 1, null, page + 1, layout.pages, format);
        header.dispose();
    }

    /** True when a section starts at the offset: after a section mark ('\f' keeping where its section starts, ViewCommands.insertBreak). */
    public boolean isSectionStart(long offset) {
        return offset > 0 && offset <= text.length() && text.charAt((int) offset - 1) == '\f'
                && new app.actions.StyleSet(null).getSectionIndex(runStyles()[(int) offset - 1]) >= 0;
    }

    /** The paper and margins of the view's pages (File > Page Setup; A4 with inch margins when none), in points. */
    private java.awt.print.PageFormat pageFormat() {
        java.awt.print.PageFormat format = new java.awt.print.PageFormat();
        java.awt.print.Paper paper = new java.awt.print.Paper();
        paper.setSize(getPageSize().width * 72 / 96.0, getPageSize().height * 72 / 96.0);
        int[] margins = margins();
        paper.setImageableArea(margins[1] * 72 / 96.0, margins[0] * 72 / 96.0, paper.getWidth() - (margins[1] + margins[3]) * 72 / 96.0,
                paper.getHeight() - (margins[0] + margins[2]) * 72 / 96.0);
        format.setPaper(paper);
        return format;
    }

    /** Where page (from 0) is painted: its top left corner in view pixels at zoom 1. */
    private java.awt.Point pageOrigin(int page) {
        java.awt.Dimension size = getPageSize();
        int x = Math.max(PAGE_GAP, (int) (getWidth() / zoom - size.width) / 2);
        return new java.awt.Point(x, PAGE_GAP + page * (size.height + PAGE_GAP) - scrollY);
    }

    /**
     * Paints the pages of the document and its text as layoutPages lays it out: each run in its font, size,
     * bold/italic and colour, combined characters in two rows, list bullets and numbers, table cells as a grid,
     * the selection and the caret.
     */
    @Override
    protected void paintComponent(java.awt.Graphics g) {
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        g2.setColor(new java.awt.Color(0xC8, 0xCC, 0xD0));
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.scale(zoom, zoom);
        PageLayout layout = layoutPages();
        java.awt.Dimension size = getPageSize();
        for (int p = 0; p < layout.pages; p++) {
            java.awt.Point at = pageOrigin(p);
            g2.setColor(java.awt.Color.WHITE);
            g2.fillRect(at.x, at.y, size.width, size.height);
            g2.setColor(printing ? java.awt.Color.WHITE : java.awt.Color.GRAY);
            g2.drawRect(at.x, at.y, size.width, size.height);
            paintHeaderFooter(g2, p, at, layout);
        }
        paintObjects(g, true);
        long selStart = getSelectionStart();
        long selEnd = printing ? selStart : getSelectionEnd();
        g2.setColor(new java.awt.Color(0xB4, 0xD0, 0xF0));
        for (Line line : layout.lines) {
            if (selStart < selEnd && line.start <= selEnd && selStart <= line.end && !(line.start == line.end && selEnd == line.start)) {
                java.awt.Point at = pageOrigin(line.page);
                float x0 = layout.xOf(line, Math.max(selStart, line.start));
                float x1 = selEnd > line.end ? layout.xOf(line, line.end) + 6 : layout.xOf(line, selEnd);
                g2.fill(new java.awt.geom.Rectangle2D.Float(at.x + x0, at.y + line.y, x1 - x0, line.height));
            }
        }
        g2.setColor(java.awt.Color.DARK_GRAY);
        for (int[] cell : layout.cells) {
            java.awt.Point at = pageOrigin(cell[0]);
            g2.drawRect(at.x + cell[1], at.y + cell[2], cell[3], cell[4]);
        }
        String s = text.toString();
        for (Line line : layout.lines) {
            java.awt.Point at = pageOrigin(line.page);
            int baseline = at.y + line.y + line.ascent;
            if (line.mark != null) {
                g2.setFont(fontOf(null));
                g2.setColor(java.awt.Color.BLACK);
                g2.drawString(line.mark, at.x + line.x - 20, baseline);
            }
            for (Piece piece : line.pieces) {
                g2.setColor(piece.color);
                String part = s.substring(piece.start, piece.end).replace('\t', ' ');
                if (piece.combined) {
                    Font half = piece.font.deriveFont(piece.font.getSize2D() / 2);
                    int upper = (part.length() + 1) / 2;
                    g2.setFont(half);
                    g2.drawString(part.substring(0, upper), at.x + line.x + piece.x, baseline - getFontMetrics(half).getHeight());
                    g2.drawString(part.substring(upper), at.x + line.x + piece.x, baseline);
                } else {
                    g2.setFont(piece.font);
                    g2.drawString(part, at.x + line.x + piece.x, baseline);
                }
            }
        }
        // revisions not reviewed yet: inserted text underlined, a deletion marked where its text was
        g2.setColor(java.awt.Color.RED);
        for (int[] mark : app.io.track.TrackedChanges.marks(this)) {
            for (Line line : layout.lines) {
                if (mark[1] == 0 ? line.start <= mark[0] && mark[0] <= line.end : line.start < mark[0] + mark[1] && mark[0] < line.end) {
                    java.awt.Point at = pageOrigin(line.page);
                    float x0 = layout.xOf(line, Math.max(mark[0], line.start));
                    float x1 = mark[1] == 0 ? x0 + 2 : layout.xOf(line, Math.min(mark[0] + mark[1], line.end));
                    g2.fill(new java.awt.geom.Rectangle2D.Float(at.x + x0, at.y + line.y + (mark[1] == 0 ? 0 : line.ascent + 2), x1 - x0,
                            mark[1] == 0 ? line.height : 1.5f));
                    break;
                }
            }
        }
        // bar codes (Insert > 条码): the engine that encodes them is not in the tree, so each shows where it stands as a framed
        // box with what it encodes (the text, or the official barcode's number)
        g2.setFont(fontOf(null));
        for (app.editor.toolstate.BarcodeHandler.Barcode code : getBarcodeHandler().getBarcodes()) {
            Line line = layout.lineAt(clamp(code.offset));
            java.awt.Point at = pageOrigin(line.page);
            Object what = code.values.get(2);
            String label = what instanceof app.dialog.field.BarcodeDataSource ? ((app.dialog.field.BarcodeDataSource) what).getBarcodeNumber() : String.valueOf(what);
            int x = at.x + (int) layout.xOf(line, clamp(code.offset)), width = g2.getFontMetrics().stringWidth(label) + 8;
            g2.setColor(java.awt.Color.BLACK);
            g2.drawRect(x, at.y + line.y, width, line.height);
            g2.drawString(label, x + 4, at.y + line.y + line.ascent);
        }
        paintObjects(g, false);
        if (!printing && !Boolean.FALSE.equals(getClientProperty("caretVisible")) && selStart == selEnd) {
            Line line = layout.lineAt(caret.getDot());
            java.awt.Point at = pageOrigin(line.page);
            g2.setColor(java.awt.Color.BLACK);
            g2.fill(new java.awt.geom.Rectangle2D.Float(at.x + layout.xOf(line, caret.getDot()), at.y + line.y, 1.2f, line.height));
        }
        g2.dispose();
    }
}
