/*
 * Int constants named after their values.
 */
package app.ui;

public interface ComboRenderer {
    /**
     * A negative value is spelled MINUS in its name, here -3.
     */
    int VALUE_MINUS_3 = -3;
    int VALUE_10 = 10;
    int VALUE_240 = 240;
    int VALUE_310 = 310;
    int VALUE_215 = 215;
    int VALUE_145 = 145;
    int VALUE_150 = 150;
    int VALUE_120 = 120;
    int VALUE_190 = 190;
    int VALUE_160 = 160;
    int VALUE_120_ALT = 120;
}
