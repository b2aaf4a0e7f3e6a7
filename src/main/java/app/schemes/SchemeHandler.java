package app.schemes;

import app.base.text.model.CalcContext;
import app.base.text.model.TextEditState;

/**
 * The styles of a text document (document part 22): the styles the style list pane offers and
 * applies. The styles are the built-in paragraph styles (Normal, headings 1 to 3) and the
 * character style Default Paragraph Font; the program's style sheet is not in this tree.
 */
public class SchemeHandler {

    /** {id, name, type: 1 paragraph, 2 character} of the styles offered. */
    private static final Object[][] STYLES = {
        {1L, "\u6b63\u6587", (byte) 1},
        {2L, "\u6807\u9898 1", (byte) 1},
        {3L, "\u6807\u9898 2", (byte) 1},
        {4L, "\u6807\u9898 3", (byte) 1},
        {5L, "\u9ed8\u8ba4\u6bb5\u843d\u5b57\u4f53", (byte) 2},
    };

    /** Makes the part under id 22 of every text document on first use. */
    public static void register() {
        TextEditState.registerMaker(22, SchemeHandler::new);
    }

    /** The name of the style with the id, null when there is none. */
    public static String nameOf(long id) {
        for (Object[] s : STYLES) {
            if (((Long) s[0]).longValue() == id) {
                return (String) s[1];
            }
        }
        return null;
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
