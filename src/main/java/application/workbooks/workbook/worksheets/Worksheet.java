package application.workbooks.workbook.worksheets;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class Worksheet {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object addWorksheetListener(application.event.WorksheetListener a0) {
        return values.get("addWorksheetListener");
    }

    public application.workbooks.workbook.ActiveChart getActiveChart() {
        Object v = values.get("ActiveChart");
        if (!(v instanceof application.workbooks.workbook.ActiveChart)) {
            v = new application.workbooks.workbook.ActiveChart();
            values.put("ActiveChart", v);
        }
        return (application.workbooks.workbook.ActiveChart) v;
    }

    public Object getMWorksheet() {
        return values.get("MWorksheet");
    }

    public static String getName() {
        Object v = STATIC_VALUES.get("Name");
        return v == null ? null : String.valueOf(v);
    }

    public application.workbooks.workbook.print.Print getPrint() {
        Object v = values.get("Print");
        return v instanceof application.workbooks.workbook.print.Print ? (application.workbooks.workbook.print.Print) v : null;
    }

    public static application.workbooks.workbook.print.PrintPreview getPrintPreview() {
        Object v = STATIC_VALUES.get("PrintPreview");
        return v instanceof application.workbooks.workbook.print.PrintPreview ? (application.workbooks.workbook.print.PrintPreview) v : null;
    }

    public application.workbooks.workbook.worksheets.worksheet.Range getRange(int a0, int a1, int a2, int a3) {
        Object v = values.get("Range" + "," + a0 + "," + a1 + "," + a2 + "," + a3);
        return v instanceof application.workbooks.workbook.worksheets.worksheet.Range ? (application.workbooks.workbook.worksheets.worksheet.Range) v : null;
    }

    public static application.workbooks.workbook.Shapes getShapes() {
        Object v = STATIC_VALUES.get("Shapes");
        if (!(v instanceof application.workbooks.workbook.Shapes)) {
            v = new application.workbooks.workbook.Shapes();
            STATIC_VALUES.put("Shapes", v);
        }
        return (application.workbooks.workbook.Shapes) v;
    }

    public boolean isWorksheetChart() {
        return boolOf(values.get("WorksheetChart"));
    }

    public Object protect() {
        return values.get("protect");
    }

    public static Object removeWorksheetListener(application.event.WorksheetListener a0) {
        return STATIC_VALUES.get("removeWorksheetListener");
    }

    public Object select(String a0) {
        return values.get("select");
    }

    public Object unprotect() {
        return values.get("unprotect");
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
