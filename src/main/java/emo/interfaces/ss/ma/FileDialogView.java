package emo.interfaces.ss.ma;

/**
 * The workbook model the macro API's workbook (application.workbooks.Workbook) works through: one
 * open document of the program (AppDocument). Its name, worksheets, changed and read-only state, the
 * passwords to open and to modify and closing act on that document; the other members are still
 * stand-ins (the original is lost): they keep the values set on them and give them back.
 */
public class FileDialogView {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    private final emo.doors.AppDocument document;
    private app.sheet.api.SheetManager worksheets;

    public FileDialogView(emo.doors.AppDocument document) {
        this.document = document;
    }

    /** The program's document this workbook model stands for. */
    public emo.doors.AppDocument getDocument() {
        return document;
    }

    public Object addBinderListener(emo.doors.event.BinderChangeListener a0) {
        return values.get("addBinderListener");
    }

    public Object changeFileTypeToNew(boolean a0) {
        return values.get("changeFileTypeToNew");
    }

    public Object clearUndoList() {
        return values.get("clearUndoList");
    }

    /** Closes the document's window as the user does, asking to save a changed document; true when closed. */
    public boolean close() {
        return close(true);
    }

    /** Closes the document's window (save: ask to save it when changed); true when it was closed. */
    public boolean close(boolean save) {
        return document.getSystem().getDocumentState().closeDocument(document, save, false) == 0;
    }

    public boolean exportFile(String a0, int a1) {
        return boolOf(values.get("exportFile"));
    }

    public String getAbsolutePath() {
        Object v = values.get("AbsolutePath");
        return v == null ? null : String.valueOf(v);
    }

    public int getActiveProductType() {
        return intOf(values.get("ActiveProductType"));
    }

    public Object getAutoCorrect() {
        return values.get("AutoCorrect");
    }

    public Object getAutoTextEntries() {
        return values.get("AutoTextEntries");
    }

    public core.model.chart.MCharts getChartsModel() {
        Object v = values.get("ChartsModel");
        return v instanceof core.model.chart.MCharts ? (core.model.chart.MCharts) v : null;
    }

    public app.ui.ChartView getDocumentsModel() {
        Object v = values.get("DocumentsModel");
        return v instanceof app.ui.ChartView ? (app.ui.ChartView) v : null;
    }

    public int getFileType() {
        return intOf(values.get("FileType"));
    }

    public String getName() {
        return document.getName();
    }

    public Object getOtherInfo(Object a0) {
        return values.get("OtherInfo" + "," + a0);
    }

    public core.model.book.AddressActionListener getPresentationsModel() {
        Object v = values.get("PresentationsModel");
        return v instanceof core.model.book.AddressActionListener ? (core.model.book.AddressActionListener) v : null;
    }

    public String getSourceFileName() {
        Object v = values.get("SourceFileName");
        return v == null ? null : String.valueOf(v);
    }

    /** The sheets of the document's workbook (one model while the book stays), or null for a document without sheets. */
    public app.sheet.api.SheetManager getWorksheetsModel() {
        app.editor.IWorkbook book = document.getWorkbook();
        if (book == null) {
            return null;
        }
        if (worksheets == null || worksheets.getSheet() != book) {
            worksheets = new app.sheet.api.SheetManager(book);
        }
        return worksheets;
    }

    public boolean hasForbidden(int a0) {
        return boolOf(values.get("Forbidden" + "," + a0));
    }

    public boolean hasModifyPassword() {
        return document.getProperties().hasEditPassword();
    }

    public boolean hasOpenPassword() {
        return document.getProperties().hasOpenPassword();
    }

    public boolean hasReadOnlyPassword() {
        return boolOf(values.get("ReadOnlyPassword"));
    }

    public Object importMsFile(String a0) throws core.model.io.FileAccessException, java.io.IOException {
        return values.get("importMsFile");
    }

    public Object importTemplate(String a0) {
        return values.get("importTemplate");
    }

    public boolean isModified() {
        return document.isModified();
    }

    public boolean isNew() {
        return boolOf(values.get("New"));
    }

    public boolean isReadOnly() {
        return document.isReadOnly();
    }

    public boolean isSaved() {
        return boolOf(values.get("Saved"));
    }

    public Object removeBinderListener(emo.doors.event.BinderChangeListener a0) {
        return values.get("removeBinderListener");
    }

    public boolean save() throws core.model.io.FileAccessException, java.io.IOException {
        return boolOf(values.get("save"));
    }

    public boolean save(boolean a0) throws core.model.io.FileAccessException, java.io.IOException {
        return boolOf(values.get("save"));
    }

    public Object saveAs(Object a0) throws core.model.io.FileAccessException, java.io.IOException {
        return values.get("saveAs");
    }

    public Object saveAs(String a0, int a1) throws core.model.io.FileAccessException, java.io.IOException {
        return values.get("saveAs");
    }

    public boolean saveAsPDF(String a0, Object a1) {
        return boolOf(values.get("saveAsPDF"));
    }

    public byte[] saveAsStream(emo.interfaces.ss.ma.FileDialogView a0, int a1) {
        Object v = values.get("saveAsStream");
        return v instanceof byte[] ? (byte[]) v : null;
    }

    public Object saveWorkspace(String a0) throws core.model.io.FileAccessException, java.io.IOException {
        return values.get("saveWorkspace");
    }

    public Object setAutoSave(boolean a0) {
        return values.get("setAutoSave");
    }

    public Object setFileName(String a0) {
        return values.get("setFileName");
    }

    public boolean setForbiddenPassword(String a0) {
        return boolOf(values.get("setForbiddenPassword"));
    }

    public boolean setForbiddenType(String a0, int a1, boolean a2) {
        return boolOf(values.get("setForbiddenType"));
    }

    public boolean setForbiddenType(int a0, boolean a1) {
        return boolOf(values.get("setForbiddenType"));
    }

    public void setModified(boolean a0) {
        document.setModified(a0);
    }

    /** The password to modify the document (asked when it is opened; without it the document opens read-only). */
    public Object setModifyPassword(String a0) {
        document.getProperties().setEditPassword(a0);
        return null;
    }

    /** The password to open the document: the document is saved encrypted with it (DocumentFile). */
    public Object setOpenPassword(String a0) {
        document.getProperties().setOpenPassword(a0);
        return null;
    }

    public Object setOtherInfo(Object a0, Object a1) {
        return values.get("setOtherInfo");
    }

    public Object setReadOnlyPassword(String a0) {
        return values.get("setReadOnlyPassword");
    }

    public Object setSaved(boolean a0) {
        return values.get("setSaved");
    }

    public Object setSourceFileName(String a0) {
        return values.get("setSourceFileName");
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
