/*
 * Holds static flags for embedded editing and records cell commands on an undo manager kept as an
 * application property. The embedCells family first honours a pending discard, then skips done
 * commands and locked documents. It optionally wraps the command in a compound edit chosen by edit
 * name, adds it to the manager picked by resolveUndoManager, and tags it with target keys built
 * from a mark character, one code character and a document name. setEmbedActive switches embed
 * mode across all application instances and their documents. Per-application objects (undo
 * managers, agent, helper instance) are created lazily and stored as properties.
 */
package app.sheet.util;

import app.editor.IWorkbook;
import emo.doors.DoorsDocument;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import app.system.AppSystem;
import app.system.CommandTarget;

import java.util.Vector;

import javax.swing.JComponent;

public class EmbedHelper
{
    /**
     * Starts as the layout helper's embed setting; setEmbedActive changes it together with every
     * book.
     */
    public static boolean enabled;
    /**
     * When set, the next embed call discards the manager's pending work, aborts its own command,
     * records nothing and clears this flag.
     */
    public static boolean undoPending;
    public static int embedLevel;
    public static boolean extraFlag;
    public static boolean auxFlag;
    public static byte mode;
    /**
     * Lower-case file extensions without a leading dot.
     */
    public static final String[] imageExtensions;
    public static boolean hasRange;
    public static boolean hasFrame;
    private static boolean locked;
    public static boolean ready;
    /** Raised while a revision record is reverted (SheetManager.processRevisions), so the revert is not recorded again. */
    public static boolean flagE;
    /** Set while changes are applied from a share/revision sync: no revision records are written then. */
    public static boolean suspended;
    /** Set once the signature of signed documents was accepted; until then a signed book counts as signed (SheetOps.isSigned) and is not changed. */
    public static boolean trusted;

    static {
        // AppSystem.mainInstance must already be set when this class is first loaded, or class
        // initialisation fails.
        EmbedHelper.enabled = AppSystem.mainInstance.getLayoutHelper().isEmbedEnabled();
        imageExtensions = new String[] { "jpg", "jpeg", "bmp", "png", "gif", "tif", "tiff", "wmf", "emf", "dib", "fpx", "pgm", "ppm" };
        EmbedHelper.ready = true;
    }

    /**
     * Registers command under editName for docName. If the document is not found, the command is
     * still added, unwrapped, because createEmbedAction gets no book. If the document is found
     * with a nonzero lock count, nothing happens: the command is neither added nor aborted.
     */
    public static void embedCells(final AppSystem appSystem, CellCommand command, final String editName, final String docName, final int[] codes, final boolean wrapInEdit, final boolean editOption, final boolean useAltMark) {
        if (EmbedHelper.undoPending) {
            resolveUndoManager(appSystem).discardPending();
            if (command != null) {
                command.abort();
            }
            EmbedHelper.undoPending = false;
            return;
        }
        // A null or already done command is ignored without touching the manager.
        if (command == null || command.isDone()) {
            return;
        }
        final AppDocument document;
        if ((document = appSystem.getDoorManager().findDocument(docName)) != null && document.getLockCount() != 0) {
            return;
        }
        if (wrapInEdit) {
            command = createEmbedAction(command, (document == null) ? null : document.getSheetBook(), editName, editOption);
        }
        // When wrapping happened, command now refers to the compound edit, so the name is set on
        // the wrapper.
        command.setName(editName);
        resolveUndoManager(appSystem).addCommand(command);
        final String[] keys = new String[codes.length];
        final char mark = useAltMark ? EmbedUndoManager.secondaryMark : EmbedUndoManager.primaryMark;
        for (int i = 0; i < keys.length; ++i) {
            keys[i] = mark + new String(new char[] { (char)codes[i] }).concat(docName);
        }
        command.setTargets(keys);
        // The action router is refreshed only after the command and its keys are in place.
        appSystem.getActionRouter().refresh();
    }

    /**
     * Works like embedCells, but keys for otherDocName can follow those for docName.
     */
    public static void embedCellsRanged(final AppSystem appSystem, CellCommand command, final String editName, final String otherDocName, final String docName, final int[] otherCodes, final int[] codes, final boolean wrapInEdit, final boolean editOption, final boolean useAltMark) {
        if (EmbedHelper.undoPending) {
            resolveUndoManager(appSystem).discardPending();
            if (command != null) {
                command.abort();
            }
            EmbedHelper.undoPending = false;
            return;
        }
        if (command == null || command.isDone()) {
            return;
        }
        final AppDocument document;
        if ((document = appSystem.getDoorManager().findDocument(docName)) != null && document.getLockCount() != 0) {
            return;
        }
        if (wrapInEdit) {
            command = createEmbedAction(command, (document == null) ? null : document.getSheetBook(), editName, editOption);
        }
        command.setName(editName);
        resolveUndoManager(appSystem).addCommand(command);
        final boolean hasOther = otherDocName != null && otherDocName.length() > 0;
        // Example: 2 codes and 3 other codes give 5 keys, the first 2 ending in docName and the
        // last 3 in otherDocName. With a null or empty otherDocName, otherCodes is ignored; with
        // null otherCodes, only codes are used.
        final int count = hasOther ? (codes.length + ((otherCodes != null) ? otherCodes.length : 0)) : codes.length;
        final String[] keys = new String[count];
        final char mark = useAltMark ? EmbedUndoManager.secondaryMark : EmbedUndoManager.primaryMark;
        int i;
        if (hasOther) {
            for (i = 0; i < codes.length; ++i) {
                keys[i] = mark + new String(new char[] { (char)codes[i] }).concat(docName);
            }
            // j walks otherCodes, while k continues from the slot after the last docName key.
            for (int j = 0, k = i; k < count; ++k, ++j) {
                keys[k] = mark + new String(new char[] { (char)otherCodes[j] }).concat(otherDocName);
            }
        }
        else {
            for (i = 0; i < count; ++i) {
                keys[i] = mark + new String(new char[] { (char)codes[i] }).concat(docName);
            }
        }
        command.setTargets(keys);
        appSystem.getActionRouter().refresh();
    }

    /**
     * Returns the manager stored under the string key; the one getUndoManagerByClass stores under
     * the class key is a distinct object.
     */
    public static EmbedUndoManager getUndoManager(final AppSystem appSystem) {
        EmbedUndoManager embedUndoManager = (EmbedUndoManager)appSystem.getProperty("EmbedSSUndoManager");
        if (embedUndoManager == null) {
            embedUndoManager = new EmbedUndoManager(appSystem, -1);
            appSystem.putProperty("EmbedSSUndoManager", embedUndoManager);
        }
        return embedUndoManager;
    }

    public static EmbedUndoManager getUndoManagerByClass(final AppSystem appSystem) {
        EmbedUndoManager embedUndoManager = (EmbedUndoManager)appSystem.getProperty(EmbedUndoManager.class);
        if (embedUndoManager == null) {
            embedUndoManager = new EmbedUndoManager(appSystem, -1);
            appSystem.putProperty(EmbedUndoManager.class, embedUndoManager);
        }
        return embedUndoManager;
    }

    /**
     * Picks the string-keyed manager when the view mode is above zero and the class-keyed one
     * otherwise, creating either on first use exactly as the two getters above do.
     */
    public static EmbedUndoManager resolveUndoManager(final AppSystem appSystem) {
        if (appSystem.getViewMode() > 0) {
            EmbedUndoManager embedUndoManager = (EmbedUndoManager)appSystem.getProperty("EmbedSSUndoManager");
            if (embedUndoManager == null) {
                embedUndoManager = new EmbedUndoManager(appSystem, -1);
                appSystem.putProperty("EmbedSSUndoManager", embedUndoManager);
            }
            return embedUndoManager;
        }
        EmbedUndoManager embedUndoManager = (EmbedUndoManager)appSystem.getProperty(EmbedUndoManager.class);
        if (embedUndoManager == null) {
            embedUndoManager = new EmbedUndoManager(appSystem, -1);
            appSystem.putProperty(EmbedUndoManager.class, embedUndoManager);
        }
        return embedUndoManager;
    }

    public static boolean isEnabled() {
        return EmbedHelper.enabled;
    }

    /**
     * Reads option (0, 17, 1); anything that is not an Integer, including null, gives 35.
     */
    public static int getStoredValue(final AppSystem appSystem) {
        final Object value = appSystem.getDoorManager().getOption(0, 17, 1);
        if (value instanceof Integer) {
            return (value == null) ? 35 : (int)value;
        }
        return 35;
    }

    public static void setStoredValue(final AppSystem appSystem, final int n) {
        appSystem.getDoorManager().setOption(0, 17, 1, n);
    }

    /**
     * Switches embed mode for every document of every application instance, with workbook2's
     * notifications off until the end. When turning embed mode off, a first pass prepares each
     * book still in embed mode. If any prepareEmbedMode call returns false, the method returns
     * before the global flag or any book changes. The second pass sets the flag, each layout
     * helper and each book, then refreshes workbook2.
     */
    public static void setEmbedActive(final IWorkbook workbook2, final boolean enabled) {
        boolean wasNotifying = true;
        if (workbook2 != null) {
            wasNotifying = workbook2.isNotifying();
            workbook2.setNotifying(false);
        }
        final Vector instances = AppSystem.instances;
        try {
            int size = instances.size();
            while (size-- > 0) {
                final Vector documents = ((AppSystem)instances.get(size)).getDoorManager().getDocuments();
                for (int docCount = documents.size(), i = 0; i < docCount; ++i) {
                    final IWorkbook book = ((AppDocument)documents.get(i)).getSheetBook();
                    // Reached only when disabling, and only for books still in embed mode;
                    // enabling prepares nothing.
                    if (book != null && !enabled && book.isEmbedMode() != enabled) {
                        book.stopEditing();
                        if (!book.prepareEmbedMode(enabled)) {
                            return;
                        }
                    }
                }
            }
            EmbedHelper.enabled = enabled;
            final int total = instances.size();
            int index = total;
            while (index-- > 0) {
                final AppSystem appSystem = (AppSystem)instances.get(index);
                final Vector documents = appSystem.getDoorManager().getDocuments();
                final int docCount = documents.size();
                appSystem.getLayoutHelper().setEmbedEnabled(enabled);
                for (int j = 0; j < docCount; ++j) {
                    final IWorkbook book = ((DoorsDocument)documents.get(j)).getWorkbook();
                    if (book != null) {
                        book.setEmbedMode(enabled);
                    }
                }
            }
            if (workbook2 != null) {
                workbook2.refreshEmbedMode(enabled);
            }
        }
        finally {
            // Restores the previous notifying state, also after the early return and on
            // exceptions.
            if (workbook2 != null) {
                workbook2.setNotifying(wasNotifying);
            }
        }
    }

    public static int getEmbedLevel() {
        return EmbedHelper.embedLevel;
    }

    /** Records a step not on the undo list yet (a picture dropped on the sheet) under the edit name, as embedInto. */
    public static void reportError(final CellCommand cellCommand, final IWorkbook workbook2, final String editName) {
        embedInto(cellCommand, workbook2, editName);
    }

    /**
     * workbook2 is dereferenced here, so it must not be null. Its selected sheet ids become the
     * codes, with wrapping on, editOption off and the primary mark.
     */
    public static void embedInto(final CellCommand cellCommand, final IWorkbook workbook2, final String editName) {
        embedWithAttrs(workbook2.getView().getAppSystem(), cellCommand, editName, workbook2, true);
    }

    /** Posts the edit on the book's undo list under the name (as embedInto). */
    public static void postEdit(final CellCommand cellCommand, final IWorkbook workbook2, final String editName) {
        embedInto(cellCommand, workbook2, editName);
    }

    private static void embedWithAttrs(final AppSystem appSystem, final CellCommand cellCommand, final String editName, final IWorkbook workbook2, final boolean wrapInEdit) {
        if (workbook2 != null) {
            embedCellsSimple(appSystem, cellCommand, editName, workbook2.getDocumentName(), workbook2.getSelectedSheetIds(), wrapInEdit, false);
        }
    }

    /**
     * Registers command with one key per character of text, always wrapped with editOption false
     * and the primary mark. Null or empty text, like a done command, returns without adding or
     * aborting the command.
     */
    public static void embedTextCells(final AppSystem appSystem, CellCommand command, final String editName, final String docName, final String text) {
        if (EmbedHelper.undoPending) {
            resolveUndoManager(appSystem).discardPending();
            if (command != null) {
                command.abort();
            }
            EmbedHelper.undoPending = false;
            return;
        }
        if (text == null || text.equals("") || command == null || command.isDone()) {
            return;
        }
        final AppDocument document = appSystem.getDoorManager().findDocument(docName);
        if (document != null && document.getLockCount() != 0) {
            return;
        }
        command = createEmbedAction(command, (document == null) ? null : document.getSheetBook(), editName, false);
        command.setName(editName);
        resolveUndoManager(appSystem).addCommand(command);
        final int length = text.length();
        final String[] keys = new String[length];
        final char mark = EmbedUndoManager.primaryMark;
        for (int i = 0; i < length; ++i) {
            keys[i] = mark + new String(new char[] { text.charAt(i) }).concat(docName);
        }
        command.setTargets(keys);
        appSystem.getActionRouter().refresh();
    }

    public static void embedCellsSimple(final AppSystem appSystem, final CellCommand cellCommand, final String editName, final String docName, final int[] codes, final boolean wrapInEdit, final boolean editOption) {
        embedCells(appSystem, cellCommand, editName, docName, codes, wrapInEdit, editOption, false);
    }

    /**
     * Returns the command wrapped in a closed compound edit built for the edit name, or returns it
     * unchanged for the first listed name or when there is no book. Names are compared with ==, so
     * only the same interned string constants match; equal text built at run time takes the last
     * branch.
     */
    public static CellCommand createEmbedAction(final CellCommand cellCommand, final IWorkbook workbook2, final String editName, final boolean editOption) {
        if (editName == "源删除") {
            return cellCommand;
        }
        if (workbook2 != null) {
            workbook2.stopEditing();
            final CompoundEdit compoundEdit;
            // A name that appears in two branches is handled by the first one.
            if (editName == "插入文本框" || editName == "插入公式" || editName == "插入素材") {
                compoundEdit = (CompoundEdit)DialogFactory.createTextEdit("b.a3.j.ac.a0", false, workbook2, false, editOption, true);
            }
            else if (editName == "删除" || editName == "剪切") {
                compoundEdit = (CompoundEdit)DialogFactory.createEdit("b.a3.j.ac.a0", true, workbook2, editOption);
            }
            else if (editName == "插入自选图形" || editName == "插入连接线" || editName == "插入自由曲线" || editName == "插入任意多边形" || editName == "插入曲线" || editName == "插入箭头"
                     || editName == "插入直线" || editName == "插入文本框" || editName == "插入对象" || editName == "合并计算" || editName == "浮于工作表上方" || editName == "插入图片") {
                compoundEdit = (CompoundEdit)DialogFactory.createShapeEdit("b.a3.j.ac.a0", workbook2, editOption);
            }
            else if (editName == "自动填充" || editName == "拖放") {
                compoundEdit = (CompoundEdit)DialogFactory.createEdit("b.a3.j.ac.a0", true, workbook2, editOption);
            }
            else if (editName == "嵌入单元格") {
                // This name always passes true as the edit option and false where the other
                // createEdit calls pass true.
                compoundEdit = (CompoundEdit)DialogFactory.createEdit("b.a3.j.ac.a0", false, workbook2, true);
            }
            else {
                compoundEdit = (CompoundEdit)DialogFactory.createEdit("b.a3.j.ac.a0", true, workbook2, editOption);
            }
            // The command goes into the compound edit, which is closed before it is returned in
            // the command's place.
            compoundEdit.addCommand(cellCommand);
            compoundEdit.close();
            return compoundEdit;
        }
        return cellCommand;
    }

    /**
     * Asks each non-null frame for its component with query code 3 and repaints it; a null frame
     * array does nothing.
     */
    public static void repaintComponents(final AppSystem appSystem) {
        final CommandTarget[] targets = appSystem.getViewManager().getFrames(appSystem, 0);
        if (targets == null) {
            return;
        }
        for (int i = 0; i < targets.length; ++i) {
            if (targets[i] != null) {
                ((JComponent)targets[i].queryValue(3, null)).repaint();
            }
        }
    }

    /**
     * The sheet tabs of the program's current sheet view (the part that takes the focus when no
     * editor is active), or null when the current page is not a sheet view.
     */
    public static app.editor2.SheetTabManager getTabControl(final AppSystem appSystem) {
        Object page = appSystem == null ? null : appSystem.getCurrentPage();
        return page instanceof app.editor2.SheetView ? ((app.editor2.SheetView) page).getTabManager() : null;
    }

    public static byte getMode() {
        return EmbedHelper.mode;
    }

    public static void setMode(final byte mode) {
        EmbedHelper.mode = mode;
    }

    public static boolean isSelecting() {
        return EmbedHelper.hasRange;
    }

    public static boolean isFrameVisible() {
        return EmbedHelper.hasFrame;
    }

    public static boolean hasAnyFlag() {
        return EmbedHelper.hasRange || EmbedHelper.hasFrame;
    }

    public static void setLocked(final boolean locked) {
        EmbedHelper.locked = locked;
    }

    public static boolean isLocked() {
        return EmbedHelper.locked;
    }

    public static boolean isReady() {
        return EmbedHelper.ready;
    }

    /** The application's agent towards the embedding host (one per application, kept as its property). */
    public static SheetAgent getAgent(final AppSystem appSystem) {
        SheetAgent agent = (SheetAgent) appSystem.getProperty(SheetAgent.class);
        if (agent == null) {
            agent = new SheetAgent();
            appSystem.putProperty(SheetAgent.class, agent);
        }
        return agent;
    }

    /** Keeps which sheets of which documents were hidden, for the embedding host to ask. */
    public static final class SheetAgent {
        /**
         * Entries are "documentId:sheetIndex" strings, so document 4, sheet 2 is stored as "4:2";
         * nothing removes them.
         */
        private final java.util.HashSet<String> hiddenSheets = new java.util.HashSet<String>();

        public void onSheetHidden(final int documentId, final int sheetIndex) {
            this.hiddenSheets.add(documentId + ":" + sheetIndex);
        }

        public boolean isSheetHidden(final int documentId, final int sheetIndex) {
            return this.hiddenSheets.contains(documentId + ":" + sheetIndex);
        }
    }

    /** Posts the edit under the name on the application's undo history (the selection and cell it was made at are kept by the edit). */
    public static void postEdit(final AppSystem appSystem, final CellCommand edit, final String editName, Object selection,
            int[] activeCell, boolean wrapInEdit, boolean editOption, boolean useAltMark) {
        // Only the name, set through setStyleName, and the edit reach the manager. Unlike
        // embedCells, there is no undoPending check, no wrapping and no target keys, and
        // selection, activeCell and the flags are not read.
        if (appSystem == null || edit == null) {
            return;
        }
        edit.setStyleName(editName);
        resolveUndoManager(appSystem).addCommand(edit);
    }

    /**
     * Has weak keys; getInstance uses it only for a null application, since helpers of real
     * applications are stored as their properties.
     */
    private static final java.util.Map<AppSystem, EmbedHelper> INSTANCES =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<AppSystem, EmbedHelper>());

    private AppSystem instanceSystem;

    /** The helper of the application (made on first use). */
    public static EmbedHelper getInstance(AppSystem system) {
        synchronized (INSTANCES) {
            // The map's lock also covers the property lookup and store, so two concurrent first
            // calls through getInstance for one application create one helper.
            EmbedHelper h = (system != null) ? (EmbedHelper) system.getProperty(EmbedHelper.class) : INSTANCES.get(null);
            if (h == null) {
                h = new EmbedHelper();
                h.instanceSystem = system;
                if (system != null) {
                    system.putProperty(EmbedHelper.class, h);
                }
                else {
                    INSTANCES.put(null, h);
                }
            }
            return h;
        }
    }

    /** The embedded objects of the application's window are drawn again. */
    public void refresh() {
        // Does nothing for a helper made without an application, or when there is no host frame.
        if (instanceSystem != null && instanceSystem.getHostFrame() != null) {
            instanceSystem.getHostFrame().repaint();
        }
    }

    // The cell format painter mode (0 off, 1 once, 2 kept on) and the reference style of the name box.
    private static byte painterMode;
    private static boolean r1c1Style;

    public static void setPainterMode(byte mode) {
        painterMode = mode;
    }

    public static byte getPainterMode() {
        return painterMode;
    }

    public static boolean isR1C1Style() {
        return r1c1Style;
    }

    public static void setR1C1Style(boolean on) {
        r1c1Style = on;
    }
}
