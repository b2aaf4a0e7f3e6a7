package app.ui;

/**
 * This is the largest constant set, from VALUE_1 up to VALUE_378. 160 appears four times, 10 four
 * times, 20 three times and 150 three times. 40, 80, 115, 142 and 50 appear twice each. Any class
 * that implements this interface alongside another declaring the same name must qualify it to
 * avoid an ambiguous reference.
 */
public interface DocWindow {
    int VALUE_378 = 378;
    int VALUE_350 = 350;
    int VALUE_312 = 312;
    int VALUE_3 = 3;
    int VALUE_325 = 325;
    int VALUE_130 = 130;
    int VALUE_118 = 118;
    int VALUE_162 = 162;
    int VALUE_7 = 7;
    int VALUE_222 = 222;
    int VALUE_40 = 40;
    int VALUE_142 = 142;
    int VALUE_1 = 1;
    int VALUE_10 = 10;
    int VALUE_15 = 15;
    int VALUE_202 = 202;
    int VALUE_20 = 20;
    int VALUE_142_ALT = 142;
    int VALUE_5 = 5;
    int VALUE_188 = 188;
    int VALUE_150 = 150;
    int VALUE_6 = 6;
    int VALUE_360 = 360;
    int VALUE_40_ALT = 40;
    int VALUE_160 = 160;
    int VALUE_60 = 60;
    int VALUE_195 = 195;
    int VALUE_80 = 80;
    int VALUE_145 = 145;
    int VALUE_45 = 45;
    int VALUE_115 = 115;
    int VALUE_2 = 2;
    int VALUE_160_ALT = 160;
    int VALUE_165 = 165;
    int VALUE_215 = 215;
    int VALUE_57 = 57;
    int VALUE_50 = 50;
    int VALUE_184 = 184;
    int VALUE_108 = 108;
    int VALUE_8 = 8;
    int VALUE_100 = 100;
    int VALUE_95 = 95;
    int VALUE_230 = 230;
    int VALUE_210 = 210;
    int VALUE_10_ALT = 10;
    int VALUE_10_ALT2 = 10;
    int VALUE_150_ALT = 150;
    int VALUE_20_ALT = 20;
    int VALUE_30 = 30;
    int VALUE_180 = 180;
    int VALUE_54 = 54;
    int VALUE_80_ALT = 80;
    int VALUE_135 = 135;
    int VALUE_160_ALT2 = 160;
    int VALUE_160_ALT3 = 160;
    int VALUE_122 = 122;
    int VALUE_190 = 190;
    int VALUE_248 = 248;
    int VALUE_10_ALT3 = 10;
    int VALUE_20_ALT2 = 20;
    int VALUE_25 = 25;
    int VALUE_115_ALT = 115;
    int VALUE_43 = 43;
    int VALUE_65 = 65;
    int VALUE_70 = 70;
    int VALUE_150_ALT2 = 150;
    int VALUE_50_ALT = 50;
    int VALUE_49 = 49;

    // ---- the print settings of a document window as the print preview reads them. An
    // interface keeps no fields: the values set are kept per window in PRINT_STATE and given back.

    /** The print values set on each window (weak keys: a closed window's values go). */
    java.util.Map<DocWindow, java.util.Map<String, Object>> PRINT_STATE =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<DocWindow, java.util.Map<String, Object>>());

    private Object printValue(String key, Object fallback) {
        java.util.Map<String, Object> m = PRINT_STATE.get(this);
        Object v = m == null ? null : m.get(key);
        return v != null ? v : fallback;
    }

    private void putPrintValue(String key, Object value) {
        PRINT_STATE.computeIfAbsent(this, k -> new java.util.HashMap<String, Object>()).put(key, value);
    }

    /** What is printed (0 slides, 1 handouts, 2 notes, 3 outline). */
    default int getPrintType() {
        return (Integer) printValue("printType", 0);
    }

    default void setPrintType(int type) {
        putPrintValue("printType", type);
    }

    default boolean isReadOnly() {
        return (Boolean) printValue("readOnly", Boolean.FALSE);
    }

    default String getPrinterName() {
        return (String) printValue("printerName", null);
    }

    default void setPrinterName(String name) {
        putPrintValue("printerName", name);
    }

    /** Switches the window to the printer (its name is kept as the window's printer). */
    default void changePrinter(String name) {
        setPrinterName(name);
    }

    /** The kind of source printed (1: a selection). */
    default int getSourceType() {
        return (Integer) printValue("sourceType", 0);
    }

    default byte getLayoutOption() {
        return (Byte) printValue("layoutOption", (byte) 0);
    }

    default void setLayoutOption(byte option) {
        putPrintValue("layoutOption", option);
    }

    default boolean isCustomLayout() {
        return (Boolean) printValue("customLayout", Boolean.FALSE);
    }

    default int getPrintLayout() {
        return (Integer) printValue("printLayout", 0);
    }

    default void setPrintLayout(int layout) {
        putPrintValue("printLayout", layout);
    }

    default int getPrintContent() {
        return (Integer) printValue("printContent", 0);
    }

    default boolean isRangeSet() {
        return getRange() != null;
    }

    /** The page range text, e.g. "1-3,5"; null when all pages are printed. */
    default String getRange() {
        return (String) printValue("range", null);
    }

    default void setRange(String range) {
        putPrintValue("range", range);
    }

    /** The first page of the range ("1" when no range is set). */
    default String getRangeStart() {
        String r = getRange();
        if (r == null || r.trim().length() == 0) {
            return "1";
        }
        String first = r.trim().split("[,;\\-]")[0].trim();
        return first.length() == 0 ? "1" : first;
    }

    /** The page setup object of the window, or null. */
    default Object getPageSetup() {
        return printValue("pageSetup", null);
    }

    default boolean isFitToPage() {
        return (Boolean) printValue("fitToPage", Boolean.FALSE);
    }

    default void setFitToPage(boolean fit) {
        putPrintValue("fitToPage", fit);
    }
    // Members that AbstractFill, ClipLinkFactory, PasteCommand and ObjectLinkManager call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    default int getSheetId() {
        return 0;
    }
    default String getSourceBinderName() {
        return null;
    }
    default Object getSourceObjectId() {
        return null;
    }
    // (end of the stand-in members)
    // Members that AbstractFill, ShapeUtils, ShapeCommandHandler, DrawingReader and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    // The window list of an implementer; one that keeps no child windows (these defaults) has none.
    default int getCount() {
        return 0;
    }
    default String getName(int a0) {
        return null;
    }
    default app.view.window.ChildWindow getWindow(int a0) {
        return null;
    }
    // (end of the stand-in members)
}
