package application;

/**
 * The open workbooks of the running program as the macro API gives them: one Workbook per open
 * document of the program's document manager, made on first request and kept. New and opened
 * workbooks are the program's own documents, shown in the main window as File > New and Open show
 * them. compareBookName and setContentManagerKeyFlag are still stand-ins (the original is lost):
 * they give back what is kept for them.
 */
public class Workbooks {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();

    private final ApplicationImpl application;
    private final emo.doors.DocumentManager documents;
    private final java.util.Map<emo.doors.AppDocument, application.workbooks.Workbook> books = new java.util.HashMap<>();

    public Workbooks(application.ApplicationImpl a0, emo.doors.DocumentManager a1) {
        this.application = a0;
        this.documents = a1;
    }

    /**
     * A new workbook of the product type (0 spreadsheet, 1 text document, 2 presentation), made and
     * shown as File > New makes a blank document of that type.
     */
    public application.workbooks.Workbook addWorkbook(int a0) {
        app.system.AppSystem system = application.getMainControl();
        java.io.File template = app.dialog3.FileCopier.getTemplateFile(system, a0, false);
        return getWorkbook(new app.dialog3.FileCopier(system).createFromTemplate(template, a0));
    }

    /** Closes every open workbook as the program's Close All does (asking to save changed ones); true when all closed. */
    public boolean closeAll() {
        return application.getMainControl().getWindowManager().closeAll(false, true);
    }

    public Object compareBookName(emo.interfaces.ss.ma.FileDialogView a0, String a1) {
        return values.get("compareBookName");
    }

    /** The workbook of the active document, or null when none is open. */
    public application.workbooks.Workbook getActiveWorkbook() {
        return getWorkbook(documents.getActiveDocument());
    }

    /** The workbooks of all open documents, in the order they were opened. */
    public application.workbooks.Workbook[] getAllWorkbooks() {
        application.workbooks.Workbook[] all = new application.workbooks.Workbook[getCount()];
        for (int i = 0; i < all.length; i++) {
            all[i] = getWorkbook(documents.getDocument(i));
        }
        return all;
    }

    /** The count of open workbooks. */
    public int getCount() {
        return documents.getDocuments().size();
    }

    public application.IApplication getApplication() {
        return application;
    }

    public application.MApplication getMApplication() {
        Object v = values.get("MApplication");
        if (!(v instanceof application.MApplication)) {
            v = new application.MApplication();
            values.put("MApplication", v);
        }
        return (application.MApplication) v;
    }

    /**
     * The workbook of an open document: given by its index (0 the first opened), its name, or the
     * document (AppDocument); null when there is no such open document.
     */
    public application.workbooks.Workbook getWorkbook(Object a0) {
        emo.doors.AppDocument doc;
        if (a0 instanceof Integer) {
            doc = documents.getDocument(((Integer) a0).intValue());
        } else if (a0 instanceof String) {
            doc = documents.findDocument((String) a0);
        } else {
            doc = a0 instanceof emo.doors.AppDocument ? (emo.doors.AppDocument) a0 : null;
        }
        books.keySet().retainAll(documents.getDocuments());
        if (doc == null || !documents.getDocuments().contains(doc)) {
            return null;
        }
        return books.computeIfAbsent(doc, d -> new application.workbooks.Workbook(this, new emo.interfaces.ss.ma.FileDialogView(d)));
    }

    /** Opens the file as File > Open does and gives its workbook; null when it cannot be read. */
    public application.workbooks.Workbook openWorkbook(String a0, int a1, int a2) {
        return getWorkbook(app.dialog3.FileCopier.openDocument(application.getMainControl(), a0));
    }

    public Object setContentManagerKeyFlag(boolean a0) {
        return values.get("setContentManagerKeyFlag");
    }

}
