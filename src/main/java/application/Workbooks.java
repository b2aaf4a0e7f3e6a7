package application;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class Workbooks {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Workbooks(application.Application2 a0, emo.doors.DocumentManager a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public static Object addWorkbook(int a0) {
        return STATIC_VALUES.get("addWorkbook");
    }

    public static Object closeAll() {
        return STATIC_VALUES.get("closeAll");
    }

    public Object compareBookName(emo.interfaces.ss.ma.FileDialogView a0, String a1) {
        return values.get("compareBookName");
    }

    public static application.workbooks.Workbook getActiveWorkbook() {
        Object v = STATIC_VALUES.get("ActiveWorkbook");
        return v instanceof application.workbooks.Workbook ? (application.workbooks.Workbook) v : null;
    }

    public static application.workbooks.Workbook[] getAllWorkbooks() {
        Object v = STATIC_VALUES.get("AllWorkbooks");
        return v instanceof application.workbooks.Workbook[] ? (application.workbooks.Workbook[]) v : null;
    }

    public application.IApplication getApplication() {
        Object v = values.get("Application");
        return v instanceof application.IApplication ? (application.IApplication) v : null;
    }

    public application.MApplication getMApplication() {
        Object v = values.get("MApplication");
        if (!(v instanceof application.MApplication)) {
            v = new application.MApplication();
            values.put("MApplication", v);
        }
        return (application.MApplication) v;
    }

    public static application.workbooks.Workbook getWorkbook(Object a0) {
        Object v = STATIC_VALUES.get("Workbook" + "," + a0);
        return v instanceof application.workbooks.Workbook ? (application.workbooks.Workbook) v : null;
    }

    public static Object openWorkbook(String a0, int a1, int a2) {
        return STATIC_VALUES.get("openWorkbook");
    }

    public Object setContentManagerKeyFlag(boolean a0) {
        return values.get("setContentManagerKeyFlag");
    }

}
