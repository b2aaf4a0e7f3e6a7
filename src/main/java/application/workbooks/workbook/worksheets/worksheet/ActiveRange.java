package application.workbooks.workbook.worksheets.worksheet;

/**
 * Stand-in for what EDialogs and Dialogs ask of an ActiveRange (setFontAttribute); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ActiveRange {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object setFontAttribute(application.workbooks.workbook.style.font.FontAttribute a0) {
        return STATIC_VALUES.get("setFontAttribute");
    }

}
