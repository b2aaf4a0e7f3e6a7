/*
 * Supplies int constants VALUE_A to VALUE_X. VALUE_A to VALUE_C hold 6, 24 and 380, the same
 * values as the first three fields of CheckValues, ChipValues, FieldValues and SwitchValues.
 */
package app.ui.layout2;

public interface ProgressValues {
    int VALUE_A = 6;
    int VALUE_B = 24;
    int VALUE_C = 380;
    int VALUE_D = 6;
    int VALUE_E = 5;
    int VALUE_F = 2;
    int VALUE_G = 17;
    int VALUE_H = 53;
    int VALUE_I = 65;
    int VALUE_J = 65;
    int VALUE_K = 95;
    int VALUE_L = 30;
    int VALUE_M = 89;
    int VALUE_N = 95;
    int VALUE_O = 120;
    int VALUE_P = 83;
    int VALUE_Q = 80;
    int VALUE_R = 50;
    int VALUE_S = 113;
    int VALUE_T = 143;
    int VALUE_U = 80;
    int VALUE_V = 110;
    int VALUE_W = 90;
    int VALUE_X = 70;
}
