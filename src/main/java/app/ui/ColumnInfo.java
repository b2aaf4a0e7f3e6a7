package app.ui;

/**
 * Several values repeat with _ALT, _ALT2 and _ALT3 suffixes: 158 four times, 163 three times, and
 * 65, 137, 35 and 321 twice each. Each is a separate field.
 */
public interface ColumnInfo {
    /**
     * A zero constant; any arithmetic that divides by it would throw.
     */
    int VALUE_0 = 0;
    int VALUE_10 = 10;
    int VALUE_18 = 18;
    int VALUE_163 = 163;
    int VALUE_133 = 133;
    int VALUE_158 = 158;
    int VALUE_65 = 65;
    int VALUE_137 = 137;
    int VALUE_35 = 35;
    int VALUE_204 = 204;
    int VALUE_2 = 2;
    int VALUE_321 = 321;
    int VALUE_158_ALT = 158;
    int VALUE_6 = 6;
    int VALUE_163_ALT = 163;
    int VALUE_159 = 159;
    int VALUE_158_ALT2 = 158;
    int VALUE_65_ALT = 65;
    int VALUE_137_ALT = 137;
    int VALUE_35_ALT = 35;
    int VALUE_232 = 232;
    int VALUE_321_ALT = 321;
    int VALUE_158_ALT3 = 158;
    int VALUE_163_ALT2 = 163;
    int VALUE_74 = 74;

    /** Writes v big-endian into the four bytes of buf from off. */
    static void writeInt(byte[] buf, int off, int v) {
        buf[off] = (byte) (v >>> 24);
        buf[off + 1] = (byte) (v >>> 16);
        buf[off + 2] = (byte) (v >>> 8);
        buf[off + 3] = (byte) v;
    }

    /** Reads the big-endian int in the four bytes of buf from off. */
    static int readInt(byte[] buf, int off) {
        return ((buf[off] & 0xFF) << 24) | ((buf[off + 1] & 0xFF) << 16) | ((buf[off + 2] & 0xFF) << 8) | (buf[off + 3] & 0xFF);
    }
    /**
     * The column names of the recent files list (RecentFilesDialog, EntryTablePanel): check box with
     * row number, icon, file name, full path.
     */
    String[] recentFileColumns = {"", "", "\u6587\u4ef6\u540d", "\u4f4d\u7f6e"};
}
