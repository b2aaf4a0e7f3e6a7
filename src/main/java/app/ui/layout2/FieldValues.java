/*
 * Supplies int constants VALUE_A to VALUE_S with the same values as the like-named ChipValues
 * fields, apart from VALUE_M.
 */
package app.ui.layout2;

public interface FieldValues {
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
    /**
     * Differs from ChipValues.VALUE_M, which is 120, so the two sets of values are not
     * interchangeable.
     */
    int VALUE_M = 200;
    int VALUE_N = 222;
    int VALUE_O = 244;
    int VALUE_P = 105;
    int VALUE_Q = 73;
    int VALUE_R = 10;
    int VALUE_S = 268;
}
