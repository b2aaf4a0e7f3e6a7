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
    public static Skin getSkin(DocumentView2 view) {
        return skin;
    }

    public static void setSkin(Skin value) {
        skin = value == null ? new Skin(0) : value;
    }

    /**
     * (R4K) String tables by kind. Kind 1: the number format that shows a truth value (1 as
     * TRUE, 0 as FALSE), first entry. Other kinds: none.
     */
    public static String[] getStrings(int kind) {
        if (kind == 1) {
            return new String[] {"\"TRUE\";\"TRUE\";\"FALSE\""};
        }
        return new String[0];
    }
}
