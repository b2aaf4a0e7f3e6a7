package application.workbooks.workbook.documents.document;

/**
 * Partly a stand-in for what EDialogs, Dialogs and Document ask of a WpSelection
 * (getFontAttribute, insertSymbol and setFontAttribute); the original is lost. getFontAttribute
 * does its work; the other members keep the values set on them and give them back, and their
 * actions change nothing.
 */
public class WpSelection {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static application.workbooks.workbook.style.font.FontAttribute getFontAttribute() {
        Object v = STATIC_VALUES.get("FontAttribute");
        if (!(v instanceof application.workbooks.workbook.style.font.FontAttribute)) {
            v = new application.workbooks.workbook.style.font.FontAttribute();
            STATIC_VALUES.put("FontAttribute", v);
        }
        return (application.workbooks.workbook.style.font.FontAttribute) v;
    }

    public static Object insertSymbol(String a0, Object a1) {
        return STATIC_VALUES.get("insertSymbol");
    }

    public static Object setFontAttribute(application.workbooks.workbook.style.font.FontAttribute a0) {
        return STATIC_VALUES.get("setFontAttribute");
    }

}
