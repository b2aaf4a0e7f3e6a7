/*
 * Supplies int constants VALUE_A to VALUE_Z, plus VALUE_A_UPPER and VALUE_B_UPPER. The value 190
 * recurs under many names, such as VALUE_G, VALUE_I and VALUE_K.
 */
package app.ui.layout2;

public interface ViewValues {
    int VALUE_A = 20;
    int VALUE_B = 10;
    int VALUE_C = 8;
    int VALUE_D = 150;
    int VALUE_E = 100;
    int VALUE_F = 10;
    int VALUE_G = 190;
    int VALUE_H = 285;
    int VALUE_I = 190;
    int VALUE_J = 55;
    int VALUE_K = 190;
    int VALUE_L = 180;
    int VALUE_M = 60;
    int VALUE_N = 20;
    int VALUE_O = 105;
    int VALUE_P = 40;
    int VALUE_Q = 9;
    /**
     * This is the only negative constant in these interfaces, so callers cannot treat every
     * constant here as non-negative.
     */
    int VALUE_R = -1;
    int VALUE_S = 75;
    int VALUE_T = 190;
    int VALUE_U = 70;
    int VALUE_V = 190;
    int VALUE_W = 70;
    int VALUE_X = 190;
    int VALUE_Y = 50;
    int VALUE_Z = 2;
    int VALUE_A_UPPER = 190;
    int VALUE_B_UPPER = 70;
}
