package app.calc.ref;

/**
 * Helpers for the text of cell references.
 */
public final class RefUtil {

    private RefUtil() {
    }

    /**
     * The sheet name as written before "!" in a reference: as it is when it has only letters,
     * digits, '_' and '.' and does not start with a digit; otherwise in single quotes, with each
     * quote inside doubled. Null stays null.
     */
    public static String quoteName(String name) {
        if (name == null) {
            return null;
        }
        boolean plain = name.length() > 0 && !Character.isDigit(name.charAt(0));
        for (int i = 0; plain && i < name.length(); i++) {
            char c = name.charAt(i);
            plain = Character.isLetterOrDigit(c) || c == '_' || c == '.';
        }
        if (plain) {
            return name;
        }
        return "'" + name.replace("'", "''") + "'";
    }
}
