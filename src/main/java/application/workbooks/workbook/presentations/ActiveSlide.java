package application.workbooks.workbook.presentations;

/**
 * Stand-in for what Presentation asks of an ActiveSlide (getShapes); the original is lost and
 * these members are written from those calls.
 */
public class ActiveSlide {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public application.workbooks.workbook.Shapes getShapes() {
        Object v = values.get("Shapes");
        if (!(v instanceof application.workbooks.workbook.Shapes)) {
            v = new application.workbooks.workbook.Shapes();
            values.put("Shapes", v);
        }
        return (application.workbooks.workbook.Shapes) v;
    }

}
