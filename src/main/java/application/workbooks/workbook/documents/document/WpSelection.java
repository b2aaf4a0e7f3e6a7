package application.workbooks.workbook.documents.document;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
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
