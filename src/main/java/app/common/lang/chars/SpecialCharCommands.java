package app.common.lang.chars;

/**
 * The codes the find dialog's special-character menus put into the find/replace fields
 * (in the order of the menus' items, see app.res.wp.strings.TabSizeDialog).
 */
public final class SpecialCharCommands {

    public static final String[] wildcardCommands = {"?", "*", "<", ">", "()", "@"};

    public static final String[] findCommands = {"^p", "^t", "^?", "^#", "^$", "^^", "^l", "^m"};

    public static final String[] replaceCommands = {"^p", "^t", "^^", "^l", "^m", "^&"};

    private SpecialCharCommands() {
    }
}
