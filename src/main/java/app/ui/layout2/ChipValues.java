/*
 * Supplies int constants VALUE_A to VALUE_U; VALUE_A through VALUE_S equal the like-named
 * FieldValues fields except VALUE_M, which is 120 here and 200 there.
 */
package app.ui.layout2;

public interface ChipValues {
    int VALUE_A = 6;
    int VALUE_B = 24;
    int VALUE_C = 380;
    int VALUE_D = 176;
    int VALUE_E = 52;
    int VALUE_F = 12;
    int VALUE_G = 203;
    int VALUE_H = 53;
    int VALUE_I = 86;
    int VALUE_J = 115;
    int VALUE_K = 145;
    int VALUE_L = 173;
    int VALUE_M = 120;
    int VALUE_N = 222;
    int VALUE_O = 244;
    int VALUE_P = 105;
    int VALUE_Q = 73;
    int VALUE_R = 10;
    int VALUE_S = 268;
    /**
     * VALUE_T and VALUE_U have no counterpart in FieldValues.
     */
    int VALUE_T = 29;
    int VALUE_U = 195;
}
