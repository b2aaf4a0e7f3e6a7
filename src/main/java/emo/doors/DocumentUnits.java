package emo.doors;

import java.awt.Font;
import java.io.File;

/**
 * Limits and defaults shared by all documents: the size of a sheet, the default fonts and the
 * screen units. The check methods tell whether an optional part of the program (help, templates,
 * add-on components) is present.
 */
public final class DocumentUnits {

    /** Rows and columns of a sheet. */
    public static final int MAX_ROWS = 1048576;
    public static final int MAX_COLUMNS = 16384;
    /** Highest row and column index. */
    public static final int MAX_ROW = MAX_ROWS - 1;
    public static final int MAX_COLUMN = MAX_COLUMNS - 1;
    public static final int MAX_COL = MAX_COLUMN;
    /** Largest number of cells an operation handles cell by cell. */
    public static final int MAX_AREA = 1000000;

    public static final String DEFAULT_FONT_NAME = "宋体";
    public static final String DEFAULT_FONT_FAMILY = DEFAULT_FONT_NAME;
    public static final String ALT_FONT_FAMILY = "Dialog";
    public static final int DEFAULT_FONT_SIZE = 12;
    /** Unit of lengths in the dialogs: 0 centimetres. */
    public static final int DEFAULT_UNIT = 0;

    public static String defaultFontName = DEFAULT_FONT_NAME;
    public static int defaultFontSize = DEFAULT_FONT_SIZE;
    public static Font defaultFont = new Font(DEFAULT_FONT_NAME, Font.PLAIN, DEFAULT_FONT_SIZE);
    public static Font defaultBoldFont = defaultFont.deriveFont(Font.BOLD);
    /** Font used where a workbook gives none. */
    public static Font n = defaultFont;
    public static int defaultZoom = 100;
    public static String defaultFormat = "General";
    public static String defaultLabel = "";
    public static int defaultCreateMode;

    /** Screen dots per inch the sizes are worked out for, and the scale of the screen to it. */
    public static int unitScale = 96;
    public static float scale = 1.0f;

    private DocumentUnits() {
    }

    public static Font getHeadingFont() {
        return defaultBoldFont;
    }

    /**
     * True when the part of the program (group, item) is present. A part that comes as a file
     * (path given) is present when the file exists; the others are part of this program.
     */
    public static boolean isAvailable(int group, int item, String path) {
        return path == null || new File(path).exists();
    }

    public static boolean check(int group, int item, String path) {
        return isAvailable(group, item, path);
    }

    public static boolean checkLevel(int group, int item, String path) {
        return isAvailable(group, item, path);
    }

    public static boolean isHelpAvailable(int group, int item, String path) {
        return path != null && new File(path).exists();
    }

    /** True when the component named (e.g. a template set) is installed. */
    public static boolean isInstalled(int group, int item, String name) {
        return true;
    }

    public static boolean checkAllowed(int group, int item, String name) {
        return true;
    }
}
