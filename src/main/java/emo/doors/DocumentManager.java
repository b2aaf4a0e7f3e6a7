package emo.doors;

import app.editor.IWorkbook;
import app.system.AppSystem;
import app.dialog3.FileCopier;
import app.dialog3.RecoveryCache;
import app.awt.AwtContext;
import app.system.SystemPaths;
import app.resource.bundle.names.TemplateNames;

import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Keeps the documents opened by the application, knows the active one and holds the settings
 * table of the application (values keyed by group, section and item numbers).
 * Stand-in: the settings are kept in memory only (KeyedValues); a getter gives back what the
 * matching setter stored. Reading and writing the settings file, and merging one document into
 * another, are not part of this tree; the actions that would do so here do nothing.
 */
public class DocumentManager {

    /** Set by the merge of documents when the user was already warned about lost content. */
    public static boolean mergeWarned;

    /** Timer of the automatic save; DocumentSettings starts, stops and times it. */
    public Timer autoSaveTimer;

    private final AppSystem app;
    private final Vector<AppDocument> documents = new Vector<AppDocument>();
    private AppDocument active;
    private final KeyedValues values = new KeyedValues();

    public DocumentManager(AppSystem app) {
        this.app = app;
        // each tick writes the recovery copies of the changed documents (auto-recover)
        this.autoSaveTimer = new Timer(10 * 60 * 1000, e -> RecoveryCache.saveCopies(app));
        this.autoSaveTimer.setRepeats(true);
        // on unless the setting (0, 9, 27) turned it off (DocumentSettings.isAutoSaveTimer)
        if (app != null && !Boolean.FALSE.equals(getOption(0, 9, 27))) {
            this.autoSaveTimer.start();
        }
    }

    public AppSystem getMainControl() {
        return app;
    }

    // ---- open documents ----

    /** Adds a document to the open documents (once) and makes it the active one. */
    public void activate(AppDocument doc) {
        if (doc != null && !documents.contains(doc)) {
            documents.addElement(doc);
        }
        // an object edit (the window's equation tool) ends when its document is no longer the active one
        if (doc != active && app != null && app.getHelpProvider() != null && app.getHelpProvider().isActive()) {
            app.getHelpProvider().endEdit(app);
        }
        active = doc;
    }

    public void setActiveDocument(AppDocument doc) {
        activate(doc);
    }

    public void setCurrentDocument(AppDocument doc) {
        activate(doc);
    }

    public AppDocument getActiveDocument() {
        return active;
    }

    /** A document whose pending changes are to be written out at the end of the current fill (or null). */
    private AppDocument pendingDocument;

    public synchronized void setPendingDocument(AppDocument doc) {
        this.pendingDocument = doc;
    }

    public synchronized AppDocument getPendingDocument() {
        return this.pendingDocument;
    }

    public synchronized void clearPending() {
        this.pendingDocument = null;
    }

    public AppDocument getCurrentDocument() {
        return active;
    }

    public AppDocument getActiveDoc() {
        return active;
    }

    public AppDocument getCurrentDoc() {
        return active;
    }

    public AppDocument getActiveBinder() {
        return active;
    }

    public AppDocument getCurrentBinder() {
        return active;
    }

    public AppDocument getActiveDoor() {
        return active;
    }

    public AppDocument getActiveView() {
        return active;
    }

    public AppDocument getSession() {
        return active;
    }

    public AppDocument getDocument() {
        return active;
    }

    public int getActiveIndex() {
        return documents.indexOf(active);
    }

    /** The documents in the order they were opened. */
    public Vector getDocuments() {
        return documents;
    }

    public Vector getAllDocs() {
        return documents;
    }

    public Vector getOpenDocuments() {
        return documents;
    }

    public Vector getDoorList() {
        return documents;
    }

    public AppDocument getDocument(int index) {
        return index >= 0 && index < documents.size() ? documents.elementAt(index) : null;
    }

    public AppDocument getDocumentAt(int index) {
        return getDocument(index);
    }

    /** The open document with this book id (AppDocument.getBookId), or null. */
    public AppDocument getDocumentById(int id) {
        for (int i = 0; i < documents.size(); i++) {
            AppDocument doc = documents.elementAt(i);
            if (doc.getBookId() == id) {
                return doc;
            }
        }
        return null;
    }

    /** The open document with this name (or file name, or path), or null. */
    public AppDocument findDocument(String name) {
        if (name == null) {
            return null;
        }
        for (int i = 0; i < documents.size(); i++) {
            AppDocument doc = documents.elementAt(i);
            if (name.equals(doc.getName()) || name.equals(doc.getFileName()) || name.equals(doc.getPath())) {
                return doc;
            }
        }
        return null;
    }

    public AppDocument getDocument(String name) {
        return findDocument(name);
    }

    public AppDocument findBinder(String name) {
        return findDocument(name);
    }

    public AppDocument getBinder(String name) {
        return findDocument(name);
    }

    public AppDocument getBook(String name) {
        return findDocument(name);
    }

    public AppDocument getBookByName(String name) {
        return findDocument(name);
    }

    public AppDocument getDoorSheet(String name) {
        return findDocument(name);
    }

    public boolean findByName(String name) {
        return findDocument(name) != null;
    }

    public boolean hasView(AppDocument doc) {
        return doc != null && documents.contains(doc);
    }

    /**
     * True when the document's text already shows in a window (DocNode.openWindow then gives that window and
     * opens no second one).
     */
    public boolean isSingleView(AppDocument doc) {
        return app.getDocumentState().countFrames(doc, 1, null) != 0;
    }

    public void importDocument(AppDocument doc) {
        if (doc != null && !documents.contains(doc)) {
            documents.addElement(doc);
        }
    }

    /** Takes the document out of the open documents; the last one left becomes active. */
    public void closeDocument(AppDocument doc) {
        documents.removeElement(doc);
        AwtContext.forgetModels(doc);
        if (active == doc) {
            activate(documents.isEmpty() ? null : documents.lastElement());
        }
    }

    public void removeDoor(AppDocument doc) {
        closeDocument(doc);
    }

    public void closeAll() {
        for (int i = 0; i < documents.size(); i++) {
            AwtContext.forgetModels(documents.elementAt(i));
        }
        documents.removeAllElements();
        active = null;
    }

    /** Gives the documents of the open workbooks; the manager plays both parts. */
    public DocumentManager getBookManager() {
        return this;
    }

    /** The workbook of the active document. */
    public IWorkbook getActiveBook() {
        return active == null ? null : active.getWorkbook();
    }

    // ---- document merge (engine not part of this tree) ----

    /** Appends the sheets of source to target; returns the index of the first inserted sheet, or -1. */
    public static int appendDocument(AppDocument source, AppDocument target) {
        return insertDocument(source, target, -1, -1, true, null);
    }

    /** Inserts the sheets of source into target; returns the index of the first inserted sheet, or -1. */
    public static int insertDocument(AppDocument source, AppDocument target, int at, int count, boolean all, String path) {
        return -1;
    }

    public static int mergeDocument(AppDocument source, AppDocument target) {
        return insertDocument(source, target, -1, -1, true, null);
    }

    public static int openInto(AppDocument source, AppDocument target, int at, int count, boolean all, Object filter, boolean warn) {
        return insertDocument(source, target, at, count, all, null);
    }

    // ---- settings table ----

    /** The table of defaults of the settings; the manager keeps them itself. */
    public DocumentManager getOptionTable() {
        return this;
    }

    /** Stores the value only when none is set yet. */
    public void putDefault(int group, int section, int item, Object value) {
        String k = KeyedValues.key("Option", group, section, item);
        if (!values.contains(k)) {
            values.put(k, value);
        }
    }

    /**
     * The scale of the user interface sizes stored in the settings: DocumentSettings stores the
     * font sizes of the window (options (0,5,17), (0,5,11)) as points times this scale, and
     * ThemeManager.setFont turns those points into pixels with the screen's dpi itself, so the
     * plain scale is 1 (a dpi here made the window font 9 * 100 points).
     */
    public int getUnitScale() {
        Object v = values.get(KeyedValues.key("UnitScale"));
        if (v != null) {
            return KeyedValues.asInt(v);
        }
        return 1;
    }

    public void applyDoorIndex(int arg0, int arg1, int arg2, int arg3) {
    }

    public void applyDoorValue(int arg0, int arg1, int arg2, Object arg3) {
    }

    public void clearDoor(Object arg0) {
    }

    public ChangeLog copyLog(AppDocument arg0, int arg1, AppDocument arg2, boolean arg3) {
        return KeyedValues.as(values.get(KeyedValues.key("copyLog", arg0, arg1, arg2, arg3)), ChangeLog.class);
    }

    public AppDocument createDocument() {
        return KeyedValues.as(values.get(KeyedValues.key("createDocument")), AppDocument.class);
    }

    /**
     * A new blank workbook named name, not yet shown (the data analysis output "new
     * workbook"). The template names the default template; a blank workbook is what it gives.
     */
    public AppDocument createDocument(String name, String template) {
        AppDocument doc = FileCopier.newBlank(this.app, 0);
        if (doc != null && name != null) {
            doc.setPath(name);
        }
        return doc;
    }

    /**
     * A new document named name, not yet shown: of kind 1 a text document, 2 a presentation, else
     * a workbook's document without a book (the caller binds the book, as moving sheets to a new book does).
     */
    public AppDocument createDocument(String name, int kind) {
        AppDocument doc = kind == 1 || kind == 2 ? FileCopier.newBlank(this.app, kind) : new DoorsDocument(this.app);
        doc.setPath(name);
        return doc;
    }

    public void exportDocument(AppDocument arg0, int arg1, int arg2) {
    }

    public Object findItem(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Option", arg0, arg1, arg2));
    }

    public void fireChange(int arg0, int arg1, int arg2, int arg3) {
    }

    public String getActiveBookId() {
        return KeyedValues.asString(values.get(KeyedValues.key("ActiveBookId")));
    }

    public Object getAttribute(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Option", arg0, arg1, arg2));
    }

    public String getCurrentPath() {
        return KeyedValues.asString(values.get(KeyedValues.key("CurrentPath")));
    }

    public String getDataPath() {
        return KeyedValues.asString(values.get(KeyedValues.key("DataPath")));
    }

    public AppDocument getDefaultDoc() {
        return KeyedValues.as(values.get(KeyedValues.key("DefaultDoc")), AppDocument.class);
    }

    public AppDocument getDefaultDocument() {
        return KeyedValues.as(values.get(KeyedValues.key("DefaultDocument")), AppDocument.class);
    }

    /**
     * The template folder of a kind (0 spreadsheet, 1 text, 2 presentation, else a plug-in's) for
     * the New dialog; unless one was set, the kind's folder in the install's Templates folder.
     */
    public String getDirPath(int arg0) {
        String path = KeyedValues.asString(values.get(KeyedValues.key("DirPath", arg0)));
        if (path != null) {
            return path;
        }
        String root = SystemPaths.getPath(7) + java.io.File.separator + "Templates";
        String[] names = arg0 == 0 ? TemplateNames.sheetNames
                : arg0 == 1 ? TemplateNames.wordNames
                : arg0 == 2 ? TemplateNames.presentationNames : null;
        return names == null ? root : root + java.io.File.separator + names[1];
    }

    public String getDirectory(int arg0) {
        return KeyedValues.asString(values.get(KeyedValues.key("Directory", arg0)));
    }

    public String getDocKey() {
        return KeyedValues.asString(values.get(KeyedValues.key("DocKey")));
    }

    public Object getDocProperty(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Option", arg0, arg1, arg2));
    }

    /** The state of the documents' commands and bars (the window's refresher; TextFormatHandler updates it after an ungroup). */
    public app.system.StateRefresher getDocumentState() {
        return getMainControl() == null ? null : getMainControl().getActionRouter();
    }

    /** The file of the active document (its name while it has none), or null without one. */
    public String getFilePath() {
        return active == null ? null : active.getFullTitle();
    }

    public boolean getFlag(int arg0, int arg1, int arg2) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Option", arg0, arg1, arg2)));
    }

    public Object getHelpSource() {
        return values.get(KeyedValues.key("HelpSource"));
    }

    public Object getOption(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Option", arg0, arg1, arg2));
    }

    public Object getPathSettings() {
        return values.get(KeyedValues.key("PathSettings"));
    }

    public Object getPreference(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Option", arg0, arg1, arg2));
    }

    public Object getProperty(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Option", arg0, arg1, arg2));
    }

    /** The document whose revision settings (600010, 1, ...) are changed: the active one, as the highlight changes dialog keeps them. */
    public AppDocument getRevisionStore() {
        return getActiveDocument();
    }

    public Object getSettings() {
        return values.get(KeyedValues.key("Settings"));
    }

    public Object getSettings(int arg0) {
        return values.get(KeyedValues.key("Settings", arg0));
    }

    /**
     * The settings table of the number (0: the program's preferences - FTP sites, recent folders -
     * that FileLocationBar and FormulaBar read and write), made empty on first use and kept.
     */
    public ChangeLog getTable(int arg0) {
        ChangeLog table = KeyedValues.as(values.get(KeyedValues.key("Table", arg0)), ChangeLog.class);
        if (table == null) {
            table = new ChangeLog((AppDocument) null, arg0);
            values.put(KeyedValues.key("Table", arg0), table);
        }
        return table;
    }

    public String getTemplate(int arg0) {
        return KeyedValues.asString(values.get(KeyedValues.key("Template", arg0)));
    }

    public Vector getUndoList() {
        return KeyedValues.as(values.get(KeyedValues.key("UndoList")), Vector.class);
    }

    public Object getValue(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Option", arg0, arg1, arg2));
    }

    public IWorkbook getWorkbook() {
        return KeyedValues.as(values.get(KeyedValues.key("Workbook")), IWorkbook.class);
    }

    public Object loadBindings(int arg0, int arg1, int arg2, int arg3) {
        return values.get(KeyedValues.key("Option", arg0, arg1, arg2, arg3));
    }

    public void loadRecentFiles() {
    }

    public void loadSettings() {
        // No settings file is read here (see the class comment). Option (0, 3, 19) is the choice
        // of the window style: unset, ControlSystem takes the workspace style, whose component
        // (WindowFramePanel: BeanStore "emo.system.b5.f") is not part of this tree and which
        // makes no bars. The default given here is the style with the menu bar, tool bars and
        // status bar; AppSystem.initialize(-2) still switches and stores it.
        if (!values.contains(KeyedValues.key("Option", 0, 3, 19))) {
            values.put(KeyedValues.key("Option", 0, 3, 19), Boolean.FALSE);
        }
    }

    public Object loadValue(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Option", arg0, arg1, arg2));
    }

    public void moveDoor(AppDocument arg0, int arg1, int arg2) {
    }

    public AppDocument openDocument(String arg0, int arg1) {
        return KeyedValues.as(values.get(KeyedValues.key("openDocument", arg0, arg1)), AppDocument.class);
    }

    public void openFile(String arg0) {
    }

    public AppDocument openImportDocument(String arg0, int arg1) {
        return KeyedValues.as(values.get(KeyedValues.key("openImportDocument", arg0, arg1)), AppDocument.class);
    }

    public void prepare() {
    }

    public void putValue(int arg0, int arg1, int arg2, Boolean arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public Object queryOption(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Option", arg0, arg1, arg2));
    }

    public Object readInt(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Option", arg0, arg1, arg2));
    }

    public Object readSetting(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Option", arg0, arg1, arg2));
    }

    public Object record(int arg0, int arg1, int arg2, Object arg3) {
        return values.get(KeyedValues.key("Option", arg0, arg1, arg2, arg3));
    }

    public void refresh() {
    }

    /**
     * The registry of the objects embedded in cells of the open documents: the manager keeps it
     * (see remove).
     */
    public DocumentManager getObjects() {
        return this;
    }

    /**
     * Unregisters an object embedded in a cell of the document: the rows of the document's note
     * table (DoorsDocument.notes) holding it are dropped.
     */
    public void remove(AppDocument doc, Object value) {
        if (!(doc instanceof DoorsDocument) || value == null || ((DoorsDocument) doc).notes == null) {
            return;
        }
        Object[][] notes = ((DoorsDocument) doc).notes;
        Vector kept = new Vector(notes.length);
        for (int i = 0; i < notes.length; i++) {
            boolean holds = false;
            for (int j = 1; notes[i] != null && j < notes[i].length; j++) {
                holds |= notes[i][j] == value;
            }
            if (!holds) {
                kept.add(notes[i]);
            }
        }
        if (kept.size() != notes.length) {
            ((DoorsDocument) doc).notes = (Object[][]) kept.toArray(new Object[kept.size()][]);
        }
    }

    public void refreshAll() {
    }

    public void refreshDoor(AppDocument arg0) {
    }

    public void releaseUnused() {
    }

    public void reload() {
    }

    public void saveBindings(int arg0, int arg1, int arg2, int arg3, int[] arg4) {
    }

    public void setAttribute(int arg0, int arg1, int arg2, Integer arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setAttribute(int arg0, int arg1, int arg2, String arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setAttribute(int arg0, int arg1, int arg2, boolean arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setBoolean(int arg0, int arg1, int arg2, boolean arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setBooleanAttribute(int arg0, int arg1, int arg2, boolean arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setBooleanOption(int arg0, int arg1, int arg2, boolean arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setFlag(int arg0, int arg1, int arg2, boolean arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setIntAttribute(int arg0, int arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setIntOption(int arg0, int arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setIntProperty(int arg0, int arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setOption(int arg0, int arg1, int arg2, Object arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setOption(int arg0, int arg1, int arg2, byte arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setOption(int arg0, int arg1, int arg2, char arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setOption(int arg0, int arg1, int arg2, float arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setOption(int arg0, int arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setOption(int arg0, int arg1, int arg2, long arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setProperty(int arg0, int arg1, int arg2, Object arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setProperty(int arg0, int arg1, int arg2, String arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setProperty(int arg0, int arg1, int arg2, String[] arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setProperty(int arg0, int arg1, int arg2, int[] arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setValue(int arg0, int arg1, int arg2, Integer arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setValue(int arg0, int arg1, int arg2, Long arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void setValue(int arg0, int arg1, int arg2, String arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void showDocument(AppDocument arg0, int arg1) {
    }

    /** Shows the document at its first view (index 0). */
    public void showDocument(AppDocument doc) {
        showDocument(doc, 0);
    }

    public void showDoor(int arg0, int arg1, int arg2, boolean arg3) {
    }

    public void storeValue(int arg0, int arg1, int arg2, Vector arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void toggleDoor(AppDocument arg0) {
    }

    public void writeInt(int arg0, int arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void writeSetting(int arg0, int arg1, int arg2, int[] arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    public void writeSetting(int arg0, int arg1, int arg2, Object arg3) {
        values.put(KeyedValues.key("Option", arg0, arg1, arg2), arg3);
    }

    // ---- further members ----

    /** Adds the document to the open documents under the name (type and flags are kept by the document). */
    public void registerDocument(AppDocument doc, int type, String name, boolean activate, int flags) {
        if (doc == null) {
            return;
        }
        if (name != null) {
            doc.setName(name);
        }
        importDocument(doc);
        // a document made by an import (a text file as a text document or presentation) opens in its window here
        FileCopier.show(this.app, doc);
        if (activate) {
            activate(doc);
        }
    }

    /** Takes the disposed documents out of the open documents. */
    public void cleanup() {
        for (int i = documents.size() - 1; i >= 0; i--) {
            if (documents.elementAt(i).isDisposed()) {
                closeDocument(documents.elementAt(i));
            }
        }
    }

    /** The document is changed: it is marked so. */
    public void refreshDocument(AppDocument doc) {
        if (doc != null) {
            doc.markModified();
        }
    }

    /**
     * A new text document with the name: its content log (the text goes there), of type 1 (the view type
     * DocNode opens it with), whose id carries that kind (DocNode.getLogFor takes only ids with CellOps.getKind != 0).
     */
    public ChangeLog createTextDocument(String name) {
        AppDocument doc = newDocumentLog(name).getDocument();
        ChangeLog content = doc.ensureChangeLog(1 << 24 | 1);
        content.setType(1);
        doc.setViewMode(1);
        return content;
    }

    /** A new presentation; its content log has the type 2 (id of kind 2) and the name (the document's part of that name). */
    public ChangeLog createPresentation(String name) {
        ChangeLog log = newDocumentLog(name);
        ChangeLog content = log.getDocument().ensureChangeLog(2 << 24 | 1);
        content.setType(2);
        content.setName(name);
        log.getDocument().setViewMode(2);
        return log;
    }

    /** Opens a PDF file as a new document: its first change log (the content is read by the viewer). */
    public ChangeLog openPdf(String path, int flags) {
        ChangeLog log = newDocumentLog(path == null ? null : new java.io.File(path).getName());
        log.getDocument().setPath(path);
        return log;
    }

    private ChangeLog newDocumentLog(String name) {
        // a DoorsDocument, as every document (the properties dialog keeps its custom properties there)
        AppDocument doc = new DoorsDocument(app);
        doc.setName(name);
        doc.setPath(name);
        importDocument(doc);
        return doc.ensureChangeLog(0);
    }

    public void putInt(int group, int section, int item, int value) {
        values.put(KeyedValues.key("Option", group, section, item), Integer.valueOf(value));
    }

    public void putString(int group, int section, int item, String value) {
        values.put(KeyedValues.key("Option", group, section, item), value);
    }

    /** The open document with the name, or null (see findDocument). */
    public AppDocument lookupDocument(String name) {
        return findDocument(name);
    }

    /** The document of the current view (the active document). */
    public AppDocument getCurrentView() {
        return active;
    }

    /**
     * Checks that the document at path may be saved as target: false when another open document
     * already uses the target file (the save dialog then refuses with w10477).
     */
    public boolean registerItem(String path, java.io.File target) {
        if (target == null) {
            return true;
        }
        String targetPath = target.getAbsolutePath();
        for (int i = 0; i < documents.size(); i++) {
            String docPath = documents.elementAt(i).getPath();
            if (docPath != null && !docPath.equals(path)
                    && new java.io.File(docPath).getAbsolutePath().equals(targetPath)) {
                return false;
            }
        }
        return true;
    }

    /** The open document with the name, or null (see findDocument). */
    public AppDocument getOpenDocument(String name) {
        return findDocument(name);
    }

    /** The document slides or content are being taken from (set around an insertion), or null. */
    private AppDocument sourceDocument;

    public AppDocument getSourceDocument() {
        return sourceDocument;
    }

    public void setSourceDocument(AppDocument sourceDocument) {
        this.sourceDocument = sourceDocument;
    }

    /** Called after a document was opened outside the normal open command; nothing is left to do here. */
    public void afterOpen() {
    }

    /** The open document (book) of that name (getDocument(String)), or null. */
    public AppDocument findBook(String name) {
        return getDocument(name);
    }
    // Members that EditActions, RangeArea, AutoFiller, DoorHitUtil and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The documents selected in the manager's list (pane type 4). */
    private final Vector<AppDocument> selection = new Vector<AppDocument>();
    public void deleteSelection() {
        // closes the selected documents and empties the selection
        for (AppDocument doc : new Vector<AppDocument>(selection)) {
            closeDocument(doc);
        }
        selection.removeAllElements();
    }
    public emo.doors.AppDocument getMainDoor() {
        return getActiveDocument();
    }
    public java.util.Vector getSelection() {
        return selection;
    }
    public void selectAll() {
        selection.removeAllElements();
        selection.addAll(documents);
    }
    // (end of the stand-in members)
}
