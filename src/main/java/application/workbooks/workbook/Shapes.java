package application.workbooks.workbook;

/**
 * Stand-in for what Workbook, ActiveChart, Worksheet, ActiveSlide and others ask of a Shapes
 * (getRange); the original is lost and these members are written from those calls.
 */
public class Shapes {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public application.workbooks.workbook.worksheets.worksheet.Range getRange() {
        Object v = values.get("Range");
        if (!(v instanceof application.workbooks.workbook.worksheets.worksheet.Range)) {
            v = new application.workbooks.workbook.worksheets.worksheet.Range();
            values.put("Range", v);
        }
        return (application.workbooks.workbook.worksheets.worksheet.Range) v;
    }

}
