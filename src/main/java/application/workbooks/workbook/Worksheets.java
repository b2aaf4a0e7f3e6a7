package application.workbooks.workbook;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class Worksheets {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Worksheets(application.IApplication a0, application.workbooks.Workbook a1, emo.interfaces.ss.ma.ActionRouter a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

    public static application.workbooks.workbook.worksheets.Worksheet getActiveWorksheet() {
        Object v = STATIC_VALUES.get("ActiveWorksheet");
        if (!(v instanceof application.workbooks.workbook.worksheets.Worksheet)) {
            v = new application.workbooks.workbook.worksheets.Worksheet();
            STATIC_VALUES.put("ActiveWorksheet", v);
        }
        return (application.workbooks.workbook.worksheets.Worksheet) v;
    }

    public static application.workbooks.workbook.worksheets.Worksheet[] getAllWorksheets() {
        Object v = STATIC_VALUES.get("AllWorksheets");
        return v instanceof application.workbooks.workbook.worksheets.Worksheet[] ? (application.workbooks.workbook.worksheets.Worksheet[]) v : null;
    }

    public Object getMWorksheets() {
        return values.get("MWorksheets");
    }

    public static application.workbooks.workbook.worksheets.Names getNames() {
        Object v = STATIC_VALUES.get("Names");
        if (!(v instanceof application.workbooks.workbook.worksheets.Names)) {
            v = new application.workbooks.workbook.worksheets.Names();
            STATIC_VALUES.put("Names", v);
        }
        return (application.workbooks.workbook.worksheets.Names) v;
    }

    public application.workbooks.workbook.worksheets.Worksheet getWorksheet(String a0) {
        Object v = values.get("Worksheet" + "," + a0);
        return v instanceof application.workbooks.workbook.worksheets.Worksheet ? (application.workbooks.workbook.worksheets.Worksheet) v : null;
    }

    public static Object setTrackChanges(boolean a0, int a1, int a2, String a3, boolean a4, boolean a5) {
        return STATIC_VALUES.get("setTrackChanges");
    }

    public Object setTrackRevision(boolean a0) {
        return values.get("setTrackRevision");
    }

}
