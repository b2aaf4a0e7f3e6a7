package app.ui;

/**
 * 65 and 40 each appear under base and _ALT names as separate fields.
 */
public interface ComponentUtil2 {
    int VALUE_15 = 15;
    int VALUE_40 = 40;
    int VALUE_65 = 65;
    int VALUE_65_ALT = 65;
    int VALUE_10 = 10;
    int VALUE_40_ALT = 40;
    int VALUE_295 = 295;
    int VALUE_320 = 320;
}
