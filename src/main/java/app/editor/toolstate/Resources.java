package app.editor.toolstate;

/**
 * The look resources of the views: the skin whose type decides the ruler start positions.
 */
public final class Resources {

    /** A skin: its type (0 the default). */
    public static final class Skin {

        private final int type;

        public Skin(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private static Skin skin = new Skin(0);

    private Resources() {
    }

    /** The skin the view is drawn with (one for all views). */
    public static Skin getSkin(TextDocumentView view) {
        return skin;
    }

    public static void setSkin(Skin value) {
        skin = value == null ? new Skin(0) : value;
    }

    /**
     * String tables by kind. Kind 1: the number format that shows a truth value (1 as
     * TRUE, 0 as FALSE), first entry. Other kinds: none.
     */
    public static String[] getStrings(int kind) {
        if (kind == 1) {
            return new String[] {"\"TRUE\";\"TRUE\";\"FALSE\""};
        }
        return new String[0];
    }

    /** The date pictures the date fields offer for the locale (index 7: the long date with weekday). */
    public static String[] getDateFormats(java.util.Locale locale) {
        if (locale != null && "zh".equals(locale.getLanguage())) {
            return new String[] {"yyyy-M-d", "yyyy\u5e74M\u6708d\u65e5", "yyyy/M/d", "yyyy-MM-dd", "yy.M.d",
                    "M/d/yy", "yyyy\u5e74M\u6708", "yyyy\u5e74M\u6708d\u65e5EEEE", "H:mm", "H\u65f6m\u5206"};
        }
        return new String[] {"M/d/yyyy", "MMMM d, yyyy", "M/d/yy", "yyyy-MM-dd", "d-MMM-yy", "M.d.yy",
                "MMM. d, yy", "EEEE, MMMM d, yyyy", "h:mm a", "H:mm"};
    }
}
