package application.workbooks.workbook.presentations;

/**
 * Partly a stand-in for what Workbook and Presentations ask of a Presentation (getActiveSlide and
 * getPrint); the original is lost. getActiveSlide does its work; the other members keep the values
 * set on them and give them back, and their actions change nothing.
 */
public class Presentation {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static application.workbooks.workbook.presentations.ActiveSlide getActiveSlide() {
        Object v = STATIC_VALUES.get("ActiveSlide");
        if (!(v instanceof application.workbooks.workbook.presentations.ActiveSlide)) {
            v = new application.workbooks.workbook.presentations.ActiveSlide();
            STATIC_VALUES.put("ActiveSlide", v);
        }
        return (application.workbooks.workbook.presentations.ActiveSlide) v;
    }

    public application.workbooks.workbook.print.Print getPrint() {
        Object v = values.get("Print");
        return v instanceof application.workbooks.workbook.print.Print ? (application.workbooks.workbook.print.Print) v : null;
    }

}
