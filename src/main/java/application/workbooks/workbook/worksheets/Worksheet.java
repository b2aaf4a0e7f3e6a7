package application.workbooks.workbook.worksheets;

/**
 * One worksheet of a workbook as the macro API gives it, over the sheet's model handle
 * (app.sheet.api.BaseButton): its name and its ranges act on the sheet. The other members are still
 * stand-ins (the original is lost): they keep the values set on them and give them back.
 */
public class Worksheet {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    private final emo.interfaces.ss.ma.MWorksheet msheet;

    public Worksheet(emo.interfaces.ss.ma.MWorksheet msheet) {
        this.msheet = msheet;
    }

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

    public emo.interfaces.ss.ma.MWorksheet getMWorksheet() {
        return msheet;
    }

    public String getName() {
        return msheet.getName();
    }

    public application.workbooks.workbook.print.Print getPrint() {
        Object v = values.get("Print");
        return v instanceof application.workbooks.workbook.print.Print ? (application.workbooks.workbook.print.Print) v : null;
    }

    public static application.workbooks.workbook.print.PrintPreview getPrintPreview() {
        Object v = STATIC_VALUES.get("PrintPreview");
        return v instanceof application.workbooks.workbook.print.PrintPreview ? (application.workbooks.workbook.print.PrintPreview) v : null;
    }

    /** The cells from the start row and column to the end row and column (0-based) of this sheet. */
    public application.workbooks.workbook.worksheets.worksheet.Range getRange(int a0, int a1, int a2, int a3) {
        return new application.workbooks.workbook.worksheets.worksheet.Range(((app.sheet.api.BaseButton) msheet).getSheet(), a0, a1, a2, a3);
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
