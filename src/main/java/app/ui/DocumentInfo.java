package app.ui;

/**
 * 5 appears three times (VALUE_5, VALUE_5_ALT, VALUE_5_ALT2) and 8 twice.
 */
public interface DocumentInfo {
    int VALUE_3 = 3;
    int VALUE_5 = 5;
    int VALUE_5_ALT = 5;
    int VALUE_284 = 284;
    int VALUE_150 = 150;
    int VALUE_240 = 240;
    int VALUE_8 = 8;
    int VALUE_15 = 15;
    int VALUE_30 = 30;
    int VALUE_8_ALT = 8;
    int VALUE_4 = 4;
    int VALUE_92 = 92;
    int VALUE_65 = 65;
    int VALUE_5_ALT2 = 5;
    int VALUE_28 = 28;

    /**
     * Slide sizes of the page setup's slide size list in screen pixels {long side, short side}:
     * on-screen 4:3, 16:9, 16:10, A4, letter, B5, 35 mm, overhead, banner (our own table; the
     * program's is lost).
     */
    double[][] slideSizes = { { 960, 720 }, { 960, 540 }, { 960, 600 }, { 1040.3, 720 }, { 960, 720 },
            { 907.1, 680.3 }, { 1080, 720 }, { 960, 720 }, { 768, 96 } };
    // Members that ShapeLinkDispatcher, AutoFillHandler, Workbook, EDialogs and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    default Object getContentHeight() {
        return null;
    }
    default emo.doors.ChangeLog getEntry(int a0) {
        return null;
    }
    default Object getLayoutHeight() {
        return null;
    }
    default void layout(int a0, int a1) {
    }
    // (end of the stand-in members)
}
