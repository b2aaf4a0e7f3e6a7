package app.ui;

/**
 * 170 appears three times, and 20, 23 and 110 twice each. VALUE_0 holds zero.
 */
public interface Borders {
    int VALUE_10 = 10;
    int VALUE_270 = 270;
    int VALUE_170 = 170;
    int VALUE_23 = 23;
    int VALUE_185 = 185;
    int VALUE_20 = 20;
    int VALUE_20_ALT = 20;
    int VALUE_175 = 175;
    int VALUE_0 = 0;
    int VALUE_170_ALT = 170;
    int VALUE_160 = 160;
    int VALUE_110 = 110;
    int VALUE_23_ALT = 23;
    int VALUE_170_ALT2 = 170;
    int VALUE_80 = 80;
    int VALUE_110_ALT = 110;
    int VALUE_22 = 22;
    int VALUE_245 = 245;
    int VALUE_202 = 202;
    int VALUE_135 = 135;
    int VALUE_17 = 17;
}
