/*
 * Int constants named after their values; only 8 repeats, under the second name VALUE_8_ALT.
 */
package app.ui;

public interface CheckBox {
    int VALUE_3 = 3;
    int VALUE_5 = 5;
    int VALUE_235 = 235;
    int VALUE_277 = 277;
    int VALUE_160 = 160;
    int VALUE_2 = 2;
    int VALUE_8 = 8;
    int VALUE_16 = 16;
    int VALUE_30 = 30;
    int VALUE_8_ALT = 8;
    int VALUE_135 = 135;
    int VALUE_22 = 22;
    int VALUE_26 = 26;
}
