package app.base.text.model;

import emo.doors.ChangeLog;

/**
 * A rich-text document (the text of a text box, comment, cell or word-processor document). Its
 * content lives in change logs: the main log for the body, an auxiliary log for list and style
 * tables, and the log of the segment (body, header, table cell...) that holds a text position.
 */
public interface CalcContext {

    /** The log of the document body. */
    ChangeLog getMainLog();

    /** The document the text belongs to (the one of its main log), or null. */
    default emo.doors.AppDocument getDocument() {
        ChangeLog log = getMainLog();
        return log == null ? null : log.getDocument();
    }

    /**
     * Sends a change of the text (a span and its kind) to the listeners of the document (its
     * layout and views). The plain-text model has no layout listeners (the text layout engine is
     * not in this tree), so nothing receives it; the views that show the text repaint themselves.
     */
    default void fireEvent(DocumentChangeEvent event) {
    }

    /** What holds the text: the document it belongs to (getDocument), or null. */
    default Object getContainer() {
        return getDocument();
    }

    /** What the context holds besides its text (the undo step of the edit under way). */
    default Object getHolder() {
        return app.formula.shared.DocumentHolder.of(this);
    }

    /** The log of the segment that holds the given text position. */
    ChangeLog getLogAt(long position);

    /** The log of the document's shared tables (lists, styles). */
    ChangeLog getAuxLog();

    /** Whether changes of the document are followed (cells of its logs refreshed). */
    boolean isTracking();

    /** The offset where the segment holding the position ends (for 0: the end of the body text). */
    long getEndOffset(long position);

    /** The document's text style settings (flags, line-break characters; app.actions.StyleSet). */
    default app.actions.StyleSet getStyles() {
        return app.actions.StyleSet.forDocument(this);
    }

    /** Stores the changed text style settings in the document. */
    default void applyChange(base.view.change.StyleChange change) {
        app.actions.StyleSet.apply(this, change);
    }

    /** The document's paragraph style table as the text-box layout reads it (stand-in; see TextLayoutSettings). */
    default TextLayoutSettings getStyleTable() {
        return TextLayoutSettings.of(this);
    }

    /** Whether the document holds vertical text (stand-in; see TextLayoutSettings). */
    default boolean hasVerticalText() {
        return TextLayoutSettings.of(this).hasVerticalText();
    }

    /** The view settings of the document (layoutMode; stand-in, see TextLayoutSettings). */
    default TextLayoutSettings getViewSettings() {
        return TextLayoutSettings.of(this);
    }

    /** The log of the document (the body log). */
    /** Marks the text as changed or not since it was last saved (contexts that keep no such mark ignore it). */
    default void setModified(boolean modified) {
    }

    /** True when the text changed since it was last saved; false for contexts that keep no such mark. */
    default boolean isModified() {
        return false;
    }

    default ChangeLog getChangeLog() {
        return getMainLog();
    }

    /** The attributes text gets when none are given: none of its own (the document's default style). */
    default FormulaDescriptor getDefaultStyle() {
        return new FormulaDescriptor();
    }

    /** The run of text holding the offset. */
    default app.core.layout.style.CellText getItemAt(long offset) {
        return TextBody.of(this).getItemAt(offset);
    }

    /** Inserts the text at the offset with the attributes; the view showing the text follows (modelChanged). */
    default void insert(long offset, String text, FormulaDescriptor style) {
        TextBody.of(this).insert(offset, text, style);
        if (getView() != null && text != null) {
            getView().modelChanged(offset, 0, text);
        }
    }

    /** Removes length characters from the offset; the view showing the text follows (modelChanged). */
    default void delete(long offset, long length) {
        TextBody.of(this).delete(offset, length);
        if (getView() != null) {
            getView().modelChanged(offset, length, "");
        }
    }

    /** Gives length characters from the offset the attributes (the view showing the text paints them). */
    default void applyStyle(long offset, long length, FormulaDescriptor style) {
        TextBody.of(this).applyStyle(offset, length, style);
        if (getView() != null) {
            getView().repaint();
        }
    }

    /** Starts a batch of changes (ended by endUpdate; batches nest). */
    default void beginUpdate() {
        TextBody.of(this).beginUpdate();
    }

    default void endUpdate() {
        TextBody.of(this).endUpdate();
    }

    // Print preview (SheetPrintPreview): paragraphs are the stretches of the text ended by '\n' (a last
    // one without its mark included); the rest is kept in TextEditState. Stand-ins of the text engine:
    // no layout is done.

    /** The text style settings (getStyles). */
    default app.actions.StyleSet getStyleSet() {
        return getStyles();
    }

    /** Changes are made without repainting while silent. */
    default void setSilent(boolean silent) {
        TextEditState.of(this).setSilent(silent);
    }

    default void beginEdit() {
        beginUpdate();
    }

    default void endEdit() {
        endUpdate();
    }

    /** The undo state of the text (suspend recording, saved mark). */
    default TextEditState getUndoManager() {
        return TextEditState.of(this);
    }

    /** The text from start to end (offsets; clipped to the text). */
    /** The text of length characters from offset (as Swing's Document.getText). */
    default String getText(long offset, long length) {
        return getTextRange(offset, offset + length);
    }

    default String getTextRange(long start, long end) {
        String text = TextBody.of(this).text();
        int from = (int) Math.max(0L, Math.min(start, text.length()));
        int to = (int) Math.max(from, Math.min(end, text.length()));
        return text.substring(from, to);
    }

    default int getParagraphCount() {
        String text = TextBody.of(this).text();
        int count = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n' && i < text.length() - 1) {
                count++;
            }
        }
        return count;
    }

    /** The paragraph of that index (its text and offsets, mark included), null when there is none. */
    default app.core.layout.style.CellText getParagraph(int index) {
        String text = TextBody.of(this).text();
        int start = 0;
        for (int i = 0; i < index; i++) {
            int mark = text.indexOf('\n', start);
            if (mark < 0 || mark == text.length() - 1) {
                return null;
            }
            start = mark + 1;
        }
        int mark = text.indexOf('\n', start);
        int end = mark < 0 ? text.length() : mark + 1;
        app.core.layout.style.CellText paragraph = new app.core.layout.style.CellText(-1, text.substring(start, end), null);
        paragraph.setOffsets(start, end);
        return paragraph;
    }

    /**
     * The index of the shared attribute run (a section kept once for a stretch of text) holding the
     * position; the plain-text model keeps no such runs, so -1.
     */
    default int indexOfShared(long position) {
        return -1;
    }

    /** The shared attribute run of the index (see indexOfShared); none in the plain-text model. */
    default app.core.layout.style.CellText getShared(int index) {
        return null;
    }

    /** Puts the text from the offset, length characters long, on the clip item as its text. */
    default void copyTo(long offset, long length, emo.system.link.ClipItem clip) {
        String text = TextBody.of(this).text();
        int from = (int) Math.max(0L, Math.min(offset, text.length()));
        int to = (int) Math.max(from, Math.min(offset + length, text.length()));
        clip.setData(emo.system.link.ClipItem.TEXT_DATAFLAVOR, text.substring(from, to));
    }

    /** Inserts the characters at the offset with the attributes (none: the default style). */
    default void insertText(long offset, char[] text, FormulaDescriptor style) {
        insert(offset, new String(text), style);
    }

    /** Inserts a paragraph mark with the attributes at the offset. */
    default void insertParagraph(long offset, app.formula.shared.DocumentSettings attributes, int kind, int flags) {
        insert(offset, "\n", attributes);
    }

    /** Puts the text from start to end into the clip item (as paste takes it). */
    default void copyRange(long start, long end, emo.system.link.ClipItem item) {
        TextEditState.putClip(item, getTextRange(start, Math.max(start, end)));
    }

    /** Inserts a break at the offset: kind 3 a page (section) break, others a paragraph mark. */
    default void insertBreak(long offset, app.formula.shared.DocumentSettings attributes, int kind, int flags) {
        insert(offset, kind == 3 ? "\f" : "\n", attributes);
    }

    /** The offset where the segment holding the position starts; the body (the only segment kept here) starts at 0. */
    default long getStartOffset(long position) {
        return 0L;
    }

    /** The data source of the document's mail merge (null: none). */
    default Object getDataSource() {
        return TextEditState.of(this).getDataSource();
    }

    default void setDataSource(Object dataSource) {
        TextEditState.of(this).setDataSource(dataSource);
    }

    /** The lock held while the program rewrites the text. */
    default TextEditState.EditLock getEditLock() {
        return TextEditState.of(this).getEditLock();
    }

    /** Whether the text of the context (protection kind 0) is protected. */
    default boolean isProtected() {
        return TextEditState.of(this).isProtected(0);
    }

    /** Switches protection of the kind (0: the text of the context) on or off. */
    default void setProtected(int kind, boolean on) {
        TextEditState.of(this).setProtected(kind, on);
    }

    /** The length of the text from the offset to its end. */
    default long getLength(long from) {
        return TextBody.of(this).text().length() - from;
    }

    default void setAttributes(long offset, long length, app.formula.shared.DocumentSettings attributes) {
        applyStyle(offset, length, attributes);
    }

    default void setDocumentAttributes(app.formula.shared.DocumentSettings attributes) {
        TextEditState.of(this).setDocumentAttributes(attributes);
    }

    /** Lays the text out for the print window settings (a print preview of it). */
    default void setDocWindow(app.ui.DocWindow window) {
        TextEditState.of(this).setDocWindow(window);
    }

    default void setPrintSettings(emo.file.print.PrintSettings settings) {
        TextEditState.of(this).setPrintSettings(settings);
    }

    default void setPrintLayout(app.table.layout.CellPrintLayout layout) {
        TextEditState.of(this).setPrintLayout(layout);
    }

    /** The print layout set last (it is the context's attachment), or null. */
    default app.ui.Attachment getAttachment() {
        return TextEditState.of(this).getPrintLayout();
    }

    /** Puts the text of the stretch into the clip item. */
    default void copy(long offset, long length, emo.system.link.ClipItem item) {
        String text = TextBody.of(this).text();
        int from = (int) Math.max(0, Math.min(offset, text.length()));
        int to = (int) Math.max(from, Math.min(offset + length, text.length()));
        TextEditState.putClip(item, text.substring(from, to));
    }

    default void cut(long offset, long length, emo.system.link.ClipItem item) {
        copy(offset, length, item);
        delete(offset, length);
    }

    /** Inserts the text of the clip item at the offset. */
    default void paste(long offset, emo.system.link.ClipItem item) {
        String text = TextEditState.getClip(item);
        if (text != null) {
            insert(offset, text, null);
        }
    }

    // ---- the format handler's view of the model (SheetCommandHandler)

    /** The store of the model's paragraph, numbering and style settings (made on first use). */
    default app.table.selection.NumberingStore getStore() {
        return app.table.selection.NumberingStore.of(this);
    }

    /** The text item (run) at the offset; an empty item at 0 when the text is empty. */
    default app.core.layout.style.CellText getCell(long offset) {
        app.core.layout.style.CellText cell = getCellAt(offset);
        return cell != null ? cell : new app.core.layout.style.CellText(-1, "", null);
    }

    /** The item whose attributes are in force at the offset (the run there). */
    default app.core.layout.style.CellText descriptorAt(long offset) {
        return getCell(offset);
    }

    /** Where the run holding the offset starts. */
    default long rangeStart(long offset) {
        return getCell(offset).getStartOffset(this);
    }

    /** Where the run holding the offset ends. */
    default long rangeEnd(long offset) {
        return getCell(offset).getEndOffset(this);
    }

    /** The key of the run attribute naming the run's style (the style id). */
    int STYLE_KEY = -307;

    /** Names the style of the range (Integer.MIN_VALUE: none), without other changes. */
    default void setRangeStyleRaw(long offset, long length, int styleId) {
        TextBody.of(this).putValue(offset, length, STYLE_KEY, styleId);
    }

    /** Gives the range the style (names it on the runs; the style's attributes are read through the store). */
    default void setRangeStyle(long offset, long length, int styleId) {
        setRangeStyleRaw(offset, length, styleId);
    }

    /** The runs of the range take exactly the attributes of the set. */
    default void replaceRangeFormat(long offset, long length, FormulaDescriptor set) {
        applyStyle(offset, length, set);
    }

    /** The runs of the range take the attributes of the set in addition to their own. */
    default void setRangeFormat(long offset, long length, FormulaDescriptor set) {
        TextBody.of(this).mergeStyle(offset, length, set);
    }

    /** Installs the style look-up session of a view on the model (null takes it off). */
    default void setStyleLookup(app.editor.toolstate.session.ToolSession session) {
        Navigators.SESSIONS.put(this, session);
    }

    /** The style look-up session installed on the model, or null. */
    default app.editor.toolstate.session.ToolSession getStyleLookup() {
        return Navigators.SESSIONS.get(this);
    }

    /** The text item (with its attributes) at the offset. */
    default app.core.layout.style.CellText getCellAt(long offset) {
        return getItemAt(offset);
    }

    /** The part of the document the model is (0: the main text; 10 header/footer, 13 and 14 text boxes). */
    default int getPartType() {
        return 0;
    }

    /** The count of positions (characters) of the text; the model keeps one text, whatever the sheet index. */
    default long getCellCount(int sheetIndex) {
        return TextBody.of(this).text().length();
    }

    /** A module of the document by kind (21: the pivot module); null for kinds the model has none of. */
    default Object getModule(int kind) {
        return kind == 21 ? app.sheet.engine.draw.CODrawPane.of(this) : null;
    }

    /** The index of the paragraph style at the offset: the plain-text model keeps one (0, the normal style). */
    default int getStyleIndexAt(long offset) {
        return 0;
    }

    /** Keeps the navigator (a presentation's slide strip) that shows the document; null takes it off. */
    default void attachNavigator(javax.swing.JComponent navigator) {
        Navigators.MAP.put(this, navigator);
    }

    /** The navigators attached to documents (attachNavigator). */
    final class Navigators {
        static final java.util.Map<CalcContext, javax.swing.JComponent> MAP =
                java.util.Collections.synchronizedMap(new java.util.WeakHashMap<CalcContext, javax.swing.JComponent>());
        static final java.util.Map<CalcContext, java.util.Map<Long, Object>> STYLES =
                new java.util.WeakHashMap<CalcContext, java.util.Map<Long, Object>>();
        static final java.util.Map<CalcContext, app.editor.toolstate.session.ToolSession> SESSIONS =
                java.util.Collections.synchronizedMap(new java.util.WeakHashMap<CalcContext, app.editor.toolstate.session.ToolSession>());

        private Navigators() {
        }
    }

    /** Moves the document to the log given (its body now lives there); contexts with a fixed log keep theirs. */
    default void rebind(ChangeLog log) {
    }

    // ---- the word-processor document as mail merge sees it ----

    /** The log the document's text belongs to (its body log). */
    default ChangeLog getOwnerLog() {
        return getMainLog();
    }

    /** The log of the segment holding the position (getLogAt). */
    default ChangeLog getChangeLogAt(long position) {
        return getLogAt(position);
    }

    /** The part of the document kept under the id (2 page layout, 4 fields: made on first use; 7 mail merge...: as set), or null. */
    default Object getHandler(int id) {
        return TextEditState.of(this).getHandler(id);
    }

    /** Keeps the part under the id. */
    default void setHandler(int id, Object handler) {
        TextEditState.of(this).setHandler(id, handler);
    }

    /** The part of the document kept under the index (0 its bookmarks; see getHandler). */
    default Object getContainer(int index) {
        return getHandler(index);
    }

    /** The part of the document kept under the index (0 bookmarks, 3 tracked ranges, 12/13 caption and cross-reference fields, 16 object defaults, 18 text formatter, 23 marked spans; see getHandler). */
    default long toOffset(int id) {
        return getOffset(id);
    }

    /** The paragraph attributes at the offset (the text element there). */
    default Object getElementAt(long offset) {
        return null;
    }

    /** The offset of the position id (getOffset). */
    default long getPositionOffset(int id) {
        return getOffset(id);
    }

    /** Whether the caret is in a table (the plain-text model has none). */
    default boolean isTableMode() {
        return false;
    }

    /** Records the compound step with the text's undo steps (addEdit). */
    default void postEdit(emo.doors.undo.CompoundEdit edit) {
        addEdit(edit);
    }

    /** The text index of the offset (toIndex with the position before it). */
    default int toIndex(long offset) {
        return toIndex(offset, false);
    }

    /** The identity of the document (its number in the session). */
    final class DocumentInfo {
        private final int documentId;

        public DocumentInfo(int documentId) {
            this.documentId = documentId;
        }

        public int getDocumentId() {
            return documentId;
        }
    }

    default DocumentInfo getDocumentInfo() {
        return new DocumentInfo(System.identityHashCode(this));
    }

    /**
     * Gives the stretch from offset (text indexes startIndex..endIndex) the attribute set (a text
     * frame's style). The plain-text model keeps the set by offset (getRangeStyleAt).
     */
    default void setRangeStyle(long offset, int startIndex, int endIndex, Object settings) {
        synchronized (Navigators.STYLES) {
            java.util.Map<Long, Object> m = Navigators.STYLES.get(this);
            if (m == null) {
                m = new java.util.HashMap<Long, Object>();
                Navigators.STYLES.put(this, m);
            }
            m.put(Long.valueOf(offset), settings);
        }
    }

    default Object getRangeStyleAt(long offset) {
        synchronized (Navigators.STYLES) {
            java.util.Map<Long, Object> m = Navigators.STYLES.get(this);
            return m == null ? null : m.get(Long.valueOf(offset));
        }
    }

    /** Whether an attachment of the kind (1: the table cell iterator) is kept with the document. */
    default boolean hasAttachment(int kind) {
        return getAttachment(kind) != null;
    }

    /** The attachment of the kind kept with the document, or null. */
    default Object getAttachment(int kind) {
        return getHandler(1000 + kind);
    }

    /** The numbering store of the document (getStore). */
    default Object getNumberingStore() {
        return getStore();
    }

    /** The number of sections of the document: the plain-text model has one. */
    default int getSectionCount() {
        return 1;
    }

    /** The section holding the offset (0: the only one of the plain-text model). */
    default int getSectionIndex(long offset) {
        return 0;
    }

    /** The part of the document kept under the index (see getHandler). */
    default Object getTable(int index) {
        return getHandler(index);
    }

    /** The text offset of a layout position (the kind bits above bit 60 taken off); after is not used by this model. */
    default int toOffset(long position, boolean after) {
        return (int) (position & 0x0FFFFFFFFFFFFFFFL);
    }

    /** The part of the document kept under the index (see the list above). */
    default Object getComponent(int index) {
        return getHandler(index);
    }

    /** True while undo steps of the text are recorded (not suspended). */
    default boolean isRecording() {
        return !TextEditState.of(this).isSuspended();
    }

    /** Records the undo step with the text's other steps. */
    default void addEdit(emo.doors.undo.CellCommand edit) {
        TextEditState.of(this).addEdit(edit);
    }

    /** True when the document is shown laid out in pages. */
    default boolean isPageView() {
        return TextEditState.of(this).isPageView();
    }

    /** Registers the offset in the document's position table and gives its id (the second argument is not used by this stand-in). */
    default int toIndex(long offset, boolean after) {
        return TextEditState.of(this).addPosition(offset);
    }

    /** The offset kept under the position id. */
    default long getOffset(int id) {
        return TextEditState.of(this).getPosition(id);
    }

    /** Moves the position id to the offset. */
    default void setOffset(int id, long offset) {
        TextEditState.of(this).setPosition(id, offset);
    }

    /** Whether the document is shown in a window. */
    default boolean isShowing() {
        return TextEditState.of(this).isShowing();
    }

    default void setShowing(boolean showing) {
        TextEditState.of(this).setShowing(showing);
    }

    /** Runs the task after the events under way (on the event thread). */
    default void post(Runnable task) {
        javax.swing.SwingUtilities.invokeLater(task);
    }

    /** Whether changes of the document are told to its views (off while a merge builds it). */
    default boolean isEventsEnabled() {
        return TextEditState.of(this).isEventsEnabled();
    }

    default void setEventsEnabled(boolean enabled) {
        TextEditState.of(this).setEventsEnabled(enabled);
    }

    /** The page setup of the document (its print settings). */
    default emo.file.print.PrintSettings getPageSetup() {
        return TextEditState.of(this).getPrintSettings();
    }

    default void setPageSetup(emo.file.print.PrintSettings settings) {
        setPrintSettings(settings);
    }

    /** The run of text holding the offset (getItemAt). */
    default app.core.layout.style.CellText getRunAt(long offset) {
        return getItemAt(offset);
    }

    /** The paragraph holding the offset. */
    default app.core.layout.style.CellText getParagraph(long offset) {
        String text = getTextRange(0L, offset);
        int index = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                index++;
            }
        }
        app.core.layout.style.CellText paragraph = getParagraph(index);
        return paragraph != null ? paragraph : getParagraph(Math.max(0, index - 1));
    }

    /** Inserts the text at the offset with the attributes. */
    default void insertText(long offset, String text, FormulaDescriptor style) {
        insert(offset, text, style);
    }

    /** Puts a break of the kind (3: a section break, a form feed in this text model) at the offset; flags 1: the last one. */
    default void appendBreak(long offset, app.formula.shared.DocumentSettings attributes, int kind, int flags) {
        insert(offset, kind == 3 ? "\f" : "\n", attributes);
    }

    /** The attribute store of the document (its style and section attribute sets). */
    default emo.doors.AttrStore getAttrStore() {
        return TextEditState.of(this).getAttrStore();
    }

    /** The index of the document's own attribute set in its store. */
    default int getIndex() {
        return TextEditState.of(this).getAttrIndex();
    }

    /**
     * A part of the document by kind: 5 the cells part of its tables (which also writes its list
     * texts), made on first use; null for other kinds.
     */
    default Object getPart(int kind) {
        if (kind != 5) {
            return null;
        }
        synchronized (Parts.MAP) {
            Object part = Parts.MAP.get(this);
            if (part == null) {
                part = new app.table.engine.write.CellStorage();
                Parts.MAP.put(this, part);
            }
            return part;
        }
    }

    /** The parts of documents made by getPart. */
    final class Parts {
        static final java.util.Map<CalcContext, Object> MAP = new java.util.WeakHashMap<CalcContext, Object>();

        private Parts() {
        }
    }

    /** Gives the text from the offset, length long, the attributes (applyStyle). */
    default void setAttributes(long offset, long length, FormulaDescriptor attributes) {
        applyStyle(offset, length, attributes);
    }

    /**
     * Positions and equation tables kept for a context while the equation dialogs work on it:
     * savePosition gives a handle that restorePosition turns back into the position; createTable
     * gives the index of an equation table at a text position, saveTable keeps its settings.
     */
    final class EquationState {
        private static final java.util.Map<CalcContext, java.util.List<Object>> STATE =
                java.util.Collections.synchronizedMap(new java.util.WeakHashMap<CalcContext, java.util.List<Object>>());

        static java.util.List<Object> of(CalcContext context) {
            return STATE.computeIfAbsent(context, k -> new java.util.ArrayList<Object>());
        }
    }

    /** Keeps the position (shifted along by later edits when track is true) and gives its handle. */
    default int savePosition(long position, boolean track) {
        java.util.List<Object> state = EquationState.of(this);
        synchronized (state) {
            state.add(Long.valueOf(position));
            return state.size() - 1;
        }
    }

    /** The position kept under the handle (savePosition), -1 when none is. */
    default long restorePosition(int handle) {
        java.util.List<Object> state = EquationState.of(this);
        synchronized (state) {
            Object v = handle >= 0 && handle < state.size() ? state.get(handle) : null;
            return v instanceof Long ? ((Long) v).longValue() : -1L;
        }
    }

    /** Makes an equation table at the position and gives its index. */
    default int createTable(long position, boolean empty) {
        return savePosition(position, true);
    }

    /** The position of the equation table of the index (createTable). */
    default long resolveTable(int index) {
        return restorePosition(index);
    }

    /** Stores the settings of the equation table at the position, length long. */
    default void saveTable(long position, long length, app.formula.shared.DocumentSettings settings) {
        setAttributes(position, length, settings);
    }

    /** The document's view mode (as set; 0 until set). */
    default int getViewMode() {
        return TextEditState.of(this).getViewMode();
    }

    default void setViewMode(int mode) {
        TextEditState.of(this).setViewMode(mode);
    }

    /** The end of the text area from the position (the end of the text). */
    default long getAreaEnd(long from) {
        return from + getLength(from);
    }

    /** The end of the text from the position (getAreaEnd). */
    default long getEnd(long from) {
        return getAreaEnd(from);
    }

    /** Inserts the clip's text at the position at (from: the start of the stretch the clip goes into). */
    default void pasteAt(long from, long at, emo.system.link.ClipItem clip) {
        Object data = clip == null ? null : clip.getData();
        if (data instanceof String) {
            insert(at, (String) data, null);
        }
    }

    /** Removes length characters from the offset (delete). */
    default void deleteRange(long offset, long length) {
        delete(offset, length);
    }

    /** The borders of the text's runs as the text's sheet keeps them. */
    interface TextSheet {
        /** The width of the border of the run in the paragraph (0: none). */
        float getBorderAt(app.core.layout.style.CellText run, int row);
    }

    /** The sheet of the text: this text model keeps no run borders (each is 0). */
    default TextSheet getSheet() {
        return (run, row) -> 0F;
    }

    /** The paragraph the position is in (counted from 0). */
    default int getRowIndex(long position) {
        String text = getText(0, Math.max(0, Math.min(position, getLength(0))));
        int row = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                row++;
            }
        }
        return row;
    }

    // Paragraph bounds and embedded objects around an offset (app.dragdrop.SelectionHitTester)

    /** Where the paragraph holding offset starts. */
    default long getParagraphStart(long offset) {
        String text = TextBody.of(this).text();
        int at = (int) Math.max(0, Math.min(offset, text.length()));
        return at == 0 ? 0 : text.lastIndexOf('\n', at - 1) + 1;
    }

    /** Where the paragraph holding offset ends (after its mark; the text's end for the last one). */
    default long getParagraphEnd(long offset) {
        String text = TextBody.of(this).text();
        int at = (int) Math.max(0, Math.min(offset, text.length()));
        int mark = text.indexOf('\n', at);
        return mark < 0 ? text.length() : mark + 1;
    }

    /**
     * The objects placed in line with the text in [offset, offset + length), in text order.
     * STAND-IN: text models here hold no embedded objects, so there are none.
     */
    default app.core.layout.style.CellText[] getInlineElements(long offset, long length) {
        return new app.core.layout.style.CellText[0];
    }

    /** The floating objects anchored in [offset, offset + length). STAND-IN: none (see getInlineElements). */
    default app.core.layout.style.CellText[] getFloatingElements(long offset, long length) {
        return new app.core.layout.style.CellText[0];
    }

    // Locking and view settings of the text for its layout (app.dragdrop.LayoutUpdateListener)

    /**
     * Takes the read lock of the text. STAND-IN: the text models here are changed on the event
     * thread only and keep no lock, so this and readUnlock do nothing.
     */
    default void readLock() {
    }

    default void readUnlock() {
    }

    /** How the text's views show it: viewMode 0 is the normal (not paged) view. */
    final class Viewport {
        public int viewMode;
    }

    /** The view settings of the text. STAND-IN: the text views here have no page mode, so viewMode is 0. */
    default Viewport getViewport() {
        return new Viewport();
    }

    // Forms the slide pane's drop target uses
    /** Puts the text in at the offset with the attributes (insert). */
    default void insertString(long offset, String text, FormulaDescriptor style) {
        insert(offset, text, style);
    }

    /** Sets a flag of the text (0: an insert under way from outside). STAND-IN: the models here keep no such flags. */
    default void setFlag(int flag, boolean on) {
    }

    /** Puts the text of the span {start, end} into the clip item (copyRange). */
    default void setClipItem(long[] span, emo.system.link.ClipItem item) {
        copyRange(span[0], span[1], item);
    }
    // Stand-in members: the text table commands read a flag of the sheet a position lies in; a text
    // document is its own book of one sheet, whose flags it keeps none of (0)
    default CalcContext getWorkbook() {
        return this;
    }
    default int toSheet(long position) {
        return 0;
    }
    default int getFlag(int sheet) {
        return 0;
    }
    // (end of the stand-in members)
    // Stand-in members: pieces at a text position (app.dragdrop.SpanSelectionMonitor): the plain-text model
    // is one run over its text; its kind; the start of the area a position lies in
    default Object getTextRun(long position) {
        return position >= 0 ? this : null;
    }
    default int getDocType() {
        return 0;
    }
    default long getAreaStart(long position) {
        return 0L;
    }
    // (end of the stand-in members)
    // Stand-in members: the view editing the document (registered by TextDocumentView.setDocument) and its attribute table
    default app.editor.toolstate.TextDocumentView getView() {
        return TextEditState.of(this).getView();
    }
    default void setView(app.editor.toolstate.TextDocumentView view) {
        TextEditState.of(this).setView(view);
    }
    default AttributeTable getAttributeTable() {
        return TextEditState.of(this).getAttributeTable();
    }
    /** Whether the text keeps attributes for its table rows; the plain-text model keeps none. */
    default boolean hasRowStyles() {
        return false;
    }
    // (end of the stand-in members)

    // Members of the text document commands (app.command.DocumentCommandHandler)

    /** Switches the recording of undo steps on or off (isRecording). */
    default void setRecording(boolean on) {
        TextEditState.of(this).setSuspended(!on);
    }

    /** The table of the text's attributes. */
    default AttributeTable getAttributes() {
        return TextEditState.of(this).getAttributeTable();
    }

    /** The root of the text's layout: its page layout (part 2). */
    default Object getLayoutRoot() {
        return getHandler(2);
    }

    /** Applies the user's settings (kept by the attribute table; see AttributeTable.fillSettings). */
    default void applySettings(app.editor.layout.UserSettings settings, boolean relayout) {
        getAttributes().setUserSettings(settings);
    }
    // Members that EditorInfoProvider, SpanSelectionMonitor, DropValidator, SheetDropTarget and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    default void addStyle(app.formula.shared.DocumentSettings a0, String a1, int a2) {
    }
    default app.core.layout.style.CellText cellAt(int a0) {
        return null;
    }
    default long cellOffset(long a0) {
        return 0L;
    }
    default int findIndex(Object a0, boolean a1) {
        return 0;
    }
    default int getColumnIndex(long a0) {
        return 0;
    }
    default int getCount() {
        return 0;
    }
    default int getDefaultViewMode() {
        return 0;
    }
    default app.text.style.ParagraphFormat getNumbering() {
        return null;
    }
    /** The part of the document kept under the index (getHandler). */
    default Object getObject(int a0) {
        return getHandler(a0);
    }
    /** The part of the document serving the id (getHandler: made on first use where a maker is known). */
    default Object getService(int a0) {
        return getHandler(a0);
    }
    default int getSheetIndex() {
        return 0;
    }
    /** The kind of view the document is shown in: its view mode. */
    default int getViewType() {
        return getViewMode();
    }
    default int indexOf(long a0) {
        return 0;
    }
    /** Whether the text changed since it was last saved (isModified). */
    default boolean isDirty() {
        return isModified();
    }
    // (end of the stand-in members)

    /** Where the part of the text taken as span index starts (HeaderFooterWriter: the whole story, startOf). */
    default long getSelectionStart(int index) {
        return startOf(index);
    }

    /** Where that part ends (endOf). */
    default long getSelectionEnd(int index) {
        return endOf(index);
    }

    /** The paragraph of the index as a node (its span, mark included) that leads to the next; null when there is none. */
    default app.formula.shared.SectionNode getParagraphNode(int index) {
        app.core.layout.style.CellText paragraph = getParagraph(index);
        return paragraph == null ? null
                : new app.formula.shared.SectionNode(this, paragraph.getStartOffset(this), paragraph.getEndOffset(this), true);
    }

    /** The run of the index (runs counted from the start) as a node that leads to the next; null when there is none. */
    default app.formula.shared.SectionNode getRunNode(int index) {
        app.formula.shared.SectionNode node = runNode(this, 0);
        for (int i = 0; i < index && node != null; i++) {
            node = node.next();
        }
        return node;
    }

    /** The run holding the position as a node (a run that gives no end runs to the end of the paragraph). */
    static app.formula.shared.SectionNode runNode(CalcContext text, long position) {
        long length = text.getLength(0);
        if (position >= length) {
            return null;
        }
        long end = text.rangeEnd(position);
        if (end <= position || end > length) {
            String rest = text.getText(position, length - position);
            int mark = rest.indexOf('\n');
            end = mark < 0 ? length : position + mark + 1;
        }
        return new app.formula.shared.SectionNode(text, position, end, false);
    }

    /** Where the span (story) of the index starts: the plain-text model holds one, the whole text. */
    default long startOf(int span) {
        return 0L;
    }

    /** Where the span of the index ends (see startOf): the end of the text. */
    default long endOf(int span) {
        return getLength(0);
    }

    /** Puts the edit position of the view showing the text at the position of the span. */
    default void setSpan(int span, long position) {
        app.editor.toolstate.TextDocumentView view = getView();
        if (view != null) {
            view.setSelection(position, position);
        }
    }

    /** Puts the text of the clip item in place of the span's text. */
    default void setClip(int span, emo.system.link.ClipItem clip) {
        delete(startOf(span), endOf(span) - startOf(span));
        if (clip != null) {
            paste(startOf(span), clip);
        }
    }

    /**
     * Whether the text is a form whose record rows are limited (PrintDialog caps the copies at the
     * rows left); the plain-text model keeps no record rows, so it has no limit.
     */
    default boolean hasRowLimit() {
        return false;
    }

    /** Whether the row limit (hasRowLimit) is in force. */
    default boolean isRowLimitEnabled() {
        return hasRowLimit();
    }

    /** The record rows of the text: its paragraphs. */
    default int getRowCount() {
        return getParagraphCount();
    }

    /** The row the records start from (the rows before it are not counted). */
    default int getRowOffset() {
        return 0;
    }

    /** Puts the text in place of length characters from the offset. */
    default void replace(int offset, int length, String text) {
        delete(offset, length);
        insert(offset, text, null);
    }
}
