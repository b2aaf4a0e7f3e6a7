package emo.interfaces.ss.ma;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class FileDialogView {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object addBinderListener(emo.doors.event.AnimationMenuDialog a0) {
        return values.get("addBinderListener");
    }

    public Object changeFileTypeToNew(boolean a0) {
        return values.get("changeFileTypeToNew");
    }

    public Object clearUndoList() {
        return values.get("clearUndoList");
    }

    public Object close() {
        return values.get("close");
    }

    public Object close(boolean a0) {
        return values.get("close");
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
        Object v = values.get("Name");
        return v == null ? null : String.valueOf(v);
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

    public emo.interfaces.ss.ma.ActionRouter getWorksheetsModel() {
        Object v = values.get("WorksheetsModel");
        if (!(v instanceof emo.interfaces.ss.ma.ActionRouter)) {
            v = new emo.interfaces.ss.ma.ActionRouter();
            values.put("WorksheetsModel", v);
        }
        return (emo.interfaces.ss.ma.ActionRouter) v;
    }

    public boolean hasForbidden(int a0) {
        return boolOf(values.get("Forbidden" + "," + a0));
    }

    public boolean hasModifyPassword() {
        return boolOf(values.get("ModifyPassword"));
    }

    public boolean hasOpenPassword() {
        return boolOf(values.get("OpenPassword"));
    }

    public boolean hasReadOnlyPassword() {
        return boolOf(values.get("ReadOnlyPassword"));
    }

    public Object importMsFile(String a0) throws core.model.io.BaseLabels, java.io.IOException {
        return values.get("importMsFile");
    }

    public Object importTemplate(String a0) {
        return values.get("importTemplate");
    }

    public boolean isModified() {
        return boolOf(values.get("Modified"));
    }

    public boolean isNew() {
        return boolOf(values.get("New"));
    }

    public boolean isReadOnly() {
        return boolOf(values.get("ReadOnly"));
    }

    public boolean isSaved() {
        return boolOf(values.get("Saved"));
    }

    public Object removeBinderListener(emo.doors.event.AnimationMenuDialog a0) {
        return values.get("removeBinderListener");
    }

    public boolean save() throws core.model.io.BaseLabels, java.io.IOException {
        return boolOf(values.get("save"));
    }

    public boolean save(boolean a0) throws core.model.io.BaseLabels, java.io.IOException {
        return boolOf(values.get("save"));
    }

    public Object saveAs(Object a0) throws core.model.io.BaseLabels, java.io.IOException {
        return values.get("saveAs");
    }

    public Object saveAs(String a0, int a1) throws core.model.io.BaseLabels, java.io.IOException {
        return values.get("saveAs");
    }

    public boolean saveAsPDF(String a0, Object a1) {
        return boolOf(values.get("saveAsPDF"));
    }

    public byte[] saveAsStream(emo.interfaces.ss.ma.FileDialogView a0, int a1) {
        Object v = values.get("saveAsStream");
        return v instanceof byte[] ? (byte[]) v : null;
    }

    public Object saveWorkspace(String a0) throws core.model.io.BaseLabels, java.io.IOException {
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

    public Object setModified(boolean a0) {
        return values.get("setModified");
    }

    public Object setModifyPassword(String a0) {
        return values.get("setModifyPassword");
    }

    public Object setOpenPassword(String a0) {
        return values.get("setOpenPassword");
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
