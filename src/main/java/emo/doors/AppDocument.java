package emo.doors;

import app.dialog3.FileCopier;
import app.editor.IWorkbook;
import app.paste.CellRange;
import app.system.AppSystem;
import emo.interfaces.graphics.ISolidObject;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A document opened by the application (workbook, text document or presentation): its name and
 * file, its workbook, its change logs (entry tables by id) and its state.
 * Stand-in: attributes, properties and records are kept in memory (KeyedValues); a getter gives
 * back what the matching setter stored. Permissions (can..., isEditable, isReady, ...) hold until
 * set otherwise. Notifications and view refreshes that would go to the views of the document do
 * nothing here.
 */
public class AppDocument {

    private AppSystem system;
    private IWorkbook workbook;
    private String name;
    private String fileName;
    private String path;
    private boolean modified;
    private boolean readOnly;
    private boolean disposed;
    private int id;
    private static int nextId = 1;
    /** Change logs by id. */
    private final Hashtable<Integer, ChangeLog> logs = new Hashtable<Integer, ChangeLog>();
    private Vector signatures;
    private final KeyedValues values = new KeyedValues();
    private AttrStore attrStore;
    private emo.system.link.model.LinkStore linkStore;
    private FileCopier fileCopier;

    public AppDocument() {
        synchronized (AppDocument.class) {
            id = nextId++;
        }
    }

    public AppDocument(AppSystem system) {
        this();
        this.system = system;
    }

    public AppDocument(AppSystem system, IWorkbook workbook) {
        this(system);
        this.workbook = workbook;
    }

    // ---- application ----

    public void setSystem(AppSystem system) {
        this.system = system;
    }

    public AppSystem getSystem() {
        return system;
    }

    public AppSystem getAppSystem() {
        return system;
    }

    public AppSystem getMainControl() {
        return system;
    }

    public AppSystem getApplication() {
        return system;
    }

    public AppSystem getControl() {
        return system;
    }

    public AppSystem getMainWindow() {
        return system;
    }

    /** The document manager of the application. */
    public DocumentManager getApp() {
        return system == null ? null : system.getDoorManager();
    }

    // ---- workbook ----

    public void setBook(IWorkbook workbook) {
        this.workbook = workbook;
    }

    public IWorkbook getWorkbook() {
        return workbook;
    }

    public IWorkbook getBook() {
        return workbook;
    }

    public IWorkbook getSheetBook() {
        return workbook;
    }

    public IWorkbook getBinder() {
        return workbook;
    }

    /** The sheet of the workbook with the index, or null. */
    public emo.ss1.Sheet getBinder(int sheetIndex) {
        return workbook == null ? null : workbook.getSheet(sheetIndex);
    }

    // ---- name and file ----

    public int getId() {
        return id;
    }

    public int getDocumentId() {
        return id;
    }

    private StylePool stylePool;

    /** The style entries of this document (made on first use). */
    public synchronized StylePool getStylePool() {
        if (stylePool == null) {
            stylePool = new StyleEntries();
        }
        return stylePool;
    }

    /** The name of the document: the name set, else the file name, else "". */
    public String getName() {
        if (name != null) {
            return name;
        }
        return fileName != null ? fileName : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSourceName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The full path of the file of the document; setting it also sets the file name. */
    public void setPath(String path) {
        this.path = path;
        if (path != null) {
            this.fileName = new File(path).getName();
        }
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    public String getDisplayName() {
        return getName();
    }

    public String getTitle() {
        return getName();
    }

    public String getCaption() {
        return getName();
    }

    /** The name with the path when the document has a file. */
    public String getFullTitle() {
        return path != null ? path : getName();
    }

    // ---- state ----

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void markModified() {
        modified = true;
    }

    public void markDirty() {
        modified = true;
    }

    public void fireModified() {
        modified = true;
    }

    public void clearModified() {
        modified = false;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isDisposed() {
        return disposed;
    }

    // ---- change logs ----

    /** The change log with this id, or null. */
    public ChangeLog getChangeLog(int logId) {
        return logs.get(Integer.valueOf(logId));
    }

    /** The first change log of the document (the one with the lowest id), or null. */
    public ChangeLog getChangeLog() {
        ChangeLog first = null;
        for (ChangeLog log : logs.values()) {
            if (first == null || log.getId() < first.getId()) {
                first = log;
            }
        }
        return first;
    }

    /** The change log of this id, or null; the document's own log 600001 (window and summary slots) always exists. */
    public ChangeLog getLog(int logId) {
        return logId == 600001 ? ensureChangeLog(logId) : getChangeLog(logId);
    }

    public ChangeLog getSheetLog(int logId) {
        return getChangeLog(logId);
    }

    public ChangeLog findChangeLog(int logId) {
        return getChangeLog(logId);
    }

    public ChangeLog getEntry(int logId) {
        return getChangeLog(logId);
    }

    public ChangeLog getChild(int logId) {
        return getChangeLog(logId);
    }

    public ChangeLog getAttrTable(int logId) {
        return ensureChangeLog(logId);
    }

    /** The attribute table of the document (log 0), made on first use. */
    public ChangeLog getAttrTable() {
        return ensureChangeLog(0);
    }

    /**
     * The change log of this type, or null. The type is in the low six bits: DocNode.openWindow asks
     * with type | 0x40 for the content log of a text document (1) or presentation (2), whose logs
     * carry the plain type (DocNode.closeItem tests getType() == 1 / 2).
     */
    public ChangeLog findLogByType(int type) {
        for (ChangeLog log : logs.values()) {
            if (log.getType() == (type & 0x3F)) {
                return log;
            }
        }
        return null;
    }

    /** Makes a new, empty change log with this id, replacing one of the same id. */
    public ChangeLog createChangeLog(int logId) {
        ChangeLog log = new ChangeLog(this, logId);
        logs.put(Integer.valueOf(logId), log);
        return log;
    }

    /** The change log with this id, made when there is none. */
    public ChangeLog ensureChangeLog(int logId) {
        ChangeLog log = getChangeLog(logId);
        return log != null ? log : createChangeLog(logId);
    }

    public Vector getChangeLogs() {
        return new Vector<ChangeLog>(logs.values());
    }

    public Vector getLogs() {
        return getChangeLogs();
    }

    public void removeLog(ChangeLog log) {
        if (log != null) {
            logs.remove(Integer.valueOf(log.getId()));
        }
    }

    public void removeAttrTable(ChangeLog log) {
        removeLog(log);
    }

    /** The attribute library of the document, made on first use. */
    private synchronized AttrStore attrStore() {
        if (attrStore == null) {
            attrStore = new AttrStore(this);
        }
        return attrStore;
    }

    // ---- signatures ----

    public Vector getSignatures() {
        return signatures;
    }

    public void setSignatures(Vector signatures) {
        this.signatures = signatures;
    }

    public boolean isSigned() {
        return signatures != null && !signatures.isEmpty();
    }

    public void removeSignature() {
        signatures = null;
    }

    /**
     * A seal placed in the text (DocumentCommandHandler): kept under its object name
     * "DemoSign" + id (getSignature(name) gives it back) and with the document's signatures.
     */
    public boolean addSignature(app.signature.SignatureInfo info) {
        if (info == null) {
            return false;
        }
        values.put(KeyedValues.key("Signature", "DemoSign" + info.getId()), info);
        if (signatures == null) {
            signatures = new Vector();
        }
        signatures.add(info);
        return true;
    }

    /** The seal certificate check; the seal engine is a stand-in that accepts none (SignatureUtil). */
    public boolean verifyCertificate() {
        return false;
    }

    // ---- end of life ----

    public void dispose() {
        disposed = true;
        logs.clear();
        values.clear();
        workbook = null;
    }

    public void release() {
        dispose();
    }

    public void close() {
        if (system != null && system.getDoorManager() != null) {
            system.getDoorManager().closeDocument(this);
        }
        dispose();
    }

    public void closeDocument() {
        close();
    }

    public Object ad() {
        return values.get(KeyedValues.key("ad"));
    }

    public void addFailure() {
    }

    public void applyLayout(int arg0) {
    }

    public void beginClose() {
    }

    public void beginUpdate() {
    }

    /** True while the document is locked against this (StateRefresher disables its commands then); false unless set. */
    public boolean canDesign() {
        Object v = values.get(KeyedValues.key("canDesign"));
        return v != null && KeyedValues.asBoolean(v);
    }

    public boolean canHandle(int arg0, Object arg1) {
        Object v = values.get(KeyedValues.key("canHandle", arg0, arg1));
        return v == null || KeyedValues.asBoolean(v);
    }

    /** True while the document is locked against this (StateRefresher disables its commands then); false unless set. */
    public boolean canInsert() {
        Object v = values.get(KeyedValues.key("canInsert"));
        return v != null && KeyedValues.asBoolean(v);
    }

    /** True while the document is locked against this (StateRefresher disables its commands then); false unless set. */
    public boolean canModify() {
        Object v = values.get(KeyedValues.key("canModify"));
        return v != null && KeyedValues.asBoolean(v);
    }

    public boolean canReplace() {
        Object v = values.get(KeyedValues.key("canReplace"));
        return v == null || KeyedValues.asBoolean(v);
    }

    public int checkState(int arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("checkState", arg0)));
    }

    public void clearPending() {
    }

    public AttrStore createAttrStore(int arg0, int arg1, int arg2) {
        return KeyedValues.as(values.get(KeyedValues.key("createAttrStore", arg0, arg1, arg2)), AttrStore.class);
    }

    public void createSheet(int arg0) {
    }

    public String decodeText(byte[] arg0) {
        return KeyedValues.asString(values.get(KeyedValues.key("decodeText", arg0)));
    }

    public void endUpdate() {
    }

    public Object fetchData(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Data", arg0, arg1, arg2));
    }

    /** The part of the name and type (see getParts), or null. */
    public ChangeLog findEntry(String arg0, int arg1) {
        for (Object part : getParts()) {
            if (((ChangeLog) part).getType() == arg1 && java.util.Objects.equals(((ChangeLog) part).getName(), arg0)) {
                return (ChangeLog) part;
            }
        }
        return null;
    }

    public ChangeLog findLog(String arg0, int arg1) {
        return KeyedValues.as(values.get(KeyedValues.key("Log", arg0, arg1)), ChangeLog.class);
    }

    public Object findObject(int arg0) {
        return values.get(KeyedValues.key("Object", arg0));
    }

    public void fireChange(int arg0, int arg1, int arg2, boolean arg3) {
    }

    public void fireChanged() {
    }

    public void fireItemEvent(int arg0, Object arg1) {
    }

    public void flush() {
    }

    public void flushData() {
    }

    public int getAccessFlags() {
        return KeyedValues.asInt(values.get(KeyedValues.key("AccessFlags")));
    }

    public Object getAppContext() {
        return values.get(KeyedValues.key("AppContext"));
    }

    public AttrStore getAttrStore() {
        return attrStore();
    }

    /** The attribute library of part arg0: the stand-in keeps one library for all parts (made on first use). */
    public AttrStore getAttrStore(int arg0) {
        return attrStore();
    }

    public Object getAttribute(int arg0) {
        return values.get(KeyedValues.key("Attribute", arg0));
    }

    /** The same entry as getProperty gives (one table of the document's settings, read under both names). */
    public Object getAttribute(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Property", arg0, arg1, arg2));
    }

    public ChangeLog getAttributeSheet(int arg0) {
        return KeyedValues.as(values.get(KeyedValues.key("AttributeSheet", arg0)), ChangeLog.class);
    }

    public AttrStore getAttributeStore() {
        return attrStore();
    }

    public Object getCellMap() {
        return values.get(KeyedValues.key("CellMap"));
    }

    public Object[][] getChildEntries() {
        return KeyedValues.as(values.get(KeyedValues.key("ChildEntries")), Object[][].class);
    }

    public Object getClipData() {
        return values.get(KeyedValues.key("ClipData"));
    }

    /** The roots of the data a clip's document holds (getClipData gives them back). */
    public void setClipData(Object data) {
        values.put(KeyedValues.key("ClipData"), data);
    }

    public Object getClipHandler() {
        return values.get(KeyedValues.key("ClipHandler"));
    }

    /** The application the document belongs to (its context). */
    public AppSystem getContext() {
        return getSystem();
    }

    public Object getController() {
        return values.get(KeyedValues.key("Controller"));
    }

    public FileCopier getCopier() {
        return getFileCopier();
    }

    public Object getCopyManager() {
        return values.get(KeyedValues.key("CopyManager"));
    }

    public String getCurrentSheetName() {
        return KeyedValues.asString(values.get(KeyedValues.key("CurrentSheetName")));
    }

    public synchronized app.edit.record.core.CursorState getCursorState() {
        Object state = values.get(KeyedValues.key("CursorState"));
        if (!(state instanceof app.edit.record.core.CursorState)) {
            state = new app.edit.record.core.CursorState();
            values.put(KeyedValues.key("CursorState"), state);
        }
        return (app.edit.record.core.CursorState) state;
    }

    public int getDefaultIndex() {
        return KeyedValues.asInt(values.get(KeyedValues.key("DefaultIndex")));
    }

    public int getDirectory() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Directory")));
    }

    public int getDocFlags() {
        return KeyedValues.asInt(values.get(KeyedValues.key("DocFlags")));
    }

    public Object getDocumentInfo() {
        return values.get(KeyedValues.key("DocumentInfo"));
    }

    public Object getDocumentView() {
        return values.get(KeyedValues.key("DocumentView"));
    }

    public Object getEditor() {
        return values.get(KeyedValues.key("Editor"));
    }

    public Object[][] getEmbeddedObjects() {
        return KeyedValues.as(values.get(KeyedValues.key("EmbeddedObjects")), Object[][].class);
    }

    public Object[][] getEntries() {
        return KeyedValues.as(values.get(KeyedValues.key("Entries")), Object[][].class);
    }

    public Object getEnvironment() {
        return values.get(KeyedValues.key("Environment"));
    }

    public int getFailureCount() {
        return KeyedValues.asInt(values.get(KeyedValues.key("FailureCount")));
    }

    /** The file record of the document (its file, save state, properties): one, made on first use. */
    public synchronized FileCopier getFileCopier() {
        if (fileCopier == null) {
            fileCopier = new FileCopier(system);
            fileCopier.register(this);
        }
        return fileCopier;
    }

    /** The file record of the document (its file and save state), like getFileCopier(). */
    public FileCopier getFileInfo() {
        return getFileCopier();
    }

    public FileCopier getFileSupport() {
        return getFileCopier();
    }

    public int getFlag(int arg0) {
        if (arg0 == 1) {
            // flag 1: the document has unsaved changes (FrameDesktopManager.saveBeforeClose asks
            // to save by it); it is the state setModified/markModified keep
            return modified ? 1 : 0;
        }
        return KeyedValues.asInt(values.get(KeyedValues.key("Flag", arg0)));
    }

    public Object getFrame() {
        return values.get(KeyedValues.key("Frame"));
    }

    public emo.commonkit.image.ImageCache getImageCache() {
        Object cache = values.get(KeyedValues.key("ImageCache"));
        if (!(cache instanceof emo.commonkit.image.ImageCache)) {
            cache = new emo.commonkit.image.ImageCache();
            values.put(KeyedValues.key("ImageCache"), cache);
        }
        return (emo.commonkit.image.ImageCache) cache;
    }

    public int getItemCount() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ItemCount")));
    }

    public Object[][] getItems() {
        return KeyedValues.as(values.get(KeyedValues.key("Items")), Object[][].class);
    }

    public String getKey() {
        return KeyedValues.asString(values.get(KeyedValues.key("Key")));
    }

    public int getKind() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Kind")));
    }

    /** The link manager of the document: its link store (source handles and their targets). */
    public emo.system.link.model.LinkStore getLinkManager() {
        return getLinkStore();
    }

    /** The links of the document to cell ranges, made on first use. */
    public synchronized emo.system.link.model.LinkStore getLinkStore() {
        if (linkStore == null) {
            linkStore = new emo.system.link.model.LinkStore();
        }
        return linkStore;
    }

    /** The links of the document to cell ranges (same as getLinkStore). */
    public emo.system.link.model.LinkStore getLinks() {
        return getLinkStore();
    }

    public int getLockCount() {
        return KeyedValues.asInt(values.get(KeyedValues.key("LockCount")));
    }

    public int getLockLevel() {
        return KeyedValues.asInt(values.get(KeyedValues.key("LockLevel")));
    }

    public int getLockState() {
        return KeyedValues.asInt(values.get(KeyedValues.key("LockState")));
    }

    public Object getNameInfo(String arg0, int arg1) {
        return values.get(KeyedValues.key("NameInfo", arg0, arg1));
    }

    public Object getNameItems() {
        return values.get(KeyedValues.key("NameItems"));
    }

    private emo.system.link.handle.ObjectLinkManager objectLinkManager;

    /** The handles of the document's objects that links point at (made on first use). */
    public synchronized emo.system.link.handle.ObjectLinkManager getObjectLinkManager() {
        if (objectLinkManager == null) {
            objectLinkManager = new emo.system.link.handle.ObjectLinkManager(this);
        }
        return objectLinkManager;
    }

    public int getOnlineMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("OnlineMode")));
    }

    public Object getOptions() {
        return values.get(KeyedValues.key("Options"));
    }

    public Object getOptionsSet() {
        return values.get(KeyedValues.key("OptionsSet"));
    }

    public Object getOwner() {
        return values.get(KeyedValues.key("Owner"));
    }

    /**
     * The parts (embedded sub-documents) of the document: the content logs of its text documents (type 1) and
     * presentations (type 2), in the order of their ids; empty when it has none.
     */
    public Vector getParts() {
        Vector<ChangeLog> parts = new Vector<ChangeLog>();
        for (ChangeLog log : logs.values()) {
            if (log.getType() == 1 || log.getType() == 2) {
                parts.add(log);
            }
        }
        parts.sort(java.util.Comparator.comparingInt(ChangeLog::getId));
        return parts;
    }

    // The permission password state of the open document (b.l.security.SecurityDialog)
    private DocumentSecurity security;

    public synchronized DocumentSecurity getSecurity() {
        if (security == null) {
            security = new DocumentSecurity();
        }
        return security;
    }

    public FileCopier getProperties() {
        return getFileCopier();
    }

    public Object getProperty(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Property", arg0, arg1, arg2));
    }

    /** The change log of the id (as getLog gives it; 600001: the document's own). */
    public ChangeLog getRecord(int arg0) {
        return getLog(arg0);
    }

    public Object getRecord(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Record", arg0, arg1, arg2));
    }

    /** The document's refresh host (pasted object links go to it), made on first use. */
    public RefreshHost getRefreshHost() {
        Object host = values.get(KeyedValues.key("RefreshHost"));
        if (!(host instanceof RefreshHost)) {
            host = new RefreshHost();
            values.put(KeyedValues.key("RefreshHost"), host);
        }
        return (RefreshHost) host;
    }

    public Object getRegistry() {
        return values.get(KeyedValues.key("Registry"));
    }

    /** The node of the document's parts (its children the parts listed by the app list button); null until one is kept. */
    public app.system.DocNode getRoot() {
        Object v = values.get(KeyedValues.key("Root"));
        return v instanceof app.system.DocNode ? (app.system.DocNode) v : null;
    }

    public int getRowLimit() {
        return KeyedValues.asInt(values.get(KeyedValues.key("RowLimit")));
    }

    public Object[][] getRows() {
        return KeyedValues.as(values.get(KeyedValues.key("Rows")), Object[][].class);
    }

    /** The root log objects are saved into (justSave). */
    public ChangeLog getSaveContext() {
        return KeyedValues.as(values.get(KeyedValues.key("SaveContext")), ChangeLog.class);
    }

    public String getSaveKey() {
        return KeyedValues.asString(values.get(KeyedValues.key("SaveKey")));
    }

    public FileCopier getSaver() {
        return getFileCopier();
    }

    /** The document settings: the ones set for this document, else the application's. */
    public emo.doors.settings.DocumentSettings getSettings() {
        Object settings = values.get(KeyedValues.key("Settings"));
        if (settings == null && system != null) {
            return system.getLayoutHelper();
        }
        return KeyedValues.as(settings, emo.doors.settings.DocumentSettings.class);
    }

    /** The active sheet of the document's book, or null when it has none. */
    public emo.ss1.Sheet getSheet() {
        app.editor.IWorkbook book = getWorkbook();
        return book == null ? null : book.getSheet();
    }

    public Object getShapeSupport() {
        return values.get(KeyedValues.key("ShapeSupport"));
    }

    public Object getSheet(int arg0) {
        return values.get(KeyedValues.key("Sheet", arg0));
    }

    /** The record table (change log) of the sheet: the one set here, else the workbook's. */
    public ChangeLog getSheetData(int arg0) {
        Object data = values.get(KeyedValues.key("SheetData", arg0));
        if (data == null && workbook != null) {
            return workbook.getSheetData(arg0);
        }
        return KeyedValues.as(data, ChangeLog.class);
    }

    public Object[][] getSheetInfo() {
        return KeyedValues.as(values.get(KeyedValues.key("SheetInfo")), Object[][].class);
    }

    public Object getSheetManager() {
        return values.get(KeyedValues.key("SheetManager"));
    }

    public Object getSheetRegistry() {
        return values.get(KeyedValues.key("SheetRegistry"));
    }

    public Object[][] getSheetTable() {
        return KeyedValues.as(values.get(KeyedValues.key("SheetTable")), Object[][].class);
    }

    /** The sheets of the document's book (null while it has none). */
    public Vector getSheets() {
        return workbook != null ? workbook.getSheets() : null;
    }

    public Object getSignature() {
        return values.get(KeyedValues.key("Signature"));
    }

    public Object getSignature(String arg0) {
        return values.get(KeyedValues.key("Signature", arg0));
    }

    public FileCopier getSource() {
        return KeyedValues.as(values.get(KeyedValues.key("Source")), FileCopier.class);
    }

    public Object getSourceInfo() {
        return values.get(KeyedValues.key("SourceInfo"));
    }

    public int getState() {
        return KeyedValues.asInt(values.get(KeyedValues.key("State")));
    }

    public Object getStore() {
        return values.get(KeyedValues.key("Store"));
    }

    public AttrStore getStyleStore() {
        return attrStore();
    }

    public Object getStyles() {
        return values.get(KeyedValues.key("Styles"));
    }

    public String getSubtitle() {
        return KeyedValues.asString(values.get(KeyedValues.key("Subtitle")));
    }

    /** The spreadsheet part of the document (its sheets are the tables), null when it has none. */
    public IWorkbook getTableInfo() {
        Object info = values.get(KeyedValues.key("TableInfo"));
        return info instanceof IWorkbook ? (IWorkbook) info : workbook;
    }

    public String getTypeName(int arg0) {
        return KeyedValues.asString(values.get(KeyedValues.key("TypeName", arg0)));
    }

    public Vector getUndoLog() {
        return KeyedValues.as(values.get(KeyedValues.key("UndoLog")), Vector.class);
    }

    public Object getView() {
        return values.get(KeyedValues.key("View"));
    }

    public int getViewMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ViewMode")));
    }

    /** The kind of the document (0 workbook, 1 text, 2 presentation), as its file gives it. */
    public void setViewMode(int mode) {
        values.put(KeyedValues.key("ViewMode"), Integer.valueOf(mode));
    }

    public int getViewType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ViewType")));
    }

    public Object getViewer() {
        return values.get(KeyedValues.key("Viewer"));
    }

    public Object getWorkspace() {
        return values.get(KeyedValues.key("Workspace"));
    }

    public boolean hasFile() {
        return getPath() != null;
    }

    public boolean hasView() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("View")));
    }

    public void initDefaults() {
    }

    public boolean isClosing() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Closing")));
    }

    public boolean isEditable() {
        Object v = values.get(KeyedValues.key("Editable"));
        return v == null || KeyedValues.asBoolean(v);
    }

    public boolean isLoading() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Loading")));
    }

    public boolean isLocked() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Locked")));
    }

    public boolean isNewDocument() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("NewDocument")));
    }

    public boolean isNewFile() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("NewFile")));
    }

    public boolean isProtected() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Protected")));
    }

    public boolean isReady() {
        Object v = values.get(KeyedValues.key("Ready"));
        return v == null || KeyedValues.asBoolean(v);
    }

    public boolean isShared() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Shared")));
    }

    /** Share state of the book in an online discussion: 0 not shared, 1 shared from this computer (host), 2 joined from another host. */
    public int getWorkState() {
        return KeyedValues.asInt(values.get(KeyedValues.key("WorkState")));
    }

    public void setWorkState(int state) {
        values.put(KeyedValues.key("WorkState"), state);
    }

    public void markState(int arg0) {
    }

    public void markType(int arg0, Object arg1) {
    }

    public void notifyActivation(int arg0, Object arg1) {
    }

    /**
     * Tells the document of an event (4: about to close); false where it vetoes. No listener of
     * this stand-in vetoes unless a value was stored for the event (FrameDesktopManager.closeDocument
     * refused every close while this gave false for nothing stored).
     */
    public boolean notifyDocument(int arg0, Object arg1) {
        Object veto = values.get(KeyedValues.key("notifyDocument", arg0, arg1));
        return veto == null || KeyedValues.asBoolean(veto);
    }

    public boolean notifyDocument(int arg0, int arg1) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("notifyDocument", arg0, arg1)));
    }

    public void notifyMove(String arg0, int arg1, Object[] arg2) {
    }

    /**
     * Tells the document of a state change (16: about to be saved, 512: saved); false where it vetoes.
     * As notifyDocument: no veto unless a value was stored for it (DocumentFileHandler.save/saveAs
     * returned false at once while this gave false for nothing stored).
     */
    public boolean notifyState(int arg0, Object arg1) {
        Object veto = values.get(KeyedValues.key("notifyState", arg0, arg1));
        return veto == null || KeyedValues.asBoolean(veto);
    }

    public void putProperty(int arg0, Object arg1) {
        values.put(KeyedValues.key("Property", arg0), arg1);
    }

    public Object readProperty(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Property", arg0, arg1, arg2));
    }

    public void refresh() {
    }

    public void refreshView() {
    }

    public void registerName(String arg0, int arg1) {
    }

    public void releaseName(String arg0, int arg1, Object[] arg2) {
    }

    public void repaintAll() {
    }

    public void resetFailures() {
    }

    public boolean save() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("save")));
    }

    public void setActive(boolean arg0) {
        values.put(KeyedValues.key("Active"), arg0);
    }

    public void setAttribute(int arg0, int arg1, int arg2, Object arg3) {
        values.put(KeyedValues.key("Property", arg0, arg1, arg2), arg3);
    }

    public void setAttribute(int arg0, int arg1, int arg2, boolean arg3) {
        values.put(KeyedValues.key("Property", arg0, arg1, arg2), arg3);
    }

    public void setAttribute(int arg0, int arg1, int arg2, double arg3) {
        values.put(KeyedValues.key("Property", arg0, arg1, arg2), arg3);
    }

    public void setAttribute(int arg0, int arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("Property", arg0, arg1, arg2), arg3);
    }

    /** 1 marks the document changed (getFlag(1), so closing it asks to save), 0 as saved. */
    public void setChanged(int arg0) {
        modified = arg0 != 0;
    }

    public void setLayoutChanged(boolean arg0) {
        values.put(KeyedValues.key("LayoutChanged"), arg0);
    }

    public void setLogValue(int arg0, int arg1, int arg2, String arg3) {
        values.put(KeyedValues.key("LogValue", arg0, arg1, arg2), arg3);
    }

    public void setLogValue(int arg0, int arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("LogValue", arg0, arg1, arg2), arg3);
    }

    public void setOption(int arg0, Object arg1) {
        values.put(KeyedValues.key("Option", arg0), arg1);
    }

    /** The option set by setOption, or null. */
    public Object getOption(int option) {
        return values.get(KeyedValues.key("Option", option));
    }

    /** True when the option was set on (setOption with TRUE or a non-zero number). */
    public boolean isOptionSet(int option) {
        return KeyedValues.asBoolean(getOption(option));
    }

    public void setProperty(int arg0, int arg1, int arg2, String arg3) {
        values.put(KeyedValues.key("Property", arg0, arg1, arg2), arg3);
    }

    public void setProperty(int arg0, int arg1, int arg2, boolean arg3) {
        values.put(KeyedValues.key("Property", arg0, arg1, arg2), arg3);
    }

    public void setRemoving(boolean arg0) {
        values.put(KeyedValues.key("Removing"), arg0);
    }

    public void setRows(Object[][] arg0) {
        values.put(KeyedValues.key("Rows"), arg0);
    }

    public void setStatus(int arg0) {
        values.put(KeyedValues.key("Status"), arg0);
    }

    public void showCacheWarning(int arg0) {
    }

    public void storeData(int arg0, int arg1, int arg2, Object arg3) {
        values.put(KeyedValues.key("Data", arg0, arg1, arg2), arg3);
    }

    public void storeData(int arg0, int arg1, int arg2, byte[] arg3) {
        values.put(KeyedValues.key("Data", arg0, arg1, arg2), arg3);
    }

    public void storeData(int arg0, int arg1, int arg2, char[] arg3) {
        values.put(KeyedValues.key("Data", arg0, arg1, arg2), arg3);
    }

    public void update(boolean arg0) {
    }

    public void writeProperty(int arg0, int arg1, int arg2, Object arg3) {
        values.put(KeyedValues.key("Property", arg0, arg1, arg2), arg3);
    }

    // ---- further look-ups of the document ----

    /** The document itself: callers reach the document through its parts and through it alike. */
    public AppDocument getDocument() {
        return this;
    }

    public IWorkbook getActiveWorkbook() {
        return workbook;
    }

    public IWorkbook getBinderBook() {
        return workbook;
    }

    public String getFullPath() {
        return getFullTitle();
    }

    public String getBookName() {
        return getName();
    }

    public String getSourceName() {
        return getName();
    }

    public int getDocId() {
        return id;
    }

    public int getBookId() {
        return id;
    }

    public int getContentId() {
        return id;
    }

    public int getCopyId() {
        return id;
    }

    public int getServiceKey() {
        return id;
    }

    public FileCopier getFileManager() {
        return getFileCopier();
    }

    /** The object with the id in the object log (log 0), or null. */
    public Object getObject(int objectId) {
        ChangeLog log = getChangeLog(0);
        return log == null ? null : log.getEntryValue(0, objectId);
    }

    public Object getObject(int table, int index) {
        ChangeLog log = getChangeLog(0);
        return log == null ? null : log.getEntryValue(table, index);
    }

    public int addObject(int arg0, ISolidObject arg1) {
        return KeyedValues.asInt(values.get(KeyedValues.key("addObject", arg0, arg1)));
    }

    public void applySignature(String arg0) {
    }

    public boolean canCopyData() {
        Object v = values.get(KeyedValues.key("canCopyData"));
        return v == null || KeyedValues.asBoolean(v);
    }

    public boolean canCopyObjects() {
        Object v = values.get(KeyedValues.key("canCopyObjects"));
        return v == null || KeyedValues.asBoolean(v);
    }

    public void cancelPending() {
    }

    public void closeEditor() {
    }

    public AppDocument createDocument(int arg0) {
        return KeyedValues.as(values.get(KeyedValues.key("createDocument", arg0)), AppDocument.class);
    }

    public Object findById(int arg0) {
        return values.get(KeyedValues.key("ById", arg0));
    }

    /** The change log (sub-document) of this id, or null. */
    public ChangeLog findDocument(int arg0) {
        return getChangeLog(arg0);
    }

    public int findIndex(int arg0, Object arg1) {
        return KeyedValues.asInt(values.get(KeyedValues.key("Index", arg0, arg1)));
    }

    public int findIndex(int arg0, ISolidObject arg1) {
        return KeyedValues.asInt(values.get(KeyedValues.key("Index", arg0, arg1)));
    }

    public Object getActiveChart() {
        return values.get(KeyedValues.key("ActiveChart"));
    }

    public Object getActiveEditor() {
        return values.get(KeyedValues.key("ActiveEditor"));
    }

    public Object getActiveView() {
        return values.get(KeyedValues.key("ActiveView"));
    }

    public Object getBinderData() {
        return values.get(KeyedValues.key("BinderData"));
    }

    public Object getCellNotifier() {
        return values.get(KeyedValues.key("CellNotifier"));
    }

    public CellChangeListener getChangeListener() {
        return (CellChangeListener) values.get(KeyedValues.key("ChangeListener"));
    }

    public void setChangeListener(CellChangeListener listener) {
        values.put(KeyedValues.key("ChangeListener"), listener);
    }

    public Object getClipboardLinker() {
        return values.get(KeyedValues.key("ClipboardLinker"));
    }

    public Object getContainer(int arg0) {
        return values.get(KeyedValues.key("Container", arg0));
    }

    public Object getDataList() {
        return values.get(KeyedValues.key("DataList"));
    }

    public Object getDefaultStyle() {
        return values.get(KeyedValues.key("DefaultStyle"));
    }

    public Object getDocumentHandle() {
        return values.get(KeyedValues.key("DocumentHandle"));
    }

    public Object getDoorTable() {
        return values.get(KeyedValues.key("DoorTable"));
    }

    public Object getEditorManager() {
        return values.get(KeyedValues.key("EditorManager"));
    }

    public Object getExtension(String arg0) {
        return values.get(KeyedValues.key("Extension", arg0));
    }

    public Object getMainFrame() {
        return values.get(KeyedValues.key("MainFrame"));
    }

    public Object getModel() {
        return values.get(KeyedValues.key("Model"));
    }

    public int getReadMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ReadMode")));
    }

    public ChangeLog getRootChangeLog() {
        return KeyedValues.as(values.get(KeyedValues.key("RootChangeLog")), ChangeLog.class);
    }

    public Object getRootSheet() {
        return values.get(KeyedValues.key("RootSheet"));
    }

    /** The save state of the document (prompting, saving a copy): its file record. */
    public FileCopier getSaveOptions() {
        return getFileCopier();
    }

    /** The store that encodes the document's attribute sets (its attribute store). */
    public AttrStore getSerializer() {
        return getAttrStore();
    }

    public Object getShareAttrLib() {
        return values.get(KeyedValues.key("ShareAttrLib"));
    }

    /** The sheet of the document's workbook with the id, or null. */
    public emo.ss1.Sheet getSheetById(int arg0) {
        return workbook == null ? null : workbook.getSheetById(arg0);
    }

    public Object getStorage() {
        return values.get(KeyedValues.key("Storage"));
    }

    public Object getStyleRegistry() {
        return values.get(KeyedValues.key("StyleRegistry"));
    }

    public Object getTrackedItem() {
        return values.get(KeyedValues.key("TrackedItem"));
    }

    public Object getUndoHandler() {
        return values.get(KeyedValues.key("UndoHandler"));
    }

    public Object getUndoTarget() {
        return values.get(KeyedValues.key("UndoTarget"));
    }

    public Object getViewManager() {
        return values.get(KeyedValues.key("ViewManager"));
    }

    public boolean isAutoCalc() {
        Object v = values.get(KeyedValues.key("AutoCalc"));
        return v == null || KeyedValues.asBoolean(v);
    }

    public boolean isAutoRecalc() {
        Object v = values.get(KeyedValues.key("AutoRecalc"));
        return v == null || KeyedValues.asBoolean(v);
    }

    public boolean isEmbedded() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Embedded")));
    }

    public boolean isPasteDisabled() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("PasteDisabled")));
    }

    public boolean isQuietMode() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("QuietMode")));
    }

    public boolean isUnrestricted() {
        Object v = values.get(KeyedValues.key("Unrestricted"));
        return v == null || KeyedValues.asBoolean(v);
    }

    /** The open document with the name (from the application's document manager), or null. */
    public AppDocument lookupDocument(String arg0) {
        return system == null || system.getDoorManager() == null ? null : system.getDoorManager().findDocument(arg0);
    }

    public void moveCells(Object arg0, CellRange[] arg1, Object arg2, CellRange[] arg3, int arg4, boolean arg5, Object arg6) {
    }

    public void notifyChanged() {
    }

    public void put(int arg0, int arg1, Object arg2) {
        values.put(KeyedValues.key("put", arg0, arg1), arg2);
    }

    public void put(int arg0, int arg1, ISolidObject arg2) {
        values.put(KeyedValues.key("put", arg0, arg1), arg2);
    }

    public void refreshDocument() {
    }

    public void setAutoCalc(boolean arg0) {
        values.put(KeyedValues.key("AutoCalc"), arg0);
    }

    public void setAutoRecalc(boolean arg0) {
        values.put(KeyedValues.key("AutoRecalc"), arg0);
    }

    public void setEntry(int arg0, int arg1, int arg2, boolean arg3) {
        values.put(KeyedValues.key("Entry", arg0, arg1, arg2), arg3);
    }

    public void stopEditing() {
    }

    // ---- parts of the application and workbook reached through the document ----

    /** The style table of the workbook of the document, or null without a workbook. */
    public app.editor.StyleTable getStyleTable() {
        return workbook == null ? null : workbook.getStyleTable();
    }

    public emo.system.link.IClipBoard getClipboard() {
        return system == null ? null : system.getClipboard();
    }

    public app.editor.CommandReceiver getCurrentPage() {
        return system == null ? null : system.getCurrentPage();
    }

    public emo.interfaces.graphics.IShapeMediator getShapeMediator() {
        return system == null ? null : system.getShapeMediator();
    }

    /** The active sheet of the workbook, or null. */
    public emo.ss1.Sheet getActiveSheet() {
        return workbook == null ? null : workbook.getActiveSheet();
    }

    public int getSheetId() {
        return id;
    }

    public int getIndex() {
        return id;
    }

    /** The document's string table (texts of stored formulas); equal texts share one entry. */
    private final Vector strings = new Vector();

    /** Adds the text to the string table, or finds it there; gives its index. */
    public synchronized int addString(String text) {
        int index = strings.indexOf(text);
        if (index < 0) {
            strings.addElement(text);
            index = strings.size() - 1;
        }
        return index;
    }

    /** The text at the index of the string table, or null. */
    public synchronized String getString(int index) {
        return index >= 0 && index < strings.size() ? (String) strings.elementAt(index) : null;
    }

    /** The size in bytes of the document's stored form: 0, this in-memory document keeps none. */
    public long getStorageSize() {
        return 0L;
    }

    /**
     * The number of slots of a name table of the main log (table 50: the style names, whose first
     * two slots are reserved): at least 2.
     */
    public int capacityOf(int table) {
        ChangeLog log = getChangeLog();
        return Math.max(2, log == null ? 0 : log.getCount(table));
    }

    /**
     * Brings the document's name index up to date before its names are read. The in-memory
     * tables of this model are always current, so there is nothing to rebuild.
     */
    public void refreshIndex() {
    }

    /** The component of the window that has the keyboard focus now (PasteNameDialog). */
    public java.awt.Component getFocusComponent() {
        return java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    /** Marks the document as changed (setModified(true)). */
    public void setModified() {
        setModified(true);
    }

    // The selection state of the window and the option that keeps chart tips from showing
    private final SelectionState selectionState = new SelectionState();
    private boolean popupDisabled;

    public SelectionState getSelectionState() {
        return selectionState;
    }

    public boolean isPopupDisabled() {
        return popupDisabled;
    }

    public void setPopupDisabled(boolean popupDisabled) {
        this.popupDisabled = popupDisabled;
    }

    /** The selection state of the window: what is known of the selected object. */
    public static class SelectionState {
        public final ObjectInfo objectInfo = new ObjectInfo();
    }

    /** The selected object: whether it lies inside a group. */
    public static class ObjectInfo {
        private boolean inGroup;

        public boolean isInGroup() {
            return inGroup;
        }

        public void setInGroup(boolean inGroup) {
            this.inGroup = inGroup;
        }
    }

    // The edit state as the slide pane's drop target reads it: mode is the kind of document
    // (getViewMode: 2 a presentation) while its editor is a presentation context (app.dnd2.OfficeContext),
    // else 0; the handler is that editor.
    public EditState getEditState() {
        Object editor = getEditor();
        return new EditState(editor instanceof app.dnd2.OfficeContext ? getViewMode() : 0, editor);
    }

    public static final class EditState {
        public final int mode;
        private final Object handler;

        public EditState(int mode, Object handler) {
            this.mode = mode;
            this.handler = handler;
        }

        public Object getHandler() {
            return handler;
        }
    }

    private office.model.graphics.Theme theme;

    /** The document's theme (its colour palette); made empty on first use. */
    public office.model.graphics.Theme getTheme() {
        if (theme == null) {
            theme = new office.model.graphics.Theme();
        }
        return theme;
    }

    // Settings dialog of an object of the document (FormatCommandHandler: object type 14).
    // STAND-IN: the settings pages are not in this tree; the object asked for is kept.
    private final ObjectSettings keptObjectSettings = new ObjectSettings();

    public ObjectSettings getObjectSettings() {
        return keptObjectSettings;
    }

    public static final class ObjectSettings {
        private int bookId;
        private Object object;
        public void open(int bookId, Object object) { this.bookId = bookId; this.object = object; }
        public Object getObject() { return object; }
        public int getBookId() { return bookId; }
    }
}
