package application.workbooks.workbook;

/**
 * Partly a stand-in for what Workbook asks of a Presentations (getActivePresentation and
 * getPresentation); the original is lost. getActivePresentation does its work; the other members
 * keep the values set on them and give them back, and their actions change nothing.
 */
public class Presentations {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Presentations(application.IApplication a0, application.workbooks.Workbook a1, core.model.book.AddressActionListener a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

    public static application.workbooks.workbook.presentations.Presentation getActivePresentation() {
        Object v = STATIC_VALUES.get("ActivePresentation");
        if (!(v instanceof application.workbooks.workbook.presentations.Presentation)) {
            v = new application.workbooks.workbook.presentations.Presentation();
            STATIC_VALUES.put("ActivePresentation", v);
        }
        return (application.workbooks.workbook.presentations.Presentation) v;
    }

    public application.workbooks.workbook.presentations.Presentation getPresentation(Object a0) {
        Object v = values.get("Presentation" + "," + a0);
        return v instanceof application.workbooks.workbook.presentations.Presentation ? (application.workbooks.workbook.presentations.Presentation) v : null;
    }

}
