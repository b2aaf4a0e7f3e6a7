package application.workbooks.workbook;

/**
 * The worksheets of a workbook as the macro API gives them, over the workbook's sheets model
 * (SheetManager): one Worksheet per sheet, made on first request and kept. getNames and the
 * track-changes members are still stand-ins (the original is lost): they keep what is set on them.
 */
public class Worksheets {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    private final app.sheet.api.SheetManager mworksheets;
    private final java.util.Map<emo.interfaces.ss.ma.MWorksheet, application.workbooks.workbook.worksheets.Worksheet> wrappers = new java.util.HashMap<>();

    public Worksheets(application.IApplication a0, application.workbooks.Workbook a1, app.sheet.api.SheetManager a2) {
        this.mworksheets = a2;
    }

    /** The worksheet of the sheet model, the same object for the same sheet (null for null). */
    private application.workbooks.workbook.worksheets.Worksheet wrap(emo.interfaces.ss.ma.MWorksheet sheet) {
        if (sheet == null) {
            return null;
        }
        return wrappers.computeIfAbsent(sheet, s -> new application.workbooks.workbook.worksheets.Worksheet(s));
    }

    /** The workbook's active sheet. */
    public application.workbooks.workbook.worksheets.Worksheet getActiveWorksheet() {
        return wrap(mworksheets.getActiveSheet());
    }

    /** All sheets of the workbook, in their order. */
    public application.workbooks.workbook.worksheets.Worksheet[] getAllWorksheets() {
        emo.interfaces.ss.ma.MWorksheet[] sheets = mworksheets.getSheets();
        application.workbooks.workbook.worksheets.Worksheet[] all = new application.workbooks.workbook.worksheets.Worksheet[sheets.length];
        for (int i = 0; i < sheets.length; i++) {
            all[i] = wrap(sheets[i]);
        }
        return all;
    }

    public app.sheet.api.SheetManager getMWorksheets() {
        return mworksheets;
    }

    public static application.workbooks.workbook.worksheets.Names getNames() {
        Object v = STATIC_VALUES.get("Names");
        if (!(v instanceof application.workbooks.workbook.worksheets.Names)) {
            v = new application.workbooks.workbook.worksheets.Names();
            STATIC_VALUES.put("Names", v);
        }
        return (application.workbooks.workbook.worksheets.Names) v;
    }

    /** The sheet of that name, or null. */
    public application.workbooks.workbook.worksheets.Worksheet getWorksheet(String a0) {
        return wrap(mworksheets.getSheetByName(a0));
    }

    public static Object setTrackChanges(boolean a0, int a1, int a2, String a3, boolean a4, boolean a5) {
        return STATIC_VALUES.get("setTrackChanges");
    }

    public Object setTrackRevision(boolean a0) {
        return values.get("setTrackRevision");
    }

}
