/*
 * Supplies int constants VALUE_A to VALUE_Q. The first two match ProgressValues, but here VALUE_C
 * is 124 and 380 sits in VALUE_D instead.
 */
package app.ui.layout2;

public interface RadioValues {
    int VALUE_A = 6;
    int VALUE_B = 24;
    int VALUE_C = 124;
    int VALUE_D = 380;
    int VALUE_E = 12;
    int VALUE_F = 203;
    int VALUE_G = 33;
    int VALUE_H = 2;
    int VALUE_I = 5;
    int VALUE_J = 154;
    int VALUE_K = 232;
    int VALUE_L = 40;
    int VALUE_M = 18;
    int VALUE_N = 90;
    int VALUE_O = 72;
    int VALUE_P = 10;
    int VALUE_Q = 265;
}
