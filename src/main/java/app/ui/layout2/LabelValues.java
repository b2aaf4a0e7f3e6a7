/*
 * Supplies int constants VALUE_A to VALUE_H as implicitly public static final fields, which are
 * inlined into callers at compile time.
 */
package app.ui.layout2;

public interface LabelValues {
    int VALUE_A = 12;
    int VALUE_B = 25;
    int VALUE_C = 130;
    int VALUE_D = 50;
    int VALUE_E = 84;
    int VALUE_F = 380;
    int VALUE_G = 198;
    int VALUE_H = 150;
}
