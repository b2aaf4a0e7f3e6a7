package app.schemes;

import app.base.text.model.CalcContext;
import app.base.text.model.TextEditState;

/**
 * The styles of a text document (document part 22): the styles the style list pane offers and
 * applies. The styles are the built-in paragraph styles (Normal, headings 1 to 3) and the
 * character style Default Paragraph Font; the program's style sheet is not in this tree.
 */
public class SchemeHandler {

    /** {id, name, type: 1 paragraph, 2 character, font size, font style: 0 regular, 1 bold} of the styles offered (sizes of this project's choice). */
    private static final Object[][] STYLES = {
        {1L, "\u6b63\u6587", (byte) 1, 10.5f, 0},
        {2L, "\u6807\u9898 1", (byte) 1, 22f, 1},
        {3L, "\u6807\u9898 2", (byte) 1, 16f, 1},
        {4L, "\u6807\u9898 3", (byte) 1, 16f, 1},
        {5L, "\u9ed8\u8ba4\u6bb5\u843d\u5b57\u4f53", (byte) 2, 10.5f, 0},
    };

    private static Object[] styleOf(long id) {
        for (Object[] s : STYLES) {
            if (((Long) s[0]).longValue() == id) {
                return s;
            }
        }
        return null;
    }

    /** Whether the style with the id is a character style (else a paragraph style). */
    public static boolean isCharacterStyle(long id) {
        Object[] s = styleOf(id);
        return s != null && ((Byte) s[2]).byteValue() == 2;
    }

    /** The font of the style with the id, as the attributes of the keys (empty where there is no such style). */
    public static app.formula.shared.DocumentSettings formatOf(long id, app.actions.StyleSet keys) {
        app.formula.shared.DocumentSettings set = new app.formula.shared.DocumentSettings();
        Object[] s = styleOf(id);
        if (s != null) {
            keys.setFontSize(set, ((Float) s[3]).floatValue());
            keys.setFontStyle(set, ((Integer) s[4]).intValue());
        }
        return set;
    }

    /** Makes the part under id 22 of every text document on first use. */
    public static void register() {
        TextEditState.registerMaker(22, SchemeHandler::new);
    }

    /** The name of the style with the id, null when there is none. */
    public static String nameOf(long id) {
        Object[] s = styleOf(id);
        return s == null ? null : (String) s[1];
    }

    private final CalcContext document;
    private final StyleManager styleManager = new StyleManager();

    public SchemeHandler(CalcContext document) {
        this.document = document;
    }

    public StyleManager getStyleManager() {
        return styleManager;
    }

    /** Lists the styles of the document. */
    public static class StyleManager {

        /**
         * The styles of the document between start and end (inUse: those used there; every style
         * offered counts as used): five slots a style, {type id, style id, style type, name, null}.
         */
        public Object[] listStyles(CalcContext document, long start, long end, boolean inUse) {
            Object[] list = new Object[STYLES.length * 5];
            for (int i = 0; i < STYLES.length; i++) {
                list[i * 5] = STYLES[i][0];
                list[i * 5 + 1] = STYLES[i][0];
                list[i * 5 + 2] = STYLES[i][2];
                list[i * 5 + 3] = STYLES[i][1];
                list[i * 5 + 4] = null;
            }
            return list;
        }
    }
}
